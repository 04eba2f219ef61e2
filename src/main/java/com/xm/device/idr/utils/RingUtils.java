/*
 * Builds the list a ring setting is chosen from. Entry 0 is the app's own ring, titled through
 * FunSDK.TS("Default"). It is followed by the phone's ringtones, each numbered by its place in the
 * RingtoneManager cursor. The numbers are what Define.putRing stores, and 0 matches
 * Define.getRing's default.
 */
package com.xm.device.idr.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

/** The rings a doorbell call can use: the app's own ring (pos 0), then the phone's ringtones. */
public class RingUtils {

    public static class Ring {
        private int pos;
        private String title;

        Ring(int pos, String title) {
            this.pos = pos;
            this.title = title;
        }

        public int getPos() {
            return pos;
        }

        public String getTitle() {
            return title;
        }
    }

    public static List<Ring> getSystemRings(Context context) {
        List<Ring> rings = new ArrayList<>();
        rings.add(new Ring(0, FunSDK.TS("Default")));
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        while (cursor != null && cursor.moveToNext()) {
            // Positions are shifted by one so they never clash with the default: the first
            // ringtone in the cursor (position 0) becomes pos 1.
            rings.add(new Ring(cursor.getPosition() + 1, cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)));
        }
        // A null cursor leaves only the default entry in the list.
        if (cursor != null) {
            cursor.close();
        }
        return rings;
    }
}
