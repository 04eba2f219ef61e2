/*
 * Keeps an int value for an ImageView switch. SetValue stores the value and shows the on image
 * only when it equals the on value, and the off image otherwise; Toggle flips between the on and
 * off values.
 */
package com.sydevia.entity;

import android.widget.ImageView;

/**
 * ImageView 的开关值: 关/开各有一张图和一个值, 放在 ImageView 的 tag 里
 */
public class ImageCheckObject {
	private int mOffRes, mOffVal, mOnRes, mOnVal;
	private int mValue;

	public ImageCheckObject(int offRes, int offVal, int onRes, int onVal) {
		mOffRes = offRes;
		mOffVal = offVal;
		mOnRes = onRes;
		mOnVal = onVal;
		mValue = offVal;
	}

	public void SetValue(ImageView view, int value) {
		mValue = value;
		view.setImageResource(value == mOnVal ? mOnRes : mOffRes);
	}

	public int GetValue() {
		return mValue;
	}

	/** 切换开/关 */
	public void Toggle(ImageView view) {
		SetValue(view, mValue == mOnVal ? mOffVal : mOnVal);
	}
}
