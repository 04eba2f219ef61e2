/*
 * Shows the app name and the installed version name; the title bar's left button closes the
 * screen.
 */
package com.sydevia.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

/** The app's name and version */
public class AboutAppActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_app);
        ((XTitleBar) findViewById(R.id.about_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        String version = "";
        try {
            // If the package lookup fails, version stays empty and the label shows only the
            // translated "Version" word.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SetTextView(R.id.about_app_name, getString(R.string.neutral_app_name));
        SetTextView(R.id.about_version, FunSDK.TS("Version") + " " + version);
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
