/*
 * Two steps on one form: check the phone and ask for a code, then send the code with the same
 * phone to be checked. Both replies come back through OnFunSDKResult, told apart by message id,
 * and each closes the loading dialog first.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;

/**
 * Binds a phone to the logged-in account: the server texts a code to the phone for this user
 * (SysSendPhoneMsg, 5010) and the code typed back proves the phone (CheckResetCodeXM, 5015).
 */
public class BindngPhoneActivity extends BaseActivity {
    private String mPhone;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);
        ((XTitleBar) findViewById(R.id.bind_phone_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
    }

    @Override
    public void OnClicked(int id) {
        // Read again on every click with spaces removed, so "1 2345 678 901" becomes 12345678901
        // and each step uses what the field holds now.
        mPhone = GetEditText(R.id.bind_phone_mobile).replace(" ", "");
        // Only the two action buttons need a valid phone; other clicks reach the switch, which
        // ignores them.
        if ((id == R.id.bind_phone_get_code || id == R.id.bind_phone_ok) && !XUtils.isMobileNO(mPhone)) {
            Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (id) {
            case R.id.bind_phone_get_code:
                getLoadingDlg().show();
                // Sends the logged-in user's name together with the phone.
                FunSDK.SysSendPhoneMsg(GetId(), DataCenter.Instance().getCurrentLoginUser(), mPhone, 0);
                break;
            case R.id.bind_phone_ok:
                String code = GetEditText(R.id.bind_phone_code);
                if (XUtils.isEmpty(code)) {
                    Toast.makeText(this, FunSDK.TS("register_code_null"), Toast.LENGTH_SHORT).show();
                    return;
                }
                getLoadingDlg().show();
                FunSDK.CheckResetCodeXM(GetId(), mPhone, code, 0);
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        getLoadingDlg().dismiss();
        // Errors from either step are shown and the screen stays open.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
        } else if (msg.what == 5010) {
            // The button stays disabled for the rest of this screen's life once a code is sent, so
            // asking again means reopening the screen.
            SetEnable(R.id.bind_phone_get_code, false);
        } else if (msg.what == 5015) {
            Toast.makeText(this, FunSDK.TS("Bind_Phone_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
        return 0;
    }
}
