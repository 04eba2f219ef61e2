package com.xm.device.idr.entity;

/**
 * EventBus event: a doorbell's state changed (for example it went to sleep).
 */
public class IDRStateResult {
    private String mSN;
    private int mState;

    public IDRStateResult(String sn, int state) {
        mSN = sn;
        mState = state;
    }

    public String getSN() {
        return mSN;
    }

    public int getState() {
        return mState;
    }
}
