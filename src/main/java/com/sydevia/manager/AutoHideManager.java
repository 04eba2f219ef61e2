/*
 * Shows a group of registered views together and, when auto-hide is on, hides them all five
 * seconds later. show() starts a Timer whose task posts a message to the Handler, and the Handler
 * sets every view GONE; hide() and setAutoHide() cancel the pending timer.
 */
package com.sydevia.manager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动隐藏生命管理 ,用的是Timer
 */
public class AutoHideManager {
	private ArrayList<View> mViews;
	
	private boolean mIsAutoHide = true;
	
	private static final int SHOW_TIME =  5 * 1000;
	
	private static final int SEND_HIDE_MSG = 0;
	
	private Timer mTimer;
	
	/**
	 * The Handler is bound to the thread that created the manager, so views change there and not
	 * on the timer thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			for (View view : mViews) {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
		};
		
	};
	
	public AutoHideManager() {
		mViews = new ArrayList<View>();
	}
	
	public void addView(View view) {
		// Duplicates are skipped, so each view is listed once.
		if (!mViews.contains(view)) {
			mViews.add(view);
		}
	}
	
	public void removeView(View view) {
		if (mViews.contains(view)) {
			mViews.remove(view);
		}
	}
	
	/**
	 * 设置是否自动隐藏
	 * @param isAutoHide
	 */
	public void setAutoHide(boolean isAutoHide) {
		this.mIsAutoHide = isAutoHide;
		// Changing the mode cancels any pending hide but leaves the views as they are.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * 显示
	 */
	public void show() {
		if (mIsAutoHide) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					mHandler.sendEmptyMessage(SEND_HIDE_MSG);
				}
			}, SHOW_TIME);
		}
		for (View view : mViews) {
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 直接隐藏
	 */
	public void hide() {
		for (View view : mViews) {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public boolean isVisible() {
		// Only the first registered view is checked; an empty list counts as not visible.
		return mViews.size() == 0 ? false : mViews.get(0).getVisibility() == View.VISIBLE;
	}
}
