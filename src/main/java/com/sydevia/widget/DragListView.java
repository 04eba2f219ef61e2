/*
 * A drag-sortable list that shares MyListView's pull-down refresh gesture through a Pull helper.
 * Touches feed that helper before drag sorting sees them.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mobeta.android.dslv.DragSortListView;

/**
 * 可拖动排序且可下拉刷新的列表 (简洁视图)
 */
public class DragListView extends DragSortListView {
	/**
	 * Holds the listener, the enable and refreshing flags, and the start point of the gesture.
	 */
	private final MyListView.Pull mPull = new MyListView.Pull(this);

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds nothing to the parent interface; it only gives callers a name scoped to this class.
	 */
	public interface IXListViewListener extends MyListView.IXListViewListener {
	}

	public void setXListViewListener(IXListViewListener l) {
		mPull.listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.enable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void stopRefresh() {
		// Only clears the flag, which lets the next pull fire onRefresh again.
		mPull.refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pull only observes; drag sorting still gets every event and decides the return value.
		mPull.onTouch(ev);
		return super.onTouchEvent(ev);
	}
}
