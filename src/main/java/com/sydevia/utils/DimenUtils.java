/*
 * Picks the entry in the deimens table of resolutions that is nearest to a given screen size and
 * returns it as a "WxH" string. The size is first put in portrait order. Each entry is scored by
 * straight-line distance, and the scores are sorted so the closest entry comes first.
 */
package com.sydevia.utils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DimenUtils {
    public static final String TAG = "DimenUtils";
    public static String getSuitableLogoDimen(float width, float height, int orientation) {
        // In any non-portrait orientation the two sides are swapped, so a 1920x1080 landscape size
        // is matched as 1080x1920 against the portrait-ordered table.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            float temp = width;
            width = height;
            height = temp;
        }

        int width_int = (int) width;
        int height_int = (int) height;
        ArrayList<Bundle> list = new ArrayList<Bundle>();
        for (int i = 0; i < deimens.length; i++) {
            Bundle bundle = new Bundle();
            // Euclidean distance truncated to int; e.g. 1080x1920 scores 0 against {1080, 1920}
            // and 72 against {1152, 1920}.
            int d_value = (int) Math.sqrt(Math.pow(width_int - deimens[i][0], 2) + Math.pow(height_int - deimens[i][1], 2));
            Log.e(TAG, "d_value:" + d_value);
            bundle.putInt("d_value", d_value);
            bundle.putString("deimes", deimens[i][0] + "x" + deimens[i][1]);
            list.add(bundle);
        }
        // ArrayList 按大小排序
        Collections.sort(list, new Comparator<Bundle>() {
            @Override
            public int compare(Bundle lhs, Bundle rhs) {
                // Distances are non-negative and small, so the subtraction cannot overflow;
                // Collections.sort is stable, so ties keep table order.
                return lhs.getInt("d_value") - rhs.getInt("d_value");
            }
        });

        Log.e(TAG, "width:" + width_int + "height:" + height_int);
        Log.e(TAG, "first:" + list.get(0).getString("deimes") + "end:" + list.get(list.size() - 1).getString("deimes"));
        return list.get(0).getString("deimes");

    }

    /**
     * Each entry is {shorter side, longer side}; the method reads list.get(0), so it needs at
     * least one entry.
     */
    public static int[][] deimens = {{320, 480}, {720, 1080}, {720, 1280}, {480, 800}, {600, 800}, {480, 854}, {540, 960}, {1536, 2048}, {1080, 1920}, {1152, 1920}, {1200, 1920}};
}
