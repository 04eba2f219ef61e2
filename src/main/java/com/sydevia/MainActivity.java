/*
 * Hosts five tab pages in one container. Each fragment is created on first use and afterwards only
 * hidden and shown, so a page keeps its state while another tab is on screen. Taps on the tab
 * buttons reach OnClicked through BaseActivity's click wiring, and OnClicked selects the matching
 * index. The activity also listens on EventBus for the logout event and then goes back to the
 * login screen.
 */
package com.sydevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.LoginPageActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.fragment.DeviceFragment;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.MediaFragment;
import com.sydevia.fragment.OtherFragment;
import com.sydevia.fragment.VideoSquareFragment;
import com.sydevia.service.AlarmPushService;
import com.ui.controls.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面: 设备, 媒体, 视频广场, 其他, 我的 五个标签页
 */
public class MainActivity extends BaseActivity {
	/**
	 * The position in this array is the tab index used by newTab and mFragments, so the two must
	 * stay in the same order.
	 */
	private static final int[] TAB_IDS = {R.id.tab_device, R.id.tab_media, R.id.tab_square, R.id.tab_other, R.id.tab_me};
	private Fragment[] mFragments = new Fragment[TAB_IDS.length];
	/**
	 * -1 until the first tab is shown, so the first showTab has nothing to hide.
	 */
	private int mCurTab = -1;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		showTab(0);
		// Registered here and unregistered in onDestroy, before super.
		EventBus.getDefault().register(this);
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 1:
			return new MediaFragment();
		case 2:
			return new VideoSquareFragment();
		case 3:
			return new OtherFragment();
		case 4:
			return new LocalSettingFragment();
		// Index 0 and any unknown index give the device page.
		default:
			return new DeviceFragment();
		}
	}

	private void showTab(int index) {
		// Choosing the tab that is already shown does nothing.
		if (index == mCurTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurTab >= 0) {
			ft.hide(mFragments[mCurTab]);
			findViewById(TAB_IDS[mCurTab]).setSelected(false);
		}
		if (mFragments[index] == null) {
			mFragments[index] = newTab(index);
			ft.add(R.id.main_content, mFragments[index]);
		} else {
			ft.show(mFragments[index]);
		}
		// commitNow applies the change at once, so the fragment is added or shown before the tab
		// buttons' selected state changes.
		ft.commitNow();
		findViewById(TAB_IDS[index]).setSelected(true);
		mCurTab = index;
	}

	@Override
	public void OnClicked(int id) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Ids that are not tab buttons match nothing and are ignored.
			if (TAB_IDS[i] == id) {
				showTab(i);
			}
		}
	}

	/** 媒体页编辑时隐藏底部标签栏 */
	public void onHideBottom() {
		findViewById(R.id.main_bottom).setVisibility(View.GONE);
	}

	public void onShowBottom() {
		findViewById(R.id.main_bottom).setVisibility(View.VISIBLE);
	}

	/**
	 * 退出登录 (我的 页面发出 MessageEvent(3))
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		// Other event ids are ignored.
		if (event.getMessageId() != 3) {
			return;
		}
		if (DataCenter.Instance().getLoginSType() == 1) {
			// Only account login (type 1) logs out through FunSDK; other login types skip this
			// call.
			FunSDK.SysLogout(GetId(), 0);
		}
		stopService(new Intent(this, AlarmPushService.class));
		LoadingDialog.getInstance(this).dismiss();
		Intent it = new Intent(this, LoginPageActivity.class);
		it.putExtra("fromActivity", MainActivity.class.getSimpleName());
		startActivity(it);
		// Closes this screen once the login screen has been started.
		finish();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
