/*
 * Runs a two-step password reset by phone number. In step 0 the user enters a phone number and
 * asks for a code; once the SDK confirms the send, a 120-second countdown runs on the code button,
 * and the user then submits the code for checking. When the check returns the account name, the
 * page shows the password fields and mStep becomes 1. In step 1 the same OK button validates the
 * new password pair and asks the SDK to reset it, closing the page on success. SDK replies arrive
 * in OnFunSDKResult, and countdown ticks reach the button through mHandler.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.CountDownView;
import com.sydevia.xinterface.OnCountdownListener;

public class ForgetPwdActivity extends BaseActivity implements OnCountdownListener {
    private CountDownView mBtnGet;
    private BtnColorBK mBtnReset;
    private BtnColorBK mBtnOk;
    private ButtonCheck mBcShowPsd;
    private ButtonCheck mBcShowPsd2;
    private EditText mEtPhone;
    private XTitleBar mTitle;
    /**
     * 0 while the code is still to be checked, 1 once the check has returned the account name;
     * this value chooses what the OK button does.
     */
    private int mStep = 0;
    private String mPhoneNum;
    private String mUserName;
    private String numCode;

    private static final int COUNT_DOWN = 2;
    private static final int SEND_CODE_OK = 3;
    private static final int OVER_TIME = 4;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_password_page);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.page_title);
        mEtPhone = (EditText) findViewById(R.id.forget_mobile);
        mBtnGet = (CountDownView) findViewById(R.id.forget_get_captcha_btn);
        mBtnOk = (BtnColorBK) findViewById(R.id.reset_ok_btn);
        mBtnGet = (CountDownView) findViewById(R.id.forget_get_captcha_btn);
        mBtnGet.setXMCountDownListener(this);
        mBtnGet.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mBcShowPsd = (ButtonCheck) findViewById(R.id.forget_show_password_iv);
        mBcShowPsd2 = (ButtonCheck) findViewById(R.id.forget_sure_show_password_iv);
    }

    private void initData() {
        // Fills the user name field with the saved login name when one is stored.
        String userName = SPUtil.getInstance(ForgetPwdActivity.this).getSettingParam("user_username", "");
        if (!XUtils.isEmpty(userName)) {
            SetEditText(R.id.modify_username, userName);
        }
    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                mBtnGet.onStopCountDown();
                finish();
            }
        });

        mEtPhone.requestFocus();
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0)
                    return;

                // 手机号按 3-4-4 分组插入空格
                StringBuilder sb = new StringBuilder();
                // Formatting runs only when the last character is a digit; otherwise the else
                // branch removes that character.
                if (Character.isDigit(s.charAt(s.length() - 1))) {
                    for (int i = 0; i < s.length(); i++) {
                        // Spaces at any other index of the input are skipped, so only those in the
                        // separator slots can survive the rebuild.
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        }
                        sb.append(s.charAt(i));
                        // Each time the built text reaches 4 or 9 characters with a digit at its
                        // end, a space goes in before that digit: "1381" becomes "138 1", and
                        // typing a ninth digit after "138 1234" gives "138 1234 5".
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }

                    }

                    // setText below fires this watcher again, but the second pass rebuilds the
                    // same text, so this comparison stops the loop.
                    if (!sb.toString().equals(s.toString())) {
                        // The cursor is placed after the edited character and moved past an
                        // inserted space. For typed "1381", start is 3, sb.charAt(3) is a space
                        // and before is 0, so index becomes 5, the end of "138 1". When a deletion
                        // lands on a space, index steps back one instead.
                        int index = start + 1;
                        if (sb.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            // When one character was removed (before is 1) and no space sits at
                            // start, the cursor steps back one.
                            if (before == 1) {
                                index--;
                            }
                        }

                        mEtPhone.setText(sb.toString());
                        mEtPhone.setSelection(index);
                    }
                } else {
                    // A non-digit typed last is removed by rewriting the text without its final
                    // character, and the cursor then goes to the end.
                    sb.append(s);
                    sb.delete(s.length() - 1, s.length());
                    mEtPhone.setText(sb.toString());
                    if (sb.length() >= 1) {
                        mEtPhone.setSelection(sb.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 注册密码是否显示
        mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
                SetShowPsd(R.id.forget_passwd);
                return true;
            }
        });
        // 注册确认密码是否显示
        mBcShowPsd2.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
                SetShowPsd(R.id.forget_sure_passwd);
                return true;
            }
        });

    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.forget_get_captcha_btn: {
                if (CheckNetWork.NetWorkUseful(ForgetPwdActivity.this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Spaces added by the formatter are stripped before the number is checked and
                // sent.
                mPhoneNum = GetEditText(R.id.forget_mobile).replace(" ", "");
                if (!XUtils.isMobileNO(mPhoneNum)) {
                    Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
                    return;
                }

                getLoadingDlg().show();
                getLoadingDlg().setCanceledOnTouchOutside(false);
                // This only starts the request; the countdown begins when OnFunSDKResult reports
                // that the code was sent.
                FunSDK.SysForgetPwdXM(GetId(), mPhoneNum, 0);

                break;
            }
            case R.id.reset_ok_btn:
                if (CheckNetWork.NetWorkUseful(ForgetPwdActivity.this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mStep == 0) {
                    mPhoneNum = GetEditText(R.id.forget_mobile).replace(" ", "");
                    if (!XUtils.isMobileNO(mPhoneNum)) {
                        Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (XUtils.isEmpty(GetEditText(R.id.forget_captcha_input))) {
                        Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    getLoadingDlg().show();
                    getLoadingDlg().setCanceledOnTouchOutside(false);
                    mBtnGet.onStopCountDown();
                    FunSDK.CheckResetCodeXM(GetId(), mPhoneNum, GetEditText(R.id.forget_captcha_input), 0);
                } else {

                    // In step 1 the phone field is disabled, so the number re-read in
                    // onCheckIsRight is the one whose code was checked.
                    if (onCheckIsRight()) {
                        getLoadingDlg().show();
                        getLoadingDlg().setCanceledOnTouchOutside(false);
                        FunSDK.ResetPwdXM(GetId(), mPhoneNum, GetEditText(R.id.forget_passwd), 0);
                    }

                }

                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // The loading dialog is closed on every reply, before the result is looked at.
        getLoadingDlg().dismiss();
        // A negative arg1 is a failure and is shown through ErrorManager with the SDK's text;
        // mStep stays as it was, so the user can retry the same step.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
        } else {
            switch (msg.what) {
                case 5014:
                    mHandler.sendEmptyMessage(SEND_CODE_OK);
                    break;
                // Code accepted: ex.str carries the account name, which is shown. The phone field
                // is then locked, the password area appears and the button is relabelled for step
                // 1.
                case 5015:
                    mUserName = ex.str;
                    SetTextView(R.id.forget_username_tv, FunSDK.TS("forget_username_is") + ex.str);
                    SetEnable(R.id.forget_mobile, false);
                    SetViewVisibility(R.id.forget_pwd_rl, View.VISIBLE);
                    SetTextView(R.id.reset_ok_btn, FunSDK.TS("Sure_Reset"));
                    mStep = 1;
                    break;
                case 5016:
                    Toast.makeText(ForgetPwdActivity.this, FunSDK.TS("Reset_S"), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Created as a field along with the activity, so countdown callbacks update the button on the
     * activity's thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN:
                    mBtnGet.setEnabled(false);
                    mBtnGet.setText(msg.arg1 + FunSDK.TS("general_second"));
                    break;
                case SEND_CODE_OK:
                    mBtnGet.setEnabled(false);
                    // 120 is the countdown length passed to CountDownView; its ticks come back
                    // through onCountdown and its end through onEnd.
                    mBtnGet.onStartCountDown(120);
                    break;
                case OVER_TIME:
                    mBtnGet.setEnabled(true);
                    // When the countdown ends, the button is enabled again so a new code can be
                    // requested.
                    mBtnGet.setText(FunSDK.TS("get_captcha"));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBegin() {
    }

    @Override
    public void onCountdown(int times) {
        Message msg = Message.obtain();
        msg.what = COUNT_DOWN;
        msg.arg1 = times;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onEnd() {
        mHandler.sendEmptyMessage(OVER_TIME);
    }

    /**
     * The checks run in order, and the first one that fails shows its toast and returns false:
     * phone format, password present, password rules, password different from the account name,
     * confirmation equal, network available. It returns true only when all of them pass.
     */
    private boolean onCheckIsRight() {
        mPhoneNum = GetEditText(R.id.forget_mobile).replace(" ", "");
        if (!XUtils.isMobileNO(mPhoneNum)) {
            Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
        } else if (XUtils.isEmpty(GetEditText(R.id.forget_passwd))) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
        } else if (!XUtils.isCorrectPassword(GetEditText(R.id.forget_passwd))) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error3"), Toast.LENGTH_SHORT).show();
        } else if (XUtils.contrast(this.mUserName, GetEditText(R.id.forget_passwd))) {// 密码和用户名相同
            Toast.makeText(this, FunSDK.TS("pwd_same_username"), Toast.LENGTH_SHORT).show();
        } else if (!GetEditText(R.id.forget_passwd).equals(GetEditText(R.id.forget_sure_passwd))) {
            Toast.makeText(this, FunSDK.TS("pass_notsame"), Toast.LENGTH_SHORT).show();
        } else if (CheckNetWork.NetWorkUseful(ForgetPwdActivity.this) == 0) { // 判断网络是否可用
            Toast.makeText(getApplicationContext(), FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }
}
