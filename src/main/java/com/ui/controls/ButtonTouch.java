/*
 * A TextView that is its own click listener and reports the row position stored in it.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 列表行中的功能按钮: 点击时带上所在行的位置
 */
public class ButtonTouch extends TextView implements View.OnClickListener {
	/**
	 * Defaults to 0 and must be set again whenever the view is bound to another row.
	 */
	private int mPosition;
	private OnTabClickListener mListener;

	public ButtonTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calling setOnClickListener elsewhere replaces this, and onTabClick would stop firing.
		setOnClickListener(this);
	}

	public interface OnTabClickListener {
		void onTabClick(View btn, int position);
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setOnClick(OnTabClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onTabClick(this, mPosition);
		}
	}
}
