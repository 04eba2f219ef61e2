/*
 * Shows firmware update progress in a dialog. start begins the bar's manual animation and
 * setProgress reports values below 100. setCompleted, setSuccessState or setErrorState drive the
 * bar to 100 and record whether the download finished. When the bar's animation ends, the label
 * and buttons are set from that recorded outcome.
 */
package com.sydevia.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.widget.DownloadProgressBar;

public class FirmwareUpdateDlg extends XMFamilyDialog {

	private DownloadProgressBar mDownloadProgressBar;
	private TextView progress_tv;
	private Activity mActivity;
	private boolean downCompleted = false;
	int pRate = -1;

	public FirmwareUpdateDlg(Activity act) {
		super(act);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void initLayout(Activity act) {
		super.initLayout(act);
		this.mActivity = act;
		View view = LayoutInflater.from(act).inflate(R.layout.dlg_firmware_updater, null);
		BaseActivity.InitItemLaguage(GetRootLayout(view));
		mXMDlgHolder.content.setVisibility(View.GONE);
		mXMDlgHolder.content_fl.setVisibility(View.VISIBLE);
		setContentView(view);

		mDownloadProgressBar = (DownloadProgressBar) view.findViewById(R.id.progress_view);
		progress_tv = (TextView) view.findViewById(R.id.progress_tv);

		mXMDlgHolder.left_btn.setText(FunSDK.TS("cancel"));
		mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
		mXMDlgHolder.right_btn.setText(FunSDK.TS("ok"));
		mXMDlgHolder.right_btn.setVisibility(View.VISIBLE);
		// OK stays disabled until the bar's animation ends.
		mXMDlgHolder.right_btn.setEnabled(false);
		mXMDlgHolder.line_tv.setVisibility(View.VISIBLE);
		mXMDlgHolder.close_iv.setVisibility(View.GONE);
		mXMDlgHolder.title_tv.setText(FunSDK.TS("Device_Update"));
		mXMDlgHolder.title_bar.setVisibility(View.GONE);

		mDownloadProgressBar.setOnClickListener(this);
		mDownloadProgressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {

			@Override
			public void onProgressUpdate(float currentPlayTime) {
			}

			@Override
			public void onManualProgressStarted() {
			}

			@Override
			public void onManualProgressEnded() {
			}

			@Override
			public void onAnimationStarted() {
				// While the animation runs, the bar and OK are disabled so neither can be pressed
				// mid-run.
				mDownloadProgressBar.setEnabled(false);
				setRightBtnEnable(false);

			}

			@Override
			public void onAnimationError() {
				progress_tv.setText(FunSDK.TS("download_failure"));
			}

			@Override
			public void onAnimationSuccess() {
			}

			@Override
			public void onAnimationEnded() {
				// downCompleted has to be set before the animation ends. On failure the bar is
				// re-enabled so it can be clicked again, and OK is enabled in both cases.
				if (downCompleted) {
					progress_tv.setText(FunSDK.TS("download_success_click"));
				} else {
					mDownloadProgressBar.setEnabled(true);
					progress_tv.setText(FunSDK.TS("download_failure_click"));
				}
				setRightBtnEnable(true);
			}
		});
	}

	public void setLeftBtnEnable(boolean enable) {
		mXMDlgHolder.left_btn.setEnabled(enable);
	}

	public void setRightBtnEnable(boolean enable) {
		mXMDlgHolder.right_btn.setEnabled(enable);
	}

	public boolean isDownloadCompleted() {
		return downCompleted;
	}

	@Override
	public void onShow() {
		super.onShow();
	}

	public void start() {
		mDownloadProgressBar.playManualProgressAnimation();
		mXMDlgHolder.title_tv.setText(FunSDK.TS("is_upgrading"));
		progress_tv.setText("0%");
	}

	public void setProgress(String title, int val) {
		// Values of 100 and above are ignored here; reaching 100 is left to setCompleted,
		// setSuccessState and setErrorState. E.g. val 42 shows the translated Complete text
		// followed by 42%.
		if (val >= 100)
			return;

		mXMDlgHolder.title_tv.setText(title);
		mDownloadProgressBar.setProgress(val);
		progress_tv.setText(FunSDK.TS("Complete") + val + "%");
	}

	public void setCompleted() {
		mDownloadProgressBar.setProgress(100);
		downCompleted = true;
	}

	/**
	 * The label is set first; setCompleted then fills the bar and flags success.
	 */
	public void setCompleted(String title) {
		progress_tv.setText(title);
		setCompleted();
	}

	/**
	 * Marks failure, so the ending animation shows the failure text and re-enables the bar.
	 */
	public void setErrorState() {
		mDownloadProgressBar.setProgress(100);
		mDownloadProgressBar.setErrorResultState();
		downCompleted = false;
	}

	public void setSuccessState() {
		mDownloadProgressBar.setProgress(100);
		mDownloadProgressBar.setSuccessResultState();
		downCompleted = true;
	}

	public void resetDownloadView() {
		mDownloadProgressBar.resetValues();
	}

	@Override
	public void setOnClickListener(View.OnClickListener ls) {
		super.setOnClickListener(ls);
	}

}
