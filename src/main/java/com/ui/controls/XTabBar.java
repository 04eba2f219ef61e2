/*
 * A LinearLayout whose children act as tabs. Once inflation finishes, every child gets this bar as
 * its click listener and only the first is marked selected. A click moves the selection to the
 * tapped child and passes its index and text to the listener, if one is set.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs: each child is a tab, the first starts selected, and a tap selects one and reports
 * its index and text.
 */
public class XTabBar extends LinearLayout implements View.OnClickListener {
    private OnTabBarClickListener mListener;

    public interface OnTabBarClickListener {
        void onTabBarClickClick(XTabBar tabBar, int nIndex, String text);
    }

    public XTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children that exist when inflation finishes are wired up; tabs added later get no
        // listener and no initial selection.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
            getChildAt(i).setSelected(i == 0);
        }
    }

    public void setOnTabBarClickListener(OnTabBarClickListener ls) {
        mListener = ls;
    }

    @Override
    public void onClick(View v) {
        // The index is the tab's place among the children, so the third child reports 2; all other
        // tabs are deselected, leaving exactly one tab selected.
        int index = indexOfChild(v);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (mListener != null) {
            // A tab that is not a TextView reports an empty string as its text.
            mListener.onTabBarClickClick(this, index, v instanceof TextView ? ((TextView) v).getText().toString() : "");
        }
    }
}
