/*
 * A button that counts down once per second on a one-thread scheduled executor, passing each
 * remaining value to the listener and stopping itself when the count reaches zero.
 * onStartCountDown first stops any running countdown, then under mLock resets the count, schedules
 * a Countdown tick and takes a screen wake lock. onStopCountDown shuts the executor down, reports
 * onEnd and releases the lock. onCountdown is called on the executor thread.
 */
package com.sydevia.widget;

import android.content.Context;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.widget.Button;

import com.ui.base.APP;
import com.sydevia.xinterface.OnCountdownListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 秒表控件
 * 
 * */
public class CountDownView extends Button {

	public CountDownView(Context context) {
		super(context);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int mCountTime;
	private ScheduledExecutorService mTimeService;

	private Countdown mCountdown;
	private byte[] mLock = new byte[1];
	private boolean mbStop;

	private PowerManager.WakeLock wakeLock = null;

	private OnCountdownListener mCountDownLs;

	/**
	 * 初始化秒表时间
	 * */
	public void initCountTime(int count) {
		mCountTime = count;
	}

	/**
	 * 开启秒表
	 * */
	public boolean onStartCountDown(final int count) {

		// Stopping first ends any earlier executor, so two tick tasks never decrement the same
		// count.
		onStopCountDown();
		synchronized (mLock) {
			mbStop = false;
			mCountTime = count;
			mCountdown = new Countdown();
			mTimeService = Executors.newScheduledThreadPool(1);
			// The first tick comes one second after start: a count of 3 reports 2, then 1, and the
			// third tick reaches 0 and stops.
			mTimeService.scheduleAtFixedRate(mCountdown, 1000, 1000,
					TimeUnit.MILLISECONDS);

			// 申请设备电源锁
			if (wakeLock == null && null != APP.CurActive()) {
				PowerManager pm = (PowerManager) (APP.CurActive()
						.getSystemService(Context.POWER_SERVICE));
				wakeLock = pm.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK
								| PowerManager.ON_AFTER_RELEASE, "MyActivity");
				// 申请WakeLock
				wakeLock.acquire();
			}
			if (null != mCountDownLs) {
				mCountDownLs.onBegin();
			}
		}

		return true;
	}

	/**
	 * 停止秒表
	 * */
	public boolean onStopCountDown() {

		synchronized (mLock) {
			// When nothing is running, only a held wake lock is released and onEnd is not
			// reported.
			if (null == mCountdown || null == mTimeService) {
				if (wakeLock != null && null != APP.CurActive()) {
					wakeLock.release();
					wakeLock = null;
				}
				return true;
			}
			mTimeService.shutdown();
			mTimeService = null;
			mCountdown = null;
			mbStop = true;
			if (null != mCountDownLs) {
				mCountDownLs.onEnd();
			}
			if (wakeLock != null && null != APP.CurActive()) {
				wakeLock.release();
				wakeLock = null;
			}
		}

		return true;
	}

	/**
	 * 设置秒表自定义监听器
	 * */
	public void setXMCountDownListener(OnCountdownListener l) {
		mCountDownLs = l;
	}

	class Countdown implements Runnable {

		@Override
		public void run() {
			mCountTime--;
			// Without a listener, the first tick already stops the countdown.
			if (mCountTime > 0 && null != mCountDownLs) {
				mCountDownLs.onCountdown(mCountTime);
			} else {
				onStopCountDown();
			}
		}

	}

}
