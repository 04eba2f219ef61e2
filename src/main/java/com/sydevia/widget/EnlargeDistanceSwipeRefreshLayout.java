/*
 * A SwipeRefreshLayout that hands a drag to the refresh gesture only once it has moved at least
 * distance pixels vertically from the touch-down point.
 */
package com.sydevia.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 修改下拉刷新时接收主动下拉的距离
 * */
public class EnlargeDistanceSwipeRefreshLayout extends
		SwipeRefreshLayout {
	public EnlargeDistanceSwipeRefreshLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	private int distance = 200;

	public void setDistance(int distance) {
		this.distance = distance;
	}

	private float mPrev;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPrev = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float eventY = event.getY();
			float yDiff = Math.abs(eventY - mPrev);
			// Distance counts up or down; with the default 200, a 150 px drag stays with the
			// child.
			if (yDiff < distance)
				return false;
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
