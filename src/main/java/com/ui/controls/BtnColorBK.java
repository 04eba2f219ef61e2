/*
 * A plain Button with both the code and inflation constructors, adding no behaviour of its own.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带背景色的按钮
 */
public class BtnColorBK extends Button {
	public BtnColorBK(Context context) {
		super(context);
	}

	public BtnColorBK(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
