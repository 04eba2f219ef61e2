/*
 * Entry page offering a choice between logging in and visiting without an account. Login stores
 * login type 1 and opens the login page. Visiting stores type 2, initialises a local database file
 * under the app's media path and asks the SDK for the device list. When that list arrives,
 * OnFunSDKResult stores it in DataCenter and opens MainActivity.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.sydevia.MainActivity;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {
    private Button mBtnLogin;
    private Button mBtnVisit;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_page);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnVisit = (Button) findViewById(R.id.btn_visit);

        mBtnLogin.setOnClickListener(this);
        mBtnVisit.setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.btn_login:
                DataCenter.Instance().mLoginSType = 1;
                Intent it = new Intent(this, LoginPageActivity.class);
                startActivity(it);
                finish();
                break;
            case R.id.btn_visit:
                DataCenter.Instance().mLoginSType = 2;
                // The visitor database is one fixed file name inside the media folder, so each
                // visit opens the same file.
                String path = "/CSFile.db";
                String dbPath = XUtils.getMediaPath(HomePageActivity.this) + path;
                FunSDK.SysInitLocal(dbPath);
                DataCenter.Instance().setmLoginSType(2);
                APP.ShowWait();
                // Empty user name and password are passed, and the list comes back as message 5000
                // in OnFunSDKResult.
                FunSDK.SysGetDevList(GetId(), "", "", 0); // 获取设备列表
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back exits the whole application through MyApplication rather than returning to an
            // earlier page, and the key is still passed to super afterwards.
            MyApplication.getInstance().exit();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        APP.DismissWait();
        // On failure the SDK error is shown, and the user stays on this page with both buttons
        // still active.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
        } else {
            switch (msg.what) {
                case 5000:
                    // 更新设备列表数据
                    DataCenter.Instance().UpdateData(ex.pData);
                    startActivity(new Intent(HomePageActivity.this, MainActivity.class));
                    finish();
                    break;
                default:
                    break;
            }
        }
        return 0;
    }
}
