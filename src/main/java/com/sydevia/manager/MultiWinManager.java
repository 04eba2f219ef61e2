/*
 * Keeps a parent layout and allocates an array of wndCount child RelativeLayout slots, whose
 * elements stay null here.
 */
package com.sydevia.manager;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MultiWinManager {

    private ViewGroup mParentLayout;
    private RelativeLayout[] mChildLayouts;
    private int mWndCount;

    public MultiWinManager(ViewGroup layout, int wndCount){
        mParentLayout = layout;
        mWndCount = wndCount;
        initLayout();
    }

    private void initLayout(){
        mChildLayouts = new RelativeLayout[mWndCount];
    }
}
