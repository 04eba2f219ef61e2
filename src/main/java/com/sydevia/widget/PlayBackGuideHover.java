/*
 * Lays a tap-to-dismiss guide overlay over an activity by adding an inflated layout straight to
 * the window's decor view, rather than showing the PopupWindow it extends. The constructor builds
 * the overlay once from an anchor position. showHover attaches it, and dimissHover or any tap on
 * it detaches it, so it can be shown again.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jf.csee.debug.R;

/**
 * 回放引导页
 * 
 */


public class PlayBackGuideHover extends PopupWindow {

	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInflater;
	private FrameLayout mainView;
	/**
	 * [0] is the left margin and [1] the top margin in pixels of the second image; [2] sets how
	 * far the first image sits above it, so three values are required.
	 */
	private float[] location;
	private View mGuidePageView;

	public PlayBackGuideHover(Activity activity, float[] location) {
		super();
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mInflater = LayoutInflater.from(mContext);
		this.location = location;
		this.initHover();
	}

	private void initHover() {
		mainView = (FrameLayout) mActivity.getWindow().getDecorView();

		mGuidePageView = mInflater.inflate(R.layout.playback_guide_page, null);

		ImageView textImg = (ImageView) mGuidePageView.findViewById(R.id.playback_guide1);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textImg
				.getLayoutParams();

		// Example: location {100, 400, 50} puts the first image at left 100, top 400 - 150 = 250.
		lp.setMargins((int) location[0], (int) (location[1] - location[2] * 3), 0, 0);
		textImg.setLayoutParams(lp);

		ImageView toolBarImg = (ImageView) mGuidePageView.findViewById(R.id.playback_guide2);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolBarImg
				.getLayoutParams();

		params.setMargins((int) location[0],(int) (location[1]), 0, 0);
		toolBarImg.setLayoutParams(params);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		
		layoutParams.gravity = Gravity.CENTER;
		
		mGuidePageView.setLayoutParams(layoutParams);
		
		// 点击事件不管点到哪里，都是消失
		mGuidePageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissHover();
			}
		});
	}

	/**
	 * 显示引导界面
	 */
	public void showHover() {
		mainView.addView(mGuidePageView);
	}

	/**
	 * 引导界面消失
	 */
	public void dimissHover() {
		mainView.removeView(mGuidePageView);
	}
}
