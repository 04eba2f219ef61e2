/*
 * Settings menu for a doorbell. actionStart opens it, MyOnCreate binds the three rows to this
 * activity's click handling, and OnClicked maps each row id to the screen that edits that feature.
 * The sub-screens are started with no extras, and this menu handles no SDK replies.
 */
package com.sydevia.devset.IDR;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.IDR.HumanDetection.HumanDetectionActivity;
import com.sydevia.devset.IDR.nodisturb.NoDisturbActivity;
import com.sydevia.devset.IDR.notice.NoticeActivity;

/**
 * Settings menu of a doorbell (the device in DataCenter.strOptDevID): human detection,
 * no-disturb and notice.
 */
public class MainSetActivity extends BaseActivity {

    /** requestCode Integer.MIN_VALUE starts the menu without waiting for a result. */
    public static void actionStart(Activity from, int requestCode, int chnCount) {
        Intent i = new Intent(from, MainSetActivity.class);
        i.putExtra("chnCount", chnCount);
        // Integer.MIN_VALUE marks "no result wanted"; any other value, e.g. 5, goes straight to
        // startActivityForResult so the caller's onActivityResult can match it.
        if (requestCode == Integer.MIN_VALUE) {
            from.startActivity(i);
        } else {
            from.startActivityForResult(i, requestCode);
        }
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.idrset_main_act);
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        // This activity is the listener for all three rows; their ids reach OnClicked below.
        findViewById(R.id.idr_human_detection).setOnClickListener(this);
        findViewById(R.id.idr_no_disturb).setOnClickListener(this);
        findViewById(R.id.idr_notice).setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        // Ids other than the three rows fall through and do nothing.
        switch (id) {
            case R.id.idr_human_detection:
                startActivity(new Intent(this, HumanDetectionActivity.class));
                break;
            case R.id.idr_no_disturb:
                startActivity(new Intent(this, NoDisturbActivity.class));
                break;
            case R.id.idr_notice:
                startActivity(new Intent(this, NoticeActivity.class));
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Returns 0 because this menu sends no SDK requests of its own.
        return 0;
    }
}
