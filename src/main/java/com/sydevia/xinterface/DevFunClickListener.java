/*
 * Reports a clicked device function, one of the four constants, with its list position.
 */
package com.sydevia.xinterface;

public interface DevFunClickListener {

    public final static int SHARE = 0;
    
    public final static int ALARM = 1;
    
    public final static int MESS = 2;
    
    public final static int SETTING = 3;
    
    public void onFunClick(int nFunId, int position);
}
