/*
 * A TextView with only the inflation constructor; it adds no drawing or touch code.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The push-to-talk button; the screen drives it through its touch listener.
 */
public class RippleButton extends TextView {

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
