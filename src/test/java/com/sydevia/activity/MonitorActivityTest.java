/*
 * Drives MonitorActivity under Robolectric against the SdkWorld fake. Each test opens the activity
 * with device id and type extras, then clicks controls, dispatches touches and steps the main
 * looper. It then checks the fake's device records, the player attributes and the window states.
 * setUp resets the fake, adds CAM2 and copies every current-user entry into DataCenter's device
 * list, so devices must be added before that loop runs. Helpers reach into the MultiWinLayout grid
 * for each cell's VideoWndCtrl and its PlayerAttribute. Some steps sleep real time because talk,
 * record timing and SDK replies run on other threads.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.SdkWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.utils.FileUpdate;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.MyDirection;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.media.PlayerAttribute;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Live view, opened with the extras DeviceFragment passes for a tapped device. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    /**
     * CAM and FISH are read from SdkWorld without being added here, so they come from the fake's
     * state after reset. CAM2 is added in setUp.
     */
    static final String CAM = "CAM0000000000001", FISH = "FISH000000000002", CAM2 = "CAM0000000000009";

    @Before
    public void setUp() {
        SdkWorld.reset();
        SdkWorld.get().currentUser = "demo";
        // CAM2 needs both a device record, which the tests look up with device(sn), and an entry
        // in the current user's list, because only the entries are copied into DataCenter below.
        SdkWorld.Device cam2 = new SdkWorld.Device();
        cam2.sn = CAM2;
        SdkWorld.get().devices.put(CAM2, cam2);
        SdkWorld.Entry entry2 = new SdkWorld.Entry();
        entry2.sn = CAM2;
        SdkWorld.get().current().devices.add(entry2);
        // Every entry is reported online to DataCenter, whatever the fake's own online state is.
        List<SDBDeviceInfo> list = new ArrayList<SDBDeviceInfo>();
        for (SdkWorld.Entry e : SdkWorld.get().current().devices) {
            SDBDeviceInfo info = new SDBDeviceInfo();
            G.SetValue(info.st_0_Devmac, e.sn);
            info.st_7_nType = e.type;
            info.isOnline = true;
            list.add(info);
        }
        DataCenter.Instance().setDevList(list);
    }

    /** As DeviceFragment.openChannel: the tapped device first, then later online non-doorbells. */
    static MonitorActivity open(String... sns) {
        DataCenter dc = DataCenter.Instance();
        // The arrays always have four slots, whatever the number of serials. Unused slots stay
        // null and 0, and a fifth serial would throw ArrayIndexOutOfBoundsException.
        String[] ids = new String[4];
        int[] types = new int[4];
        for (int i = 0; i < sns.length; i++) {
            ids[i] = sns[i];
            types[i] = SdkWorld.get().device(sns[i]).type;
        }
        // The first serial becomes DataCenter's current device before the activity is built.
        dc.mDevType = types[0];
        dc.strOptDevID = ids[0];
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", ids).putExtra("devTypes", types).putExtra("reviewHandles", (int[]) null);
        // setup() runs the activity through create, start, resume and visible. The 300 ms idle
        // afterwards lets posted stream starts and SDK replies arrive before the caller asserts.
        MonitorActivity a = Robolectric.buildActivity(MonitorActivity.class, it).setup().get();
        idle(300);
        return a;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static MultiWinLayout layout(MonitorActivity a) {
        return (MultiWinLayout) a.findViewById(R.id.mywndviews);
    }

    static VideoWndCtrl wnd(MonitorActivity a, int i) {
        // Each grid cell is a container whose first child is the VideoWndCtrl. getWnd returns null
        // for a cell that is not present (see the end of the split test), which would make this
        // throw.
        return (VideoWndCtrl) layout(a).getWnd(i).getChildAt(0);
    }

    static PlayerAttribute player(MonitorActivity a, int i) {
        // Object slot 0 of a window holds its PlayerAttribute, whose public flags the tests read
        // directly.
        return (PlayerAttribute) wnd(a, i).GetObject(0);
    }

    static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /**
     * 300 ms of looper time after every click lets posted work and fake SDK replies land before
     * the assertions.
     */
    static void click(MonitorActivity a, int id) {
        a.findViewById(id).performClick();
        idle(300);
    }

    @Test
    public void liveViewPlaysWithAudioAndTalk() throws Exception {
        // Opening alone must start the stream, show the hint toast and write a nonempty thumbnail
        // named after the serial with _0 in the temp photo directory.
        MonitorActivity a = open(CAM);
        assertEquals(0, wnd(a, 0).getVSState(0));
        assertEquals("Video_Hint", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(MyApplication.PATH_PHOTO_TEMP, CAM + "_0.jpg").length() > 0);

        // The voice button toggles listening, so two clicks return it to off.
        click(a, R.id.monitor_voice);
        assertTrue(player(a, 0).bSound);
        click(a, R.id.monitor_voice);
        assertEquals(false, player(a, 0).bSound);

        // push to talk: the microphone is sent while the button is held
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    // An interrupted read reports zero bytes instead of throwing out of the
                    // shadow.
                    return 0;
                }
                return size;
            }
        });
        View talk = a.findViewById(R.id.monitor_talk);
        talk.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // Real time, not looper time, because the microphone is read and sent on its own thread.
        Thread.sleep(300);
        assertTrue(SdkWorld.get().device(CAM).talkBytes >= 640);
        // While held, the voice button reads 0. After release the test expects listening on and
        // the button at 1, even though listening was off before the press.
        assertEquals(0, ((ButtonCheck) a.findViewById(R.id.monitor_voice)).getBtnValue());
        talk.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
        assertTrue(player(a, 0).bSound);
        assertEquals(1, ((ButtonCheck) a.findViewById(R.id.monitor_voice)).getBtnValue());
        click(a, R.id.monitor_voice); // listening off ends the talk thread
        assertEquals(false, player(a, 0).bSound);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void streamSwitchSplitSelectAndEnlarge() {
        // The second serial goes to window 1, which is shown once split is clicked.
        MonitorActivity a = open(CAM, FISH);
        int stream = player(a, 0).nStreamType;
        // The stream type must change value and playback must be running again (state 0) after the
        // switch.
        click(a, R.id.monitor_type);
        assertNotEquals(stream, player(a, 0).nStreamType);
        assertEquals(0, wnd(a, 0).getVSState(0));

        click(a, R.id.monitor_split);
        assertEquals(FISH, player(a, 1).devId);
        assertEquals(0, wnd(a, 1).getVSState(0));
        View cell1 = layout(a).getWnd(1);
        // A single tap selects cell 1. A double tap then enlarges the selected cell to the
        // single-window view, and a second double tap returns to the grid.
        layout(a).onSingleTapUp(cell1, event(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(1, layout(a).getSelectedId());
        layout(a).onDoubleTap(cell1, event(MotionEvent.ACTION_DOWN, 5, 5));
        idle(300);
        assertTrue(layout(a).isSingleWnd());
        assertEquals(View.GONE, layout(a).getWnd(0).getVisibility());
        assertEquals(1, wnd(a, 0).getVSState(0)); // the hidden window is paused
        layout(a).onDoubleTap(cell1, event(MotionEvent.ACTION_DOWN, 5, 5));
        idle(300);
        // Back in the grid, window 0 is resumed.
        assertEquals(0, wnd(a, 0).getVSState(0));

        // A second split click returns to one window, so cell 1 no longer exists.
        click(a, R.id.monitor_split);
        assertEquals(null, layout(a).getWnd(1));
    }

    @Test
    public void startFailureRetriesAndWrongPasswordAsksForIt() {
        // With CAM offline the start fails and window 0 reports state 4.
        SdkWorld.setOnline(CAM, false);
        MonitorActivity a = open(CAM);
        assertEquals(4, wnd(a, 0).getVSState(0));
        SdkWorld.setOnline(CAM, true);
        idle(600); // restarted 500 ms after the failure
        assertEquals(0, wnd(a, 0).getVSState(0));
        // The activity is finished so that the second open below builds a fresh one.
        a.finish();

        // A device password that differs from the local one also makes the start fail, and a
        // password dialog is shown. Entering the right password must store it locally and restart
        // the stream.
        SdkWorld.get().device(CAM).password = "cam123";
        a = open(CAM);
        assertEquals(4, wnd(a, 0).getVSState(0));
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(com.ui.libs.R.id.editInputPass)).setText("cam123");
        dlg.findViewById(com.ui.libs.R.id.btnDigOk).performClick();
        idle(300);
        assertEquals("cam123", FunSDK.DevGetLocalPwd(CAM));
        assertEquals(0, wnd(a, 0).getVSState(0));
    }

    @Test
    public void snapshotAndRecordReachLocalMedia() throws Exception {
        // The listeners are set on the FileUpdate singleton and collect the paths of saved photos
        // and videos.
        final List<String> images = new ArrayList<String>(), videos = new ArrayList<String>();
        FileUpdate.getInstance().setOnImageUpdateListener(new FileUpdate.OnImageUpdateListener() {
            @Override
            public void onImageUpdate(int status, String path) {
                images.add(path);
            }
        });
        FileUpdate.getInstance().setOnVideoUpdateListener(new FileUpdate.OnVideoUpdateListener() {
            @Override
            public void onVideoUpdate(int status, String path) {
                videos.add(path);
            }
        });
        MonitorActivity a = open(CAM);
        // A snapshot must report one nonempty .jpg under the photo directory and show the snapshot
        // notice in the overlay text.
        click(a, R.id.monitor_snapshot);
        assertEquals(1, images.size());
        assertTrue(images.get(0).startsWith(MyApplication.PATH_PHOTO) && images.get(0).endsWith(".jpg"));
        assertTrue(new File(images.get(0)).length() > 0);
        assertEquals("snapshot_notice", ((TextView) a.findViewById(R.id.show_notice_message)).getText().toString());

        click(a, R.id.monitor_montage);
        assertTrue(player(a, 0).bRecord);
        // A stop this soon is refused with a toast, and the recording continues.
        click(a, R.id.monitor_montage);
        assertEquals("Minimum_recording_time", ShadowToast.getTextOfLatestToast());
        assertTrue(player(a, 0).bRecord);
        // Real time is slept, not looper time, to get past the minimum recording length before the
        // third click stops it and reports one nonempty .mp4.
        Thread.sleep(4200);
        click(a, R.id.monitor_montage);
        assertEquals(1, videos.size());
        assertTrue(videos.get(0).startsWith(MyApplication.PATH_VIDEO) && videos.get(0).endsWith(".mp4"));
        assertTrue(new File(videos.get(0)).length() > 0);
        assertEquals("montage_notice", ((TextView) a.findViewById(R.id.show_notice_message)).getText().toString());
    }

    @Test
    public void selectingWindowsKeepsTheRecording() {
        MonitorActivity a = open(CAM, CAM2);
        click(a, R.id.monitor_split);
        // Recording starts on selected window 0. Selecting window 1 and then window 0 again must
        // leave it running.
        layout(a).onSingleTapUp(layout(a).getWnd(0), event(MotionEvent.ACTION_UP, 5, 5));
        click(a, R.id.monitor_montage);
        layout(a).onSingleTapUp(layout(a).getWnd(1), event(MotionEvent.ACTION_UP, 5, 5));
        layout(a).onSingleTapUp(layout(a).getWnd(0), event(MotionEvent.ACTION_UP, 5, 5));
        assertTrue(player(a, 0).bRecord);
    }

    @Test
    public void secondChannelsStreamSwitchStopsTheRecordCountAndPlays() throws Exception {
        MonitorActivity a = open(CAM);
        click(a, R.id.monitor_montage);
        player(a, 0).nChnnel = 1; // the device's second channel in the single window
        click(a, R.id.monitor_type); // stops, then opens the other stream
        assertEquals(0, wnd(a, 0).getVSState(0));
        // The MonitorPlayer array and its record time counter are private, so reflection reads
        // them. An unchanged counter after 1.5 s of real time shows that the stream switch stopped
        // the record count.
        Object p = ((Object[]) ReflectionHelpers.getField(a, "mMonitorPlayers"))[0];
        int count = ReflectionHelpers.getField(p, "mCurTimeCount");
        Thread.sleep(1500);
        assertEquals(count, (int) ReflectionHelpers.getField(p, "mCurTimeCount"));
    }

    @Test
    public void dragOnTheEnlargedWindowMovesItsCamera() {
        View surface = enlargedSecondWindow();
        // A 200 px rightward drag on the enlarged window's surface must send CAM2 one move
        // followed by one stop after release. CAM, in the hidden window, must get no command at
        // all.
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 110));
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 300, 110));
        idle(1000);
        List<int[]> ptz = SdkWorld.get().device(CAM2).ptz;
        assertEquals(2, ptz.size());
        assertTrue(ptz.get(0)[0] != 0);
        assertEquals(2, ptz.get(0)[1]); // right
        assertEquals(0, ptz.get(0)[2]);
        assertEquals(1, ptz.get(1)[2]); // then stop
        assertEquals(0, SdkWorld.get().device(CAM).ptz.size());
    }

    /**
     * Opens CAM and CAM2, splits, selects cell 1 and enlarges it, then returns the video surface
     * that receives the swipe touches. There is no idle after the double tap.
     */
    private View enlargedSecondWindow() {
        MonitorActivity a = open(CAM, CAM2);
        click(a, R.id.monitor_split);
        View cell1 = layout(a).getWnd(1);
        layout(a).onSingleTapUp(cell1, event(MotionEvent.ACTION_UP, 5, 5));
        layout(a).onDoubleTap(cell1, event(MotionEvent.ACTION_DOWN, 5, 5));
        return wnd(a, 1).GetView(0);
    }

    @Test
    public void aSwipeStartedBeforeTheLastOnesStopKeepsMoving() {
        // The first swipe is released. A second swipe then starts and is still held when the
        // looper runs. The last command must be that move (direction 0) rather than a stop left
        // over from the first swipe.
        View surface = enlargedSecondWindow();
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 110)); // right
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 300, 110));
        idle(300);
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 110, 300)); // down, still held
        idle(1000);
        List<int[]> ptz = SdkWorld.get().device(CAM2).ptz;
        assertEquals(0, ptz.get(ptz.size() - 1)[1]);
        assertEquals(0, ptz.get(ptz.size() - 1)[2]); // still moving
    }

    @Test
    public void pinchOnThePtzOverlayZooms() {
        MonitorActivity a = open(CAM);
        // A standalone MyDirection bound to CAM, initialised with eight placeholder arrow
        // drawables, so its pinch handling is tested outside the activity.
        MyDirection ptz = new MyDirection(a);
        ptz.setDevId(CAM);
        int[] arrows = new int[8];
        Arrays.fill(arrows, R.drawable.wnd_margin_normal);
        ptz.onInit(arrows);
        // Pointer 1 goes down with the fingers at x 100 and 300. The move to 50 and 350 widens the
        // gap from 200 to 300, and exactly one zoom command is expected.
        ptz.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        ptz.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 50, 350)); // fingers apart
        List<int[]> sent = SdkWorld.get().device(CAM).ptz;
        assertEquals(1, sent.size());
        assertEquals(9, sent.get(0)[1]); // zoom in
    }

    static MotionEvent pinch(int action, float x0, float x1) {
        // Two pointers with ids 0 and 1. Id 0 comes from the default constructor, and both
        // pointers lie at y = 200.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[1].id = 1;
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = 200;
        long t = SystemClock.uptimeMillis();
        // The trailing arguments are meta state 0, button state 0, x and y precision 1, device id
        // 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aGridWithoutFrameAttributesSelectsTheTappedCell() {
        MonitorActivity a = open(CAM);
        // An attribute set built with no attributes gives a grid with no frame attributes. With
        // four cells and two bound players, tapping cell 1 must still select it.
        MultiWinLayout grid = new MultiWinLayout(a, Robolectric.buildAttributeSet().build());
        grid.setViewCount(4);
        grid.bindingPlayer(new MonitorPlayer[]{new MonitorPlayer(a, 1), new MonitorPlayer(a, 1)});
        grid.onSingleTapUp(grid.getWnd(1), event(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(1, grid.getSelectedId());
    }

    @Test
    public void fishEyeLightAndExpertColour() {
        MonitorActivity a = open(FISH);
        // A fisheye device renders through GL2JNIView. Clicking its light switch must write Duty 0
        // into the fake's Camera.FishEye config and turn the switch off.
        assertTrue(wnd(a, 0).GetView(0) instanceof GL2JNIView);
        ButtonCheck light = (ButtonCheck) a.findViewById(R.id.light_switch);
        assertEquals(1, light.getBtnValue()); // the device's duty is 50
        assertEquals(50, ((SeekBar) a.findViewById(R.id.change_light)).getProgress());
        light.performClick();
        idle(300);
        JSONObject fishEye = (JSONObject) SdkWorld.get().device(FISH).configs.get("Camera.FishEye");
        assertEquals(0, fishEye.getIntValue("Duty"));
        assertEquals(0, light.getBtnValue());

        SdkWorld.setOnline(FISH, false); // a failed set puts the switch back
        light.performClick();
        idle(300);
        assertEquals(0, light.getBtnValue());
        SdkWorld.setOnline(FISH, true);

        ((Spinner) a.findViewById(R.id.setting_expert_color)).setSelection(2);
        idle(300);
        JSONArray param = (JSONArray) SdkWorld.get().device(FISH).configs.get("Camera.Param");
        assertEquals(2, G.getIntFromHex(param.getJSONObject(0).getString("DayNightColor")));
    }

    @Test
    public void settingsPlaybackAndAlbumOpenFromLiveView() {
        MonitorActivity a = open(CAM);
        ((XTitleBar) a.findViewById(R.id.monitor_title)).getRightBtn().performClick();
        // The title bar's right button starts device settings.
        assertEquals(DevSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.monitor_view);
        // The view button opens a popup. Its record item starts playback carrying the device id
        // extra.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_record).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAM, next.getStringExtra("devId"));
        a.finish();

        DataCenter.Instance().setCurrentSDBDeviceInfo(DataCenter.Instance().GetDBDeviceInfo(CAM)); // tapped in the list
        a = open(CAM, CAM2); // playback, the album and settings open for the selected window's device
        click(a, R.id.monitor_split);
        // With window 1 selected, playback, the album and settings target CAM2, even though CAM
        // was the device set as current before opening.
        layout(a).onSingleTapUp(layout(a).getWnd(1), event(MotionEvent.ACTION_UP, 5, 5));
        click(a, R.id.monitor_view);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_record).performClick();
        assertEquals(CAM2, DataCenter.Instance().strOptDevID); // the playback calendar's device
        click(a, R.id.monitor_view);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_album).performClick();
        assertEquals(DeviceMediaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ((XTitleBar) a.findViewById(R.id.monitor_title)).getRightBtn().performClick();
        assertEquals(CAM2, G.ToString(DataCenter.Instance().getCurrentSDBDeviceInfo().st_0_Devmac)); // what settings rename
    }
}
