/*
 * Click callback carrying a command code, by view or by position.
 */
package com.sydevia.xinterface;

import android.view.View;

public interface XMOnClickListener {
    public void onClick(View v, int command);
    
    public void onClick(int position, int command);
}
