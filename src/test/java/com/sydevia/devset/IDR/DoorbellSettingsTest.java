/*
 * Tests the doorbell settings screens reached from MainSetActivity: human detection, no-disturb,
 * notice with push and WeChat alarm, and call reservations. chooseBell resets the SdkWorld fake
 * and puts one doorbell into the DataCenter device list as the current device. menu() starts
 * MainSetActivity from a plain activity, started() builds the activity the last intent named, and
 * open() clicks a row and then calls started(). Saves go through the title's right button, and
 * each test reads the result from the fake's configs, commands or link set.
 */
package com.sydevia.devset.IDR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.SdkWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.devset.IDR.HumanDetection.HumanDetectionActivity;
import com.sydevia.devset.IDR.nodisturb.NoDisturbActivity;
import com.sydevia.devset.IDR.notice.NoticeActivity;
import com.sydevia.devset.IDR.notice.reservation.CallListActivity;
import com.sydevia.devset.IDR.notice.reservation.CallSetActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.SpinnerSelectItem;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The doorbell settings as the device list opens them (settings of a doorbell -> MainSetActivity). */
@RunWith(RobolectricTestRunner.class)
public class DoorbellSettingsTest {
    /**
     * Serial of the fake doorbell; it is used both as the device MAC and as the key for the fake's
     * configs.
     */
    public static final String BELL = "BELL000000000003";

    /** Signed in as "demo" with the doorbell chosen in the device list, as DeviceFragment does. */
    @Before
    public void chooseBell() {
        SdkWorld.reset();
        SdkWorld.get().currentUser = "demo";
        SDBDeviceInfo info = new SDBDeviceInfo();
        G.SetValue(info.st_0_Devmac, BELL);
        // Type 21 is set on the listed device along with its serial, and the device is made
        // current.
        info.st_7_nType = 21;
        List<SDBDeviceInfo> list = new ArrayList<>();
        list.add(info);
        DataCenter.Instance().setDevList(list);
        DataCenter.Instance().setCurrentSDBDeviceInfo(info);
    }

    public static void idle() {
        // Moves the looper clock two seconds ahead, so posts delayed within that window run as
        // well.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    static Activity menu() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare activity stands in for the device list; actionStart is expected to start
        // MainSetActivity from it with the two values passed.
        MainSetActivity.actionStart(list, Integer.MIN_VALUE, 1);
        return started(list, MainSetActivity.class);
    }

