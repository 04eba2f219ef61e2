/*
 * Static doorbell helpers: a device-type check, a shared set of serial numbers whose video is
 * playing, and per-user and per-device settings. The settings live in the private
 * SharedPreferences file "idr_define". Each key is a prefix ("login_", "name_", "ring_", "shock_")
 * plus the user name or serial number, so each user or device has its own entry. Writes use apply,
 * which updates the in-memory values at once, so a read right after a put already sees the new
 * value.
 */
package com.xm.device.idr.define;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class Define {
    /** Device type the device list gives a doorbell (IDR) */
    public static final int DEV_TYPE_IDR = 21;
    /** Serial numbers of the doorbells whose video is being played */
    public static final Set<String> PLAY_DEVICES = new HashSet<String>();

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("idr_define", Context.MODE_PRIVATE);
    }

    public static boolean isIDR(int devType) {
        return devType == DEV_TYPE_IDR;
    }

    public static boolean playDevicesContains(String sn) {
        return PLAY_DEVICES.contains(sn);
    }

    /** true the first time a user logs in on this phone; the log-in is recorded */
    public static boolean isFirstLogin(Context context, String userName) {
        SharedPreferences sp = getSp(context);
        // Only whether the key exists matters, not its stored value. The first call for a name
        // writes the key, so a second call for the same name returns false.
        boolean first = !sp.contains("login_" + userName);
        if (first) {
            sp.edit().putBoolean("login_" + userName, true).apply();
        }
        return first;
    }

    public static void putName(Context context, String userName, String name) {
        getSp(context).edit().putString("name_" + userName, name).apply();
    }

    /** The ring (RingUtils.Ring.getPos()) a doorbell's call plays; 0, the app's own, by default */
    public static int getRing(Context context, String sn) {
        return getSp(context).getInt("ring_" + sn, 0);
    }

    public static void putRing(Context context, String sn, int pos) {
        getSp(context).edit().putInt("ring_" + sn, pos).apply();
    }

    /** Whether a doorbell's call also vibrates the phone */
    public static boolean getCallShock(Context context, String sn) {
        // An unset key returns false, so vibration is off until putCallShock turns it on.
        return getSp(context).getBoolean("shock_" + sn, false);
    }

    public static void putCallShock(Context context, String sn, boolean shock) {
        getSp(context).edit().putBoolean("shock_" + sn, shock).apply();
    }
}
