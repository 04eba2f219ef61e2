/*
 * A horizontal scroll view whose scroll offset decides how much of the menu shows; at offset 0
 * only the row's content is visible.
 */
package com.ui.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A row that swipes sideways to show its menu (the part right of the row's content). */
public class SwipeMenuLayout extends HorizontalScrollView {
    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    /** Hides the menu at once. */
    public void quickClose() {
        // Jumps straight to offset 0 with no animation, unlike smoothScrollTo.
        scrollTo(0, 0);
    }
}
