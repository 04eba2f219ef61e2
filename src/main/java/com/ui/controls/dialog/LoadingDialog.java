/*
 * A single shared progress dialog that shows an optional message and belongs to one Context at a
 * time. getInstance is the only way to get it. When a different Context asks, the old dialog is
 * dismissed and a new one is built for the caller, so the dialog never appears on a screen it does
 * not belong to. IsSameDialog lets a screen check ownership without replacing the dialog.
 */
package com.ui.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * 等待框: 每个界面(Context)共用一个
 */
public class LoadingDialog {
	/**
	 * The one live instance; it is replaced whenever a different Context calls getInstance.
	 */
	private static LoadingDialog mInstance;
	private Context mContext;
	private Dialog mDlg;
	private TextView mTvMsg;

	private LoadingDialog(Context context) {
		mContext = context;
		mDlg = new Dialog(context, R.style.CustomDialog);
		mDlg.setContentView(R.layout.dlg_progress);
		mTvMsg = (TextView) mDlg.findViewById(R.id.dlg_msg1);
	}

	public static synchronized LoadingDialog getInstance(Context context) {
		// Contexts are compared by identity, so two different screens never share a dialog, even
		// screens of the same class.
		if (mInstance == null || mInstance.mContext != context) {
			if (mInstance != null) {
				mInstance.dismiss();
			}
			mInstance = new LoadingDialog(context);
		}
		return mInstance;
	}

	/** 当前的等待框是否属于这个界面 */
	public static boolean IsSameDialog(Context context) {
		return mInstance != null && mInstance.mContext == context;
	}

	public void show() {
		show(null);
	}

	/**
	 * A null or empty message hides the text line. The dialog is shown only if it is not already
	 * showing, so calling this again just updates the text.
	 */
	public void show(String msg) {
		mTvMsg.setText(msg);
		mTvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		if (!mDlg.isShowing()) {
			mDlg.show();
		}
	}

	public boolean isShowing() {
		return mDlg.isShowing();
	}

	/**
	 * Does nothing if the dialog is not showing.
	 */
	public void dismiss() {
		if (mDlg.isShowing()) {
			mDlg.dismiss();
		}
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mDlg.setCanceledOnTouchOutside(cancel);
	}
}
