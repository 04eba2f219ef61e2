/*
 * Drives PlayBackActivity under Robolectric, opened with a device id the way live view opens it,
 * and checks the by-file gallery, the hourly time bar, pause and sound, the calendar dialog,
 * release of the file list on close, seeking across days, cloud record cells and the download flow
 * through VideoDownLoadService and DownloadTaskActivity. open() runs before every test and resets
 * SdkWorld and the DataCenter singleton before building the activity, because both outlive a
 * single test. Most assertions read state the activity reaches only after settle has let its
 * queued work run, so the settle calls between actions are part of each scenario.
 */
package com.sydevia.activity;

import static com.sydevia.activity.MediaTests.find;
import static com.sydevia.activity.MediaTests.layout;
import static com.sydevia.activity.MediaTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.SdkWorld;
import com.lib.cloud.MediaTimeSect_T;
import com.lib.cloud.SDateType;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.adapter.DownloadTaskAdapter;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.data.DownloadInfo;
import com.sydevia.media.playback.CloudRecordPlayer;
import com.sydevia.model.PlayBackByFileModel;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.DataUtils;
import com.sydevia.widget.FixedGallery;
import com.ui.controls.XMRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

/** Playback of a camera's recordings, opened from live view. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {
    /**
     * Device id used for every lookup. The tests expect it to have two recordings today, the later
     * one starting 12:30, and one yesterday at 20:00.
     */
    static final String SN = "CAM0000000000001";
    /**
     * Kept so tests can drive pause, resume and destroy on the same activity instance.
     */
    ActivityController<PlayBackActivity> ctrl;
    PlayBackActivity act;
    FixedGallery files;

    @Before
    public void open() throws Exception {
        // Reset comes first so SDK data changed by an earlier test is not seen here.
        SdkWorld.reset();
        // DataCenter is a process-wide singleton, so the selected device and the download queue
        // would otherwise carry over between tests.
        DataCenter.Instance().strOptDevID = SN;
        DataCenter.Instance().mDownloadList.clear();
        // As live view's "record" popup opens it: the selected window's device.
        Bundle b = new Bundle();
        b.putString("devId", SN);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class).putExtras(b);
        ctrl = Robolectric.buildActivity(PlayBackActivity.class, it).setup();
        act = ctrl.get();
        // Lets the day's file search, the thumbnail captures and the start of playback finish
        // before any test reads them.
        settle(act, 1500);
        // Looked up only after settle, so its adapter already holds the day's file list.
        files = (FixedGallery) act.findViewById(R.id.record_file_fg);
    }

    /**
     * Reads the gallery adapter directly, so i must be in 0..getCount()-1.
     */
    H264_DVR_FILE_DATA file(int i) {
        return (H264_DVR_FILE_DATA) files.getAdapter().getItem(i);
    }

    @Test
    public void byFileNewestPlaysWithThumbnails() {
        // Two files, with the newest selected at position 1: the list runs oldest first.
        assertEquals(2, files.getCount());
        assertEquals(1, files.getSelectedItemPosition());
        assertEquals("12:30:00", file(1).getStartTimeOfDay());
        // 0 is the state the pause button leaves (to 1) and returns to, so the newest file is
        // already playing on open.
        assertEquals(0, act.mRecordPlayer.getPlayState(0));
        for (int i = 0; i < 2; i++) {
            // The thumbnail name is derived from the file record, and the captured file must exist
            // on disk and be non-empty.
            String thumb = DataUtils.getDownloadFileNameByData(file(i), 1, true);
            assertTrue(thumb, new File(MyApplication.PATH_CAPTURE_TEMP, thumb).length() > 0);
        }
    }

    /**
     * Scrolling and then forcing a layout pass is needed because findViewHolderForAdapterPosition
     * returns null for positions that have no bound view.
     */
    void tap(RecyclerView bar, int position) throws Exception {
        bar.scrollToPosition(position);
        layout(act.getWindow().getDecorView());
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void byTimeBarTapsSeekToTheNextRecording() throws Exception {
        // Keys are minutes of the day: 8 * 60 = 480 is 08:00, which has a recording, while 420
        // (07:00) has none.
        assertTrue(DataCenter.Instance().mFileMap.get(8 * 60));
        assertFalse(DataCenter.Instance().mFileMap.get(7 * 60));
        RecyclerView bar = find(act.getWindow().getDecorView(), XMRecyclerView.class).get(0);
        TextView tip = (TextView) act.findViewById(R.id.tv_tip);
        // 32 cells in hour mode. Hour h sits at position 4 + h, as the 09:00 tap below relies on,
        // which leaves eight cells outside the 24 hours.
        assertEquals(24 + 8, bar.getAdapter().getItemCount());
        tap(bar, 0); // a blank cell left of 00:00
        // A blank cell before midnight snaps forward to the first recording of the day, 08:00:00.
        assertEquals("08:00:00", tip.getText().toString());
        settle(act, 200);
        // After the seek settles, the selection follows the time to file 0, the 08:00 recording.
        assertEquals(0, files.getSelectedItemPosition());
        tap(bar, 4 + 9); // the 09:00 hour: the next recording starts 12:30
        // The tapped cell still shows 09:00:00, but no recording covers 09:00 to 12:30, so the
        // seek jumps ahead to 12:30:00.
        assertEquals("12:30:00", tip.getText().toString());
        assertEquals("09:00:00", ReflectionHelpers.getField(bar.findViewHolderForAdapterPosition(4 + 9).itemView, "mShowTime"));
        // Switching the interval gives six cells per hour: 24 * 6 + 8 = 152.
        act.findViewById(R.id.remoteplay_interval_iv).performClick();
        assertEquals(24 * 6 + 8, bar.getAdapter().getItemCount());
    }

    @Test
    public void pauseSoundAndCalendar() throws Exception {
        View stop = act.findViewById(R.id.playback_stop);
        // State 1 is paused.
        stop.performClick();
        assertEquals(1, act.mRecordPlayer.getPlayState(0));
        ctrl.pause().resume(); // leaving and coming back keeps the user's pause
        assertEquals(1, act.mRecordPlayer.getPlayState(0));
        // The second click resumes. Pausing the activity while playing then pauses the player, and
        // resuming the activity restarts it only because the user had not paused it.
        stop.performClick();
        ctrl.pause();
        assertEquals(1, act.mRecordPlayer.getPlayState(0));
        ctrl.resume();
        assertEquals(0, act.mRecordPlayer.getPlayState(0));
        act.findViewById(R.id.playback_voice).performClick();
        assertTrue(act.mRecordPlayer.isVoice(0));

        // The title bar's right button opens the calendar dialog.
        act.findViewById(R.id.playback_title).findViewById(R.id.right_ib).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Layout and settle alternate so the dialog's pages get measured and their day data
        // arrives.
        for (int i = 0; i < 5; i++) {
            layout(dlg.getWindow().getDecorView());
            settle(act, 100);
        }
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        TextView todayCell = null, emptyDay = null;
        for (CalendarPageView page : find(dlg.getWindow().getDecorView(), CalendarPageView.class)) {
            for (TextView day : find(page, TextView.class)) {
                // Today's cell is told apart by its red text. If several pages have one, the last
                // found wins.
                if (day.getCurrentTextColor() == Color.RED) {
                    todayCell = day;
                }
            }
            // Only the page holding today is searched for the empty day. Day 1 is used unless
            // today is the 1st or 2nd, when day 1 is today or yesterday, both of which have
            // recordings. For example, today = 2 gives tag 4 and today = 15 gives tag 1.
            if (todayCell != null && emptyDay == null) {
                for (TextView day : find(page, TextView.class)) {
                    if (Integer.valueOf(today >= 3 ? 1 : today + 2).equals(day.getTag())) {
                        emptyDay = day;
                    }
                }
            }
        }
        assertEquals(String.valueOf(today), todayCell.getText().toString());
        // Opaque ARGB highlight behind today's cell.
        assertEquals(0xFF3A8EE6, ((ColorDrawable) todayCell.getBackground()).getColor());
        emptyDay.performClick(); // a day without recordings
        settle(act, 500);
        // Picking a day without recordings closes the dialog, shows the not-found toast, hides the
        // gallery's container and leaves the player in state 4.
        assertFalse(dlg.isShowing());
        assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, ((View) files.getParent()).getVisibility());
        assertEquals(4, act.mRecordPlayer.getPlayState(0));
    }

    @Test
    public void closingReleasesTheFileList() {
        // Captured before destroy so its identity can be checked against FunSDK's static registry
        // afterwards.
        Object thumbnails = files.getAdapter();
        ctrl.pause().stop().destroy();
        Map<?, ?> users = ReflectionHelpers.getStaticField(FunSDK.class, "sUsers");
        // A static map still holding the adapter would keep it reachable after the activity is
        // gone, so closing must remove it.
        assertFalse(users.containsValue(thumbnails));
    }

    @Test
    public void anotherDaysListIsNotSoughtWithTheOldDaysFile() throws Exception {
        // A separate model, not the activity's, so its list changes only through the two searches
        // below.
        PlayBackByFileModel model = new PlayBackByFileModel(act, null);
        Calendar day = Calendar.getInstance();
        model.searchFile(SN, day.getTime(), 0, 0);
        settle(act, 300);
        // 12 * 3600 + 31 * 60 = 45060 seconds of the day, 12:31, which falls inside today's second
        // file.
        long at = 12 * 3600 + 31 * 60; // in today's second file, 12:30-12:35
        assertEquals(1, model.seekFilePosition(at));
        day.add(Calendar.DAY_OF_MONTH, -1); // yesterday has one file, at 20:00
        model.searchFile(SN, day.getTime(), 0, 0);
        settle(act, 300);
        assertEquals(1, model.mList.size());
        // The same time must now map into yesterday's one-entry list (index 0) and not keep
        // today's file index 1.
        assertEquals(0, model.seekFilePosition(at));
    }

    @Test
    public void cloudRecordingFromBeforeMidnightMarksTheDaysCells() {
        // Built on a detached FrameLayout, so only its record-time logic is exercised.
        CloudRecordPlayer cloud = new CloudRecordPlayer(act, 1, new FrameLayout(act), new SDateType());
        Calendar c = Calendar.getInstance();
        // Year, 1-based month and day of today, at 00:00:00.
        int[] day = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0, 0};
        cloud.searchFileByTime(day);
        MediaTimeSect_T[] sect = {new MediaTimeSect_T()};
        // The section runs from 600 s before the day starts to 600 s after it, so it straddles
        // midnight.
        sect[0].st_0_begin = FunSDK.ToTimeType(day) - 600; // 23:50 of the day before
        sect[0].st_1_end = FunSDK.ToTimeType(day) + 600; // to 00:10
        byte[] cells = cloud.getRecordTimes(1, G.ObjToBytes(sect), 1);
        // The part after midnight must mark today's leading cells even though the section began on
        // the previous day. Cells 0 and 4 carry the same mark.
        assertEquals(0x11, cells[0]);
        assertEquals(0x11, cells[4]);
    }

    @Test
    public void downloadRowReusedForAWaitingTaskShowsItUnfinished() throws Exception {
        DownloadInfo<H264_DVR_FILE_DATA> done = new DownloadInfo<H264_DVR_FILE_DATA>(0, SN, file(0));
        // State 3 is the finished state, as the download test below also shows with progress 100.
        done.setDownloadState(3);
        DataCenter.Instance().mDownloadList.add(done);
        // The second task keeps its initial state, so it is still waiting.
        DataCenter.Instance().mDownloadList.add(new DownloadInfo<H264_DVR_FILE_DATA>(1, SN, file(1)));
        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class).setup().get();
        settle(tasks, 100);
        RecyclerView list = find(tasks.getWindow().getDecorView(), RecyclerView.class).get(0);
        DownloadTaskAdapter.ViewHolder row = (DownloadTaskAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        // The finished row shows button value 1.
        assertEquals(1, row.btnDownload.getBtnValue());
        ((DownloadTaskAdapter) list.getAdapter()).onBindViewHolder(row, 1);
        // Rebinding the same holder to the waiting task must reset the button to 0, so a recycled
        // row does not keep the finished look.
        assertEquals(0, row.btnDownload.getBtnValue());
    }

    void selectAndDownload() throws Exception {
        // A long press on item 1 enters edit mode and shows the bottom menu.
        files.getOnItemLongClickListener().onItemLongClick(files, null, 1, 1);
        assertEquals(View.VISIBLE, act.findViewById(R.id.playback_bottom_menu).getVisibility());
        settle(act, 200);
        // Clicks items 0 and 1 so that both files are part of the download.
        for (int i = 0; i < 2; i++) {
            files.performItemClick(null, i, i);
        }
        // Queues the selected files and starts VideoDownLoadService once per file.
        act.findViewById(R.id.edit_download).performClick();
    }

    @Test
    public void downloadStopAndAlreadyOnDisk() throws Exception {
        // With invalid image data disallowed, decoding the partly written video as a bitmap fails
        // and is not taken for a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a video is no picture
        selectAndDownload();
        // Each started-service intent is fed to one service instance with start ids 1, 2 and 3,
        // matching the two queued files and the later delete.
        ServiceController<VideoDownLoadService> svc = Robolectric.buildService(VideoDownLoadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        svc.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        // The task list is built from the intent that the playback activity started.
        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        settle(tasks, 100);
        RecyclerView list = find(tasks.getWindow().getDecorView(), RecyclerView.class).get(0);
        assertEquals(2, list.getAdapter().getItemCount());
        int progress = DataCenter.Instance().mDownloadList.get(0).getProgress();
        // After settling, the first task has written part of its file: progress is strictly
        // between 0 and 100.
        assertTrue(String.valueOf(progress), progress > 0 && progress < 100); // part written
        String first = DataCenter.Instance().mDownloadList.get(0).getFileName();
        String second = DataCenter.Instance().mDownloadList.get(1).getFileName();
        // Swipe-delete the second, still waiting, task: it stops.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btDelete).performClick();
        // Deleting sends the service another start intent, delivered here as start id 3.
        svc.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 3);
        assertEquals("Delete_S", ShadowToast.getTextOfLatestToast());
        settle(tasks, 1000);
        // Only the finished first task is left in the queue, in state 3.
        assertEquals(1, DataCenter.Instance().mDownloadList.size());
        assertEquals(3, DataCenter.Instance().mDownloadList.get(0).getDownloadState());
        // The finished file keeps its bytes, while the deleted waiting task leaves no file behind.
        assertTrue(new File(first).length() > 0); // the finished video is kept
        assertFalse(new File(second).exists());
        // Tapping a finished row opens the video with an ACTION_VIEW intent typed video/mp4.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());

        // A later run of the app: the first video is on disk, so only the second downloads.
        DataCenter.Instance().mDownloadList.clear();
        // The same selection now finds the first video already on disk.
        selectAndDownload();
        assertEquals(2, DataCenter.Instance().mDownloadList.size());
        DownloadInfo done = DataCenter.Instance().mDownloadList.get(0);
        assertEquals(first, done.getFileName());
        // The existing file is entered as finished (state 3, progress 100) without starting the
        // service for it.
        assertEquals(3, done.getDownloadState());
        assertEquals(100, done.getProgress());
        // Exactly one service start is queued, for the second file, and none follows it.
        assertEquals(second, ((DownloadInfo) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getSerializableExtra("download_info")).getFileName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
