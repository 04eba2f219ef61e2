/*
 * Opens the device album for SN in @Before and lets it settle so the file search and thumbnails
 * finish. openPicture clicks a row and builds the picture screen from the intent the album starts.
 * The tests cover listing and saving a picture, a download that fails while the device is offline,
 * reuse of a scrolled-away row and removal of listeners, and a cached thumbnail that already has
 * the list size. settle comes from MediaTests.
 */
package com.sydevia.activity;

import static com.sydevia.activity.MediaTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.SdkWorld;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.adapter.DeviceMediaAdapter;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.utils.DataUtils;
import com.sydevia.widget.MyListView;
import com.ui.controls.XImages.XImagesListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The device album, opened from live view's popup for the current device, and one picture. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMediaActivityTest {
    static final String SN = "CAM0000000000001";
    ActivityController<DeviceMediaActivity> ctrl;
    DeviceMediaActivity album;
    MyListView list;

    @Before
    public void open() throws Exception {
        SdkWorld.reset();
        // The album takes the device to list from strOptDevID, so it is set before the activity is
        // built.
        DataCenter.Instance().strOptDevID = SN;
        ctrl = Robolectric.buildActivity(DeviceMediaActivity.class).setup();
        album = ctrl.get();
        // The album gets 300 ms to settle so the search reply and the thumbnails arrive before the
        // list is read.
        settle(album, 300);
        list = (MyListView) album.findViewById(R.id.devPicture);
    }

    DeviceMediaViewActivity openPicture(int position) throws Exception {
        // A null view is passed, so the album must act on the position alone when it starts
        // DeviceMediaViewActivity.
        list.performItemClick(null, position, position);
        Intent it = shadowOf(album).getNextStartedActivity();
        DeviceMediaViewActivity view = Robolectric.buildActivity(DeviceMediaViewActivity.class, it).setup().get();
        settle(view, 500);
        return view;
    }

    @Test
    public void listOpenSaveAndThumbnails() throws Exception {
        // Three files are listed newest first, so position 0 starts at 12:30:10 and position 1 is
        // the older file opened below.
        assertEquals(3, list.getAdapter().getCount());
        H264_DVR_FILE_DATA newest = (H264_DVR_FILE_DATA) list.getAdapter().getItem(0);
        H264_DVR_FILE_DATA older = (H264_DVR_FILE_DATA) list.getAdapter().getItem(1);
        assertEquals("12:30:10", newest.getStartTimeOfDay());
        for (int i = 0; i < 3; i++) { // the first open shows each row's thumbnail
            // Each thumbnail ImageView is tagged with its row position, which is what
            // findViewWithTag looks up.
            assertTrue(((ImageView) list.findViewWithTag(i)).getDrawable() instanceof BitmapDrawable);
        }
        // The media browser is open behind, as in the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The media tab is opened so that the saved picture can be checked in its list afterwards.
        main.findViewById(R.id.tab_media).performClick();
        settle(main, 1500);

        DeviceMediaViewActivity view = openPicture(1);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_qrcode).getVisibility());
        assertTrue(view.findViewById(R.id.save_btn).isEnabled());
        view.findViewById(R.id.save_btn).performClick();
        // The saved file is looked for in PATH_PHOTO, under the name DataUtils derives for the
        // older file with 1 and false.
        File saved = new File(MyApplication.PATH_PHOTO, DataUtils.getDownloadFileNameByData(older, 1, false));
        assertTrue(saved.length() > 0);
        assertTrue(view.isFinishing());
        XImagesListAdapter photos = (XImagesListAdapter) ((ListView) main.findViewById(R.id.lvPicture)).getAdapter();
        // The media tab's picture list must show the new file first after the save.
        assertEquals(saved.getPath(), photos.GetItemsData().get(0).mFilePath);

        // Pull to refresh searches again.
        long t = SystemClock.uptimeMillis();
        // A down at y=10 and an up at y=600 50 ms later is a downward drag, which starts a
        // refresh; settling ends it with the same three files.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 600, 0));
        assertTrue(list.isRefresh());
        settle(album, 300);
        assertFalse(list.isRefresh());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void pictureThatFailsToDownload() throws Exception {
        // With the device offline, the download fails: save is disabled, the QR code is hidden and
        // no file is left in PATH_CAPTURE_TEMP.
        SdkWorld.setOnline(SN, false);
        DeviceMediaViewActivity view = openPicture(1);
        assertFalse(view.findViewById(R.id.save_btn).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.iv_qrcode).getVisibility());
        H264_DVR_FILE_DATA data = (H264_DVR_FILE_DATA) list.getAdapter().getItem(1);
        assertFalse(new File(MyApplication.PATH_CAPTURE_TEMP, DataUtils.getDownloadFileNameByData(data, 1, false)).exists());
    }

    @Test
    public void recycledRowCalendarAndClosedScreenLeaveNothingBehind() throws Exception {
        // The album's adapter is taken from its mAdapter field.
        DeviceMediaAdapter a = ReflectionHelpers.getField(album, "mAdapter");
        ImageView first = (ImageView) list.findViewWithTag(0);
        Bitmap second = ((BitmapDrawable) ((ImageView) list.findViewWithTag(1)).getDrawable()).getBitmap();
        // Climbs from the tagged ImageView to the row view that is a direct child of the list.
        View row = first;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Binding row 0's view to position 1 must show row 1's own Bitmap object in that same
        // ImageView.
        a.getView(1, row, list); // the row scrolled away comes back for the next file
        assertSame(second, ((BitmapDrawable) first.getDrawable()).getBitmap());

        // FunSDK keeps its static sUsers map of users. After the calendar is closed and the album
        // destroyed, neither the calendar dialog nor the adapter may still be in it.
        Map<?, ?> users = ReflectionHelpers.getStaticField(FunSDK.class, "sUsers");
        album.onRightClick();
        // left_btn closes the calendar dialog that the title's right button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        settle(album, 100);
        ctrl.pause().stop().destroy();
        for (Object u : users.values()) {
            assertFalse(u.getClass().getName(), u instanceof CalendarDlg || u == a);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thumbnailAlreadyAtListSize() throws Exception {
        H264_DVR_FILE_DATA newest = (H264_DVR_FILE_DATA) list.getAdapter().getItem(0);
        // A 160 by 90 JPEG is written under the thumbnail name (last argument true). After
        // onUpdate reloads it, the bitmap shown must not be recycled.
        FileOutputStream out = new FileOutputStream(new File(MyApplication.PATH_CAPTURE_TEMP,
                DataUtils.getDownloadFileNameByData(newest, 1, true)));
        Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        ((DeviceMediaAdapter) ReflectionHelpers.getField(album, "mAdapter")).onUpdate();
        settle(album, 300);
        assertFalse(((BitmapDrawable) ((ImageView) list.findViewWithTag(0)).getDrawable()).getBitmap().isRecycled());
    }
}
