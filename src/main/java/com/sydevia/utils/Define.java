/*
 * Holds one global build flag and two helpers: one looks up an event name's text through
 * FunSDK.TS, and the other answers false for doorbell device types.
 */
package com.sydevia.utils;

import com.lib.FunSDK;

public class Define {
    /** true for the neutral (unbranded) build: no vendor video log-in, list view switch instead of the personal centre */
    public static boolean IS_NEUTRAL = false;

    /** the text shown for an alarm event name of a push message */
    public static String getPushEventStrId(String event) {
        return FunSDK.TS(event);
    }

    /** doorbells have no lamp to control */
    public static boolean IsSupportDeviceLight(int devType) {
        return !com.xm.device.idr.define.Define.isIDR(devType);
    }
}
