/*
 * A two-state TextView. Its 0/1 value drives both the selected state and the background. A click
 * asks the optional listener with the new state and toggles only if allowed.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * 两态按钮: 点击在 0/1 之间切换, 背景随之变化; 监听先收到新状态, 返回 false 时不切换
 */
public class ButtonCheck extends TextView {
	public interface OnButtonClickListener {
		boolean onButtonClick(ButtonCheck bc, boolean bChecked);
	}

	/**
	 * 0 is off; any non-zero value is on.
	 */
	private int mValue;
	private int mNormalBg = R.drawable.state_normal;
	private int mSelectedBg = R.drawable.state_selected;
	private OnButtonClickListener mListener;

	public ButtonCheck(Context context) {
		this(context, null);
	}

	public ButtonCheck(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// Starts off, with the normal background.
		setBackgroundResource(mNormalBg);
	}

	public void setOnButtonClick(OnButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The listener gets the state the button would switch to, true when going from 0 to on.
		// For example, at 0 a listener returning false keeps it at 0. With no listener it always
		// toggles.
		if (mListener == null || mListener.onButtonClick(this, mValue == 0)) {
			setBtnValue(mValue == 0 ? 1 : 0);
		}
		// Runs even when the toggle is refused, so a plain OnClickListener still fires.
		return super.performClick();
	}

	public void setBtnValue(int value) {
		mValue = value;
		setSelected(value != 0);
		// Sets both the selected state and an explicit background, so the look follows the value
		// either way.
		setBackgroundResource(value != 0 ? mSelectedBg : mNormalBg);
	}

	public int getBtnValue() {
		return mValue;
	}

	public void setNormalBg(int resId) {
		mNormalBg = resId;
		// Reapplies the current value so a new background shows at once.
		setBtnValue(mValue);
	}

	public void setSelectedBg(int resId) {
		mSelectedBg = resId;
		setBtnValue(mValue);
	}

	public String getRightText() {
		return getText().toString();
	}

	public void setBottomText(String text) {
		setText(text);
	}
}
