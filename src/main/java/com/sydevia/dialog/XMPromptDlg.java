/*
 * Builds prompt dialogs with one or two buttons and a password-error dialog through static calls
 * that share one static flag, mIsDialogShowing. Each call goes ahead only when the flag is false
 * and XUtils reports the context as the top activity. Button handlers and dismiss listeners clear
 * the flag, so a new prompt can be made only after the previous one has ended. The password path
 * also saves the typed password and hands the device info to PwdErrorManager.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.utils.XUtils;
import com.ui.controls.dialog.PasswordErrorDlg;
import com.sydevia.manager.PwdErrorManager;

public class XMPromptDlg extends BaseDlg {
	/**
	 * Shared by every static call and read by isShowing on any instance; while it is true all
	 * calls here return without building anything.
	 */
	private static boolean mIsDialogShowing = false;
	
	/**
	 * Single confirm button labelled by FunSDK.TS("confirm"), with msg as the title; ls may be
	 * null.
	 */
	public static final void onShow(final Context context, String msg, final View.OnClickListener ls, boolean cancelable) {
		if (!mIsDialogShowing && XUtils.isTopActivity(context)) {
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(msg);
			dialog.setPositiveButton(FunSDK.TS("confirm"),new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is cleared before ls runs, so ls itself can open another prompt
					// from this class.
					mIsDialogShowing = false;
					if( ls != null ) {
						ls.onClick(v);
					}
					dialog.dismiss();
				}
			});
			
			// Resets the flag on any dismissal, not only the button paths, so it is not left true
			// after the dialog goes away.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsDialogShowing = false;
				}
			});
			
			dialog.setCancelable(cancelable);
			// Set last, inside the guard; from here every other call here is refused until a
			// handler or the dismiss listener clears it.
			mIsDialogShowing = true;
		}
	}
	
	/**
	 * Adds a cancel button labelled by FunSDK.TS("cancel"); each button clears the flag, runs its
	 * own callback if not null, then dismisses.
	 */
	public static final void onShow(final Context context, String msg, final View.OnClickListener ok, final View.OnClickListener cancel, boolean cancelable) {
		if (!mIsDialogShowing && XUtils.isTopActivity(context)) {
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(msg);
			dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsDialogShowing = false;
					if( ok != null ) {
						ok.onClick(v);
					}
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mIsDialogShowing = false;
						if( cancel != null )
							cancel.onClick(v);
						dialog.dismiss();
					}
			});
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsDialogShowing = false;
				}
			});
			
			dialog.setCancelable(cancelable);
			mIsDialogShowing = true;

		}
	}
	
	/**
	 * Caller-supplied labels; the negative button is registered before the positive one and each
	 * runs only its own callback.
	 */
	public static final void onShow(final Context context, String msg, String cancel_str, String ok_str,
									final View.OnClickListener cancel,final View.OnClickListener ok, boolean cancelable) {
		if (!mIsDialogShowing && XUtils.isTopActivity(context)) {
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(msg);
			dialog.setNegativeButton(cancel_str, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mIsDialogShowing = false;
					if( cancel != null ) {
						cancel.onClick(v);
					}
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(ok_str, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsDialogShowing = false;
					if( ok != null ) {
						ok.onClick(v);
					}
					dialog.dismiss();
				}
			});
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsDialogShowing = false;
				}
			});
			
			dialog.setCancelable(cancelable);
			mIsDialogShowing = true;

		}
	}
	
	/**
	 * Same as the four-argument form with cancelable fixed to true.
	 */
	public static final void onShow(final Context context, String msg, final View.OnClickListener ls) {
		if (!mIsDialogShowing && XUtils.isTopActivity(context)) {
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(msg);
			dialog.setPositiveButton(FunSDK.TS("confirm"),new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsDialogShowing = false;
					if( ls != null ) {
						ls.onClick(v);
					}
					dialog.dismiss();
				}
			});
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsDialogShowing = false;
				}
			});
			
			dialog.setCancelable(true);
			mIsDialogShowing = true;
		}
	}
	
	/**
	 * Same as the five-argument form with cancelable fixed to true.
	 */
	public static final void onShow(final Context context, String msg, final View.OnClickListener ok, final View.OnClickListener cancel) {
		if (!mIsDialogShowing && XUtils.isTopActivity(context)) {
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(msg);
			dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsDialogShowing = false;
					if( ok != null ) {
						ok.onClick(v);
					}
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mIsDialogShowing = false;
						if( cancel != null )
							cancel.onClick(v);
						dialog.dismiss();
					}
			});
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsDialogShowing = false;
				}
			});
			
			dialog.setCancelable(true);
			mIsDialogShowing = true;

		}
	}
	
	/**
	 * Same as the seven-argument form with cancelable fixed to true.
	 */
	public static final void onShow(final Context context, String msg, String cancel_str, String ok_str,
									final View.OnClickListener cancel,final View.OnClickListener ok) {
		if (!mIsDialogShowing && XUtils.isTopActivity(context)) {
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setTitle(msg);
			dialog.setNegativeButton(cancel_str, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mIsDialogShowing = false;
					if( cancel != null ) {
						cancel.onClick(v);
					}
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(ok_str, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsDialogShowing = false;
					if( ok != null ) {
						ok.onClick(v);
					}
					dialog.dismiss();
				}
			});
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsDialogShowing = false;
				}
			});
			
			dialog.setCancelable(true);
			mIsDialogShowing = true;

		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}
	
	/**
	 * Reads the static flag, so any instance gives the same answer for prompts made by the static
	 * calls.
	 */
	public boolean isShowing(){
		return mIsDialogShowing;
	}
	
	/**
	 * Uses the dialog from PasswordErrorDlg.getInstance and shows it; the negative button only
	 * dismisses with false, while the positive one dismisses with true and then saves the typed
	 * password.
	 */
	public static final void onShowPasswordErrorDialog(final Activity activity, final SDBDeviceInfo devInfo, 
										final int msgId, final PwdErrorManager.OnRepeatSendMsgListener repeatLs) {
		if (!mIsDialogShowing && XUtils.isTopActivity(activity)) {
			final PasswordErrorDlg dialog = PasswordErrorDlg.getInstance(activity);
			dialog.setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mIsDialogShowing = false;
					dialog.dismiss(false);
				}
			});
			
			dialog.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mIsDialogShowing = false;
					dialog.dismiss(true);
					
					//设置本地密码
					String passWord = dialog.getInputText();
					// Stores the typed password locally under the device's st_0_Devmac with user
					// "admin" and in the device list; once that is saved (5005), PwdErrorManager
					// passes msgId to repeatLs.onSendMsg when it is set.
					FunSDK.DevSetLocalPwd(G.ToString(devInfo.st_0_Devmac),"admin",passWord);
					// devInfo's login password field is set before devInfo goes to G.ObjToBytes on
					// the next line, so that call sees the new value.
					G.SetValue(devInfo.st_5_loginPsw, passWord);
					new PwdErrorManager(activity, repeatLs).modifyPwd(G.ToString(devInfo.st_0_Devmac), G.ObjToBytes(devInfo), msgId);
				}
			});
			
			dialog.setOnDismissListener(new PasswordErrorDlg.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog, boolean isPositive) {
					mIsDialogShowing = false;
					// A dismissal reported as not positive finishes the whole activity, not only
					// the dialog.
					if(isPositive == false) {
						activity.finish();
					}
				}
			});
			
			dialog.setCancelable(true);
			dialog.show();
			// The flag is set after show and cleared by either button or by the dismiss listener.
			mIsDialogShowing = true;

		}
	}
	
}
