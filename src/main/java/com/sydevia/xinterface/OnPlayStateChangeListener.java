/*
 * Receives a play state change, one of PLAY, PAUSE or STOP defined here.
 */
package com.sydevia.xinterface;

public interface OnPlayStateChangeListener {
    public final int PLAY = 0x0000;
    public final int PAUSE = 0x0001;
    public final int STOP = 0x0002;
    public final int NULL = -1;
    
    public void onChange(int status /* PLAY | PAUSE | STOP */);
}
