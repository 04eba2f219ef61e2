/*
 * Decides which devices should not be dewarped and remembers them by serial number. A fixed static
 * table pairs hardware prefixes with build-date prefixes; checkDontDewarpDevice matches a device
 * against it and stores the serial in a list saved as a JSON array under the app's files
 * directory. Call init first so the file path is set and earlier serials are loaded; isDontDewarp
 * then answers from serials alone. One lazily created instance holds this state.
 */
package com.sydevia.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SpecialFunction {
    /**
     * One table row; both fields are matched as prefixes, not whole values.
     */
    static class DontDewarpDeviceInfo {
        String hardware;
        String buildDate;

        private DontDewarpDeviceInfo(String hd, String date) {
            this.hardware = hd;
            this.buildDate = date;
        }
    }

    /**
     * The same hardware may appear with several dates; matching any one row is enough.
     */
    static List<DontDewarpDeviceInfo> mDontDewarpDeviceHardware = new ArrayList<>();
    static {
        mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518E_RA50H10L", "2017-02-15"));
        mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518E_RA53H13", "2017-01-03"));

        mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518EV200_RC50H20", "2017-03-02"));
        mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518EV200_RC50H20", "2016-12-23"));
        mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518EV200_RC50H20", "2016-11-26"));
        mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518E_50H10L", "2016-12-14"));
        mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518E_53H13", "2017-01-12"));
    }

    /**
     * Set by init; load and save read and write this file.
     */
    private String mDontDewarpPath = null;
    private List<String> mDontDewarpDevSNList = new ArrayList<String>() ;
    private static SpecialFunction mInstance = null;

    public static SpecialFunction getInstance() {
        if (mInstance == null) {
            mInstance = new SpecialFunction();
        }

        return mInstance;
    }

    private SpecialFunction() {}

    public void init(Context context) {
        mDontDewarpPath = context.getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separator + "special_dontdewarp";

        load();
    }

    /**
     * Any failure (missing file, unreadable data, bad JSON) is swallowed and leaves the list as it
     * was; entries are appended without a duplicate check.
     */
    private void load() {
        try {
            String str = new String(FileUtils.readSDFile(mDontDewarpPath));
            JSONArray jsonArray = new JSONArray(str);

            for (int i = 0; i < jsonArray.length(); i++) {
                String deviceSN = jsonArray.getString(i);
                mDontDewarpDevSNList.add(deviceSN);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites the whole list each time; errors are ignored, so the in-memory list can be ahead of
     * the file.
     */
    private void save() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String sn : mDontDewarpDevSNList) {
                jsonArray.put(sn);
            }

            FileUtils.writeSDFile(mDontDewarpPath, jsonArray.toString());
        } catch (Exception e) {
        }
    }

    /**
     * E.g. hardware "HI3518EV200_RC50H20_X" with buildTime "2016-12-23 10:00" matches;
     * "HI3518EV200..." does not match "HI3518E_..." rows because the character after the E
     * differs. Null arguments throw.
     */
    public boolean isDontDewarpDevice(String hardware, String buildTime) {
        for (DontDewarpDeviceInfo devInfo : mDontDewarpDeviceHardware) {
            if (hardware.startsWith(devInfo.hardware) && buildTime.startsWith(devInfo.buildDate)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Saves only when the serial is new, so repeated checks of one device do not rewrite the file.
     */
    public void putDontDewarpDeviceSN(String sn) {
        if (!mDontDewarpDevSNList.contains(sn)) {
            mDontDewarpDevSNList.add(sn);
            save();
        }
    }

    public void checkDontDewarpDevice(String hardware, String buildTime, String devSN) {
        if (isDontDewarpDevice(hardware, buildTime)) {
            putDontDewarpDeviceSN(devSN);
        }
    }

    public boolean isDontDewarp(String sn) {
        return mDontDewarpDevSNList.contains(sn);
    }
}
