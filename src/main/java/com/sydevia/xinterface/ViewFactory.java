/*
 * Builds the view to show for a given index.
 */
package com.sydevia.xinterface;

import android.view.View;

public interface ViewFactory {
    public View makeView(int index);
}
