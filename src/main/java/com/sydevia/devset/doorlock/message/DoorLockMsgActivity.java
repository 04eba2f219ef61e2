/*
 * Lists today's door lock messages for one sub-device and opens the alarm picture when a row is
 * tapped. actionStart packs the device id, door lock id, device type, push flag and message type
 * into the intent, and handleIntent reads them back under the same keys. initData shows a loading
 * dialog and sends an alarm search through MpsClient. OnFunSDKResult parses the reply, keeps the
 * records for this lock and message type in datas, and refreshes the adapter that shares that
 * list. Pull-to-refresh and onNewIntent rerun the same search, and the static helpers map a
 * message type string to a title text and an icon.
 */
package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.AlarmPicViewActivity;
import com.sydevia.entity.AlarmInfo;
import com.sydevia.widget.MyListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DoorLockMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Values of msgType: 0 shows lock notifications (event DoorLockNotify), and 1 shows alarms
     * (event DoorLockAlarm).
     */
    public static final int TYPE_NOTIFY = 0;
    public static final int TYPE_ALARM = 1;

    private String devId;
    private String doorlockId;
    private int devType;
    private boolean fromPush;
    private int msgType;

    private MyListView list;
    private DoorLockMsgAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<AlarmInfo> datas = new ArrayList<>();

    public static void actionStart(Context from, String sn, String subSn, int devType, boolean fromPush, int msgType) {
        Intent i = new Intent(from, DoorLockMsgActivity.class);
        i.putExtra("sn_val", sn);
        i.putExtra("subSn", subSn);
        i.putExtra("devType", devType);
        i.putExtra("push_notice", fromPush);
        i.putExtra("msgType", msgType);
        from.startActivity(i);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_msg_act);
        handleIntent();
        initView();
        initData();
    }

    private void handleIntent() {
        devId = getIntent().getStringExtra("sn_val");
        doorlockId = getIntent().getStringExtra("subSn");
        devType = getIntent().getIntExtra("devType", 0);
        fromPush = getIntent().getBooleanExtra("push_notice", false);
        msgType = getIntent().getIntExtra("msgType", 0);
        // The device id and door lock id are required, and the activity throws during creation
        // without them. devType, the push flag and msgType fall back to 0, false and 0.
        if (devId == null || doorlockId == null) {
            throw new RuntimeException("使用actionStart或传入必要的key");
        }
    }

    private void initView() {
        XTitleBar title = (XTitleBar) findViewById(R.id.dev_set_title);
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        // Any msgType other than TYPE_NOTIFY gets the exception title.
        title.setTitleText(msgType == TYPE_NOTIFY ? FunSDK.TS("Notice_Message_2") : FunSDK.TS("Exception_Message"));
        list = (MyListView) findViewById(R.id.dl_list);
        list.setEmptyView(findViewById(R.id.empty_iv));
        list.setPullRefreshEnable(true);
        // Only pull-to-refresh is on; loading more is disabled, and its callback below does
        // nothing.
        list.setPullLoadEnable(false);
        list.setXListViewListener(new MyListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter = new DoorLockMsgAdapter(datas);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    private void initData() {
        getLoadingDlg().show();
        // The search covers only the current day, from 00:00:00 to 23:59:59 local time, for
        // channel 0.
        XPMS_SEARCH_ALARMINFO_REQ info = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(info.st_00_Uuid, devId);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        info.st_02_StarTime.st_0_year = c.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added; for March this gives 2 + 1 = 3.
        info.st_02_StarTime.st_1_month = c.get(Calendar.MONTH) + 1;
        info.st_02_StarTime.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        info.st_02_StarTime.st_4_hour = 0;
        info.st_02_StarTime.st_5_minute = 0;
        info.st_02_StarTime.st_6_second = 0;

        info.st_03_EndTime.st_0_year = c.get(Calendar.YEAR);
        info.st_03_EndTime.st_1_month = c.get(Calendar.MONTH) + 1;
        info.st_03_EndTime.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        info.st_03_EndTime.st_4_hour = 23;
        info.st_03_EndTime.st_5_minute = 59;
        info.st_03_EndTime.st_6_second = 59;
        info.st_04_Channel = 0;
        info.st_06_Number = 0;
        // The request struct is serialized to bytes for the search call, and OnFunSDKResult
        // handles the reply.
        MpsClient.SearchAlarmInfo(GetId(), G.ObjToBytes(info), 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopening the running activity reloads today's messages.
        initData();
    }

    @Override
    public void OnClicked(int id) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlarmInfo info = datas.get(position);
        // A record with no picture size or no id has no picture to show, so only a toast appears.
        if (info == null || info.getPicSize() == 0L || info.getId() == null) {
            Toast.makeText(this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, AlarmPicViewActivity.class);
            String path = getAlarmPath(info);
            intent.putExtra("path", path);
            // The whole filtered list is sent along with the tapped record's picture path.
            intent.putExtra("alarm", (Serializable) datas);
            intent.putExtra("devId", devId);
            intent.putExtra("devType", devType);
            startActivity(intent);
        }
    }

    String getAlarmPath(AlarmInfo info) {
        // Builds the temporary picture path from device id, alarm id and start time. For device
        // dev1, alarm 42 and start time T it gives PATH_PHOTO_TEMP/dev1_42_T_1_alarm_temp.jpg.
        return MyApplication.PATH_PHOTO_TEMP + File.separator + devId + "_" + info.getId() + "_" + info.getStartTime() + "_1_alarm_temp.jpg";
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Runs for every result, so the loading dialog and the refresh header are cleared whether
        // the call succeeded or failed.
        getLoadingDlg().dismiss();
        if (list.isRefresh()) {
            list.stopRefresh();
        }
        // This one error code gets the not-found toast instead of the error dialog; other negative
        // codes go to ErrorManager.
        if (msg.arg1 == -222400) {
            Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        } else if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
        } else {
            switch (msg.what) {
                case 6003: {
                    // Each successful search replaces the list rather than appending to it.
                    datas.clear();
                    int nStart = 0;
                    int nNext[] = {0};

                    // ex.arg3 gives the record count. G.ArrayToString reads one string from pData
                    // starting at nStart and writes the next offset into nNext, so records are
                    // read back to back.
                    for (int i = 0; i < ex.arg3; i++) {
                        String record = G.ArrayToString(ex.pData, nStart, nNext);
                        nStart = nNext[0];

                        AlarmInfo info = new AlarmInfo();
                        if (!info.onParse(record)) {
                            // Entries that only parse with a leading brace are listed from that retry
                            if (!info.onParse("{" + record)) {
                                continue;
                            }
                        }
                        // Keeps only records whose link center extension names this door lock and
                        // whose event matches msgType. Records without the extension are skipped.
                        if (info.getLinkCenterExt() != null && info.getLinkCenterExt().getSubSn().equals(doorlockId)) {
                            if (msgType == TYPE_NOTIFY && info.getEvent().equals("DoorLockNotify")) {
                                datas.add(info);
                            } else if (msgType == TYPE_ALARM && info.getEvent().equals("DoorLockAlarm")) {
                                datas.add(info);
                            }
                        }
                    }
                    // An empty filtered result also shows the not-found toast, even though the
                    // search itself succeeded.
                    if (datas.size() <= 0) {
                        Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Card, fingerprint and password entries put the record's message text before the Has_go_home
     * text. Temporary, Key and DoorBell use fixed texts, and each status type is looked up as DL_
     * plus its name, so LowBattery uses key DL_LowBattery. Any other type returns an empty string.
     */
    public static String getTitleByInfo(AlarmInfo.LinkCenterExt linkCenterExt) {
        String s = "";
        switch (linkCenterExt.getMsgType()) {
            case "Card":
                s = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            case "FingerPrint":
                s = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            case "Passwd":
                s = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            case "Temporary":
                s = FunSDK.TS("Visitors_visit");
                break;
            case "Key":
                s = FunSDK.TS("Unlock_by_key");
                break;
            case "DoorBell":
                s = FunSDK.TS("DoorBell_pressed");
                break;
            case "HasBeenOpen":
            case "HasBeenClose":
            case "HasBeenLocked":
            case "LockedCancel":
            case "DoorLockRestore":
            case "LowBattery":
            case "LowElectAlarm":
            case "ForceDelAlarm":
            case "ForceFingerOpen":
            case "PasswdError":
            case "FingerPrintError":
            case "CardError":
            case "Trespassing":
            case "UnKnowKey":
                s = FunSDK.TS("DL_" + linkCenterExt.getMsgType());
                break;
        }
        return s;
    }

    /**
     * Maps each message type that getTitleByInfo handles to its drawable. Unmatched types return
     * 0, which Android never uses as a resource id.
     */
    public static int getIconByInfo(String msgType) {
        int s = 0;
        switch (msgType) {
            case "Card":
                s = R.drawable.dl_card;
                break;
            case "FingerPrint":
                s = R.drawable.dl_fingerprint;
                break;
            case "Passwd":
                s = R.drawable.dl_passwd;
                break;
            case "Temporary":
                s = R.drawable.dl_temporary;
                break;
            case "Key":
                s = R.drawable.dl_key;
                break;
            case "DoorBell":
                s = R.drawable.dl_doorbell;
                break;
            case "HasBeenOpen":
                s = R.drawable.dl_hasbeenopen;
                break;
            case "HasBeenClose":
                s = R.drawable.dl_hasbeenclose;
                break;
            case "HasBeenLocked":
                s = R.drawable.dl_hasbeenlocked;
                break;
            case "LockedCancel":
                s = R.drawable.dl_lockedcancel;
                break;
            case "DoorLockRestore":
                s = R.drawable.dl_doorlockrestore;
                break;
            case "LowBattery":
                s = R.drawable.dl_lowbattery;
                break;
            case "LowElectAlarm":
                s = R.drawable.dl_lowelectalarm;
                break;
            case "ForceDelAlarm":
                s = R.drawable.dl_forcedelalarm;
                break;
            case "ForceFingerOpen":
                s = R.drawable.dl_forcefingeropen;
                break;
            case "PasswdError":
                s = R.drawable.dl_passwderror;
                break;
            case "FingerPrintError":
                s = R.drawable.dl_fingerprinterror;
                break;
            case "CardError":
                s = R.drawable.dl_carderror;
                break;
            case "Trespassing":
                s = R.drawable.dl_trespassing;
                break;
            case "UnKnowKey":
                s = R.drawable.dl_unknowkey;
                break;
        }
        return s;
    }
}
