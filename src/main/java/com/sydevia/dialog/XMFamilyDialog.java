/*
 * Wraps an Android Dialog around an inflated layout with a title bar, a scroll or frame content
 * area, two buttons and back and close icons, and lets callers read and write widgets in it by
 * view id. The constructor runs initLayout then initData, and ViewHolder keeps the views found
 * once. Clicks on the buttons and icons and long clicks on the content pass through this object to
 * caller listeners. Show, dismiss and the showing check act on the dialog only while SPUtil
 * reports the activity as top.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.basic.G;
import com.lib.MsgContent;
import com.ui.libs.R;
import com.sydevia.utils.SPUtil;

public class XMFamilyDialog extends BaseDlg implements XMInitListener, View.OnClickListener, View.OnLongClickListener {
	protected final static String MYLOG = XMFamilyDialog.class.getSimpleName();
	private View mLayout;
	private Dialog mDlg;
	private Activity mActivity;
	
	protected ViewHolder mXMDlgHolder;

	/**
	 * Caller listeners are read when each event arrives, so they can be set or swapped after
	 * construction; while one is null its event is just dropped.
	 */
	private DialogInterface.OnDismissListener mDismissLs;
	private View.OnClickListener mClickLs;
	private View.OnLongClickListener mLongClickLs;

	public class ViewHolder {
		public RelativeLayout title_ll;
		public ScrollView     content;
		public FrameLayout    content_fl;
		public TextView       title_tv;
		public Button         left_btn;
		public Button         right_btn;
		public ImageView      back_iv;
		public ImageView      close_iv;
		public TextView       line_tv;
		public TextView       title_bar;
	}

	public XMFamilyDialog(Activity act) {
		this.mActivity = act;
		
		// Both steps run inside the constructor, so a subclass override runs before that
		// subclass's own field initializers.
		initLayout(act);
		initData();
	}

	@Override
	public void initLayout(Activity act) {
		mDlg = new Dialog(act, R.style.XMDialogStyle);
		mXMDlgHolder = new ViewHolder();
		
		mLayout = LayoutInflater.from(act).inflate(com.jf.csee.debug.R.layout.xmfamily_layout, null);
		mXMDlgHolder.title_ll = (RelativeLayout)mLayout.findViewById(com.jf.csee.debug.R.id.title_rl);

		mXMDlgHolder.content = (ScrollView)mLayout.findViewById(com.jf.csee.debug.R.id.content);
		// Only the scrolling content reports long clicks, which onLongClick passes on to
		// mLongClickLs.
		mXMDlgHolder.content.setOnLongClickListener(this);
		mXMDlgHolder.content_fl = (FrameLayout)mLayout.findViewById(com.jf.csee.debug.R.id.content_fl);

		mXMDlgHolder.title_tv = (TextView)mLayout.findViewById(com.jf.csee.debug.R.id.title);
		
		mXMDlgHolder.left_btn = (Button)mLayout.findViewById(com.jf.csee.debug.R.id.left_btn);
		// Buttons and icons all share this object as click listener and onClick forwards the view
		// unchanged, so the caller tells them apart by its id.
		mXMDlgHolder.left_btn.setOnClickListener(this);
		mXMDlgHolder.right_btn = (Button)mLayout.findViewById(com.jf.csee.debug.R.id.right_btn);
		mXMDlgHolder.right_btn.setOnClickListener(this);

		mXMDlgHolder.back_iv = (ImageView)mLayout.findViewById(com.jf.csee.debug.R.id.prompt_back);
		mXMDlgHolder.back_iv.setOnClickListener(this);
		mXMDlgHolder.close_iv = (ImageView)mLayout.findViewById(com.jf.csee.debug.R.id.prompt_close);
		mXMDlgHolder.close_iv.setOnClickListener(this);
		
		mXMDlgHolder.line_tv = (TextView)mLayout.findViewById(R.id.line);
		
		mXMDlgHolder.title_bar = (TextView)mLayout.findViewById(com.jf.csee.debug.R.id.title_bar);
		
		mDlg.setContentView(mLayout);
		
		mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Forwards the dismissal to the caller's listener before the dialog's own dismiss
				// call, whichever way the dialog was closed.
				if( mDismissLs != null ){
					mDismissLs.onDismiss(dialog);
				}
				mDlg.dismiss();
			}
		});
	}
	
	@Override
	public void initData() {
		
	}
	
	/**
	 * 设置对话框大小
	 * @param width
	 * @param height
	 */
	public void setLayout(int width, int height){
		// Values go straight into the window attributes, so pixel sizes work, as do LayoutParams
		// constants such as MATCH_PARENT (-1) and WRAP_CONTENT (-2).
		WindowManager.LayoutParams p = mDlg.getWindow().getAttributes();
		p.height = height;  
		p.width  = width;  
		mDlg.getWindow().setAttributes(p);
	}
	
	public void setContentView(View view) {
		// The view goes into the scroll area if it is visible, else into the frame if that is
		// visible; with both hidden the view is not added anywhere.
		if( mXMDlgHolder.content.getVisibility() == View.VISIBLE ) {
			mXMDlgHolder.content.addView(view);
		} else if( mXMDlgHolder.content_fl.getVisibility() == View.VISIBLE ) {
			mXMDlgHolder.content_fl.addView(view);
		}
	}
	
	/**
	 * 设置标题
	 * @param text
	 */
	public void setTitle(CharSequence text){
		mXMDlgHolder.title_tv.setText(text);
	}
	
	/**
	 * 设置标题
	 * @param resid
	 */
	public void setTitle(int resid){
		mXMDlgHolder.title_tv.setText(resid);
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener ls) {
		this.mDismissLs = ls;
	}

	/**
	 * 设置点击事件
	 * @param ls
	 */
	public void setOnClickListener(View.OnClickListener ls) {
		this.mClickLs = ls;
	}
	
	public void setOnLongClickListener(View.OnLongClickListener ls) {
		this.mLongClickLs = ls;
	}
	
	public void setOnShowListener(DialogInterface.OnShowListener ls){
		// A null listener is ignored, so any listener set earlier stays in place.
		if(ls != null){
			mDlg.setOnShowListener(ls);
		}
	}
	
	
	/**
	 * Show and dismiss are skipped when SPUtil says the activity is not on top, and isShowing then
	 * reports false whatever the dialog's own state.
	 */
	public void onShow() {
		if (SPUtil.isTopActivity(this.mActivity))
			mDlg.show();
	}

	public void onDismiss() {
		if (SPUtil.isTopActivity(this.mActivity))
			mDlg.dismiss();
	}
	
	public boolean isShowing(){
		return SPUtil.isTopActivity(this.mActivity)? mDlg.isShowing() : false;
	}
	
	public void setPromptCBShow(boolean bShow) {
		
	}
	
	/**
	 * 设置一个按钮
	 */
	public void setOneClickButton() {
		// One-button mode keeps only the left button and hides the divider line; setTwoClickButton
		// brings all three back.
		mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
		mXMDlgHolder.line_tv.setVisibility(View.GONE);
		mXMDlgHolder.right_btn.setVisibility(View.GONE);
	}
	
	/**
	 * 设置两个按钮
	 */
	public void setTwoClickButton() {
		mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
		mXMDlgHolder.line_tv.setVisibility(View.VISIBLE);
		mXMDlgHolder.right_btn.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onLongClick(View v) {
		if( mLongClickLs != null ) {
			mLongClickLs.onLongClick(v);
		}
		// Always returns false, whatever the caller's listener returned, so the long click is not
		// consumed.
		return false;
	}
	
	/**
	 * Returns 0 both on success and when the id is not found, and -1 only when the view exists but
	 * is not a TextView; EditText and Button are TextView subclasses, so they pass. The bytes go
	 * through G.ToString first.
	 */
	public int SetValue(int id, byte[] value) {
		View v = mLayout.findViewById(id);
		if( v != null )
		{
			if( v instanceof TextView || 
				v instanceof EditText )
			{
				TextView textView = (TextView)v;
				textView.setText(G.ToString(value));
			}
			else
			{
				System.err.println("SetIntValue:" + id);
				return -1;
			}
		}
		return 0;
	}
	
	public int SetValue(int id, String value) {
		View v = mLayout.findViewById(id);
		if( v != null )
		{
			if( v instanceof TextView || 
				v instanceof EditText || 
				v instanceof Button )
			{
				TextView textView = (TextView)v;
				textView.setText(value);
			}
			else
			{
				System.err.println("SetIntValue:" + id);
				return -1;
			}
		}
		return 0;
	}
	
	public int SetValue(int id, boolean value) {
		// Maps true to 1 and false to 0, so a CheckBox becomes checked and an EditText shows "1"
		// or "0".
		return SetValue(id, value?1:0);
	}
	
	public int SetValue(int id, int value) {
		View v = mLayout.findViewById(id);
		if( v != null )
		{
			if( v instanceof EditText )
			{
				EditText editText = (EditText)v;
				editText.setText(String.valueOf(value));
			}
			else if( v instanceof CheckBox )
			{
				CheckBox checkBox = (CheckBox)v;
				checkBox.setChecked(value==1?true:false);
			}
			else if(v instanceof SeekBar)
			{
				SeekBar seekBar = (SeekBar)v;
				seekBar.setProgress(value);
			}
			else if( v instanceof Spinner )
			{
				Spinner sp = (Spinner)v;
				Object tag = v.getTag();
				// An int[] tag lists the stored value of each item; with tag {10, 20, 30} a value
				// of 20 selects item 1. No match, or no such tag, leaves the selection as it was
				// and still returns 0.
				if(tag != null && tag instanceof int[] )
				{
					int[] values = (int[])tag;
					for(int i = 0; i < values.length; i++)
					{
						if( value == values[i] )
						{
							sp.setSelection(i);
							break;
						}
					}
				}
			}
			else
			{
				System.err.println("SetIntValue:" + id);
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Unsupported views and missing ids both give 0, the same as a real 0 value.
	 */
	public int GetIntValue(int id) {
		int ret = 0;
		View v = mLayout.findViewById(id);
		if( v != null )
		{
			if( v instanceof EditText )
			{
				EditText editText = (EditText)v;
				// Empty or non-numeric text makes Integer.valueOf throw NumberFormatException,
				// which is not caught here.
				ret = Integer.valueOf(editText.getText().toString());
			}
			else if( v instanceof CheckBox )
			{
				CheckBox checkBox = (CheckBox)v;
				ret = checkBox.isChecked()?1:0;
			}
			else if(v instanceof SeekBar)
			{
				SeekBar seekBar = (SeekBar)v;
				ret = seekBar.getProgress();
			}
			else if( v instanceof Spinner )
			{
				Spinner sp = (Spinner)v;
				Object tag = v.getTag();
				if(tag != null && tag instanceof int[] )
				{
					int[] values = (int[])tag;
					// Reverse of SetValue: the selected position indexes the tag array, so item 1
					// with tag {10, 20, 30} returns 20.
					ret = values[sp.getSelectedItemPosition()];
				}
			}
			else
			{
				System.err.println("GetIntValue:" + id);
			}
		}
		return ret;
	}
	
	/**
	 * Missing ids and any other view type, including plain TextView and Spinner, give an empty
	 * string, never null.
	 */
	public String GetStringValue(int id) {
		String str = null;

		View v = mLayout.findViewById(id);
		if( v == null )
		{
			str = "";
		}
		else if( v instanceof EditText )
		{
			EditText editText = (EditText)v;
			str = editText.getText().toString();
		}
		else if( v instanceof CheckBox )
		{
			CheckBox checkBox = (CheckBox)v;
			str = checkBox.isChecked()?"1":"0";
		}
		else if(v instanceof SeekBar)
		{
			SeekBar seekBar = (SeekBar)v;
			str = "" + seekBar.getProgress();
		}
		else
		{
			System.err.println("GetStringValue:" + id);
			str = "";
		}

		return str;
	}
	
	public int GetValue(int id, byte[] pRet) {
		String sv = GetStringValue(id);
		// The string is encoded with the platform default charset before going to G.SetValue,
		// whose result is returned as is.
		return G.SetValue(pRet, sv.getBytes());
	}
	
	public void SetEnable(int id, boolean bEnable) {
		View v = mLayout.findViewById(id);
		if( v != null ) {
			v.setEnabled(bEnable);
		}
	}
	
	public boolean GetEnable(int id) {
		View v = mLayout.findViewById(id);
		if( v == null ) {
			return false;
		}
		return v.isEnabled();
	}
	
	public void setCancelable(boolean flag) {
		mDlg.setCancelable(flag);
	}
	
	public void setCanceledOnTouchOutside(boolean cancel) {
		mDlg.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void onClick(View v) {
		// Every registered view's click ends here; with no caller listener the click is dropped.
		if( mClickLs != null) {
			mClickLs.onClick(v);
		}
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}
}
