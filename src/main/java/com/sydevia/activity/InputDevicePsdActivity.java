/*
 * Asks for a device password and tries it. OK stores the typed password locally for the current
 * device serial under the user name "admin", then requests the device's "SystemInfo"
 * configuration. A successful reply opens SetDevNameActivity, while a failed one shows the error.
 * The title bar, the back key and the 5006 result each open MainActivity and tell MyApplication to
 * return to it.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.base.APP;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;

public class InputDevicePsdActivity extends BaseActivity {
    private BtnColorBK mBtnOk;
    private UserPassEditText mEtPassword;
    private ButtonCheck mBcEye;
    private XTitleBar mTitle;
    private int errorNumber = 4;
    private String devPsd;
    private SDBDeviceInfo mDevInfo;
    private String devName;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_device_password);
        initView();
        initListener();
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.input_password_title);
        mEtPassword = (UserPassEditText) findViewById(R.id.input_dev_psd);
        mBcEye = (ButtonCheck) findViewById(R.id.show_input_psd);
        mBtnOk = (BtnColorBK) findViewById(R.id.input_devive_psd_ok);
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

        mBcEye.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
                SetShowPsd(R.id.input_dev_psd);
                return true;
            }
        });
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.input_devive_psd_ok:
                devPsd = mEtPassword.getText().toString();
                // The device is the one held in DataCenter's common info, with its serial
                // converted by G.ToString, not anything kept in this activity's fields.
                FunSDK.DevSetLocalPwd(G.ToString(DataCenter.Instance().common.st_14_sSn), "admin", devPsd);
                // The answer arrives as 5128 in OnFunSDKResult, and the wait dialog shown below
                // stays up until then.
                FunSDK.DevGetConfigByJson(
                        GetId(), G.ToString(DataCenter.Instance().common.st_14_sSn),
                        "SystemInfo", 1024, -1, 5000,
                        0);
                APP.ShowWait();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(MainActivity.class);
            MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
        }
        // Back is consumed here and returns to MainActivity instead of the previous page; other
        // keys, such as volume, go on as usual.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5006:
                APP.DismissWait();
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                } else {
                    // On success the entry keyed by ex.seq is removed from DataCenter's device
                    // list; on failure the list is left unchanged.
                    DataCenter.Instance().GetDevList().remove(ex.seq);
                }
                // MainActivity is reopened whether the request failed or succeeded.
                openActivity(MainActivity.class);
                MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
                break;

            case 5128:
                APP.DismissWait();
                // A non-negative arg1 means the config request succeeded, so the flow moves on to
                // naming the device in SetDevNameActivity.
                if (msg.arg1 >= 0) {
                    openActivity(SetDevNameActivity.class);
                    MyApplication.getInstance().returnToActivity(SetDevNameActivity.class.getSimpleName());
                } else {
                    // On failure the page stays open, so another password can be tried.
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                }
                break;
        }
        return 0;
    }
}
