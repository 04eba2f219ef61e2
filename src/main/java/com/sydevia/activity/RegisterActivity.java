/*
 * Registers an account from a username, a password entered twice and a mobile number, optionally
 * confirmed by a phone code. "Get code" validates the form and calls SysCheckUserRegiste; its
 * success (5046) sends the phone message, and that success (5010) starts a 120-second countdown on
 * the button. CountDownView callbacks are forwarded through a handler. If the count reaches 1
 * after a code was sent, a dialog offers registering without a code, which switches onRegister to
 * SysNoValidatedRegister. Registration success (5011 or 5048) returns the username and password to
 * the caller through setResult.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.widget.CountDownView;
import com.sydevia.xinterface.OnCountdownListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 注册界面
 * @prama mBcShowPsd 设置密码可见
 * @prama mBtnGet 获取验证码时的倒计时按钮
 * @count 获取验证码次数
 * #prama noCodeRegister 免验证码注册
 * */
public class RegisterActivity extends BaseActivity implements
		OnCountdownListener {
	private String mUserName;
	private String mPsd;
	private String mConPsd;
	private String mPhoneNum;
	private Button mBtnOk;
	private ButtonCheck mBcShowPsd;
	private ButtonCheck mBcShowPsd2;
	private EditText mEtPhone;
	private CountDownView mBtnGet;
	private XTitleBar mTitle;
	private ExecutorService mThreads;
	/**
	 * Counts successful send replies; the "no code received" prompt is shown only once this is at
	 * least 1.
	 */
	private int sendCodeCount;
	/**
	 * Once set by the dialog it stays true, so later registrations skip the code check and use
	 * SysNoValidatedRegister.
	 */
	private boolean noCodeRegister = false;
	private String numCode;// 验证码

	private static final int COUNT_DOWN = 1;
	private static final int SEND_CODE_OK = 2;
	private static final int OVER_TIME = 3;
	private static final int OVER_TIME_NOPROMPT = 4;

	/**
	 * The countdown callbacks post here, so the button updates run on the main looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNT_DOWN:
				mBtnGet.setEnabled(false);
				mBtnGet.setText(msg.arg1 + FunSDK.TS("general_second"));
				// For example, after the first send, the 120-second count reaches "1" and the
				// prompt is posted. onEnd separately re-enables the button without a prompt.
				if (msg.arg1 == 1 && sendCodeCount >= 1) {
					mHandler.sendEmptyMessage(OVER_TIME);
				}
				break;
			case SEND_CODE_OK:
				sendCodeCount++;
				mBtnGet.setEnabled(false);
				mBtnGet.onStartCountDown(120);
				break;
			case OVER_TIME:
				mBtnGet.setEnabled(true);
				mBtnGet.setText(FunSDK.TS("get_captcha"));
				XMPromptDlg.onShow(RegisterActivity.this, FunSDK.TS("register_code_get_failure"),
						FunSDK.TS("register_code_get_success"), FunSDK.TS("Continue_register"), null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Registers immediately and hides the code row, because the code
								// is no longer needed.
								noCodeRegister = true;
								onRegister();
								SetViewVisibility(R.id.register_captcha_view, View.GONE);
							}
						}, false);
				break;
			case OVER_TIME_NOPROMPT:
				mBtnGet.setEnabled(true);
				mBtnGet.setText(FunSDK.TS("get_captcha"));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_page);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.register_username).requestFocus();
		mTitle = (XTitleBar) findViewById(R.id.register_page_title);
		mBcShowPsd = (ButtonCheck) findViewById(R.id.register_show_password_iv);
		mBcShowPsd2 = (ButtonCheck) findViewById(R.id.register_show_password_iv2);

		mBtnGet = (CountDownView) findViewById(R.id.register_get_captcha_btn);
		mBtnGet.setXMCountDownListener(RegisterActivity.this);
		mBtnGet.setOnClickListener(RegisterActivity.this);
		mBtnOk = (Button) findViewById(R.id.register_ok_btn);
		mBtnOk.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);

		mEtPhone = (EditText) findViewById(R.id.register_mobile);
		// Formats the number as "xxx xxxx xxxx". Typing "13812345" becomes "138 1234 5".
		mEtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s == null || s.length() == 0)
					return;
				StringBuilder sb = new StringBuilder();
				// Only the last character is checked. Removing it calls setText, which re-enters
				// this watcher with the trimmed text.
				if (!Character.isDigit(s.charAt(s.length() - 1))) {
					sb.append(s);
					sb.delete(s.length() - 1, s.length());
					mEtPhone.setText(sb.toString());
					if(sb.length() >= 1){
						mEtPhone.setSelection(sb.length());
					}
				} else {
					for (int i = 0; i < s.length(); i++) {
						// Any character at index 3 or 8 is kept; spaces elsewhere are dropped. A
						// space is inserted whenever the builder reaches length 4 or 9 without
						// one.
						if (i == 3 || i == 8 || s.charAt(i) != ' ') {

							sb.append(s.charAt(i));

							if ((sb.length() == 4 || sb.length() == 9)
									&& sb.charAt(sb.length() - 1) != ' ') {
								sb.insert(sb.length() - 1, ' ');
							}
						}
					}
					if (!sb.toString().equals(s.toString())) {

						// The cursor starts after the edited character. If a space now sits at
						// start, the cursor moves past it on insertion (before == 0) or back on
						// deletion; a deletion elsewhere moves back one. The setText below
						// re-enters the watcher, which finds the text already formatted and stops.
						int index = start + 1;
						if (sb.charAt(start) == ' ') {
							if (before == 0) {
								index++;
							} else {
								index--;
							}
						} else {
							if (before == 1) {
								index--;
							}
						}
						mEtPhone.setText(sb.toString());
						mEtPhone.setSelection(index);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initData() {
		mThreads = Executors.newCachedThreadPool();
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				// Stops the countdown before leaving, so no further ticks are posted.
				mBtnGet.onStopCountDown();
				finish();
			}
		});
		mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				SetShowPsd(R.id.register_passwd);
				return true;
			}
		});
		mBcShowPsd2.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				SetShowPsd(R.id.register_passwd2);
				return true;
			}
		});
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.register_get_captcha_btn:
			// The code request starts only after the whole form passes validation.
			if (onCheckIsRight()) {
				getLoadingDlg().show();
				getLoadingDlg().setCanceledOnTouchOutside(false);
				FunSDK.SysCheckUserRegiste(GetId(), mUserName, 0);
			}
			break;
		case R.id.register_ok_btn:
			// Stopping the countdown here means no "no code received" prompt appears while
			// registration runs.
			mBtnGet.onStopCountDown();
			onRegister();
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		System.out.println(msg.arg1+"msg.what"+msg.what);
		// Every callback closes the loading dialog. Any negative arg1 shows an error whatever the
		// message, so the branches below see only successes.
		getLoadingDlg().dismiss();
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		} else {
			switch (msg.what) {
			case 5010: {
				mHandler.sendEmptyMessage(SEND_CODE_OK);
				break;
			}
			case 5046: {
				// The dialog was dismissed just above, so it is shown again for the send step,
				// which uses the space-stripped username and number.
				getLoadingDlg().show();
				getLoadingDlg().setCanceledOnTouchOutside(false);
				FunSDK.SysSendPhoneMsg(GetId(), mUserName, mPhoneNum, 0);
				break;
			}
			case 5011:
			case 5048: {
				Toast.makeText(this, FunSDK.TS("Register_Success"),
						Toast.LENGTH_SHORT).show();
				Intent result = new Intent();
				// The caller receives the credentials as typed, so it can log in with them.
				result.putExtra("username", mUserName);
				result.putExtra("password", mPsd);
				setResult(RESULT_OK, result);
				finish();
				break;
			}
			}
		}
		return 0;
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onCountdown(int times) {
		Message msg = Message.obtain();
		msg.what = COUNT_DOWN;
		// The remaining seconds travel in arg1 to the COUNT_DOWN branch.
		msg.arg1 = times;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onEnd() {
		mHandler.sendEmptyMessage(OVER_TIME_NOPROMPT);
	}

	private void onRegister() {
		if (onCheckIsRight()) {
			numCode = this.GetEditText(R.id.register_captcha_input);
			// The code is required only while noCodeRegister is false.
			if (!noCodeRegister && (XUtils.isEmpty(numCode))) {
				Toast.makeText(this, FunSDK.TS("register_code_null"),
						Toast.LENGTH_SHORT).show();
				return;
			}

			getLoadingDlg().show();
			getLoadingDlg().setCanceledOnTouchOutside(false);
			if (noCodeRegister) {
				FunSDK.SysNoValidatedRegister(GetId(), mUserName, mPsd, 0);
			} else {
				FunSDK.SysRegUserToXM(GetId(), mUserName, mPsd, numCode,
						mPhoneNum, 0);
			}
		}
	}

	private boolean onCheckIsRight() {
		boolean result = false;
		// Spaces are stripped from the username and phone, since the phone field inserts them;
		// passwords are kept as typed. The first failing check shows a toast, and the method
		// returns false.
		mUserName = this.GetEditText(R.id.register_username).replace(" ", "");
		mPhoneNum = this.GetEditText(R.id.register_mobile).replace(" ", "");
		mPsd = this.GetEditText(R.id.register_passwd);
		mConPsd = this.GetEditText(R.id.register_passwd2);
		if (XUtils.isEmpty(mUserName)) {
			Toast.makeText(this, FunSDK.TS("noempty_username"),
					Toast.LENGTH_SHORT).show();
		} else if (XUtils.isEmpty(mPsd)) {
			Toast.makeText(this, FunSDK.TS("password_error2"),
					Toast.LENGTH_SHORT).show();
		} else if (!XUtils.isCorrectPassword(mPsd)) {
			Toast.makeText(this, FunSDK.TS("edit_pwd_error5"),
					Toast.LENGTH_SHORT).show();
		} else if (!XUtils.contrast(mPsd, mConPsd)) {
			Toast.makeText(this, FunSDK.TS("register_pass_notsame"),
					Toast.LENGTH_SHORT).show();
		} else if (!XUtils.isMobileNO(mPhoneNum)) {
			Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT)
					.show();
		} else if (CheckNetWork.NetWorkUseful(this) == 0) {
			Toast.makeText(getApplicationContext(),
					FunSDK.TS("net_disabled"), Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
}
