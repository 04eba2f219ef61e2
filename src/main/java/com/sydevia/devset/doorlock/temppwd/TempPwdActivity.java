/*
 * Screen that sets a one-use temporary password on a door lock. MyOnCreate reads devId and
 * doorlockId from the extras. The OK button checks the length of the entered password, builds a
 * TempPasswdBean valid from now for one day and sends it through the shared DoorLockRepository.
 * Success closes the screen; failure shows the SDK error and keeps it open.
 */
package com.sydevia.devset.doorlock.temppwd;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.devset.doorlock.DoorLockRepository;
import com.sydevia.widget.PasswordView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Gives a door lock (extras devId, doorlockId) a temporary password: it opens the lock once within
 * the next 24 hours.
 */
public class TempPwdActivity extends BaseActivity {
    private String devId;
    private String doorlockId;
    private PasswordView psdView;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_temp_pwd_act);
        devId = getIntent().getStringExtra("devId");
        doorlockId = getIntent().getStringExtra("doorlockId");
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        psdView = (PasswordView) findViewById(R.id.psd_view);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        // Only the OK button is handled.
        if (id != R.id.ok) {
            return;
        }
        // A password shorter than PasswordView.PASSWORD_LENGTH is rejected before any request is
        // sent.
        if (psdView.getPassword().length() < PasswordView.PASSWORD_LENGTH) {
            Toast.makeText(this, FunSDK.TS("Invalid_Password"), Toast.LENGTH_LONG).show();
            return;
        }
        // Locale.US keeps the digits ASCII whatever the phone's language; the times are in the
        // phone's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        DoorLockBean.TempPasswdBean bean = new DoorLockBean.TempPasswdBean();
        bean.TempPassword = psdView.getPassword();
        bean.StartTime = format.format(new Date(now));
        // 24 * 3600 * 1000L = 86,400,000 ms, worked out in long because of the L; e.g. a start of
        // 08:30:00 gives an end at 08:30:00 the next day.
        bean.EndTime = format.format(new Date(now + 24 * 3600 * 1000L));
        // ValidNum 1 allows the password to be used once.
        bean.ValidNum = 1;
        // The request takes a list; here it holds one password.
        List<DoorLockBean.TempPasswdBean> beans = new ArrayList<>();
        beans.add(bean);
        getLoadingDlg().show(FunSDK.TS("Saving"));
        DoorLockRepository.getInstance().setTempPassword(devId, doorlockId, beans, new IDRCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                getLoadingDlg().dismiss();
                Toast.makeText(TempPwdActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String extraStr) {
                getLoadingDlg().dismiss();
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Ends the shared instance that getInstance returns when this screen closes.
        DoorLockRepository.getInstance().onDestroy();
        super.onDestroy();
    }
}
