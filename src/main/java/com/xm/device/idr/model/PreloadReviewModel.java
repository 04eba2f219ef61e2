/*
 * Keeps at most one preloaded stream per serial number. preload opens one through
 * FunSDK.MediaRealPlay and stores its handle, and getPreloadReviewHandle hands the handle on.
 * stopPreload, and destroyPreload which does the same, stop and forget it. A failed open reported
 * later through OnFunSDKResult also drops the handle. onDestroy stops everything and unregisters
 * from FunSDK.
 */
package com.xm.device.idr.model;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a woken doorbell's live stream ahead of time (sub stream, no window), by serial number.
 */
public class PreloadReviewModel implements IFunSDKResult {
    private int mUserId;
    /**
     * Serial number to stream handle; a missing entry reads as 0, the same value MediaRealPlay
     * returns on failure.
     */
    private Map<String, Integer> mHandles = new HashMap<String, Integer>();

    public PreloadReviewModel() {
        mUserId = FunSDK.RegUser(this);
    }

    public boolean preload(String sn) {
        // A doorbell that is already preloaded is not opened again, and the call still returns
        // true.
        if (!mHandles.containsKey(sn)) {
            int handle = FunSDK.MediaRealPlay(mUserId, sn, 0, 1, null, 0);
            // A handle of 0 means the stream could not be opened, and nothing is stored.
            if (handle == 0) {
                return false;
            }
            mHandles.put(sn, handle);
        }
        return true;
    }

    public int getPreloadReviewHandle(String sn) {
        Integer handle = mHandles.get(sn);
        return handle == null ? 0 : handle;
    }

    public void stopPreload(String sn) {
        Integer handle = mHandles.remove(sn);
        if (handle != null) {
            FunSDK.MediaStop(handle);
        }
    }

    /** Gives up the preload: its stream is stopped and forgotten. */
    public void destroyPreload(String sn) {
        stopPreload(sn);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A stream that failed to open is dropped.
        if (msg.what == 5501 && msg.arg1 < 0) {
            // Removes the entry whose handle equals the sender of the failed result, so
            // getPreloadReviewHandle returns 0 for that doorbell afterwards.
            mHandles.values().remove(ex.sender);
        }
        return 0;
    }

    public void onDestroy() {
        // The keys are copied first because stopPreload removes entries while the loop runs.
        for (String sn : new ArrayList<String>(mHandles.keySet())) {
            stopPreload(sn);
        }
        FunSDK.UnRegUser(mUserId);
    }
}
