/*
 * Serves months to a ViewPager: each page position becomes an offset from START_PAGE, the factory
 * turns that offset into a view, and pages the factory declines stay empty.
 */
package com.sydevia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sydevia.xinterface.ViewFactory;

/**
 * An endless month pager: page 1073741823 is the start month, and each page is made by the
 * factory from its offset to it.
 */
public class CalendarPagerAdapter extends PagerAdapter {
    /**
     * Half of Integer.MAX_VALUE rounded down, so about a billion months lie on each side; position
     * 1073741825 asks the factory for offset 2.
     */
    private static final int START_PAGE = 1073741823;
    private ViewFactory mFactory;

    public CalendarPagerAdapter(ViewFactory factory) {
        mFactory = factory;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mFactory.makeView(position - START_PAGE);
        // The Integer returned for a null view matches no view, and destroyItem skips it.
        if (v == null) {
            return position;
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
