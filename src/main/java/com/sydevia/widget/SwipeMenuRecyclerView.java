/*
 * A RecyclerView that stores the open and close interpolators its swipe rows read; it has no touch
 * or layout code of its own.
 */
package com.sydevia.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * A list whose rows are SwipeMenuLayouts; it holds the open and close interpolators the rows use
 * (rows open by a swipe to the left).
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    /**
     * Both are null until set, and the getters return exactly what was set.
     */
    private Interpolator mOpenInterpolator;
    private Interpolator mCloseInterpolator;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        mOpenInterpolator = interpolator;
    }

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    /** Rows open only by a swipe to the left (1). */
    public void setSwipeDirection(int direction) {
    }
}
