/*
 * A ProgressBar set to indeterminate in its constructor, so it animates without any progress
 * value.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A small round "busy" indicator (an indeterminate progress bar).
 */
public class CircularProgressView extends ProgressBar {
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
