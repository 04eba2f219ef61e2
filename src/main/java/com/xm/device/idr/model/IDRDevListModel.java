/*
 * Tracks a wake state for each doorbell serial number and runs at most one wake-up per doorbell at
 * a time. weakUp marks the doorbell as waking, stores its callback and sends a "SystemInfo"
 * request tagged with a new sequence number. OnFunSDKResult maps the reply's sequence number back
 * to the serial number, records the doorbell as awake or unknown, and calls the callback once.
 * cancelWeakUp and delDevice end a wake-up early with onFail. A reply that arrives after a cancel
 * no longer finds its sequence number and is ignored. destroy must be called to unregister from
 * FunSDK.
 */
package com.xm.device.idr.model;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.WeakUp;

import java.util.HashMap;
import java.util.Map;

/**
 * Wake state of the doorbells in the device list. A doorbell is woken by a request to it (it
 * answers once awake): "SystemInfo" is read, and a wrong password answers -11301.
 */
public class IDRDevListModel implements IFunSDKResult {
    public static final int STATE_WAKING = 10000;
    public static final int STATE_AWAKE = 10001;
    public static final int STATE_SLEEP = 10002;
    /** online as the server says, maybe asleep: woken unless this app woke it */
    public static final int STATE_ONLINE = 10003;
    public static final int STATE_UNKNOWN = 10004;

    private int mUserId;
    private int mSeq;
    /**
     * Serial number to wake state; a doorbell missing from this map reads as STATE_SLEEP.
     */
    private Map<String, Integer> mStates = new HashMap<String, Integer>();
    /**
     * Sequence number of a pending request to its serial number. Because weakUp refuses a doorbell
     * that already has a callback, each serial number appears here at most once.
     */
    private Map<Integer, String> mWaking = new HashMap<Integer, String>();
    /**
     * The callback of each running wake-up; its presence marks the wake-up as running.
     */
    private Map<String, CallBack<WeakUp>> mCallBacks = new HashMap<String, CallBack<WeakUp>>();

    public IDRDevListModel(String[] sns) {
        mUserId = FunSDK.RegUser(this);
        for (String sn : sns) {
            addDevice(sn);
        }
    }

    public int getIDRWeakState(String sn) {
        Integer state = mStates.get(sn);
        return state == null ? STATE_SLEEP : state;
    }

    /** Takes a wake state, or a server state (1 online, 2 online but asleep, else unknown). */
    public void refreshState(String sn, int status) {
        if (sn != null) {
            // The wake states start at 10000, so any status at or above that is kept as it is.
            // Otherwise 2 maps to STATE_SLEEP, any other positive value (such as 1) to
            // STATE_ONLINE, and 0 or a negative value to STATE_UNKNOWN. A null serial number is
            // ignored.
            mStates.put(sn, status >= STATE_WAKING ? status : status == 2 ? STATE_SLEEP : status > 0 ? STATE_ONLINE : STATE_UNKNOWN);
        }
    }

    public void addDevice(String sn) {
        if (sn != null && !mStates.containsKey(sn)) {
            mStates.put(sn, STATE_SLEEP);
        }
    }

    public void delDevice(String sn) {
        // Cancelling first means a running wake-up gets onFail before the doorbell is forgotten.
        cancelWeakUp(sn);
        mStates.remove(sn);
    }

    /** false while a wake-up of this doorbell is already running */
    public boolean weakUp(String sn, CallBack<WeakUp> callBack) {
        if (mCallBacks.containsKey(sn)) {
            return false;
        }
        mStates.put(sn, STATE_WAKING);
        mCallBacks.put(sn, callBack);
        // The sequence number is incremented before it is stored, so every request gets a fresh
        // tag that its reply can be matched against.
        mWaking.put(++mSeq, sn);
        FunSDK.DevGetConfigByJson(mUserId, sn, "SystemInfo", 1024, -1, 15000, mSeq);
        return true;
    }

    public boolean cancelWeakUp(String sn) {
        CallBack<WeakUp> callBack = mCallBacks.remove(sn);
        if (callBack == null) {
            return false;
        }
        // Removes the pending sequence entry so that a late reply is dropped. Only one entry can
        // hold this serial number.
        mWaking.values().remove(sn);
        mStates.put(sn, STATE_SLEEP);
        // The callback hears STATE_SLEEP as the state it was left in.
        callBack.onFail(STATE_SLEEP);
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only results whose msg.what is 5128 are matched, by their sequence number; anything
        // else, or an unknown sequence number, gives no serial number and is ignored.
        String sn = msg.what == 5128 ? mWaking.remove(ex.seq) : null;
        CallBack<WeakUp> callBack = sn == null ? null : mCallBacks.remove(sn);
        if (callBack == null) {
            return 0;
        }
        // A negative arg1 is an error reply; the doorbell's state is then unknown rather than
        // awake.
        int state = msg.arg1 < 0 ? STATE_UNKNOWN : STATE_AWAKE;
        mStates.put(sn, state);
        if (msg.arg1 < 0) {
            // A copy of the message is made so that obj can carry the WeakUp without changing the
            // SDK's message.
            Message m = Message.obtain(msg);
            m.obj = new WeakUp(sn, state);
            callBack.onError(m, ex);
        } else {
            callBack.onSuccess(new WeakUp(sn, state));
        }
        return 0;
    }

    public void destroy() {
        // Pending callbacks are dropped without being called, so their owners hear nothing.
        mCallBacks.clear();
        mWaking.clear();
        FunSDK.UnRegUser(mUserId);
    }
}
