/*
 * Single callback that receives a time as a long.
 */
package com.sydevia.xinterface;

public interface OnRecordTimeListener {
    public void onTime(long time);
}
