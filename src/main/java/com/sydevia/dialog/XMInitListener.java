/*
 * Declares a two-step setup: build views for an activity, then load data.
 */
package com.sydevia.dialog;

import android.app.Activity;

public interface XMInitListener {
	void initLayout(Activity act);
	void initData();
}
