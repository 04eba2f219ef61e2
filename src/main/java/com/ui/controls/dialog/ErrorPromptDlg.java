/*
 * Shows a cancelable error dialog with a short message and a collapsible detail line, reusing one
 * instance per activity. getInstance builds the dialog and its view holder. setErrorMsg fills the
 * texts and records whether closing should finish the activity, and onShow displays the dialog
 * collapsed. onClick either expands the detail, or, for the root area or OK, dismisses the dialog
 * and finishes the activity if that was requested.
 */
package com.ui.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

public class ErrorPromptDlg implements View.OnClickListener {
	View mLayout;
	Activity mActivity;
	Dialog mDlg;
	static ErrorPromptDlg mErrorPromptDlg = null;
	ViewHolder mViewHolder = null;
	boolean needFinish = false;

	private ErrorPromptDlg(Activity activity) {
		mActivity = activity;
		initView();
	}

	/**
	 * Only the instance for the last activity is kept; asking with another activity replaces it.
	 */
	public static synchronized ErrorPromptDlg getInstance(Activity activity) {
		// A new instance is created whenever the activity changes
		if (mErrorPromptDlg == null || mErrorPromptDlg.mActivity != activity) {
			mErrorPromptDlg = new ErrorPromptDlg(activity);
		}
		return mErrorPromptDlg;
	}

	void initView() {
		mDlg = new Dialog(mActivity, R.style.ErrorDialogStyle);
		mDlg.setCancelable(true);
		mDlg.setCanceledOnTouchOutside(true);
		mLayout = LayoutInflater.from(mActivity).inflate(
				R.layout.dlg_error_prompt, null);
		mDlg.setContentView(mLayout);
		// ViewHolder's field initializers look up views in mLayout, so it must be created after
		// the layout is inflated.
		mViewHolder = new ViewHolder();
	}

	public ErrorPromptDlg setErrorMsg(String error, String detail,
			boolean finishActivity) {
		mViewHolder.error_info_tv.setText(error);
		// The detail text is the Error string resource followed directly by detail, with no
		// separator added.
		mViewHolder.error_detail_info_text_tv.setText(mActivity.getString(R.string.Error) + detail);
		needFinish = finishActivity;
		return mErrorPromptDlg;
	}

	class ViewHolder {
		TextView error_info_tv = (TextView) mLayout
				.findViewById(R.id.error_info_tv);
		TextView error_detail_info_text_tv = (TextView) mLayout
				.findViewById(R.id.error_detail_info_text_tv);
		TextView error_detail_info_tv = (TextView) mLayout
				.findViewById(R.id.error_detail_info_tv);
		TextView ok_tv = (TextView) mLayout.findViewById(R.id.ok_tv);
		View error_detail_top_line_v = mLayout
				.findViewById(R.id.error_detail_top_line_v);
		LinearLayout error_outside_ll = (LinearLayout) mLayout
				.findViewById(R.id.layoutRoot);
		LinearLayout error_inside_ll = null;

		public ViewHolder() {
			error_outside_ll.setOnClickListener(ErrorPromptDlg.this);
			error_inside_ll = (LinearLayout) mLayout
					.findViewById(R.id.error_inside_ll);
			// Giving the inner panel a click listener makes it consume taps, so taps inside the
			// content never reach the root and do not dismiss the dialog.
			error_inside_ll.setOnClickListener(ErrorPromptDlg.this);
			error_detail_info_tv.setOnClickListener(ErrorPromptDlg.this);
			ok_tv.setOnClickListener(ErrorPromptDlg.this);
		}
	}

	public void onDissmiss() {
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
		}
	}

	public void onShow() {
		if (mDlg != null) {
			if (!mDlg.isShowing())
				mDlg.show();
			// Every show starts collapsed: the detail text and its divider are hidden, and the
			// detail toggle is shown.
			mErrorPromptDlg.mViewHolder.error_detail_info_text_tv
					.setVisibility(View.GONE);
			mErrorPromptDlg.mViewHolder.error_detail_top_line_v
					.setVisibility(View.GONE);
			mErrorPromptDlg.mViewHolder.error_detail_info_tv
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.error_detail_info_tv) {
			mViewHolder.error_detail_info_tv.setVisibility(View.GONE);
			mViewHolder.error_detail_info_text_tv
					.setVisibility(View.VISIBLE);
			mViewHolder.error_detail_top_line_v.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.layoutRoot || v.getId() == R.id.ok_tv) {
			if (needFinish) {
				// Cleared before finishing, so a later dismissal of a reused instance does not
				// finish the activity again.
				needFinish = false;
				mActivity.finish();
			}
			onDissmiss();
		}
	}

}
