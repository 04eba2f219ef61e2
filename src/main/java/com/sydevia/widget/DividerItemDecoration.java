/*
 * Adds nothing to the support library's decoration; it passes context and orientation straight
 * through, so all drawing is the library's.
 */
package com.sydevia.widget;

import android.content.Context;

/**
 * The list divider of the download list, drawn between rows in the given orientation.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
