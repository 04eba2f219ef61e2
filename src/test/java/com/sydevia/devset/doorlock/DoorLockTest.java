/*
 * Robolectric tests for the door-lock screens reached from the doorbell BELL, each checked against
 * the SdkWorld state afterwards. A test clicks through the UI and then calls
 * DoorbellSettingsTest.idle so that queued SDK callbacks land on the main looper. It then asserts
 * both the latest toast and what was written back: the lock entry read by lock(), the GetUsrInfo
 * users, or the bell's alarms and the downloaded picture file. The @Before step reuses
 * DoorbellSettingsTest's selection, so every test starts with the bell chosen.
 */
package com.sydevia.devset.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.MsgContent;
import com.lib.SdkWorld;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.devset.AlarmPicViewActivity;
import com.sydevia.devset.IDR.DoorbellSettingsTest;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.manager.DeviceManager;
import com.sydevia.widget.PasswordView;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The door lock paired with the doorbell: messages from the device list, unlock, temporary password, names. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockTest {
    /**
     * Shared with DoorbellSettingsTest so both suites drive the same device entry.
     */
    static final String BELL = DoorbellSettingsTest.BELL;
    static final String LOCK = "LOCK000000000001";

    @Before
    public void chooseBell() {
        new DoorbellSettingsTest().chooseBell();
    }

    /**
     * The first entry of the bell's GetAllDevList answer; LockStatus and TempPasswd are read from
     * it, so it reflects what the lock screens sent to the device.
     */
    static JSONObject lock() {
        return ((JSONArray) SdkWorld.get().device(BELL).cmds.get("GetAllDevList")).getJSONObject(0);
    }

    @Test
    public void messagesOfTodayByKind() {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous callback hand the pair out, since a captured
        // local cannot be reassigned.
        final Pair[] found = new Pair[1];
        new DeviceManager(list).checkSupportDoorlock(BELL, new IDRCallback<Pair<Boolean, String>>() {
            @Override
            public void onSuccess(Pair<Boolean, String> p) {
                found[0] = p;
                // p.second is the lock's id, which is asserted below to equal LOCK; 21 and false
                // are passed as they stand.
                DoorLockMsgPreActivity.actionStart(list, BELL, p.second, 21, false);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String extraStr) {
            }
        });
        // The callback runs only once the main looper is drained, so found[0] is still null before
        // this call.
        DoorbellSettingsTest.idle();
        assertEquals(LOCK, found[0].second);
        DoorLockMsgPreActivity pre = DoorbellSettingsTest.started(list, DoorLockMsgPreActivity.class);

        // Alarm index 1 is the notice record; its PicSize is set before the notice list opens, so
        // the loaded record carries a picture size when its row is clicked.
        JSONObject notice = SdkWorld.get().device(BELL).alarms.get(1);
        notice.put("PicSize", 2048);
        DoorLockMsgActivity notices = DoorbellSettingsTest.open(pre, R.id.dl_notice_msg, DoorLockMsgActivity.class);
        ListView rows = (ListView) notices.findViewById(R.id.dl_list);
        assertEquals(1, rows.getAdapter().getCount());
        // The title is two texts joined with no space between them, and it is asserted exactly as
        // produced.
        assertEquals("Unlocked by passwordHas_go_home", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.dl_msg_title)).getText().toString());
        // an alarm pushed meanwhile made another device current: the picture still comes from the lock's device
        DataCenter.Instance().strOptDevID = "CAM0000000000001";
        rows.performItemClick(null, 0, 0);
        DoorbellSettingsTest.started(notices, AlarmPicViewActivity.class);
        // The saved picture is named from the bell serial, the alarm ID and its StartTime joined
        // by underscores, for example BELL_<ID>_<StartTime>.jpg, so its existence proves the bell
        // was the device asked.
        assertTrue(new File(MyApplication.PATH_PUSH_DOWNLOAD_PHOTO, BELL + "_" + notice.getString("ID") + "_"
                + notice.getString("StartTime") + ".jpg").exists());

        DoorLockMsgActivity alarms = DoorbellSettingsTest.open(pre, R.id.dl_exception_msg, DoorLockMsgActivity.class);
        // The exception list is empty and reports EE_NOT_FOUND_ALARM_INFO as a toast rather than
        // failing silently.
        assertEquals(0, ((ListView) alarms.findViewById(R.id.dl_list)).getAdapter().getCount());
        assertEquals("EE_NOT_FOUND_ALARM_INFO", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordThatParsesWithALeadingBraceIsListed() {
        DoorLockMsgActivity a = Robolectric.buildActivity(DoorLockMsgActivity.class,
                new Intent().putExtra("sn_val", BELL).putExtra("subSn", LOCK)).setup().get();
        DoorbellSettingsTest.idle();
        // The record loses its opening brace and gains a NUL terminator, as raw device bytes would
        // end; the test expects the result handler to accept it anyway.
        String record = SdkWorld.get().device(BELL).alarms.get(1).toJSONString().substring(1) + "\0";
        // Result 6003 is fed straight to OnFunSDKResult with arg 1 and the bytes, without going
        // through a request.
        a.OnFunSDKResult(Message.obtain(null, 6003, 0, 0), new MsgContent(0, 0, 1, BELL, record.getBytes()));
        assertEquals(1, ((ListView) a.findViewById(R.id.dl_list)).getAdapter().getCount());
    }

    @Test
    public void remoteUnlockRefusesAWrongPassword() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DoorlockUnlockDialog dlg = new DoorlockUnlockDialog();
        dlg.show(host.getSupportFragmentManager(), "unlock");
        // The target is set after show but before the pending transaction runs, so getView() is
        // only non-null after the next line.
        dlg.update(BELL, LOCK);
        host.getSupportFragmentManager().executePendingTransactions();
        PasswordView psd = (PasswordView) dlg.getView().findViewById(R.id.psd_view);
        psd.setPassword("654321");
        dlg.getView().findViewById(R.id.ok).performClick();
        DoorbellSettingsTest.idle();
        assertEquals("Invalid_Password", ShadowToast.getTextOfLatestToast());
        // A refused password must leave LockStatus at 0; only the accepted 123456 below moves it
        // to 1.
        assertEquals(0, lock().getIntValue("LockStatus"));
        psd.setPassword("123456");
        dlg.getView().findViewById(R.id.ok).performClick();
        DoorbellSettingsTest.idle();
        assertEquals("Unlock_Succeed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lock().getIntValue("LockStatus"));
    }

    @Test
    public void temporaryPasswordIsGivenToTheLock() {
        Intent it = new Intent().putExtra("devId", BELL).putExtra("doorlockId", LOCK);
        TempPwdActivity a = Robolectric.buildActivity(TempPwdActivity.class, it).setup().get();
        ((PasswordView) a.findViewById(R.id.psd_view)).setPassword("112233");
        a.findViewById(R.id.ok).performClick();
        DoorbellSettingsTest.idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // The new temporary password lands as the first TempPasswd entry of the lock.
        assertEquals("112233", lock().getJSONArray("TempPasswd").getJSONObject(0).getString("TempPassword"));
    }

    @Test
    public void contactNamesAreRenamed() {
        ContactsPowerActivity a = Robolectric.buildActivity(ContactsPowerActivity.class).setup().get();
        DoorbellSettingsTest.idle();
        ListView passwd = (ListView) a.findViewById(R.id.dl_passwd_users);
        assertEquals(2, passwd.getAdapter().getCount());
        // Row 1 of the password users maps to the first General entry of PassWdManger, as the
        // assertion after saving shows.
        passwd.performItemClick(null, 1, 1);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's whole custom view is the EditText, so the cast takes the view directly.
        EditText et = (EditText) shadowOf(dlg).getView();
        et.setText("Nanny");
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DoorbellSettingsTest.idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        JSONObject users = ((JSONArray) SdkWorld.get().device(BELL).cmds.get("GetUsrInfo")).getJSONObject(0);
        assertEquals("Nanny", users.getJSONObject("PassWdManger").getJSONArray("General").getJSONObject(0).getString("NickName"));
        // The adapter's item changes in place after the save, with no reload of the screen.
        assertTrue(passwd.getAdapter().getItem(1).equals("Nanny"));
    }
}
