/*
 * Long-click callback with a command code, by view or position; returns a boolean.
 */
package com.sydevia.xinterface;

import android.view.View;

public interface XMOnLongClickListener {
    public boolean onLongClick(View v, int command);
    
    public boolean onLongClick(int position, int command);
}