    public static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once if the last started activity is not the class the caller expects, before
        // anything is built.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return a;
    }

    public static <T extends Activity> T open(Activity from, int rowId, Class<T> cls) {
        from.findViewById(rowId).performClick();
        return started(from, cls);
    }

    static void titleRight(Activity a) {
        // The save button is the right image button inside the screen's dev_set_title bar; idling
        // afterwards lets the writes and the toast finish.
        a.findViewById(R.id.dev_set_title).findViewById(com.ui.libs.R.id.right_ib).performClick();
        idle();
    }

    static void toggle(Activity a, int itemId) {
        // Flips the item's switch icon, which changes its right value without saving.
        a.findViewById(itemId).findViewById(com.ui.libs.R.id.icon2).performClick();
    }

    static JSONObject config(String name) {
        Object v = SdkWorld.get().device(BELL).configs.get(name);
        // Some configs are stored as one-element arrays and others as plain objects; both give
        // back the object that was edited.
        return v instanceof JSONArray ? ((JSONArray) v).getJSONObject(0) : (JSONObject) v;
    }

    @Test
    public void humanDetectionSavesSwitchAndDuration() {
        HumanDetectionActivity a = open(menu(), R.id.idr_human_detection, HumanDetectionActivity.class);
        ListSelectItem duration = (ListSelectItem) a.findViewById(R.id.detection_duration);
        assertEquals(1, ((ListSelectItem) a.findViewById(R.id.detection_alarm)).getRightValue());
        // The seeded config shows the alarm switch on and a duration of 3s.
        assertEquals("3s", duration.getRightText());
        toggle(a, R.id.detection_alarm);
        duration.performClick();
        // The duration row opens its own seek bar only after it is clicked.
        assertEquals(View.VISIBLE, duration.getExtraSeekbar().getVisibility());
        duration.getExtraSeekbar().setProgress(11);
        titleRight(a);
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertFalse(config("Alarm.PIR").getBooleanValue("Enable"));
        // Progress 11 is expected to be saved as a 15-second check time, together with the alarm
        // switch turned off.
        assertEquals(15f, config("Alarm.PIR").getFloatValue("PIRCheckTime"), 0);
    }

    @Test
    public void noDisturbSavesOnlyAfterTheBellWakes() {
        NoDisturbActivity a = open(menu(), R.id.idr_no_disturb, NoDisturbActivity.class);
        Spinner lamp = ((SpinnerSelectItem) a.findViewById(R.id.breath_lamp)).getSpinner();
        assertEquals(1, lamp.getSelectedItemPosition());
        lamp.setSelection(0);
        // With the bell offline it cannot be woken, so the save must stop with
        // Wake_DoorBell_Failed and the lamp must stay on in the config.
        SdkWorld.setOnline(BELL, false);
        titleRight(a);
        assertEquals("Wake_DoorBell_Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(config("System.OpenBreathLamp").getBooleanValue("OpenLamp"));
        SdkWorld.setOnline(BELL, true);
        titleRight(a);
        // Once the bell is back online the same staged selection saves, and the lamp is turned
        // off.
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertFalse(config("System.OpenBreathLamp").getBooleanValue("OpenLamp"));
    }

    @Test
    public void noticeSavesPushAndWeChatAlarmAndTheGuideStaysAwayOnceDismissed() {
        // Sets the login type, the stored username and the password before the notice screen
        // opens, which then shows the WeChat row.
        DataCenter.Instance().mLoginSType = 1;
        Activity menu = menu();
        SPUtil.getInstance(menu).setSettingParam("user_username", "demo");
        DataCenter.Instance().setCurrentUserPassword("demo123");
        NoticeActivity a = open(menu, R.id.idr_notice, NoticeActivity.class);
        ListSelectItem wx = (ListSelectItem) a.findViewById(R.id.notice_wx_alarm);
        assertEquals(View.VISIBLE, wx.getVisibility());
        assertEquals(0, wx.getRightValue());
        assertEquals(View.VISIBLE, a.findViewById(R.id.notice_call_reservation).getVisibility());
        toggle(a, R.id.notice_alarm);
        toggle(a, R.id.notice_wx_alarm);
        // The guide dialog is added through a fragment transaction, and it can only be found by
        // tag after the pending transactions run.
        a.getFragmentManager().executePendingTransactions();
        AlarmGuideDialog guide = (AlarmGuideDialog) a.getFragmentManager().findFragmentByTag("mAlarmGuideDialog");
        ((AlertDialog) guide.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        titleRight(a);
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // The save is expected to link the bell for push and to set the WeChat alarm flag on the
        // fake device.
        assertTrue(SdkWorld.get().linked.contains(BELL));
        assertTrue(SdkWorld.get().device(BELL).wxAlarm);

        NoticeActivity b = open(menu, R.id.idr_notice, NoticeActivity.class);
        assertEquals(1, ((ListSelectItem) b.findViewById(R.id.notice_wx_alarm)).getRightValue());
        b.findViewById(R.id.notice_ring).performClick();
        // The ring chooser is a support fragment; it must be attached before its list can be
        // clicked, and the back press returns to the notice rows.
        b.getSupportFragmentManager().executePendingTransactions();
        ((ListView) b.findViewById(R.id.ring_list)).performItemClick(null, 0, 0);
        b.onBackPressed();
        assertEquals("Default", ((ListSelectItem) b.findViewById(R.id.notice_ring)).getRightText());
        toggle(b, R.id.notice_wx_alarm);
        // Toggling WeChat off and on again must not show the guide a second time, because it was
        // already dismissed.
        toggle(b, R.id.notice_wx_alarm);
        b.getFragmentManager().executePendingTransactions();
        assertNull(b.getFragmentManager().findFragmentByTag("mAlarmGuideDialog"));
    }

    @Test
    public void callReservationsAreListedAddedAndDeleted() {
        NoticeActivity notice = open(menu(), R.id.idr_notice, NoticeActivity.class);
        notice.findViewById(R.id.notice_call_reservation).performClick();
        Intent toList = shadowOf(notice).getNextStartedActivity();
        ActivityController<CallListActivity> listCtl = Robolectric.buildActivity(CallListActivity.class, toList).setup();
        idle();
        CallListActivity list = listCtl.get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.call_list);
        // The fake device is seeded with one reservation.
        assertEquals(1, rv.getAdapter().getItemCount());

        titleRight(list);
        CallSetActivity set = started(list, CallSetActivity.class);
        ((EditText) set.findViewById(R.id.call_name)).setText("Evening");
        ((TimePicker) set.findViewById(R.id.call_time)).setHour(20);
        ((TimePicker) set.findViewById(R.id.call_time)).setMinute(15);
        set.findViewById(R.id.call_mode).performClick();
        set.getSupportFragmentManager().executePendingTransactions();
        // The call mode picker fills android.R.id.content as a fragment; popping the back stack
        // returns to the form with record mode chosen.
        set.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()
                .findViewById(R.id.call_mode_record).performClick();
        set.getSupportFragmentManager().popBackStackImmediate();
        titleRight(set);
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        JSONArray items = (JSONArray) SdkWorld.get().device(BELL).cmds.get("Consumer.ReserveWakeUp");
        // The new reservation is appended after the seeded one, so it is at index 1 with the 20:15
        // time and recording on.
        assertEquals("20:15:00", items.getJSONObject(1).getString("DateTime"));
        assertTrue(items.getJSONObject(1).getBooleanValue("RecordEnable"));

        // Drives the list through leaving and coming back, so it loads the reservations again and
        // shows two.
        listCtl.pause().stop().restart().start().resume();
        idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        // A RecyclerView creates its item views only after measure and layout, so without them
        // getChildAt(0) would return nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(0).findViewById(R.id.delete).performClick();
        idle();
        // items is the array fetched after the save, and deleting the first row is expected to
        // change that array, leaving only Evening.
        assertEquals(1, items.size());
        assertEquals("Evening", items.getJSONObject(0).getString("Name"));
    }
}
