/*
 * Shows a welcome layout for three seconds and then picks the next screen. MyOnCreate initialises
 * ShareSDK and posts the delayed call to inLogin on mHandler. inLogin restarts
 * StartAppCheckService, initialises FunSDK's network layer and applies a saved setting, then opens
 * LoginPageActivity with auto-login flags when auto-login is saved and CheckNetWork reports a
 * network, otherwise HomePageActivity, finishing in both cases.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.ShareSDK;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.utils.XUtils;
import com.sydevia.service.StartAppCheckService;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;

/**
 * 开机页面
 */
public class WelcomePageActivity extends BaseActivity {
	private Handler mHandler = new Handler();

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welcome_page);
		ShareSDK.initSDK(this);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				inLogin();
			}
		}, 3000);
	}

	private void inLogin() {
		// A running instance is stopped first, so the startService below starts it afresh.
		if (XUtils.isServiceRunning(this, StartAppCheckService.class.getName())) {
			stopService(new Intent(this, StartAppCheckService.class));
		}
		FunSDK.MyInitNetSDK();
		// Attribute 5 takes the saved auto_dl_upgrade_type, which defaults to 1 when unset.
		FunSDK.SetIntAttr(GetId(), 5, SPUtil.getInstance(this).getSettingParam("auto_dl_upgrade_type", 1));

		boolean isAutoLogin = SPUtil.getInstance(this).getSettingParam("user_is_checked_auto_login", false);
		Intent intent = new Intent(this, StartAppCheckService.class);
		startService(intent);
		// A NetWorkUseful result of 0 counts as no network, so auto-login is skipped and the home
		// page opens instead.
		if (isAutoLogin && CheckNetWork.NetWorkUseful(this) != 0) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("user_is_checked_auto_login", true);
			bundle.putString("fromActivity", "WelcomePageActivity");
			openActivity(LoginPageActivity.class, bundle);
			finish();
		} else {
			openActivity(HomePageActivity.class);
			finish();
		}
	}

	@Override
	public void OnClicked(int id) {
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}
}
