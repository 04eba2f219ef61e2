/*
 * Builds one square dot view per adapter page, then recolours the dots from a page-change listener
 * so the selected page stands out.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** One dot per page of a ViewPager; the current page's dot is dark. */
public class DotView extends LinearLayout {
    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager vp) {
        // Old dots are cleared so that a repeated call does not double them.
        removeAllViews();
        // A 6 dp side converted to pixels. At density 2 that is 12 px dots, with 6 px margins on
        // each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // The pager must already have its adapter, or getAdapter() here is null.
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), lp);
        }
        // Colours the current page at once instead of waiting for the first page change.
        select(vp.getCurrentItem());
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        // A position outside the dots leaves every dot light grey.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? Color.DKGRAY : Color.LTGRAY);
        }
    }
}
