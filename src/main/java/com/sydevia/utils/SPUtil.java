/*
 * Stores app settings in the private "setting" preferences file. One shared instance, tied to the
 * application context, serves typed get and set overloads. The named helpers build on these
 * overloads, including one-shot "first time" flags that flip to false when first read.
 */
package com.sydevia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置(SharedPreferences)
 */
public class SPUtil {
	/**
	 * Replaced whenever a caller's application context differs from the stored one.
	 */
	private static SPUtil mInstance;
	private Context mContext;
	private SharedPreferences mSp;

	protected SPUtil(Context context) {
		if (context != null) {
			// Keeps the application context, not the caller's, so the long-lived singleton does
			// not hold an activity.
			mContext = context.getApplicationContext();
			mSp = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		}
	}

	public static synchronized SPUtil getInstance(Context context) {
		// Compares by identity. The context must not be null, because getApplicationContext is
		// called on it.
		if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
			mInstance = new SPUtil(context);
		}
		return mInstance;
	}

	public String getSettingParam(String key, String def) {
		return mSp.getString(key, def);
	}

	public int getSettingParam(String key, int def) {
		return mSp.getInt(key, def);
	}

	public boolean getSettingParam(String key, boolean def) {
		return mSp.getBoolean(key, def);
	}

	public void setSettingParam(String key, String value) {
		// commit writes synchronously, and each setter makes its own edit, so several values mean
		// several writes.
		mSp.edit().putString(key, value).commit();
	}

	public void setSettingParam(String key, int value) {
		mSp.edit().putInt(key, value).commit();
	}

	public void setSettingParam(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}

	public boolean contains(String key) {
		return mSp.contains(key);
	}

	/** 只在第一次调用时返回true */
	private boolean isFirstTime(String key) {
		// A missing key reads as true and is then stored as false. The first call returns true,
		// and every later call returns false until the data is cleared.
		boolean first = getSettingParam(key, true);
		if (first) {
			setSettingParam(key, false);
		}
		return first;
	}

	public boolean isFirstTimeUseXWorld() {
		return isFirstTime("first_time_use_xworld");
	}

	/** 设备列表是否以简洁视图显示 */
	public boolean getDeviceListDisplayAsSimple() {
		return getSettingParam("device_list_display_as_simple", false);
	}

	public void setDeviceListDisplayAsSimple(boolean simple) {
		setSettingParam("device_list_display_as_simple", simple);
	}

	public boolean isFirstTimeUsePlayBack() {
		return isFirstTime("first_time_use_playback");
	}

	public static boolean isTopActivity(Activity activity) {
		// Only checks that the activity is not finishing; nothing inspects the activity stack.
		return activity != null && !activity.isFinishing();
	}
}
