/*
 * Builds a plain Dialog with a title, three tappable rows and a text field, and switches which of
 * them are shown through setSelectDlg modes. Each row reacts to raw touches: pressing highlights
 * it, and releasing either switches the dialog into the rename mode (row 1) or runs that row's
 * listener and closes the dialog (rows 2 and 3). Callers set listeners, choose a mode, call show,
 * and read the typed name with getName.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

public class DazzlingDlg extends BaseDlg
{
	private Context mContext;
	private Dialog mDlg;
	private View view;
	private EditText mEdit1;
	private ImageView mIvClose;
	private TextView mTitle;
	private TextView mText1;
	private TextView mText2;
	private TextView mText3;
	private LinearLayout mTexLayout1;
	private LinearLayout mTexLayout2;
	private LinearLayout mTexLayout3;
	private OnSetText1Listener mSetText1Listener;
	private OnSetText2Listener mSetText2Listener;
	private OnSetText3Listener mSetText3Listener;

	private String mDevName;

    private final int GONE=View.GONE;
    private final int VISIBLE=View.VISIBLE;

	/**
	 * Modes accepted by setSelectDlg; any other value leaves the views unchanged.
	 */
	public static final int DEVICE_MANAGE = 1;
	public static final int MODIFY_DEV_NAME = 2;
	public static final int DEVICE_DELETE = 3;

	public DazzlingDlg(Context context)
	{
		mContext = context;
		init();
	}

	private void init()
	{
		// The dialog and its views are built once in the constructor, so setSelectDlg and the
		// listener setters can be used before show.
		mDlg = new Dialog(mContext, R.style.SimpleDialog);
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_dazzling, null);
		BaseActivity.InitItemLaguage(GetRootLayout(view));

		mDlg.setContentView(view);
		mTitle = (TextView) view.findViewById(R.id.title_devname);
		mIvClose = (ImageView) view.findViewById(R.id.close);
		mIvClose.setOnClickListener(this);

		mText1 = (TextView) view.findViewById(R.id.text_context1);
		mTexLayout1 = (LinearLayout) view.findViewById(R.id.text_layout1);
		mTexLayout1.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					// 当手指按下的时候
					case MotionEvent.ACTION_DOWN:
						// Row 1 fires its listener on press rather than release; on release it
						// turns this same dialog into the rename form instead of closing it.
						if(mSetText1Listener != null)
							mSetText1Listener.onText1();
						mTexLayout1.setBackground(view.getResources().getDrawable(com.ui.libs.R.drawable.gradual_touch));
						break;

					// 当手指离开的时候
					case MotionEvent.ACTION_UP:
						// Clears the highlight by setting a fully transparent background.
						mTexLayout1.setBackgroundColor(Color.parseColor("#00000000"));
						setSelectDlg(MODIFY_DEV_NAME);
						break;
				}
				// Returning true keeps the gesture with this row, so the matching ACTION_UP
				// arrives here.
				return true;
			}
		});
		mText2 = (TextView) view.findViewById(R.id.text_context2);
		mTexLayout2 = (LinearLayout) view.findViewById(R.id.text_layout2);
		mTexLayout2.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					// 当手指按下的时候
					case MotionEvent.ACTION_DOWN:
						mTexLayout2.setBackground(view.getResources().getDrawable(com.ui.libs.R.drawable.gradual_touch));
						break;

					// 当手指离开的时候
					case MotionEvent.ACTION_UP:
						// The listener runs before dismiss, so it can still read getName or the
						// views.
						if(mSetText2Listener != null)
                            mSetText2Listener.onText2();
						mDlg.dismiss();
						break;
				}
				return true;
			}
		});

		mText3 = (TextView) view.findViewById(R.id.text_context3);
		mTexLayout3 = (LinearLayout) view.findViewById(R.id.text_layout3);
		mTexLayout3.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					// 当手指按下的时候
					case MotionEvent.ACTION_DOWN:
						mTexLayout3.setBackground(view.getResources().getDrawable(com.ui.libs.R.drawable.gradual_touch));
						break;

					// 当手指离开的时候
					case MotionEvent.ACTION_UP:
						if(mSetText3Listener != null)
							mSetText3Listener.onText3();
						mDlg.dismiss();
						break;
				}
				return true;
			}
		});
		mEdit1 = (EditText) view.findViewById(R.id.edit_context);
		mEdit1.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				EditText et = (EditText)v;
				// The hint is cleared once the field gains focus and is not restored when focus
				// leaves.
				if (hasFocus)
				{
					et.setHint(null);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
		case R.id.close://点击关闭
            mDlg.dismiss();
            break;
	    }
	}

	/**
	 * Reads the field's text at call time, which is empty if nothing was typed.
	 */
	public String getName()
	{
		mDevName = mEdit1.getText().toString();
		return mDevName;
	}

	public void setSelectDlg(int key)
	{
		switch (key)
		{
		// Device-manage mode shows rows 1 and 2 and hides row 3 and the field.
		case DEVICE_MANAGE://device manager
			mTitle.setText(FunSDK.TS("device_manager"));
			mText1.setText(FunSDK.TS("general_modify"));
			mText2.setText(FunSDK.TS("Delete"));
			mText1.setVisibility(VISIBLE);
			mText2.setVisibility(VISIBLE);
			mText3.setVisibility(GONE);
			mEdit1.setVisibility(GONE);
			break;
		case MODIFY_DEV_NAME://edit 
			mTitle.setText(FunSDK.TS("modify_dev_name"));
			mText3.setText(FunSDK.TS("confirm"));
			mText3.setVisibility(VISIBLE);
			mEdit1.setVisibility(VISIBLE);
			mText1.setVisibility(GONE);
			mText2.setVisibility(GONE);
			break;
		// Delete mode shows row 2 and hides row 3 and the field, but leaves row 1's visibility and
		// text as the previous mode set them.
		case DEVICE_DELETE://device manager
			mTitle.setText(FunSDK.TS("device_manager"));
			mText2.setText(FunSDK.TS("Delete"));
			mText2.setVisibility(VISIBLE);
			mText3.setVisibility(GONE);
			mEdit1.setVisibility(GONE);
			break;
		default:
			break;
		}
	}

	public void show()
	{
		mDlg.show();
	}

	public void dismiss()
	{
		mDlg.dismiss();
	}

	/**
	 * SDK results are ignored.
	 */
	public int OnFunSDKResult(Message msg,MsgContent ex){
		return 0;
	}

	public interface OnSetText1Listener {
		void onText1();
	}

	public void setText1Listener(OnSetText1Listener mOnSetListener) {
		this.mSetText1Listener = mOnSetListener;
	}

	public interface OnSetText2Listener {
		void onText2();
	}

	public void setText2Listener(OnSetText2Listener mOnSetListener) {
		this.mSetText2Listener = mOnSetListener;
	}

	public interface OnSetText3Listener {
		void onText3();
	}

	public void setText3Listener(OnSetText3Listener mOnSetListener) {
		this.mSetText3Listener = mOnSetListener;
	}

}
