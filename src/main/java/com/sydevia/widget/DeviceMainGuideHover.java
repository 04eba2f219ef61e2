/*
 * Shows a full-screen guide overlay by adding an inflated layout straight to the activity's decor
 * view, rather than through the PopupWindow show methods. Two guide blocks in that layout are
 * moved down to mTitleHeight and mItemHeight. The View-based constructor takes these from the
 * bottom of the title button and the top of the list. showHover adds the overlay, and a tap
 * anywhere on it removes it again.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jf.csee.debug.R;

/**
 * 设备模块主页引导页
 * */
public class DeviceMainGuideHover extends PopupWindow {

	public DeviceMainGuideHover(Activity _Activity, int titleHigth, int itemHeight) {
		mContext = _Activity.getApplicationContext();
		mActivity = _Activity;
		mInflater = LayoutInflater.from(mContext);
		mTitleHeight = titleHigth;
		mItemHeight = itemHeight;
		initHover();
	}

	/**
	 * 引导块分别对准标题栏按钮的下方和列表的顶部
	 */
	public DeviceMainGuideHover(Activity _Activity, View titleBtn, View list) {
		// The list's top is its window bottom minus its height; both views need to be laid out for
		// these positions to be meaningful.
		this(_Activity, bottomInWindow(titleBtn), bottomInWindow(list) - list.getHeight());
	}

	private static int bottomInWindow(View v) {
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		// A view at window y 100 with height 48 gives 148.
		return loc[1] + v.getHeight();
	}

	private void initHover() {
		mainView = (FrameLayout) mActivity.getWindow().getDecorView();

		mGuidePageView = mInflater.inflate(R.layout.device_guide_page, null);
		final RelativeLayout _Guide1 = (RelativeLayout) mGuidePageView
				.findViewById(R.id.device_guide1_rl);
		final RelativeLayout _Guide2 = (RelativeLayout) mGuidePageView
				.findViewById(R.id.device_guide2_rl);
		// This cast requires the blocks' parent in the layout to be an AbsoluteLayout.
		AbsoluteLayout.LayoutParams lp1 = (AbsoluteLayout.LayoutParams) _Guide1
				.getLayoutParams();
		lp1.y = mTitleHeight;
		_Guide1.setLayoutParams(lp1);
		AbsoluteLayout.LayoutParams lp2 = (AbsoluteLayout.LayoutParams) _Guide2
				.getLayoutParams();
		lp2.y = mItemHeight;
		_Guide2.setLayoutParams(lp2);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		mGuidePageView.setLayoutParams(layoutParams);
		mGuidePageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissHover();
			}
		});
	}

	public void showHover() {
		mainView.addView(mGuidePageView);
	}

	public void dimissHover() {
		mainView.removeView(mGuidePageView);
	}

	/** 顶层布局 */
	private FrameLayout mainView;
	private View mGuidePageView;// 顶层添加的提示页面
	private int mTitleHeight;// 标题栏高度
	private int mItemHeight = 400;// 条目的高度
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInflater;

}
