/*
 * Shows the device settings menu, in which six list items each open a settings screen. While the
 * screen opens, it requests the SystemInfo config from the current device behind a wait dialog.
 * OnFunSDKResult hides that dialog for any result and reports a failed 5128 fetch through
 * ErrorManager, passing this activity. onSendMsg, the PwdErrorManager repeat callback, simply
 * requests SystemInfo again.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.manager.PwdErrorManager;

/***
 * 设备设置Activity
 */
public class DevSettingActivity extends BaseActivity implements PwdErrorManager.OnRepeatSendMsgListener{
    private ListSelectItem mListBasic,mListPsd,mListAlarm,mListStorage,mListAdvanced,mListGeneral;
    //主要有6个activity
    //1.设备基本设置
    //2.设备密码管理
    //3.动检报警
    //4.存储管理
    //5.设备高级设置
    //6.about setting

	// 标题栏
	private XTitleBar mTitle;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dev_set);
		initView();
		initData();
	}

	/**
	 * The returned SystemInfo is not read here; the request's outcome only decides whether an
	 * error is shown. The loading dialog is also set so that touching outside it does not cancel
	 * it while waiting.
	 */
	private void initData() {
		APP.ShowWait();
		getLoadingDlg().setCanceledOnTouchOutside(false);
		FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo",
				1024, -1, 5000, 0);
	}

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.dev_set_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				DevSettingActivity.this.finish();
			}
		});
		mListBasic = (ListSelectItem) findViewById(R.id.basic_set);
		mListPsd = (ListSelectItem) findViewById(R.id.psd_manage);
		mListAlarm = (ListSelectItem) findViewById(R.id.dync_alarm);
		mListStorage = (ListSelectItem) findViewById(R.id.storage_manage);
		mListAdvanced = (ListSelectItem) findViewById(R.id.advanced_set);
        mListGeneral = (ListSelectItem) findViewById(R.id.general);

		mListBasic.setOnClickListener(this);
        mListPsd.setOnClickListener(this);
	    mListAlarm.setOnClickListener(this);
        mListStorage.setOnClickListener(this);
        mListAdvanced.setOnClickListener(this);
        mListGeneral.setOnClickListener(this);

		// The alarm entry is hidden when the login type held in DataCenter is 2.
		if(DataCenter.Instance().mLoginSType == 2) {
			mListAlarm.setVisibility(View.GONE);
		}

	}

	/**
	 * Maps each of the six list item ids to the settings activity it opens.
	 */
	@Override
	public void OnClicked(int id) {
		Intent it = null;
		switch (id) {
		case R.id.basic_set:
			it = new Intent(this,DevBasicSettingActivity.class);
			break;
		case R.id.psd_manage:
			it = new Intent(this,DevPsdManageActivity.class);
			break;
		case R.id.dync_alarm:
			it = new Intent(this,DevDyncAlarmActivity.class);
			break;
		case R.id.storage_manage:
			it = new Intent(this, DevStorageSettingActivity.class);
			break;
		case R.id.advanced_set:
			it = new Intent(this,DevAdvancedSettingActivity.class);
			break;
        case R.id.general:
            it = new Intent(this,DevAboutSettingActivity.class);
            break;

		default:
			break;
		}
		startActivity(it);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		APP.DismissWait();
		switch (msg.what) {
		// 获取配置结果
		case 5128:
			if (msg.arg1 < 0) {
				ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true,DevSettingActivity.this);
			}
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Called through PwdErrorManager's repeat listener. Rerunning initData shows the wait dialog
	 * and sends the same SystemInfo request again.
	 */
	@Override
	public void onSendMsg(int msgId) {
		initData();
	}
}
