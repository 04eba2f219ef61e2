/*
 * Entry screen for door lock messages. actionStart packs the device serial, sub-serial, device
 * type and push flag as extras. MyOnCreate reads them back under the same keys, and both rows pass
 * them on unchanged to DoorLockMsgActivity with TYPE_NOTIFY or TYPE_ALARM.
 */
package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/** A door lock's messages: its notices or its alarms, each opening today's list of that kind. */
public class DoorLockMsgPreActivity extends BaseActivity {
    /**
     * These four fields only pass through to DoorLockMsgActivity; this screen uses none of them
     * itself.
     */
    private String sn;
    private String subSn;
    private int devType;
    private boolean fromPush;

    public static void actionStart(Context from, String sn, String subSn, int devType, boolean fromPush) {
        Intent i = new Intent(from, DoorLockMsgPreActivity.class);
        // The keys must match the get...Extra calls in MyOnCreate.
        i.putExtra("sn_val", sn);
        i.putExtra("subSn", subSn);
        i.putExtra("devType", devType);
        i.putExtra("push_notice", fromPush);
        from.startActivity(i);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_msg_pre_act);
        sn = getIntent().getStringExtra("sn_val");
        subSn = getIntent().getStringExtra("subSn");
        // Missing extras give devType 0 and fromPush false; missing strings give null.
        devType = getIntent().getIntExtra("devType", 0);
        fromPush = getIntent().getBooleanExtra("push_notice", false);
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        findViewById(R.id.dl_notice_msg).setOnClickListener(this);
        findViewById(R.id.dl_exception_msg).setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.dl_notice_msg:
                DoorLockMsgActivity.actionStart(this, sn, subSn, devType, fromPush, DoorLockMsgActivity.TYPE_NOTIFY);
                break;
            case R.id.dl_exception_msg:
                DoorLockMsgActivity.actionStart(this, sn, subSn, devType, fromPush, DoorLockMsgActivity.TYPE_ALARM);
                break;
        }
    }

    /**
     * Returns 0 because no SDK requests are made here.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
