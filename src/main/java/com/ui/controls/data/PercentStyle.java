package com.ui.controls.data;

import android.graphics.Paint;

/**
 * How SquareProgressBar writes its percentage: alignment, text size and whether to show "%".
 */
public class PercentStyle {
    public Paint.Align align;
    public float textSize;
    public boolean percentSign;

    public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
        this.align = align;
        this.textSize = textSize;
        this.percentSign = percentSign;
    }
}
