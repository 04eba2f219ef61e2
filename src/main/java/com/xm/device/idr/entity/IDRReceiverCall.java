/*
 * Event holding only the calling doorbell's serial number, set once in the constructor.
 */
package com.xm.device.idr.entity;

/**
 * EventBus event: a doorbell is calling (its preloaded stream must be given up).
 */
public class IDRReceiverCall {
    private String mSN;

    public IDRReceiverCall(String sn) {
        mSN = sn;
    }

    public String getSN() {
        return mSN;
    }
}
