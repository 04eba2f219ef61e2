/*
 * Shows the local settings screen: cache size, a hard-decoding toggle, a G-sensor switch and a
 * link to the password change screen. Both switch values are kept through SPUtil as 0 or 1, and
 * each one defaults to 0 when it has never been saved. initView finds and wires the rows first,
 * and initData then fills in their stored values. Each toggle updates its row image and saves the
 * new value immediately.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.SPUtil;

public class PersonalSettingActivity extends BaseActivity {

	private ListSelectItem mLsiClearBuffer, mLsiNewPwd, mLsiOpenDecode;
	private ListSelectItem mGSensorSwitch;
	private XTitleBar mTitle;
	/**
	 * Holds the current hard-decoding value, 0 or 1. initData sets it and the row's click listener
	 * flips it.
	 */
	private int isSupportHardDecoding;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_setting);
		init();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}
	
	public void init() {
		
		// Views must be looked up before initData writes to them; with the order reversed, the row
		// fields would still be null.
		initView();
		initData();

	}
	
	public void initData() {

		String cacheSize = MyApplication.getCacheSize();
		mLsiClearBuffer.setRightText(cacheSize);


		//hard decoding
		isSupportHardDecoding = SPUtil.getInstance(this).getSettingParam("device_decoding_type", 0);
		mLsiOpenDecode.setRightImage(isSupportHardDecoding);

		//Sensor
		mGSensorSwitch.setRightImage(SPUtil.getInstance(this).getSettingParam("gsensor_switch", 0));
	}

	public void initView() {
		mTitle = (XTitleBar)findViewById(R.id.personal_setting_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		mLsiNewPwd = (ListSelectItem)findViewById(R.id.personal_modify_psd);
		// Login type 2 hides the password change row; any other type shows it.
		if(DataCenter.Instance().mLoginSType == 2) {
			SetViewVisibility(R.id.personal_modify_psd, View.GONE);
		}else{
			SetViewVisibility(R.id.personal_modify_psd, View.VISIBLE);
		}

		mLsiNewPwd.setOnClickListener(this);
		mLsiOpenDecode = (ListSelectItem) findViewById(R.id.personal_open_hard_decoding);
		mLsiClearBuffer = (ListSelectItem)findViewById(R.id.personal_clear_cache);
		mLsiClearBuffer.setOnClickListener(this);

		mLsiOpenDecode.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
			@Override
			public void onClick(View view) {
				// The value flips between 0 and 1; for example, a stored 0 becomes 1, is shown on
				// the row and is saved under device_decoding_type.
				isSupportHardDecoding = isSupportHardDecoding == 0 ? 1 : 0;
				mLsiOpenDecode.setRightImage(isSupportHardDecoding);
				SPUtil.getInstance(PersonalSettingActivity.this).setSettingParam("device_decoding_type", isSupportHardDecoding);
			}
		});

		//Sensor
		mGSensorSwitch = (ListSelectItem)findViewById(R.id.personal_gsensor_switch);
		// The row is disabled through setEnable, yet it is still given a click listener, and
		// clicks go to OnClicked.
		mGSensorSwitch.setEnable(false);
		mGSensorSwitch.setOnClickListener(this);

	}
	
	@Override
	public void OnClicked(int id) {
		boolean isOn = false;
		switch (id) {
		case R.id.personal_modify_psd:
			Intent set = new Intent(this, ModifyUserPwdActivity.class);
			startActivity(set);
			break;
		case R.id.personal_clear_cache:
			MyApplication.clearCache();
			// The cache size is read again after clearing, so the row shows the new size.
			mLsiClearBuffer.setRightText(MyApplication.getCacheSize());
			Toast.makeText(this, FunSDK.TS("clear_tip"), Toast.LENGTH_SHORT).show();
			break;
		case R.id.personal_gsensor_switch:
			// A reported value of 0 becomes 1 and anything else becomes 0. The value saved is
			// whatever the row reports after its image is updated.
			isOn = (mGSensorSwitch.getRightValue() == 0)?true:false;
			mGSensorSwitch.setRightImage(isOn?1:0);
			SPUtil.getInstance(this).setSettingParam("gsensor_switch", mGSensorSwitch.getRightValue());
			break;
		}
	}
}
