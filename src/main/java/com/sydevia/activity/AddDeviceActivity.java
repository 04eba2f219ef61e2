/*
 * Menu of three ways to add a device: the serial screen, a LAN search dialog, or the router setup
 * screen. The title's left button closes it.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.jf.csee.debug.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.SearchDevDlg;
import com.ui.controls.XTitleBar;

/**
 * 添加设备: 序列号添加, 局域网搜索添加, 一键配置 Wi-Fi
 */
public class AddDeviceActivity extends BaseActivity {

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_device);
		((XTitleBar) findViewById(R.id.add_dev_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
	}

	@Override
	public void OnClicked(int id) {
		// Each choice opens its flow and leaves this menu open underneath, so going back lands
		// here.
		switch (id) {
		case R.id.add_by_sn:
			startActivity(new Intent(this, SnAddDevActivity.class));
			break;
		case R.id.add_by_lan:
			new SearchDevDlg(this).show();
			break;
		case R.id.add_by_quick:
			startActivity(new Intent(this, RouteSettingActivity.class));
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}
}
