/*
 * Reports a child long click with its view, group and child positions.
 */
package com.sydevia.xinterface;

import android.view.View;

public interface XMOnChildLongClickListener {
    public void onLongClick(View v, int groupPosition, int childPosition);
}
