/*
 * Lets the pager take its tallest page's height when its height is not exact, for example with
 * wrap_content.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager that, given wrap_content, is as tall as its tallest page (e.g. in a dialog).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass makes the pages; the second fixes the height to the tallest one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height is kept as given; only wrap_content or at-most heights are remeasured.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page gets the pager's width spec and an unlimited height, so it reports its
                // natural height.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Only pages already created as children count. For example, pages of 200, 350 and
                // 300 px give 350.
                height = Math.max(height, child.getMeasuredHeight());
            }
            // The second pass fixes the pager to that height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
