/*
 * An EditText kept as its own type for account and password fields; both constructors only pass
 * through to EditText and add no behaviour.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 账号/密码输入框
 */
public class UserPassEditText extends EditText {
	public UserPassEditText(Context context) {
		super(context);
	}

	public UserPassEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
