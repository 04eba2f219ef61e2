/*
 * Immutable pair of a serial number and a state. When IDRDevListModel builds one, the state is one
 * of its STATE_ constants.
 */
package com.xm.device.idr.entity;

/**
 * A doorbell's wake-up result: its serial number and its state afterwards.
 */
public class WeakUp {
    private String mSN;
    private int mState;

    public WeakUp(String sn, int state) {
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
