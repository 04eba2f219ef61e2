/*
 * A stand-in for DragSortListView (com.mobeta.android.dslv), a ListView whose rows can be dragged
 * to a new place. This small replacement has no floating view: the controller reports the row
 * under the finger at down and at up, and the list calls its DropListener with the two positions.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {
	private boolean mDragEnabled = true;
	private DropListener mDropListener;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface FloatViewManager {
	}

	/**
	 * Empty here, unlike the library, which keeps the manager and asks it for the view floated
	 * during a drag.
	 */
	public void setFloatViewManager(FloatViewManager manager) {
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return mDragEnabled;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	/** Called by the controller when a drag from one row ends over another. */
	void onDrop(int from, int to) {
		if (mDragEnabled && mDropListener != null && from >= 0 && to >= 0) {
			mDropListener.drop(from, to);
		}
	}
}
