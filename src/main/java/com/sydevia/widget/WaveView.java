/*
 * Draws a filled circle, cut off from the bottom up to a stored level, so the coloured part shows
 * how full the gauge is. The level is clamped to 0..1 when set, and every change redraws.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge filled with water up to a level (0..1, the used part of the storage).
 */
public class WaveView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLevel;
    private boolean mRunning;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0x3f, 0x9f, 0xe8));
    }

    public void initWaveAnim(float level) {
        // For example, 1.3 becomes 1, and -0.2 becomes 0.
        mLevel = Math.max(0f, Math.min(1f, level));
        invalidate();
    }

    public void startWaveAnim() {
        mRunning = true;
        invalidate();
    }

    public float getLevel() {
        return mLevel;
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Saving and restoring keeps the clip from affecting anything drawn after this view.
        canvas.save();
        // Keeps only the bottom band. With level 0.25 and h 200, the clip runs from 150 to 200, so
        // the lower quarter of the circle is drawn; level 0 draws nothing.
        canvas.clipRect(0, h * (1 - mLevel), w, h);
        // The diameter is the smaller side, so a non-square view shows a centred circle.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
        canvas.restore();
    }
}
