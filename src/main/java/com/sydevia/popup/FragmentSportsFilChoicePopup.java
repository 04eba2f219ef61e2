/*
 * Builds a bottom-anchored PopupWindow from an inflated layout with three clickable items, and
 * dims the host activity's window while the popup is up. The constructor inflates and configures
 * the popup only when it is given an activity. Callers then attach one click listener to all three
 * items and use onShowPopup and onDissmiss. Showing lowers the window alpha and dim amount to 0.5,
 * and the dismiss listener sets both back to 1.0, so any path that closes the popup undoes the
 * dimming.
 */
package com.sydevia.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.jf.csee.debug.R;
import com.mobile.base.BaseActivity;

public class FragmentSportsFilChoicePopup
{
	PopupWindow mFileChoicePopup;
	View		mLayout;
	Activity	mActivity;
	Context		mContext;
	
	/**
	 * With a null activity nothing is inflated, so mLayout stays null; the show and dismiss calls
	 * then only log through checkIsNull.
	 */
	public FragmentSportsFilChoicePopup(Activity context) {
		mActivity = context;
		if (mActivity != null) {
			initLayout();
		}
	}
	private void initLayout()
	{
		mLayout = LayoutInflater.from(mActivity).inflate(
				R.layout.popup_bottom_sports_choice_file, null);
		// GetRootLayout runs before the popup exists and may read mActivity, which the constructor
		// has already checked for null.
		BaseActivity.InitItemLaguage(GetRootLayout(mLayout));
		
		mFileChoicePopup = new PopupWindow(mLayout,	LayoutParams.MATCH_PARENT,	LayoutParams.WRAP_CONTENT);
		mFileChoicePopup.setFocusable(true);
		mFileChoicePopup.setTouchable(true);
		mFileChoicePopup.setOutsideTouchable(false);
		mFileChoicePopup.setBackgroundDrawable(new ColorDrawable());
		mFileChoicePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		mFileChoicePopup.setOnDismissListener(mOnDismissListener);
	}
	
	/**
	 * A single listener receives clicks from all three items, so it must tell them apart by view
	 * id. mLayout is read directly here, so this needs a constructor call that had an activity.
	 */
	public void setOnClickListener(OnClickListener ls)
	{
		mLayout.findViewById(R.id.popup_record).setOnClickListener(ls);
		mLayout.findViewById(R.id.popup_album).setOnClickListener(ls);
		mLayout.findViewById(R.id.popup_cancel).setOnClickListener(ls);
	}
	
	public void onShowPopup()
	{
		if (checkIsNull()) {
			return ;
		}
		// The window is dimmed only when the popup is not already showing, so a repeated call
		// changes nothing.
		if (!mFileChoicePopup.isShowing()) {
			final WindowManager.LayoutParams	lp = mActivity.getWindow().getAttributes();
			lp.alpha = 0.5f;
			lp.dimAmount = 0.5f;
			mActivity.getWindow().setAttributes(lp);
			mFileChoicePopup.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
		}
	}
	public void onDissmiss()
	{
		if (checkIsNull()) {
			return ;
		}
		
		if (mFileChoicePopup.isShowing()) {
			mFileChoicePopup.dismiss();
		}
	}
	
	/**
	 * Returns true only when the activity is null. A missing popup is rebuilt in place and false
	 * is returned, so the caller goes on with the new popup.
	 */
	private boolean checkIsNull()
	{
		boolean isNull = false;
		if (mActivity == null) 
		{
			isNull = true;
			System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
		}
		else if (mFileChoicePopup == null) 
		{
			System.err.println("FragmentSportsFilChoicePopup-->> Popup is NULL!!");
			initLayout();
			System.err.println("FragmentSportsFilChoicePopup-->> Popup init!!");
		}
		return isNull;
	}
	
	/**
	 * Runs on every dismissal, including ones not made through onDissmiss, and restores full alpha
	 * and dim amount on the activity window.
	 */
	OnDismissListener mOnDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			if(mActivity == null){
				System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
			}else {
				final WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1.0f;
				lp.dimAmount =1.0f;
				mActivity.getWindow().setAttributes(lp);
			}
		}
	};
	
	/**
	 * Returns the layoutRoot view inside base when it has one. Otherwise it climbs from the
	 * activity's focused view through its parents and returns the topmost one, cast to ViewGroup.
	 * Example: focused view inside a LinearLayout inside a FrameLayout whose parent is null gives
	 * the FrameLayout. A focused view with no parent is returned cast itself, and with nothing
	 * focused the result is null.
	 */
	protected ViewGroup GetRootLayout(View base) {
		ViewGroup root = (ViewGroup) base.findViewById(R.id.layoutRoot);
		if (root == null) {
			View view = mActivity.getCurrentFocus();
			if (view != null) {
				ViewParent viewParent = view.getParent();
				if (viewParent != null) {
					root = (ViewGroup) viewParent;
					while(null != viewParent.getParent()) {
						root = (ViewGroup) viewParent.getParent();
						viewParent = viewParent.getParent();
					}
					return root;
				}
				return (ViewGroup) view;
			}
		}
		return root;
	}
}
