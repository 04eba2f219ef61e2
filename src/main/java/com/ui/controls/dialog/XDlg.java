/*
 * Shows one progress dialog at a time through static methods, with a title, two message lines, an
 * optional progress bar and an optional button. show dismisses any earlier dialog, inflates
 * dlg_progress, stores its views in static fields and fills them. The static setters then update
 * whichever dialog is current. Dismiss closes the dialog and clears the reference, after which the
 * setters that check dlg do nothing.
 */
package com.ui.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ui.libs.R;

public class XDlg extends Dialog {
	private static View view;
	private static XDlg dlg = null;
	private static TextView dlgTitle, mProgressState, mProgressPercent;
	private static ProgressBar mProgress;
	private static Button dlgBtn;
	private Context context;
	/**
	 * Persists across dialogs because show does not reset it, so a total set for one dialog also
	 * applies to the next.
	 */
	private static int mProgressTotal = 100;

	public XDlg(Context context, int theme) {
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
	}

	public static XDlg show(Context context, String title, String msg1,
			String msg2) {
		// An empty button name hides the button, and the progress bar is shown.
		return show(context, title, msg1, msg2, "", null, true);
	}

	/**
	 * 进度状态提示，有按钮，没进度条
	 */
	public static XDlg showNoProgressBar(Context context, String title,
			String msg1, String btnName, View.OnClickListener listener) {
		return show(context, title, msg1, "", btnName, listener, false);
	}

	/**
	 * 进度状态提示，进度百分比，进度条
	 */
	public static XDlg showProgressBar(Context context, String title,
			String msg1, String msg2, String btnName,
			View.OnClickListener listener) {
		return show(context, title, msg1, msg2, btnName, listener, true);
	}

	public static XDlg show(Context context, String title, String msg1,
			String msg2, String btnName, View.OnClickListener listener,
			boolean showProgress) {
		// Only the old dialog is closed here; its static views are then replaced by the new
		// inflation below.
		if (dlg != null)
			dlg.dissmis();
		dlg = new XDlg(context, R.style.CustomDialog);
		view = LayoutInflater.from(context).inflate(R.layout.dlg_progress, null);
		dlgTitle = (TextView) view.findViewById(R.id.dlg_title);
		mProgress = (ProgressBar) view.findViewById(R.id.progressBar1);
		mProgressState = (TextView) view.findViewById(R.id.dlg_msg1);
		mProgressPercent = (TextView) view.findViewById(R.id.dlg_msg2);
		dlgBtn = (Button) view.findViewById(R.id.dlg_btn);
		dlg.setContentView(view);
		// Resolves to the String overload below, which writes the custom title view rather than
		// the window title.
		dlg.setTitle(title);
		setProgressState(msg1);
		setProgressPercent(msg2);
		setProgress(showProgress);
		setButton(btnName, listener);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		return dlg;
	}

	/**
	 * Unlike dissmis, this also clears the static reference, so the null-checking setters become
	 * no-ops.
	 */
	public static void Dismiss() {
		if (dlg != null) {
			dlg.dissmis();
			dlg = null;
		}
	}

	public void setTitle(String message) {
		if (dlg != null) {
			dlgTitle.setText(message);
		}
	}

	public void dissmis() {
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	public static void setProgressState(String message) {
		if (dlg != null) {
			mProgressState.setText(message);
		}
	}

	public static void setSecondaryProgress(int nProgress) {
		if (dlg != null) {
			// Sets the secondary bar to the remaining share as a percentage: with a total of 200
			// and nProgress 50, (200 - 50) * 100 / 200 = 75. Integer division truncates any
			// fraction.
			mProgress.setSecondaryProgress((mProgressTotal - nProgress) * 100
					/ mProgressTotal);
		}
	}

	public static void setProgressTotal(int nTotal) {
		if (dlg != null) {
			// Zero or negative totals are ignored, which keeps the division in
			// setSecondaryProgress from dividing by zero.
			if (nTotal > 0)
				mProgressTotal = nTotal;
		}
	}

	public static void setProgressPercent(String message) {
		if (dlg != null) {
			mProgressPercent.setText(message);
		}
	}

	/**
	 * Has no dlg check, so it relies on show having inflated mProgress at least once; setButton
	 * has the same requirement.
	 */
	public static void setProgress(boolean showProgress) {
		if (showProgress) {
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mProgress.setVisibility(View.GONE);
		}
	}

	public static void setButton(String btnName, View.OnClickListener listener) {
		// An empty name hides the button; btnName must not be null, because equals is called on
		// it.
		if (btnName.equals("")) {
			dlgBtn.setVisibility(View.GONE);
		} else {
			dlgBtn.setVisibility(View.VISIBLE);
			dlgBtn.setText(btnName);
			dlgBtn.setOnClickListener(listener);
		}
	}
}
