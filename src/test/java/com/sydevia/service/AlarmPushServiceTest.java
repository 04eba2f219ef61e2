/*
 * Tests AlarmPushService against the in-memory SdkWorld. The service should link only the devices
 * whose "device_push_<sn>" setting is on. An alarm should become a notification that opens
 * AlarmMessActivity for that device, and alarms from devices with push off should be dropped. A
 * "com.sydevia.update_device" broadcast with flag 1 should unlink the deleted device. Each test
 * resets SdkWorld and DataCenter's shared device list, stores the push settings through SPUtil,
 * creates the service and waits for its linking before it drives alarms and broadcasts through the
 * main looper.
 */
package com.sydevia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.SdkWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.devset.AlarmMessActivity;
import com.sydevia.entity.PushDeviceInfo;
import com.sydevia.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push service links the devices whose push is on and notifies their alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushServiceTest {
	/**
	 * Push is on for SN in both tests.
	 */
	static final String SN = "CAM0000000000001";
	/**
	 * SN_OFF has push set off in the first test.
	 */
	static final String SN_OFF = "LAN0000000000004";
	/**
	 * FISH is listed after SN in the second test, so it is the device that follows the one
	 * deleted.
	 */
	static final String FISH = "FISH000000000002";

	/**
	 * Only the serial and login name are set; G.SetValue copies each string into its fixed byte
	 * field and zero-fills the rest.
	 */
	private static void addDevice(String sn) {
		SDBDeviceInfo info = new SDBDeviceInfo();
		G.SetValue(info.st_0_Devmac, sn);
		G.SetValue(info.st_4_loginName, "admin");
		DataCenter.Instance().GetDevList().add(info);
	}

	@Test
	public void linksNotifiesOnAlarmAndFollowsDeviceUpdates() throws Exception {
		// SdkWorld is static, so without a reset the links and alarms from the other test would
		// carry over.
		SdkWorld.reset();
		Application app = RuntimeEnvironment.getApplication();
		// DataCenter is a singleton, so its device list keeps earlier entries unless cleared.
		DataCenter.Instance().GetDevList().clear();
		addDevice(SN);
		addDevice(SN_OFF);
		// Push settings are keyed "device_push_" + serial.
		SPUtil.getInstance(app).setSettingParam("device_push_" + SN, true);
		SPUtil.getInstance(app).setSettingParam("device_push_" + SN_OFF, false);
		// Only create() is called: creating the service is enough to start linking, and no start
		// command is sent.
		Robolectric.buildService(AlarmPushService.class).create();
		// Waits up to 100 × 50 ms = 5 s for SN to appear in SdkWorld.linked.
		for (int t = 0; t < 100 && !SdkWorld.get().linked.contains(SN); t++) {
			Thread.sleep(50); // LinkDev runs on the service's timer thread
		}
		// FunSDK posts its results on the main looper, and Robolectric's paused looper runs them
		// only when idled; this delivers the link results before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SdkWorld.get().linked.contains(SN));
		// Push for SN_OFF is false, so it must not have been linked.
		assertFalse(SdkWorld.get().linked.contains(SN_OFF));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// raiseAlarm posts the alarm, and the idle below delivers it to the service.
		SdkWorld.raiseAlarm(SN, "VideoMotion");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AlarmMessActivity.class.getName(), open.getComponent().getClassName());
		// "sn_val" names the device the notification is for, and "push_notice" marks the opening
		// as coming from a notification.
		assertEquals(SN, open.getStringExtra("sn_val"));
		assertTrue(open.getBooleanExtra("push_notice", false));
		// the notification opens the messages of its own device
		DataCenter.Instance().strOptDevID = SN_OFF;
		AlarmMessActivity msgs = Robolectric.buildActivity(AlarmMessActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SN, DataCenter.Instance().strOptDevID);
		// The list is read through its adapter after idling, so the rows loaded for SN are in.
		assertEquals(2, ((ListView) msgs.findViewById(R.id.lv_alarm_mess)).getAdapter().getCount());

		// push off for a device: an alarm the server still sends is not shown
		nm.cancelAll();
		// Notifications were cleared above, so only SN_OFF's alarm can count. SN_OFF is marked
		// linked by hand as if the server still sent its alarms, so the check rests on the
		// service's push setting and not on linking.
		SdkWorld.get().linked.add(SN_OFF);
		SdkWorld.raiseAlarm(SN_OFF, "VideoMotion");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// a device deleted from the list (com.sydevia.update_device, flag 1) is unlinked
		app.sendBroadcast(new Intent("com.sydevia.update_device").putExtra("device_update_flag", 1)
				.putExtra("device_sn", SN));
		// Robolectric queues the broadcast on the main looper; idling delivers it to the service's
		// receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SdkWorld.get().linked.contains(SN));
	}

	@Test
	public void deletingADeviceLeavesTheNextOnesPushOn() throws Exception {
		// Starts from a fresh SdkWorld and device list, as the first test does.
		SdkWorld.reset();
		Application app = RuntimeEnvironment.getApplication();
		DataCenter.Instance().GetDevList().clear();
		addDevice(SN);
		addDevice(FISH);
		SPUtil.getInstance(app).setSettingParam("device_push_" + SN, true);
		SPUtil.getInstance(app).setSettingParam("device_push_" + FISH, true);
		Robolectric.buildService(AlarmPushService.class).create();
		// Waits for FISH, the later device, so that both devices have been linked before one is
		// deleted.
		for (int t = 0; t < 100 && !SdkWorld.get().linked.contains(FISH); t++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(new Intent("com.sydevia.update_device").putExtra("device_update_flag", 1)
				.putExtra("device_sn", SN));
		shadowOf(Looper.getMainLooper()).idle();
		// openedVector and closedVector are static fields of the service and are read straight
		// after the deletion broadcast has been handled.
		assertTrue(AlarmPushService.openedVector.contains(new PushDeviceInfo(FISH, null)));
		assertFalse(AlarmPushService.closedVector.contains(new PushDeviceInfo(FISH, null)));
	}
}
