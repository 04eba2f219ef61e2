/*
 * Follows alarm messages for the selected device: AlarmMessActivity groups alarms by day, a day
 * opens AlarmPicActivity with its pictures, and one picture opens AlarmPicViewActivity, which
 * saves it or opens PlayBackActivity at the alarm's time. The selected device and channel live in
 * the DataCenter singleton, so they are set before each screen is built. Results arrive on the
 * main looper, so idle is needed before reading the views.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jf.csee.debug.R;
import com.lib.SdkWorld;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.PlayBackActivity;
import com.sydevia.entity.AlarmInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Alarm messages by day, the pictures of a day, one picture and the record of its alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessActivityTest {
	static final String SN = "CAM0000000000001";

	@Before
	public void setUp() throws Exception {
		// Starts from reset SDK data, with no alarm raised by an earlier test.
		SdkWorld.reset();
		// ShareToPlatform keeps the first context it is given; each test starts from none.
		java.lang.reflect.Field f = com.sydevia.utils.ShareToPlatform.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		// The activities read the device and channel from DataCenter, not from their intents.
		DataCenter.Instance().strOptDevID = SN;
		DataCenter.Instance().nOptChannel = 0;
	}

	private static void idle() {
		// Runs every task queued on the main looper, including posted results of SDK calls.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlarmMessActivity openMessages(String sn) {
		// Must be set before the activity is built, because the activity reads the device while it
		// is being set up.
		DataCenter.Instance().strOptDevID = sn;
		AlarmMessActivity act = Robolectric.buildActivity(AlarmMessActivity.class,
				new Intent().putExtra("devType", 0)).setup().get();
		idle();
		return act;
	}

	@Test
	public void daysPicturesShareAndRecord() {
		// Adds an alarm now. The returned record gives its ID and a StartTime made of a date and a
		// time separated by a space.
		JSONObject raised = SdkWorld.raiseAlarm(SN, "VideoMotion");
		AlarmMessActivity act = openMessages(SN);
		ListView lv = (ListView) act.findViewById(R.id.lv_alarm_mess);
		// The raised alarm joins an earlier one of today, and a second row covers yesterday.
		assertEquals(2, lv.getAdapter().getCount()); // today (2 alarms) and yesterday
		String today = raised.getString("StartTime").split(" ")[0];
		// The list screen saves each alarm's push picture under its ID.
		assertTrue(new File(MyApplication.PATH_PUSH_PHOTO + "/" + raised.getString("ID") + ".jpg").exists());

		// Row 0 is today. Its intent carries the date as time and the day's alarms as current.
		lv.performItemClick(null, 0, 0);
		Intent pics = shadowOf(act).getNextStartedActivity();
		assertEquals(today, pics.getStringExtra("time"));
		List<AlarmInfo> day = (List<AlarmInfo>) pics.getSerializableExtra("current");
		assertEquals(2, day.size());

		// select all and share: the chooser comes once both pictures are downloaded
		AlarmPicActivity picAct = Robolectric.buildActivity(AlarmPicActivity.class, pics).setup().get();
		idle();
		// The right button enters edit mode, which shows the bottom menu.
		picAct.findViewById(R.id.right_ib).performClick();
		assertEquals(View.VISIBLE, picAct.findViewById(R.id.mess_pic_bottom).getVisibility());
		picAct.findViewById(R.id.edit_select).performClick();
		picAct.findViewById(R.id.edit_share).performClick();
		// Sharing waits for the picture downloads, so no chooser has started yet.
		assertNull(shadowOf(picAct).getNextStartedActivity());
		idle();
		// After the downloads finish, the chooser wraps a send intent carrying both pictures.
		Intent send = shadowOf(picAct).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, streams.size());
		for (AlarmInfo info : day) {
			// Downloads are named device id, alarm id and start time.
			assertTrue(new File(MyApplication.PATH_PUSH_DOWNLOAD_PHOTO, SN + "_" + info.getId() + "_"
					+ info.getStartTime() + ".jpg").exists());
		}

		// the older alarm of today (12:30:05 in the data file): picture, save, play record
		AlarmInfo alarm = day.get(1);
		// The view page takes the picture path from getAlarmPath and the whole day's list.
		Intent view = new Intent().putExtra("path", picAct.getAlarmPath(alarm)).putExtra("alarm", new ArrayList<AlarmInfo>(day));
		AlarmPicViewActivity viewAct = Robolectric.buildActivity(AlarmPicViewActivity.class, view).setup().get();
		idle();
		assertNotNull(((ImageView) viewAct.findViewById(R.id.pic_view)).getDrawable());
		viewAct.findViewById(R.id.pic_view_download).performClick();
		// Saving copies the picture into PATH_PHOTO under the same naming.
		assertTrue(new File(MyApplication.PATH_PHOTO, SN + "_" + alarm.getId() + "_" + alarm.getStartTime() + ".jpg").exists());
		viewAct.findViewById(R.id.pic_view_video).performClick();
		idle();
		Intent play = shadowOf(viewAct).getNextStartedActivity();
		assertEquals(PlayBackActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(SN, play.getStringExtra("devId"));
		// The month is compared with Calendar.MONTH, so it is 0-based. The hour, 12, is the
		// alarm's start hour.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH), play.getIntExtra("month", -1));
		assertEquals(12, play.getIntExtra("hour", -1));
	}

	@Test
	public void noAlarmsAndAPictureThatFails() {
		// A device with no alarms shows an empty list, the empty view and the not-found toast.
		AlarmMessActivity act = openMessages("FISH000000000002");
		assertEquals(0, ((ListView) act.findViewById(R.id.lv_alarm_mess)).getAdapter().getCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.tv_alarm_mess_empty).getVisibility());
		assertEquals("EE_NOT_FOUND_ALARM_INFO", ShadowToast.getTextOfLatestToast());

		// the server has lost the picture of yesterday's alarm
		JSONObject stored = SdkWorld.get().device(SN).alarms.get(1);
		AlarmInfo alarm = new AlarmInfo();
		// Parsed before PicSize is zeroed, so the AlarmInfo still describes a picture that the
		// stored record no longer has.
		alarm.onParse(stored.toJSONString());
		stored.put("PicSize", 0);
		ArrayList<AlarmInfo> list = new ArrayList<AlarmInfo>();
		list.add(alarm);
		DataCenter.Instance().strOptDevID = SN;
		AlarmPicViewActivity viewAct = Robolectric.buildActivity(AlarmPicViewActivity.class,
				new Intent().putExtra("path", "").putExtra("alarm", list)).setup().get();
		idle();
		assertNull(((ImageView) viewAct.findViewById(R.id.pic_view)).getDrawable());
		viewAct.findViewById(R.id.pic_view_download).performClick();
		// Saving a picture that could not be loaded shows the not-found toast.
		assertEquals("No_Find_Pic", ShadowToast.getTextOfLatestToast());
	}
}
