/*
 * Lets the user change the current device's password. The confirm button runs modifySave, which
 * checks the three text fields, MD5-encrypts the old and new passwords through FunSDK and sends
 * them as a ModifyPassword JSON config. The loading dialog shown before the send is dismissed in
 * OnFunSDKResult. A non-negative 5129 result stores the new password locally for user admin and
 * closes the screen, while a negative arg1 is shown through ErrorManager.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class DevPsdManageActivity extends BaseActivity {
	private XTitleBar mTitle;

	private Button mBtnOk;
	private String oldPsd;
	private String newPsd;

	private ButtonCheck mBcOld,mBcNew,mBcSure;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.devset_psd);

		initView();
	}

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.dev_psd_title);
		mBcOld = (ButtonCheck) findViewById(R.id.modify_show_old_pwd_iv);
		mBcNew = (ButtonCheck) findViewById(R.id.modify_show_new_pwd_iv);
		mBcSure = (ButtonCheck) findViewById(R.id.modify_show_sure_pwd_iv);
		mBtnOk = (Button) findViewById(R.id.modify_ok_btn);

		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

			@Override
			public void onLeftclick() {
				finish();

			}
		});
		// Each eye toggle passes its paired edit field to SetPassWordEditText and returns true;
		// the same pattern repeats below for the new and confirm fields.
		mBcOld.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				SetPassWordEditText( R.id.modify_old_pwd);
				return true;
			}
		});
		mBcNew.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				SetPassWordEditText( R.id.modify_new_pwd);
				return true;
			}
		});
		mBcSure.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				SetPassWordEditText( R.id.modify_sure_pwd);
				return true;
			}
		});
		mBtnOk.setOnClickListener(this);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.modify_ok_btn:
			this.modifySave();
			break;
		default:
			break;
		}
	}

	/**
	 * Two checks run before anything is sent. First, the new and confirm text must match. Second,
	 * the old text must differ from the confirm text, which after the first check equals the new
	 * text. For example, old abc, new abd and confirm abd pass both checks, while new abd with
	 * confirm abe stops at the first toast.
	 */
	private void modifySave() {
		if (!GetEditText(R.id.modify_new_pwd).equals(
				GetEditText(R.id.modify_sure_pwd))) {
			Toast.makeText(DevPsdManageActivity.this,
					FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
		} else if (GetEditText(R.id.modify_old_pwd).equals(
				GetEditText(R.id.modify_sure_pwd))) {
			Toast.makeText(DevPsdManageActivity.this,
					FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
		} else {
			oldPsd = FunSDK.DevMD5Encrypt(GetEditText(R.id.modify_old_pwd));
			newPsd = FunSDK.DevMD5Encrypt(GetEditText(R.id.modify_new_pwd));

			JSONObject json = new JSONObject();
			// A JSONException from put is only printed, and the request is still sent with
			// whatever fields were added before it.
			try {
				json.put("EncryptType", "MD5");
				json.put("NewPassWord", newPsd);
				json.put("PassWord", oldPsd);
				json.put("SessionID", "0x6E472E78");
				json.put("UserName", "admin");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog cannot be cancelled by touching outside, so the user waits for
			// OnFunSDKResult, which dismisses it on every result.
			getLoadingDlg().show();
			getLoadingDlg().setCanceledOnTouchOutside(false);
			FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "ModifyPassword",
					json.toString(), -1, 5000, 0);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		getLoadingDlg().dismiss();
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		}

		else {
			switch (msg.what) {
			// 设置配置结果
			case 5129:
				// The plain new text, not the MD5 value, is saved locally for admin. It is read
				// again from the field because the result arrives after modifySave has returned.
				FunSDK.DevSetLocalPwd(GetCurDevId(), "admin",
						GetEditText(R.id.modify_new_pwd));
				Toast.makeText(DevPsdManageActivity.this,
						FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT)
						.show();
				DevPsdManageActivity.this.finish();
				break;
			default:
				break;
			}
		}
		return 0;
	}
}
