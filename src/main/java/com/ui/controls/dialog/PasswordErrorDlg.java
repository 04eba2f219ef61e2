/*
 * Password prompt dialog with an input field and OK and Cancel buttons, kept as one instance per
 * context and shown as soon as it is built. Callers chain the setters to attach button listeners
 * and a dismiss listener, read the entered text with getInputText, and close the dialog with
 * dismiss(boolean) so the listener learns which outcome ended it. While the user types, the field
 * shows an error whenever XUtils.strCountByByte reports more than 16 for the text.
 */
package com.ui.controls.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.mobile.utils.XUtils;
import com.ui.libs.R;

public class PasswordErrorDlg implements DialogInterface.OnDismissListener {
	private Context mContext;
	private AlertDialog mDlg;
	private Button mCancelButton;
	private Button mConfirmButton;
	private EditText mPwdEdit;
	private boolean mIsPositive; // set by dismiss(boolean) and passed to the dismiss listener
	private OnDismissListener mDismissLs;
	private static PasswordErrorDlg mInstance;
	
	/**
	 * Passing a different context replaces the kept instance with a new dialog that is already
	 * shown.
	 */
	public static PasswordErrorDlg getInstance(Context ctx) {
		if (mInstance == null || mInstance.mContext != ctx) {
			mInstance = new PasswordErrorDlg(ctx);
		}
		return mInstance;
	}
	
	private PasswordErrorDlg(Context ctx) {
		mContext = ctx;
		mDlg = new AlertDialog.Builder(mContext).create();
		mDlg.setView(LayoutInflater.from(ctx).inflate(
				R.layout.dlg_pass_err, null));
		// The dialog is shown before its window content is replaced, so the setContentView call
		// below puts dlg_pass_err in place afterwards, and initView finds the buttons and field in
		// that layout.
		mDlg.show();
		mDlg.setCanceledOnTouchOutside(false);
		Window window = mDlg.getWindow();
		// Replace the window content with the dlg_pass_err layout
		window.setContentView(R.layout.dlg_pass_err);
		window.setBackgroundDrawableResource(R.color.transparent);
		
		initView();
	}
	
	private void initView() {
		mCancelButton = (Button) mDlg.findViewById(R.id.btnDigCancel);
		mConfirmButton = (Button) mDlg.findViewById(R.id.btnDigOk);
		mPwdEdit = (EditText) mDlg.findViewById(R.id.editInputPass);
		mPwdEdit.requestFocus(); 
		mPwdEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String pwd = mPwdEdit.getText().toString();
				// Runs on every edit; the error is only set here and never cleared, and the text
				// is not truncated.
				if (XUtils.strCountByByte(pwd) > 16) {
					mPwdEdit.setError(mDlg.getContext().getString(R.string.PassWord_Too_Long_Prompt));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	public String getInputText() {
		return mPwdEdit.getText().toString();
	}
	
	public void setInputText(String pwd) {
		mPwdEdit.setText(pwd);
	}
	
	public PasswordErrorDlg setCancelable(boolean canCancel) {
		mDlg.setCancelable(canCancel);
		return this;
	}
	
	public PasswordErrorDlg setPositiveButton(View.OnClickListener confirmLs) {
		mConfirmButton.setOnClickListener(confirmLs);		
		return this;
	}
	
	public PasswordErrorDlg setNegativeButton(View.OnClickListener exitLs) {
		mCancelButton.setOnClickListener(exitLs);
		return this;
	}
	
	public PasswordErrorDlg setOnDismissListener(OnDismissListener dismissLs) {
		mDismissLs = dismissLs;
		// This object becomes the platform dismiss listener only here, so without this call
		// onDismiss is never invoked.
		mDlg.setOnDismissListener(this);
		return this;
	}
	
	public void dismiss(boolean isPositive) {
		// Stored before dismissing because the platform dismiss callback reads it; a dismissal by
		// the back key or any other path reports whatever value was stored last.
		mIsPositive = isPositive;
		mDlg.dismiss();
	}
	
	public boolean isshowing() {
		return mDlg.isShowing();
	}
	
	public void show() {
		if (!mDlg.isShowing()) {
			mDlg.show();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dlg) {
		if (mDismissLs != null) {
			mDismissLs.onDismiss(dlg, mIsPositive);
		}
	}
	
	public interface OnSurePasswordListener {
		public void onPassword(String pwd);
	}
	
	public interface OnDismissListener {
		public void onDismiss(DialogInterface dialog, boolean isPositive);
	}
}
