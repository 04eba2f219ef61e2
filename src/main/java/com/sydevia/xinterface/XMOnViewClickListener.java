/*
 * Click callback carrying the clicked view and a command code.
 */
package com.sydevia.xinterface;

import android.view.View;

public interface XMOnViewClickListener {
    public void onClick(View v, int command);
}
