/*
 * Robolectric tests for the main screen reached through the visitor log-in: the device list,
 * pull-to-refresh, the guide overlay, compact view with drag sorting, deleting, sharing, log-out
 * and tab lifetime. setUp resets SdkWorld, empties DataCenter's list, adds two devices to the
 * visitor account "" next to its existing camera and takes one offline. openVisitorMain replays
 * the home-screen button and builds the MainActivity it started. Controllers opened through
 * visitorMain are collected in mOpened and destroyed in tearDown, after any showing dialogs are
 * dismissed. sns() reads the current DataCenter order, which the ordering and deletion assertions
 * compare as text.
 */
package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.SdkWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.HomePageActivity;
import com.sydevia.activity.LoginPageActivity;
import com.sydevia.activity.LoginPageActivityTest;
import com.sydevia.adapter.DeviceListAdapter;
import com.sydevia.data.MessageEvent;
import com.sydevia.utils.Define;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.MyListView;
import com.ui.controls.XTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Visitor log-in to the main screen; the device list and refresh, view mode and sorting, delete and share. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	/**
	 * Every activity opened by a test goes here so tearDown can destroy it; otherwise it would
	 * outlive the test.
	 */
	private final List<ActivityController<?>> mOpened = new ArrayList<>();

	@Before
	public void setUp() {
		SdkWorld.reset();
		// The list is emptied so the visitor log-in has to fill it again from SdkWorld.
		DataCenter.Instance().setDevList(new ArrayList<SDBDeviceInfo>());
		// the visitor's list: three devices, the garage camera offline
		SdkWorld w = SdkWorld.get();
		// Together with the account's existing CAM0000000000001, this gives the three devices the
		// tests expect.
		for (String sn : new String[]{"LAN0000000000004", "FISH000000000002"}) {
			SdkWorld.Entry e = new SdkWorld.Entry();
			e.sn = sn;
			e.name = w.device(sn).name;
			w.account("").devices.add(e);
		}
		SdkWorld.setOnline("LAN0000000000004", false);
		LoginPageActivityTest.network(true);
		// the share helper keeps the first context it is given (an earlier test's)
		ReflectionHelpers.setStaticField(ShareToPlatform.class, "mInstance", null);
		SPUtil sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
		// first_time_use_xworld set to true makes the device guide appear; the simple display is
		// turned off so each test starts on the normal list.
		sp.setSettingParam("first_time_use_xworld", true);
		sp.setDeviceListDisplayAsSimple(false);
	}

	@After
	public void tearDown() {
		// Dialogs are dismissed before the activities that own their windows are destroyed.
		dismissDialogs();
		for (ActivityController<?> c : mOpened) {
			c.pause().stop().destroy();
		}
		// IS_NEUTRAL is static, so it is reset here to keep one test's setting out of the next.
		Define.IS_NEUTRAL = false;
	}

	/** the showing dialog that has this view */
	public static Dialog shownDialog(int id) {
		// getShownDialogs also returns dialogs already dismissed, hence the isShowing check; the
		// first match wins and null means none is showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/** dialogs left showing would outlive this test's windows */
	public static void dismissDialogs() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
	}

	public static void idle() {
		// Runs only the tasks already due; delayed ones need idleMainLooper with a time, as
		// several tests use.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** home screen -> visitor -> the main screen it opens */
	public static ActivityController<MainActivity> openVisitorMain() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.btn_visit).performClick();
		idle();
		// Robolectric records a started activity without launching it, so the intent is taken and
		// built by hand.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
		idle();
		return c;
	}

	MainActivity visitorMain() {
		ActivityController<MainActivity> c = openVisitorMain();
		mOpened.add(c);
		return c.get();
	}

	static List<String> sns() {
		List<String> l = new ArrayList<>();
		for (SDBDeviceInfo i : DataCenter.Instance().GetDevList()) {
			l.add(G.ToString(i.st_0_Devmac));
		}
		return l;
	}

	static void touch(View v, int action, float x, float y) {
		// Down time 0 and meta state 0; the event is not recycled after dispatch.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	public static void pullDown(ListView lv) {
		// Down at y 5 and up at y 300, with no move event between, is what the list takes as a
		// pull-down.
		touch(lv, MotionEvent.ACTION_DOWN, 10, 5);
		touch(lv, MotionEvent.ACTION_UP, 10, 300);
		idle();
	}

	@Test
	public void visitorSeesDevicesOnlineFirstRefreshesAndGetsTheGuideOnce() {
		MainActivity main = visitorMain();
		MyListView lv = main.findViewById(R.id.main_lv);
		assertEquals(3, lv.getAdapter().getCount());
		// The online devices come first and the offline LAN0000000000004 comes last.
		assertEquals("[CAM0000000000001, FISH000000000002, LAN0000000000004]", sns().toString());
		assertFalse(DataCenter.Instance().GetDBDeviceInfo("LAN0000000000004").isOnline);
		assertTrue(DataCenter.Instance().GetDBDeviceInfo("CAM0000000000001").isOnline);
		assertEquals(View.GONE, main.findViewById(R.id.add_device_tip).getVisibility());
		assertNotNull(main.getWindow().getDecorView().findViewById(R.id.device_guide1_rl));

		// pull to refresh: the garage camera came online
		SdkWorld.setOnline("LAN0000000000004", true);
		// Advancing 3 s puts the next pull outside the 2 s window, so it queries the devices
		// again.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		pullDown(lv);
		assertTrue(DataCenter.Instance().GetDBDeviceInfo("LAN0000000000004").isOnline);
		assertFalse(lv.isRefresh());
		// a second pull within 2 s asks nothing
		SdkWorld.setOnline("LAN0000000000004", false);
		// This pull comes within 2 s of the last one, so the stale online flag must survive.
		pullDown(lv);
		assertTrue(DataCenter.Instance().GetDBDeviceInfo("LAN0000000000004").isOnline);
		assertFalse(lv.isRefresh());

		// the guide was shown once: tapping removes it and no new one comes
		View guide = (View) main.getWindow().getDecorView().findViewById(R.id.device_guide1_rl).getParent();
		guide.performClick();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		pullDown(lv);
		assertNull(main.getWindow().getDecorView().findViewById(R.id.device_guide1_rl));
	}

	@Test
	public void emptyListShowsTheAddTipAndEveryTabOpens() {
		SdkWorld.get().account("").devices.clear();
		MainActivity main = visitorMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.add_device_tip).getVisibility());
		for (int id : new int[]{R.id.tab_media, R.id.tab_square, R.id.tab_other, R.id.tab_me, R.id.tab_device}) {
			main.findViewById(id).performClick();
			idle();
			assertTrue(main.findViewById(id).isSelected());
		}
		// Opening each tab creates its fragment, and all five are kept with views.
		assertEquals(5, main.getSupportFragmentManager().getFragments().size());
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			assertNotNull(f.getView());
		}
	}

	@Test
	public void compactViewDragSortIsKeptForTheNextStart() {
		// Set before the screen opens because it affects how the title buttons behave; tearDown
		// resets it.
		Define.IS_NEUTRAL = true;
		MainActivity main = visitorMain();
		XTitleBar title = main.findViewById(R.id.device_title);
		title.getLeftBtn().performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ListView simple = main.findViewById(R.id.main_lv_simple);
		assertEquals(View.VISIBLE, simple.getVisibility());
		assertTrue(SPUtil.getInstance(main).getDeviceListDisplayAsSimple());

		title.getSecondRightBtn().performClick(); // sort mode
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View handle = simple.getChildAt(0).findViewById(R.id.show_drag_view);
		assertEquals(View.VISIBLE, handle.getVisibility());
		// x and y are the centre of the handle within its row; the row's top is added below to get
		// list coordinates.
		float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
		touch(simple, MotionEvent.ACTION_DOWN, x, simple.getChildAt(0).getTop() + y);
		// Dropping row 0 onto row 2 moves the first device to the end: CAM, FISH, LAN becomes
		// FISH, LAN, CAM.
		touch(simple, MotionEvent.ACTION_UP, x, simple.getChildAt(2).getTop() + y);
		assertEquals("[FISH000000000002, LAN0000000000004, CAM0000000000001]", sns().toString());
		title.getSecondRightBtn().performClick(); // leave sort mode: order saved

		// tearDown here destroys the first screen and clears IS_NEUTRAL, so it is set again;
		// mOpened is cleared so the final tearDown does not destroy it twice.
		tearDown();
		mOpened.clear();
		Define.IS_NEUTRAL = true;
		main = visitorMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_lv_simple).getVisibility());
		// Both the compact mode and the dragged order come back on a fresh start.
		assertEquals("[FISH000000000002, LAN0000000000004, CAM0000000000001]", sns().toString());
	}

	@Test
	public void deleteFromBothListsAndShare() {
		MainActivity main = visitorMain();
		ListView lv = main.findViewById(R.id.main_lv);
		// normal list: long press -> delete -> confirm
		lv.getChildAt(1).performLongClick();
		View row2 = shownDialog(R.id.text_layout2).findViewById(R.id.text_layout2);
		// This entry reacts to touch events, not performClick, so a down and an up are dispatched.
		touch(row2, MotionEvent.ACTION_DOWN, 1, 1);
		touch(row2, MotionEvent.ACTION_UP, 1, 1);
		Dialog confirm = shownDialog(R.id.alert_ok);
		confirm.findViewById(R.id.alert_ok).performClick();
		idle();
		assertEquals("[CAM0000000000001, LAN0000000000004]", sns().toString());
		assertEquals("Delete_dev_s", ShadowToast.getTextOfLatestToast());
		assertNull(SdkWorld.get().account("").entry("FISH000000000002"));
		// The first broadcast sent is update_device with flag 1.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.sydevia.update_device", sent.getAction());
		assertEquals(1, sent.getIntExtra("device_update_flag", -1));

		// share the first device: its key and the app's share url
		lv.getChildAt(0).findViewById(R.id.dev_share).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String url = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(url, url.contains("key=DEV:") && url.contains("url=https://app.vendor.example/share"));
		// a device-AP log-in cannot share
		DataCenter.Instance().mLoginSType = 3;
		lv.getChildAt(0).findViewById(R.id.dev_share).performClick();
		assertEquals("AP_CONNECT_IS_NOT_SUPPORT", ShadowToast.getTextOfLatestToast());
		DataCenter.Instance().mLoginSType = 2;

		// compact list: long press -> function list -> delete
		ListView simple = main.findViewById(R.id.main_lv_simple);
		// The compact list is shown directly, and the 1 s idle lets it lay out its rows before the
		// long press.
		simple.setVisibility(View.VISIBLE);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		simple.getChildAt(0).performLongClick();
		idle();
		DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("mListFunctionDialog");
		assertEquals("alarm_open", ((TextView) f.getView().findViewById(R.id.lf_alarm_state)).getText().toString());
		f.getView().findViewById(R.id.lf_delete).performClick();
		idle();
		// FISH was deleted above and CAM now, leaving only LAN.
		assertEquals("[LAN0000000000004]", sns().toString());
	}

	@Test
	public void logOutReturnsToTheLogInScreenWhoseVisitorButtonOpensTheList() {
		MainActivity main = visitorMain();
		// Event 3 makes the main screen log out, start the log-in screen and finish.
		EventBus.getDefault().post(new MessageEvent(3));
		idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("MainActivity", next.getStringExtra("fromActivity"));
		assertTrue(main.isFinishing());

		// Cleared so that the size check below proves the visitor button loaded the list again.
		DataCenter.Instance().GetDevList().clear();
		ActivityController<LoginPageActivity> login = Robolectric.buildActivity(LoginPageActivity.class, next).setup();
		mOpened.add(login);
		login.get().findViewById(R.id.login_page_btn_visit).performClick();
		idle();
		next = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, DataCenter.Instance().GetDevList().size());
	}

	@Test
	public void rowRecycledForADeviceWithNoIdWhileItsPreviewLoads() throws Exception {
		MainActivity main = visitorMain();
		MyListView lv = main.findViewById(R.id.main_lv);
		List<SDBDeviceInfo> devs = new ArrayList<>(DataCenter.Instance().GetDevList());
		// A blank SDBDeviceInfo, with no serial, goes last in a copy of the list, and the adapter
		// is built over that copy.
		devs.add(new SDBDeviceInfo());
		DeviceListAdapter a = new DeviceListAdapter(main, lv, devs);
		View row = a.getView(0, null, lv);
		// Row 0's view is reused for the blank device while the preview load started for device 0
		// is still pending.
		a.getView(devs.size() - 1, row, lv);
		CountDownLatch loaded = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in order, so the latch is released only after the preview
		// task queued before it; the wait gives up after 5 s.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown); // runs after the preview task
		assertTrue(loaded.await(5, TimeUnit.SECONDS));
		idle();
		// The late preview for device 0 must not appear in a row that now shows the blank device.
		assertEquals(View.GONE, row.findViewById(R.id.imageview).getVisibility());
	}

	@Test
	public void closedMainScreenLeavesNoTabRegisteredWithTheSdk() {
		ActivityController<MainActivity> c = openVisitorMain();
		for (int id : new int[]{R.id.tab_square, R.id.tab_other, R.id.tab_me}) {
			c.get().findViewById(id).performClick();
			idle();
		}
		List<Fragment> tabs = new ArrayList<>(c.get().getSupportFragmentManager().getFragments());
		c.pause().stop().destroy();
		// FunSDK's static sUsers map must hold none of the destroyed tab fragments.
		Map<?, ?> users = ReflectionHelpers.getStaticField(FunSDK.class, "sUsers");
		for (Fragment f : tabs) {
			assertFalse(f.getClass().getSimpleName(), users.containsValue(f));
		}
	}
}
