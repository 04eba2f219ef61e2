/*
 * Form with a user name and a password. A complete form shows the loading dialog and calls
 * FunSDK.SysBindingAccount, and the reply comes back in OnFunSDKResult.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;

/**
 * Binds the WeChat sign-in to an existing account (result action "BindAccountSuccessfully"), or skips
 * binding ("JumpOverBindAccount"); leaving gives RESULT_CANCELED.
 */
public class BindOtherAccount extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_account);
        ((XTitleBar) findViewById(R.id.bind_account_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.bind_account_ok:
                String user = GetEditText(R.id.bind_account_username);
                String pwd = GetEditText(R.id.bind_account_password);
                // Only emptiness is checked here, not the length rule of isCorrectPassword.
                if (XUtils.isEmpty(user)) {
                    Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                } else if (XUtils.isEmpty(pwd)) {
                    Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                } else {
                    getLoadingDlg().show();
                    FunSDK.SysBindingAccount(GetId(), user, pwd, 0);
                }
                break;
            case R.id.bind_account_skip:
                setResult(RESULT_OK, new Intent("JumpOverBindAccount"));
                finish();
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every reply closes the dialog, whatever its message id.
        getLoadingDlg().dismiss();
        // A negative arg1 is an error code; ErrorManager shows it and the screen stays open for
        // another try.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
        } else if (msg.what == 8504) {
            setResult(RESULT_OK, new Intent("BindAccountSuccessfully"));
            finish();
        }
        return 0;
    }
}
