/*
 * Screen that creates or edits one call reservation. MyOnCreate reads the extras and, when
 * editing, fills the form from datas[pos]. The mode row opens CallModeFragment, which reports back
 * through onUpdateMode. The title's right button runs save: it checks the name, builds a
 * Parameter, wakes a doorbell first when the device type needs it, and only then lets realSave
 * send the add or modify request through CallRepository.
 */
package com.sydevia.devset.IDR.notice.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.sydevia.devset.IDR.IDRCallback;

import java.util.ArrayList;

/**
 * Adds (type 0) or changes (type 1, the item at pos) a call reservation of a doorbell: name, time
 * of day and call mode. The device knows an item by its name, so a changed item keeps it.
 */
public class CallSetActivity extends BaseActivity implements OnCallReservationListener {
    private String devId;
    private int type;
    private ArrayList<ReserveWakeUp.Parameter> datas;
    private int pos;
    /**
     * Holds the chosen CallModeFragment mode; save derives RecordEnable and SnapEnable from it.
     */
    private int mode = CallModeFragment.MODE_DEF;

    private EditText etName;
    private TimePicker tpTime;
    private ListSelectItem lsiMode;
    /**
     * Created with the activity and ended in onDestroy.
     */
    private CallRepository repository = new CallRepository();

    public static void actionStart(Context context, String devId, int type,
                                   ArrayList<ReserveWakeUp.Parameter> datas, int pos) {
        Intent i = new Intent(context, CallSetActivity.class);
        i.putExtra("devId", devId);
        i.putExtra("type", type);
        i.putExtra("datas", datas);
        i.putExtra("pos", pos);
        context.startActivity(i);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.idr_call_set_act);
        devId = getIntent().getStringExtra("devId");
        // type defaults to 0, so a missing extra means adding; pos defaults to -1 and is read only
        // when type is 1.
        type = getIntent().getIntExtra("type", 0);
        datas = (ArrayList<ReserveWakeUp.Parameter>) getIntent().getSerializableExtra("datas");
        pos = getIntent().getIntExtra("pos", -1);

        XTitleBar title = (XTitleBar) findViewById(R.id.dev_set_title);
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        title.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                save();
            }
        });
        etName = (EditText) findViewById(R.id.call_name);
        tpTime = (TimePicker) findViewById(R.id.call_time);
        tpTime.setIs24HourView(true);
        lsiMode = (ListSelectItem) findViewById(R.id.call_mode);
        lsiMode.setOnClickListener(this);
        // Editing fills the form from datas[pos], so datas and pos must be valid whenever type is
        // 1.
        if (type == 1) {
            ReserveWakeUp.Parameter p = datas.get(pos);
            etName.setText(p.Name);
            etName.setEnabled(false);
            // DateTime is split on colons and only the first two parts are used, e.g. "07:05:00"
            // gives hour 7 and minute 5.
            String[] t = p.DateTime.split(":");
            tpTime.setHour(Integer.parseInt(t[0]));
            tpTime.setMinute(Integer.parseInt(t[1]));
            // Record takes precedence over capture if both flags are set; when neither is set, the
            // default call-only mode is used.
            mode = p.RecordEnable ? CallModeFragment.MODE_RECORD
                    : p.SnapEnable ? CallModeFragment.MODE_CAPTURE : CallModeFragment.MODE_DEF;
        }
        // Called in both cases so the mode row shows its label even for a new item.
        onUpdateMode(mode);
    }

    @Override
    public void OnClicked(int id) {
        if (id == R.id.call_mode) {
            CallModeFragment fragment = CallModeFragment.newInstance();
            // The fragment starts from the current mode, is laid over the whole content and goes
            // on the back stack, so Back closes it.
            fragment.updateMode(mode);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(CallModeFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onUpdateMode(int mode) {
        this.mode = mode;
        lsiMode.setRightText(FunSDK.TS(mode == CallModeFragment.MODE_RECORD ? "Call_And_Record"
                : mode == CallModeFragment.MODE_CAPTURE ? "Call_And_Capture" : "Only_Call"));
    }

    private void save() {
        final ReserveWakeUp.Parameter p = new ReserveWakeUp.Parameter();
        p.Name = etName.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(p.Name)) {
            Toast.makeText(this, FunSDK.TS("Name_Empty"), Toast.LENGTH_LONG).show();
            return;
        }
        // The duplicate check runs only when adding and when datas is non-null; both tests sit in
        // the loop condition, so when editing the loop never runs. Matching is exact and
        // case-sensitive.
        for (int i = 0; type == 0 && datas != null && i < datas.size(); i++) {
            if (p.Name.equals(datas.get(i).Name)) {
                Toast.makeText(this, FunSDK.TS("Name_Repeat"), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Seconds are always 00, e.g. 9:05 on the picker gives "09:05:00", the same form that
        // MyOnCreate reads back.
        p.DateTime = String.format("%02d:%02d:00", tpTime.getHour(), tpTime.getMinute());
        // Push is always on; only record and capture follow the mode.
        p.PushMsg = true;
        p.RecordEnable = mode == CallModeFragment.MODE_RECORD;
        p.SnapEnable = mode == CallModeFragment.MODE_CAPTURE;
        getLoadingDlg().show(FunSDK.TS("Saving"));
        // Doorbell types are woken before the write; other device types go straight to realSave.
        if (Define.isIDR(DataCenter.Instance().getDeviceType(devId))) {
            repository.idrWakeUp(devId, new IDRCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    // The loading dialog stays up here; realSave's callback dismisses it.
                    realSave(p);
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String extraStr) {
                    // A failed wake aborts the save and leaves the form open for another try.
                    getLoadingDlg().dismiss();
                    Toast.makeText(CallSetActivity.this, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            realSave(p);
        }
    }

    private void realSave(ReserveWakeUp.Parameter p) {
        IDRCallback<Object> callback = new IDRCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                getLoadingDlg().dismiss();
                Toast.makeText(CallSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String extraStr) {
                getLoadingDlg().dismiss();
                // Shows the SDK error and keeps the form open.
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            }
        };
        // type 0 adds a new item; any other type modifies the item named p.Name.
        if (type == 0) {
            repository.addCall(devId, p, callback);
        } else {
            repository.modifyCall(devId, p, callback);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // SDK replies arrive through the CallRepository callbacks, not here.
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Ends the repository together with the screen, before the base teardown.
        repository.onDestroy();
        super.onDestroy();
    }
}
