/*
 * Drives the motion-alarm screen through the four settings it changes: the push switch, the alarm
 * type, the alarm period and the ring. The work runs against the SdkWorld fake device, the SPUtil
 * preferences and the DataCenter current device, and setUp seeds all three. Each action is
 * followed by idling the main looper, and the test then reads the written config back through
 * motionConfig. The period step also plays the date-select activity by hand and feeds its result
 * back to the alarm screen.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.SdkWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.utils.SPUtil;
import com.ui.controls.ListSelectItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The motion alarm screen as the device list / settings menu open it. */
@RunWith(RobolectricTestRunner.class)
public class DevDyncAlarmActivityTest {
	/**
	 * Serial of the fake camera; it is used as the device MAC, the current device id and the key
	 * suffix of the push preference.
	 */
	static final String SN = "CAM0000000000001";

	@Before
	public void setUp() {
		// Clears the fake devices and links left over from an earlier test, so the stored configs
		// start from their seeded values.
		SdkWorld.reset();
		SDBDeviceInfo info = new SDBDeviceInfo();
		G.SetValue(info.st_0_Devmac, SN);
		G.SetValue(info.st_4_loginName, "admin");
		DataCenter.Instance().strOptDevID = SN;
		DataCenter.Instance().setCurrentSDBDeviceInfo(info);
		// Starts with push stored as off, so the first click on the switch is expected to turn it
		// on and link the device.
		SPUtil.getInstance(RuntimeEnvironment.getApplication()).setSettingParam("device_push_" + SN, false);
	}

	private static JSONObject motionConfig() {
		// Motion detection is kept as an array, and the first element is the one the screen edits.
		return ((JSONArray) SdkWorld.get().device(SN).configs.get("Detect.MotionDetect")).getJSONObject(0);
	}

	@Test
	public void pushSwitchTypePeriodAndRing() {
		DevDyncAlarmActivity act = Robolectric.buildActivity(DevDyncAlarmActivity.class).setup().get();
		// Runs the main-thread work queued during setup before the push switch is checked as
		// enabled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.findViewById(R.id.alarm_open).isEnabled());

		// push on, then off again for this device
		act.findViewById(R.id.alarm_open).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Turning push on is expected to both link the serial in the fake and store true under the
		// per-device key; the second click must undo both.
		assertTrue(SdkWorld.get().linked.contains(SN));
		assertTrue(SPUtil.getInstance(act).getSettingParam("device_push_" + SN, false));
		act.findViewById(R.id.alarm_open).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SdkWorld.get().linked.contains(SN));
		assertFalse(SPUtil.getInstance(act).getSettingParam("device_push_" + SN, true));

		// type: snapshot only
		act.findViewById(R.id.alarm_type).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((CheckBox) dlg.findViewById(R.id.cb_alarm_record)).setChecked(false);
		// With only the record box cleared, the saved handler must have RecordEnable false, and
		// the row is expected to read type_img.
		dlg.findViewById(R.id.btn_alarm_type_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(motionConfig().getJSONObject("EventHandler").getBooleanValue("RecordEnable"));
		assertEquals("type_img", ((ListSelectItem) act.findViewById(R.id.alarm_type)).getRightText());

		// period: first slot 08:00-18:00 on Monday only
		act.findViewById(R.id.alarm_time).performClick();
		dlg = ShadowDialog.getLatestDialog();
		ListView periods = (ListView) dlg.findViewById(R.id.lv_alarm_period);
		periods.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		// The period editor is expected to start for a result with request code 5; receiveResult
		// later routes the reply back under that same request.
		assertEquals(5, req.requestCode);
		TimingTaskDateSelectActivity sel = Robolectric.buildActivity(TimingTaskDateSelectActivity.class, req.intent)
				.setup().get();
		((EditText) sel.findViewById(R.id.et_start_time)).setText("08:00:00");
		((EditText) sel.findViewById(R.id.et_end_time)).setText("18:00:00");
		ListView week = (ListView) sel.findViewById(R.id.lv_week);
		for (int i = 0; i < 7; i++) {
			// Checks only the first week entry, which the list summary below shows as Monday, and
			// unchecks the other six.
			week.setItemChecked(i, i == 0);
		}
		sel.findViewById(R.id.btn_timing_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
		// Plays the date selector's reply back into the alarm activity's onActivityResult, since
		// Robolectric does not chain the two activities itself.
		shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		assertTrue(((String) periods.getAdapter().getItem(0)).startsWith("08:00:00-18:00:00 Monday"));
		dlg.findViewById(R.id.btn_alarm_period_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		JSONArray sections = motionConfig().getJSONObject("EventHandler").getJSONArray("TimeSection");
		// After saving, the first TimeSection row holds the hours with a leading 1, and the second
		// row keeps the same hours with a leading 0.
		assertEquals("1 08:00:00-18:00:00", sections.getJSONArray(0).getString(0));
		assertEquals("0 08:00:00-18:00:00", sections.getJSONArray(1).getString(0));

		// ring: buzz
		act.findViewById(R.id.alarm_mess_ring).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_ring_buzz).performClick();
		// Choosing buzz is stored at once as ring flag 1 without a save button, and the row label
		// follows it.
		assertEquals(1, SPUtil.getInstance(act).getSettingParam("ring_selcet_flag", 0));
		assertEquals("ring_buzz", ((ListSelectItem) act.findViewById(R.id.alarm_mess_ring)).getRightText());
	}
}
