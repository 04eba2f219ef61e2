/*
 * Builds the personal center screen. It shows the current user name and routes taps to the mall,
 * settings, about, login and logout screens. Every branch reads the shared DataCenter login type.
 * Type 1 shows the saved username and logs out through FunSDK on exit. Type 2 shows the "NoLogin"
 * text and uses the avatar to reach the login page.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;

public class PersonalCenterActivity extends BaseActivity{

	private ImageView mIvUser;
	private TextView mTvName;
	private XTitleBar mTitle;
	private ListSelectItem mLsiPersonalXM, mLsiPersonalSet, mLsiPersonalAbout;
	private TextView mTvExitLogin;

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// SDK results are ignored here.
		return 0;
	}

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_center);

		initView();
	}

	private void initView(){
		mIvUser = (ImageView)findViewById(R.id.userhead);
		mIvUser.setOnClickListener(this);

		mTvName = (TextView)findViewById(R.id.local_user);
		// Only type 1 fills the name when the screen is created; onResume repeats this check each
		// time the screen comes back.
		if(DataCenter.Instance().mLoginSType == 1) {
			String localname = SPUtil.getInstance(this).getSettingParam("user_username", "");
			mTvName.setText(localname);
		}
		mLsiPersonalXM = (ListSelectItem)findViewById(R.id.local_xm_mall);
		mLsiPersonalSet = (ListSelectItem)findViewById(R.id.personal_set);
		mLsiPersonalAbout = (ListSelectItem)findViewById(R.id.personal_about);
		mTvExitLogin = (TextView)findViewById(R.id.login_page_btn_login);

		mLsiPersonalXM.setOnClickListener(this);
		mLsiPersonalSet.setOnClickListener(this);
		mLsiPersonalAbout.setOnClickListener(this);
		mTvExitLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View view){

		// Taps are handled here in onClick, which is why OnClicked is left empty.
		switch (view.getId()){

			case R.id.login_page_btn_login:

				if(DataCenter.Instance().mLoginSType == 1) {
					// Only type 1 calls SysLogout. Both types then move on to HomePageActivity.
					FunSDK.SysLogout(GetId(), 0);
				}
				openActivity(HomePageActivity.class);
				MyApplication.getInstance().returnToActivity(HomePageActivity.class.getSimpleName());
				break;
			case R.id.userhead:
				// The avatar does nothing unless the login type is 2.
				if(DataCenter.Instance().getmLoginSType() == 2) {
					MyApplication.getInstance().returnToActivity(LoginPageActivity.class.getSimpleName());
					openActivity(LoginPageActivity.class);
				}
				break;
			case R.id.local_xm_mall:
				// The mall opens only when NetWorkUseful does not return 0. Otherwise a toast is
				// shown and nothing starts.
				if (CheckNetWork.NetWorkUseful(this) == 0) {
					Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
				}else {
					Intent mall = new Intent(this, WebMallActivity.class);
					startActivity(mall);
				}
				break;
			case R.id.personal_set:
				Intent set = new Intent(this, PersonalSettingActivity.class);
				startActivity(set);
				break;
			case R.id.personal_about:
				Intent about = new Intent(this, AboutAppActivity.class);
				startActivity(about);
				break;
		}
	}

	@Override
	public void OnClicked(int id) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// This re-reads the saved name on every resume, so a change made on another screen shows
		// up when the user returns. Login types other than 1 and 2 leave the text unchanged.
		if(DataCenter.Instance().mLoginSType == 1) {
			String localname = SPUtil.getInstance(this).getSettingParam("user_username", "");
			mTvName.setText(localname);
		}else if(DataCenter.Instance().mLoginSType == 2){
			mTvName.setText(FunSDK.TS("NoLogin"));
		}
	}
}
