/*
 * Sets a password on the device being added, then moves on to SetDevNameActivity. OK checks both
 * fields with onCheckIsRight, digests the new password with FunSDK.DevMD5Encrypt and sends a
 * ModifyPassword JSON for user admin to the device whose serial is held in DataCenter's common
 * record. OnFunSDKResult shows any error. On the 5129 reply it stores the plain password locally
 * for that serial and opens the naming screen; the 5006 reply removes the device from the list and
 * returns to MainActivity. Back, from the title bar or the key, returns to MainActivity.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDevPsdActivity extends BaseActivity {

	private XTitleBar mTitle;
	private EditText mEtPsd;
	private EditText mEtConPsd;
	private ButtonCheck mShowPsd;
	private ButtonCheck mShowConpsd;
	private Button mBtnOk;

	private SDBDeviceInfo mDevInfo;

	private String devPsd;
	private String oldPsd;
	private String newPsd;

	private String devName;

	private JSONObject json;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_devpsd);
		initView();
		initListener();
	}

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.password_setting_title);
		
		mEtPsd = (EditText) findViewById(R.id.dev_psd);
		mEtConPsd = (EditText) findViewById(R.id.confirm_psd);
		
		mShowPsd = (ButtonCheck) findViewById(R.id.show_psd);
		mShowConpsd = (ButtonCheck) findViewById(R.id.show_confirm);
		
		mBtnOk = (Button) findViewById(R.id.confirm_psd_btn);
		mBtnOk.setOnClickListener(this);

	}

	private void initListener() {
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				openActivity(MainActivity.class);
				MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());	
			}
		});
		mShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				SetShowPsd(R.id.dev_psd);
				return true;
			}
		});

		mShowConpsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				SetShowPsd(R.id.confirm_psd);
				return true;
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openActivity(MainActivity.class);
			MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
		}
		// Consumes the back key after redirecting, so the default finish does not also run; other
		// keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks in order that the main field is non-empty, that the confirm field passes
	 * isCorrectDevPassword, and that both fields match via XUtils.contrast. The first failing
	 * check shows its toast, and the method returns false.
	 */
	private boolean onCheckIsRight() {
		boolean ret = false;
		if (XUtils.isEmpty(mEtPsd.getText().toString())) {
			Toast.makeText(SetDevPsdActivity.this,
					FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
		} else if (!XUtils.isCorrectDevPassword(mEtConPsd.getText().toString())) {
			Toast.makeText(SetDevPsdActivity.this,
					FunSDK.TS("EE_DVR_ACCOUNT_INPUT_NOT_VALID"),
					Toast.LENGTH_SHORT).show();
		} else if (!XUtils.contrast(mEtPsd.getText().toString(), mEtConPsd
				.getText().toString())) {
			Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("pass_notsame"),
					Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}
		return ret;

	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.confirm_psd_btn:
			if (onCheckIsRight()) {
				devPsd = mEtPsd.getText().toString();
				// Both the current (empty) password and the new one are sent as digests, in line
				// with EncryptType MD5.
				oldPsd = FunSDK.DevMD5Encrypt("");
				newPsd = FunSDK.DevMD5Encrypt(devPsd);
				
				json = new JSONObject();
				try {
					json.put("EncryptType", "MD5");
					json.put("NewPassWord", newPsd);
					json.put("PassWord", oldPsd);
					json.put("SessionID", "0x6E472E78");
					json.put("UserName", "admin");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The target is the serial from DataCenter.common rather than GetCurDevId.
				FunSDK.DevSetConfigByJson(GetId(), G.ToString(DataCenter
						.Instance().common.st_14_sSn),
						"ModifyPassword", json.toString(), -1, 5000, 0);
				APP.ShowWait();
			}
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		System.out.println(msg.arg1 + "msg" + msg.what);
		// The wait dialog is dismissed on every reply, before its result is checked.
		APP.DismissWait();
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false); 
		} else {
			switch (msg.what) {
			case 5006:
				APP.DismissWait();
				if (msg.arg1 < 0) {
					ErrorManager.Instance().ShowError(msg.what, msg.arg1,
							ex.str, false);
				} else {
					// Removes the entry matching ex.seq from DataCenter's device list before
					// returning to the main screen.
					DataCenter.Instance().GetDevList().remove(ex.seq);
				}
				openActivity(MainActivity.class);
				MyApplication.getInstance().returnToActivity(
						MainActivity.class.getSimpleName());
				break;
			case 5129:
				// The plain password is saved for this serial and user admin only after the device
				// has answered without error.
				FunSDK.DevSetLocalPwd(
						G.ToString(DataCenter.Instance().common.st_14_sSn),
						"admin", devPsd);
				openActivity(SetDevNameActivity.class);
				MyApplication.getInstance().returnToActivity(
						SetDevNameActivity.class.getSimpleName());
				break;
			}
		}
		return 0;
	}

}
