/*
 * Configures a two-button dialog whose buttons run the caller's optional OK or cancel listener and
 * then close it.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.view.View;

import com.jf.csee.debug.R;
import com.lib.FunSDK;

public class ModifyDevNameDlg extends XMFamilyDialog {

	private Activity mActivity;
	private View.OnClickListener mOk_ls;
	private View.OnClickListener mCancel_ls;

	public ModifyDevNameDlg(Activity act, View.OnClickListener ok_Ls,
			View.OnClickListener cancel_ls) {
		super(act);
		mActivity = act;
		mOk_ls = ok_Ls;
		mCancel_ls = cancel_ls;
	}

	@Override
	public void initLayout(Activity act) {
		super.initLayout(act);
		mXMDlgHolder.left_btn.setText(FunSDK.TS("cancel"));
		mXMDlgHolder.right_btn.setText(FunSDK.TS("ok"));
		mXMDlgHolder.close_iv.setVisibility(View.GONE);
		mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
		mXMDlgHolder.right_btn.setVisibility(View.VISIBLE);
		mXMDlgHolder.line_tv.setVisibility(View.VISIBLE);

		mXMDlgHolder.content.setVisibility(View.GONE);
		mXMDlgHolder.content_fl.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		super.initData();
		// Each button runs its listener first, if one was given, then calls onDismiss, so the
		// dialog closes whether or not a listener exists.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.left_btn:
					if (mCancel_ls != null) {
						mCancel_ls.onClick(v);
					}
					onDismiss();
					break;
				case R.id.right_btn:
					if (mOk_ls != null) {
						mOk_ls.onClick(v);
					}
					onDismiss();
					break;
				}
			}
		});
	}

}
