/*
 * Adds nothing to WeakUp; being its own class lets EventBus subscribers tell state changes from
 * wake-up results by type.
 */
package com.xm.device.idr.entity;

/**
 * EventBus event: a doorbell's state changed (for example it went to sleep); its serial number
 * and its state, as in WeakUp.
 */
public class IDRStateResult extends WeakUp {

    public IDRStateResult(String sn, int state) {
        super(sn, state);
    }
}
