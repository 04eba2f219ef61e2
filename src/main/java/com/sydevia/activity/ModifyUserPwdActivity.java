/*
 * Lets a user change their account password. The form opens with the saved username already filled
 * in, and every field is checked locally before one FunSDK.SysEditPwdXM request is sent. The SDK's
 * answer comes back through OnFunSDKResult. That method either shows the error, closes the screen
 * on success, or sends the same request again using whatever the fields hold at that moment. The
 * confirm field is only compared with the new password and is never sent.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.base.APP;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.VerificationUtils;

public class ModifyUserPwdActivity extends BaseActivity{
	private BtnColorBK mBcbOK;
	private XTitleBar mTitle;
	private ButtonCheck mBcOldPwdEye;
	private ButtonCheck mBcNewPwdEye1, mBcNewPwdEye2;
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		// The layout has to be set first, because initData writes into the username field through
		// SetEditText.
		setContentView(R.layout.activity_modify_user_password);

		initData();
		initView();


	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// The wait indicator is dismissed for every result, whether it is an error or a success.
		APP.DismissWait();
		// A negative arg1 marks a failed call, and its code is passed on with the message's what
		// and ex.str.
		if(msg.arg1 < 0){
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		}else{
			// 5013: password changed
			if (msg.what == 5013)
			{
				Toast.makeText(ModifyUserPwdActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();
				finish();
			}
			// 5039: retry the password change
			else if(msg.what == 5039){
				// This resends the request with the field values as they are now, so any edits
				// made after the first send go out this time.
				FunSDK.SysEditPwdXM(GetId(), GetEditText(R.id.modify_username),
						GetEditText(R.id.modify_old_pwd), GetEditText(R.id.modify_new_pwd), 0);
			}
		}
		// The result is always 0, whatever message arrived.
		return 0;
	}

	public void initData(){
		String userName = SPUtil.getInstance(this).getSettingParam("user_username", "");
		// If no saved name exists, the default "" leaves the field as the layout defines it.
		if (!StringUtils.isStringNULL( userName)) {
			SetEditText(R.id.modify_username, userName);
		}
	}

	public void initView() {
		mTitle = (XTitleBar)findViewById(R.id.title_layout);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		mBcOldPwdEye = (ButtonCheck)findViewById(R.id.modify_show_old_pwd_iv);
		mBcOldPwdEye.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				return true;
			}
		});
		mBcNewPwdEye1 = (ButtonCheck)findViewById(R.id.modify_show_new_pwd_iv);
		mBcNewPwdEye1.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				return true;
			}
		});
		mBcNewPwdEye2 = (ButtonCheck)findViewById(R.id.modify_show_sure_pwd_iv);
		mBcNewPwdEye2.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				return true;
			}
		});
		mBcbOK = (BtnColorBK)findViewById(R.id.modify_ok_btn);
		mBcbOK.setOnClickListener(this);
	}
	@Override
	public void OnClicked(int id) {
		switch (id) {
	
		case R.id.modify_show_old_pwd_iv:
			// The eye button's selected state follows the boolean that SetPassWordEditText returns
			// for the matching field. The next two cases do the same for the new and confirm
			// fields.
			if ( SetPassWordEditText(R.id.modify_old_pwd)){
				((ButtonCheck)findViewById(R.id.modify_show_old_pwd_iv)).setSelected (true);
			}else{
				((ButtonCheck)findViewById(R.id.modify_show_old_pwd_iv)).setSelected (false);
			}
			break;
		case R.id.modify_show_new_pwd_iv:
			if ( SetPassWordEditText(R.id.modify_new_pwd)){
				((ButtonCheck)findViewById(R.id.modify_show_new_pwd_iv)).setSelected (true);
			}else{
				((ButtonCheck)findViewById(R.id.modify_show_new_pwd_iv)).setSelected (false);
			}
			break;
		case R.id.modify_show_sure_pwd_iv:
			if ( SetPassWordEditText(R.id.modify_sure_pwd)){
				((ButtonCheck)findViewById(R.id.modify_show_sure_pwd_iv)).setSelected (true);
			}else{
				((ButtonCheck)findViewById(R.id.modify_show_sure_pwd_iv)).setSelected (false);
			}
			break;
		case R.id.modify_ok_btn:
			onModify();
			break;
		}
	}
	private void onModify(){
		if(onCheckIsRight()){
			// The last argument is always 0, and the id from GetId() ties the reply to this
			// screen's OnFunSDKResult.
			FunSDK.SysEditPwdXM(GetId(), GetEditText(R.id.modify_username),
					GetEditText(R.id.modify_old_pwd), GetEditText(R.id.modify_new_pwd), 0);
			getLoadingDlg().show();
			// A touch outside the loading dialog will not close it while the request is pending.
			getLoadingDlg().setCanceledOnTouchOutside(false);
		}
	}

	private boolean onCheckIsRight(){
		// The checks run in order and stop at the first failure, which shows one toast and returns
		// false. For example, if new is "abc123" and confirm is "abc124" after all earlier checks
		// pass, the user sees register_pass_notsame and nothing is sent.
		if(StringUtils.isStringNULL(GetEditText(R.id.modify_username))){
			Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isStringNULL(GetEditText(R.id.modify_old_pwd))){
			Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isStringNULL(GetEditText(R.id.modify_new_pwd))){
			Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
		}else if(!VerificationUtils.isCorrectPassword(GetEditText(R.id.modify_new_pwd))){
			Toast.makeText(this, FunSDK.TS("edit_pwd_error3"), Toast.LENGTH_SHORT).show();
		}else if(StringUtils.contrast(GetEditText(R.id.modify_username), GetEditText(R.id.modify_new_pwd))) {
			Toast.makeText(this, FunSDK.TS("edit_pwd_error7"), Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.contrast(GetEditText(R.id.modify_new_pwd), GetEditText(R.id.modify_sure_pwd))) {
			Toast.makeText(this, FunSDK.TS("register_pass_notsame"), Toast.LENGTH_SHORT).show();
		}else if (CheckNetWork.NetWorkUseful(this) == 0) {
			Toast.makeText(getApplicationContext(), FunSDK.TS("net_disabled"), Toast.LENGTH_SHORT).show();
		}else{
			return true;
		}
		return false;
	}
}
