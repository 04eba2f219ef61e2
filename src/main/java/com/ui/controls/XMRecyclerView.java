/*
 * A RecyclerView with no behaviour of its own; it has only the constructor that takes attributes,
 * which is the one layout inflation calls.
 */
package com.ui.controls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The playback time bar's list.
 */
public class XMRecyclerView extends RecyclerView {

    public XMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
