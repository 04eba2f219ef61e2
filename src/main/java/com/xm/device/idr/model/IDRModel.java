/*
 * A process-wide set of serial numbers of doorbells this app has woken. Every method is
 * synchronized on the class, so the set can be used from any thread. Adding twice or removing an
 * absent serial number changes nothing, and a null serial number is ignored on add.
 */
package com.xm.device.idr.model;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The sleep queue: doorbells this app has woken and that are awake until they sleep again.
 */
public class IDRModel {
    private static final Set<String> sSleepQueue = new HashSet<String>();

    public static synchronized void addToSleepQueue(Context context, String sn) {
        if (sn != null) {
            sSleepQueue.add(sn);
        }
    }

    public static synchronized void removeFromSleepQueue(Context context, String sn) {
        sSleepQueue.remove(sn);
    }

    /** true while the doorbell is awake because this app woke it */
    public static synchronized boolean isWeak(String sn) {
        // Only checks membership; nothing here takes a doorbell out when it goes to sleep, so
        // callers must call removeFromSleepQueue themselves.
        return sSleepQueue.contains(sn);
    }
}
