/*
 * Drives the add-device flows end to end: each test opens the visitor main screen, taps through to
 * the add screen, and follows each screen the app starts with next, which checks the intent's
 * class and builds the activity from it. Every controller opened is kept in mOpened so tearDown
 * can end its lifecycle after the shown dialogs are dismissed. setUp resets SdkWorld and empties
 * DataCenter's device list and pending serial, so listed and the toast checks only see what the
 * test itself did. The quick-configuration tests first set up the phone's Wi-Fi through shadows
 * with phoneWifi, then run quickConfig.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.G;
import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.SdkWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.fragment.DeviceListTest;
import com.sydevia.widget.MyListView;
import com.sydevia.widget.SnEditText;
import com.ui.controls.XTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Add by serial (typed, pasted, scanned), add from the LAN, quick Wi-Fi configuration with password and name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceTest {
	/**
	 * Controllers built by this test, in the order they were opened. tearDown walks the list to
	 * finish each activity, and comingBackFromThePasswordPageStartsNoNewConfiguration reads the
	 * last entry to reach the result screen.
	 */
	private final List<ActivityController<?>> mOpened = new ArrayList<>();

	@Before
	public void setUp() {
		// Resetting first keeps devices, passwords and online states changed by an earlier test
		// from reaching this one.
		SdkWorld.reset();
		// An empty list makes listed(sn) true only for devices this test adds.
		DataCenter.Instance().setDevList(new ArrayList<SDBDeviceInfo>());
		// Cleared so the main screen does not open the serial screen on its own;
		// serialOpenedFromTheWebFillsTheAddScreenOnce sets it on purpose.
		DataCenter.Instance().mTurnToAddDevSN = null;
	}

	@After
	public void tearDown() {
		// Dialogs are dismissed before their activities are destroyed below.
		DeviceListTest.dismissDialogs();
		for (ActivityController<?> c : mOpened) {
			// Each activity goes through pause, stop and destroy, so that work runs before the
			// next test's reset.
			c.pause().stop().destroy();
		}
	}

	static void idle() {
		// Runs every task on the main looper that is due now without moving the clock; delayed
		// work needs idleMainLooper with a duration.
		ShadowLooper.idleMainLooper();
	}

	<T extends Activity> T next(Class<T> cls) {
		// Takes the oldest started-activity intent not yet read, so calls must follow the order in
		// which screens were started; if nothing was started it is null and the next line throws.
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so its views can
		// be clicked at once.
		ActivityController<T> c = Robolectric.buildActivity(cls, it).setup();
		mOpened.add(c);
		// Lets work the new screen posted while starting up, such as a dialog or a search, finish
		// before the caller looks at it.
		idle();
		return c.get();
	}

	/** the device list's add button */
	AddDeviceActivity addScreen() {
		// The right button of the device_title bar on the visitor main screen is expected to start
		// AddDeviceActivity.
		ActivityController<MainActivity> c = DeviceListTest.openVisitorMain();
		mOpened.add(c);
		((XTitleBar) c.get().findViewById(R.id.device_title)).getRightBtn().performClick();
		return next(AddDeviceActivity.class);
	}

	static boolean listed(String sn) {
		// Compares each device's st_0_Devmac, as a string, with sn; an empty list gives false.
		for (SDBDeviceInfo i : DataCenter.Instance().GetDevList()) {
			if (G.ToString(i.st_0_Devmac).equals(sn)) {
				return true;
			}
		}
		return false;
	}

	static String qrImage(String text) throws Exception {
		// Encodes the text as a 200 by 200 matrix; each set cell becomes a black pixel and each
		// clear one white, giving a dark-on-light code.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		// The PNG goes to a new temporary file, and its path is passed to the scanner as the
		// image_path extra.
		File f = File.createTempFile("qrcode", ".png");
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	/** runs the scanner on an image; returns its result code and data */
	static Object[] scan(Intent it, String image) {
		// Starts the capture screen from the scanner intent with image_path added, and reads back
		// the result it set during setup.
		Activity a = Robolectric.buildActivity(CaptureActivity.class, it.putExtra("image_path", image)).setup().get();
		// Index 0 is the result code and index 1 the result intent, in the order receiveResult
		// takes them.
		return new Object[]{shadowOf(a).getResultCode(), shadowOf(a).getResultIntent()};
	}

	@Test
	public void addBySerialTypedScannedAndPasted() throws Exception {
		AddDeviceActivity add = addScreen();
		add.findViewById(R.id.add_by_sn).performClick();
		SnAddDevActivity sn = next(SnAddDevActivity.class);
		SnEditText et = sn.findViewById(R.id.edit_serial);
		// "12AB" is too short to be a serial, so connect_sn_ok is expected to refuse it with the
		// sn_invalid toast.
		et.setText("12AB");
		sn.findViewById(R.id.connect_sn_ok).performClick();
		assertEquals("sn_invalid", ShadowToast.getTextOfLatestToast());

		// scanned: a code that is no serial, an unreadable picture, then the serial
		sn.findViewById(R.id.scan_btn).performClick();
		// The first scan call adds image_path to scanIt itself; the second scan copies scanIt and
		// replaces the extra.
		Intent scanIt = shadowOf(sn).getNextStartedActivity();
		Object[] r = scan(scanIt, qrImage("hello"));
		// The scanner's result is fed back as if it were returned for scanIt; "hello" is not a
		// serial, so the same toast is expected.
		shadowOf(sn).receiveResult(scanIt, (Integer) r[0], (Intent) r[1]);
		assertEquals("sn_invalid", ShadowToast.getTextOfLatestToast());
		r = scan(new Intent(scanIt), qrImage("LAN0000000000004"));
		assertEquals(Activity.RESULT_OK, r[0]);
		shadowOf(sn).receiveResult(scanIt, (Integer) r[0], (Intent) r[1]);
		// A valid scan only fills the serial box; the device is added when connect_sn_ok is
		// tapped.
		assertEquals("LAN0000000000004", et.getText().toString());
		sn.findViewById(R.id.connect_sn_ok).performClick();
		// The add finishes through posted work, so the list and the toast are checked only after
		// idling.
		idle();
		assertTrue(listed("LAN0000000000004"));
		assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
		// get(0) relies on this being the first broadcast in the test; update_device carries the
		// serial and flag 0.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.sydevia.update_device", sent.getAction());
		assertEquals("LAN0000000000004", sent.getStringExtra("device_sn"));
		assertEquals(0, sent.getIntExtra("device_update_flag", -1));
		// Adding a device returns to the main screen; reading that intent here keeps the next call
		// to next from picking it up.
		next(MainActivity.class);

		// pasted: a shared device (serial, password, type)
		add.findViewById(R.id.add_by_sn).performClick();
		sn = next(SnAddDevActivity.class);
		et = sn.findViewById(R.id.edit_serial);
		((ClipboardManager) sn.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
				ClipData.newPlainText("", FunSDK.EncDevInfo("FISH000000000002", "admin", "fishpw", 10)));
		// The clipboard holds FunSDK.EncDevInfo's share string for serial, user, password and type
		// 10. Pasting is expected to leave only the serial in the box, while the add stores the
		// type and the local password.
		et.onTextContextMenuItem(android.R.id.paste);
		assertEquals("FISH000000000002", et.getText().toString());
		sn.findViewById(R.id.connect_sn_ok).performClick();
		idle();
		assertEquals(10, DataCenter.Instance().GetDBDeviceInfo("FISH000000000002").st_7_nType);
		assertEquals("fishpw", FunSDK.DevGetLocalPwd("FISH000000000002"));
	}

	@Test
	public void pastingAnEmptyClipboardOrOrdinaryTextPastesIt() {
		AddDeviceActivity add = addScreen();
		add.findViewById(R.id.add_by_sn).performClick();
		SnAddDevActivity sn = next(SnAddDevActivity.class);
		SnEditText et = sn.findViewById(R.id.edit_serial);
		// Pasting with nothing on the clipboard must not throw. The plain text pasted next is not
		// a share string, so it lands as typed.
		et.onTextContextMenuItem(android.R.id.paste); // nothing copied yet
		((ClipboardManager) sn.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
				ClipData.newPlainText("", "front door, garage"));
		et.onTextContextMenuItem(android.R.id.paste);
		assertEquals("front door, garage", et.getText().toString());
	}

	@Test
	public void serialOpenedFromTheWebFillsTheAddScreenOnce() {
		// A waiting serial makes the main screen open the serial screen by itself, with the serial
		// already filled in.
		DataCenter.Instance().mTurnToAddDevSN = "LAN0000000000004";
		ActivityController<MainActivity> main = DeviceListTest.openVisitorMain();
		mOpened.add(main);
		SnAddDevActivity sn = next(SnAddDevActivity.class);
		assertEquals("LAN0000000000004", ((TextView) sn.findViewById(R.id.edit_serial)).getText().toString());
		// Pausing and resuming the main screen must not open the serial screen a second time.
		main.pause().resume();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void addFromTheLan() {
		AddDeviceActivity add = addScreen();
		add.findViewById(R.id.add_by_lan).performClick();
		idle();
		MyListView lv = DeviceListTest.shownDialog(R.id.search_dev_list).findViewById(R.id.search_dev_list);
		// The search dialog is expected to list two devices on the LAN, and pulling down searches
		// again without adding duplicates.
		assertEquals(2, lv.getAdapter().getCount()); // the front and garage cameras
		DeviceListTest.pullDown(lv);
		assertEquals(2, lv.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// Rows are built through the adapter so the serial shown in ip_sn_tv can pick the row;
			// the position is also passed as the id.
			View row = lv.getAdapter().getView(i, null, lv);
			if ("LAN0000000000004".equals(((TextView) row.findViewById(R.id.ip_sn_tv)).getText().toString())) {
				lv.performItemClick(row, i, i);
			}
		}
		idle();
		assertTrue(listed("LAN0000000000004"));
		assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
		// Adding from the LAN finishes the add screen and returns to the main screen.
		assertTrue(add.isFinishing());
		next(MainActivity.class);
	}

	static ScanResult network(String ssid) {
		// A WPA2 network at -55 dBm; only the SSID, capabilities and level are filled in.
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.capabilities = "[WPA2-PSK-CCMP]";
		r.level = -55;
		return r;
	}

	/** the phone is on "HomeNet"; the scan also sees "Picked" */
	static void phoneWifi() throws Exception {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setBSSID("11:22:33:44:55:66");
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wm).setConnectionInfo(info);
		shadowOf(wm).setScanResults(Arrays.asList(network("HomeNet"), network("Picked")));
		// An empty DhcpInfo gives code that reads it an object whose fields are all zero.
		shadowOf(wm).setDhcpInfo(new DhcpInfo());
	}

	/** quick configuration from the add screen with the password typed; returns the result screen */
	QuickConfigResultActivity quickConfig(boolean pick) throws Exception {
		phoneWifi();
		AddDeviceActivity add = addScreen();
		add.findViewById(R.id.add_by_quick).performClick();
		// The route screen fills its Wi-Fi field with the SSID the phone is connected to.
		RouteSettingActivity route = next(RouteSettingActivity.class);
		assertEquals("HomeNet", ((TextView) route.findViewById(R.id.wifi)).getText().toString());
		if (pick) {
			route.findViewById(R.id.wifi_drop).performClick();
			// The Wi-Fi list dialog shows up only after real time passes. This loop polls up to 50
			// times at 100 ms, about five seconds, idling between tries. If the dialog never
			// shows, the next line throws.
			for (int i = 0; i < 50 && DeviceListTest.shownDialog(R.id.wifi_list) == null; i++) {
				Thread.sleep(100);
				idle();
			}
			ListView wifis = DeviceListTest.shownDialog(R.id.wifi_list).findViewById(R.id.wifi_list);
			// Position 1 is "Picked", the second scan result set by phoneWifi.
			wifis.performItemClick(wifis.getAdapter().getView(1, null, wifis), 1, 1);
			assertEquals("Picked", ((TextView) route.findViewById(R.id.wifi)).getText().toString());
		}
		((TextView) route.findViewById(R.id.wifi_psd)).setText("secret123");
		route.findViewById(R.id.btn_route_set).performClick();
		QuickConfigResultActivity q = next(QuickConfigResultActivity.class);
		// Moves the main looper clock one second ahead and runs what comes due, so the
		// configuration can report a device before the caller checks.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return q;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, not its superclasses; setAccessible
		// lets it read private fields.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void quickConfigThenNewPasswordAndName() throws Exception {
		// The new device answers ChannelTitle with "New camera" until it is renamed; the last
		// checks read the name written back.
		SdkWorld.get().device("NEW0000000000005").cmds.put("ChannelTitle", JSON.parseArray("[\"New camera\"]"));
		SdkWorld.get().device("NEW0000000000005").type = 21; // a doorbell: its state reply sorts the list,
		SdkWorld.setOnline("CAM0000000000001", false); // the online doorbell above the camera
		QuickConfigResultActivity q = quickConfig(true);
		// The result screen keeps the SSID picked on the route screen, not the phone's "HomeNet".
		assertEquals("Picked", field(q, "ssid"));
		assertTrue(listed("NEW0000000000005"));

		SetDevPsdActivity p = next(SetDevPsdActivity.class);
		// An empty password is refused with password_error2, and a confirmation that differs is
		// refused with pass_notsame, before the device's password is changed.
		p.findViewById(R.id.confirm_psd_btn).performClick();
		assertEquals("password_error2", ShadowToast.getTextOfLatestToast());
		type(p, R.id.dev_psd, "abc123");
		type(p, R.id.confirm_psd, "abc124");
		p.findViewById(R.id.confirm_psd_btn).performClick();
		assertEquals("pass_notsame", ShadowToast.getTextOfLatestToast());
		type(p, R.id.confirm_psd, "abc123");
		p.findViewById(R.id.confirm_psd_btn).performClick();
		idle();
		assertTrue(SdkWorld.get().device("NEW0000000000005").checkPassword("abc123"));

		SetDevNameActivity n = next(SetDevNameActivity.class);
		// The name screen suggests "device1" before anything is typed.
		assertEquals("device1", ((TextView) n.findViewById(R.id.dev_name)).getText().toString());
		type(n, R.id.dev_name, "Porch");
		n.findViewById(R.id.ok_btn).performClick();
		// Five 100 ms steps give the rename's replies time to arrive before the toast and the
		// stored names are checked.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
		// The new name is stored both in the account's entry for the serial and in the device's
		// ChannelTitle.
		assertEquals("Porch", SdkWorld.get().account("").entry("NEW0000000000005").name);
		assertEquals("[\"Porch\"]", JSON.toJSONString(SdkWorld.get().device("NEW0000000000005").cmds.get("ChannelTitle")));
		next(MainActivity.class);
	}

	@Test
	public void comingBackFromThePasswordPageStartsNoNewConfiguration() throws Exception {
		quickConfig(false);
		// The last controller belongs to the result screen, because quickConfig's call to next
		// added it last.
		ActivityController<?> q = mOpened.get(mOpened.size() - 1);
		next(SetDevPsdActivity.class);
		// Setting apMode means a second configuration run would find the device again; the flag
		// staying true after the resume is how the test shows none was started.
		SdkWorld.get().device("NEW0000000000005").apMode = true; // it would answer again
		q.pause().resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(SdkWorld.get().device("NEW0000000000005").apMode);
	}

	@Test
	public void wrongDevicePasswordThenTimeout() throws Exception {
		// Because the new device already has a password, the result screen leads to the password
		// entry screen instead of the set-password screen.
		SdkWorld.get().device("NEW0000000000005").password = "old123";
		quickConfig(false);
		InputDevicePsdActivity in = next(InputDevicePsdActivity.class);
		type(in, R.id.input_dev_psd, "nope");
		in.findViewById(R.id.input_devive_psd_ok).performClick();
		idle();
		// A wrong password shows the error dialog and starts nothing; the dialog is dismissed
		// before the retry.
		DeviceListTest.shownDialog(R.id.error_info_tv).dismiss();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		type(in, R.id.input_dev_psd, "old123");
		in.findViewById(R.id.input_devive_psd_ok).performClick();
		idle();
		// Once the right password is entered, the flow goes straight on to naming.
		next(SetDevNameActivity.class);

		// no device answers: the countdown reaches zero
		QuickConfigResultActivity q = quickConfig(false);
		((Handler) field(q, "mHandler")).sendEmptyMessage(0);
		// Message 0 on mHandler is handled as the countdown reaching zero, which shows
		// WiFi_Config_Failed and finishes the result screen.
		idle();
		assertEquals("WiFi_Config_Failed", ShadowToast.getTextOfLatestToast());
		assertTrue(q.isFinishing());
	}
}
