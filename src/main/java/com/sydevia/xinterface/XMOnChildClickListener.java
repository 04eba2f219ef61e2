/*
 * Reports a child click with its parent view, group and child positions.
 */
package com.sydevia.xinterface;

import android.view.View;

public interface XMOnChildClickListener {
    public void onChildClick(View parent, int groupPosition, int childPosition);
}
