/*
 * A ListView with a pull-down refresh gesture. Pull records where a touch goes down, but only when
 * the list is at its top. On release more than 60 dp lower, it calls onRefresh once, and
 * refreshing stays set until stopRefresh.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新列表: 在顶部向下拉过一段距离后松手, 回调 onRefresh, 直到 stopRefresh.
 * 没有头部行, 所以 onItemClick 的 position 就是数据的下标
 */
public class MyListView extends ListView {
	private final Pull mPull = new Pull(this);

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setXListViewListener(IXListViewListener l) {
		mPull.listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.enable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public boolean isRefresh() {
		return mPull.refreshing;
	}

	public void stopRefresh() {
		mPull.refreshing = false;
	}

	public void stopLoadMore() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mPull.onTouch(ev);
		// Pull only observes, so the list still scrolls and clicks as usual.
		return super.onTouchEvent(ev);
	}

	/** 下拉手势, MyListView 与 DragListView 共用 */
	static class Pull {
		final ListView lv;
		IXListViewListener listener;
		boolean enable, refreshing;
		/**
		 * -1 means the current gesture did not start at the top and cannot trigger a refresh.
		 */
		float downY = -1;

		Pull(ListView lv) {
			this.lv = lv;
		}

		void onTouch(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// At the top means the first item is showing and not scrolled upward; an empty
				// list also counts.
				boolean atTop = lv.getFirstVisiblePosition() == 0
						&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= 0);
				downY = atTop ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				// The threshold is 60 dp. At density 3 it is 180 px, so a down at y=100 and an up
				// at y=300 (200 px) triggers a refresh, while an up at y=250 does not.
				float dist = 60 * lv.getResources().getDisplayMetrics().density;
				// A refresh already in progress blocks another call until stopRefresh.
				if (enable && !refreshing && downY >= 0 && ev.getY() - downY > dist) {
					refreshing = true;
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// Cleared on every release, so each gesture has to start at the top again.
				downY = -1;
				break;
			}
		}
	}
}
