/*
 * A stand-in for DragSortController (com.mobeta.android.dslv): the touch listener of a
 * DragSortListView. A drag starts when the finger goes down on the drag handle of a row and ends
 * where it goes up; the list then reports the drop.
 */
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
	public static final int ON_DOWN = 0;

	private final DragSortListView mList;
	private int mHandleId;
	private boolean mSortEnabled = true;
	private int mFrom = -1;

	public DragSortController(DragSortListView list) {
		mList = list;
	}

	public void setDragHandleId(int id) {
		mHandleId = id;
	}

	/**
	 * Empty here; the library keeps the mode that decides when a drag begins, while this stub
	 * always begins at down on the handle.
	 */
	public void setDragInitMode(int mode) {
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	/**
	 * Ignored here; the library tints the floating row copy.
	 */
	public void setBackgroundColor(int color) {
	}

	public View onCreateFloatView(int position) {
		return mList.getChildAt(position - mList.getFirstVisiblePosition());
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (!mSortEnabled || !mList.isDragEnabled()) {
			return false;
		}
		int x = (int) ev.getX(), y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mFrom = -1;
			int pos = mList.pointToPosition(x, y);
			View row = onCreateFloatView(pos);
			View handle = row == null ? null : row.findViewById(mHandleId);
			if (handle != null && handle.isShown()) {
				Rect r = new Rect();
				handle.getDrawingRect(r);
				mList.offsetDescendantRectToMyCoords(handle, r);
				mFrom = r.contains(x, y) ? pos : -1;
			}
			return mFrom >= 0;
		case MotionEvent.ACTION_MOVE:
			return mFrom >= 0;
		case MotionEvent.ACTION_UP:
			if (mFrom < 0) {
				return false;
			}
			int to = mList.pointToPosition(x, y);
			if (to < 0) {
				to = y < 0 ? 0 : mList.getCount() - 1;
			}
			mList.onDrop(mFrom, to);
			mFrom = -1;
			return true;
		default:
			mFrom = -1;
			return false;
		}
	}
}
