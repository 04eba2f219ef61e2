/*
 * Gives dialogs an SDK result handler and a click handler that do nothing (the handler returns 0)
 * for subclasses to override, plus a lookup of the root view group.
 */
package com.sydevia.dialog;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.jf.csee.debug.R;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * 对话框基类: 接收SDK结果和点击
 */
public abstract class BaseDlg implements IFunSDKResult, View.OnClickListener {

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	@Override
	public void onClick(View v) {
	}

	/** 布局里的 layoutRoot, 没有时用传入的根视图 */
	protected ViewGroup GetRootLayout(View base) {
		// If layoutRoot is missing or is not a ViewGroup, and base is not a ViewGroup either, the
		// result is null.
		View root = base.findViewById(R.id.layoutRoot);
		if (root instanceof ViewGroup) {
			return (ViewGroup) root;
		}
		return base instanceof ViewGroup ? (ViewGroup) base : null;
	}
}
