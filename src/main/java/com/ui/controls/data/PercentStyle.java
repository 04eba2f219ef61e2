/*
 * The constructor discards all three arguments, so every instance is the same.
 */
package com.ui.controls.data;

import android.graphics.Paint;

/**
 * How a percentage is written (alignment, text size, "%" sign). SquareProgressBar shows none, so
 * nothing is kept.
 */
public class PercentStyle {

    public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
    }
}
