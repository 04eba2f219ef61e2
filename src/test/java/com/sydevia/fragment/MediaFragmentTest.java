/*
 * Robolectric tests for the media tab of the main screen and the LocalVideoActivity it opens.
 * open() resets SdkWorld, writes two photos (one back-dated a day) and two videos into the app's
 * folders, then opens MainActivity on the media tab and waits 1500 ms for the lists to load. Tests
 * read the lists through their XImagesListAdapter, and cell finds a shown picture by the file path
 * on its ItemData tag. forgetShareContext runs before and after each test, so ShareToPlatform
 * never holds a context from another test.
 */
package com.sydevia.fragment;

import static com.sydevia.activity.MediaTests.find;
import static com.sydevia.activity.MediaTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jf.csee.debug.R;
import com.lib.SdkWorld;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.LocalVideoActivity;
import com.sydevia.entity.ItemData;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.ShareToPlatform;
import com.ui.controls.XImages.XImagesListAdapter;
import com.ui.controls.XTabBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The media tab of the main screen and the local video player it opens. */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest {
    MainActivity main;
    File today, yesterday, mp4, fvideo;

    /**
     * Writes an 8x8 JPEG, creating the folder first; the .mp4 and .fvideo files get JPEG bytes as
     * well, and the tests only depend on their extensions.
     */
    static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return f;
    }

    /** ShareToPlatform keeps the first context it is given; each test starts from none. */
    @Before
    @After
    public void forgetShareContext() throws Exception {
        // The static field is cleared through reflection because it is private.
        Field f = ShareToPlatform.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void open() throws Exception {
        SdkWorld.reset();
        today = jpeg(new File(MyApplication.PATH_PHOTO, "a.jpg"));
        yesterday = jpeg(new File(MyApplication.PATH_PHOTO, "b.jpg"));
        // Moving the file back a day splits the photos over two days, which gives the two rows
        // asserted below.
        yesterday.setLastModified(System.currentTimeMillis() - 24 * 3600 * 1000L);
        mp4 = jpeg(new File(MyApplication.PATH_VIDEO, "c.mp4"));
        fvideo = jpeg(new File(MyApplication.PATH_VIDEO, "d.fvideo"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_media).performClick();
        settle(main, 1500);
    }

    XImagesListAdapter list(int id) {
        return (XImagesListAdapter) ((ListView) main.findViewById(id)).getAdapter();
    }

    void click(int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void photosByDayEditShareDelete() throws Exception {
        XImagesListAdapter photos = list(R.id.lvPicture);
        assertEquals(2, photos.GetItemsData().size());
        assertEquals(2, photos.getCount()); // one row for each day
        // Announcing a new file through FileUpdate adds it to the open list without reopening the
        // tab.
        FileUpdate.getInstance().onUpdateImageFile(0, jpeg(new File(MyApplication.PATH_PHOTO, "snap.jpg")).getPath());
        assertEquals(3, photos.GetItemsData().size());

        // right_ib toggles edit mode, which swaps the main bottom bar for the edit bar.
        main.findViewById(R.id.media_title).findViewById(R.id.right_ib).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.media_edit_bottom).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_bottom).getVisibility());
        click(R.id.edit_share);
        // Sharing with nothing selected only shows share_tip.
        assertEquals("share_tip", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.media_title).findViewById(R.id.right_ib).performClick();
        click(R.id.edit_delete); // nothing selected: nothing goes
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom).getVisibility());
        assertTrue(today.exists() && yesterday.exists());

        main.findViewById(R.id.media_title).findViewById(R.id.right_ib).performClick();
        click(R.id.edit_select);
        // After select-all, sharing starts a system chooser.
        click(R.id.edit_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.media_title).findViewById(R.id.right_ib).performClick();
        // The two older photos are picked by their cells, so deleting removes both files and
        // leaves only snap.jpg.
        cell(today.getPath()).performClick();
        cell(yesterday.getPath()).performClick();
        click(R.id.edit_delete);
        assertEquals(1, photos.GetItemsData().size());
        assertFalse(today.exists() || yesterday.exists());
    }

    ImageView cell(String path) {
        for (ImageView iv : find(main.getWindow().getDecorView(), ImageView.class)) {
            if (iv.getTag() instanceof ItemData && path.equals(((ItemData) iv.getTag()).mPath)) {
                return iv;
            }
        }
        // Fails with the path when no shown picture carries it.
        throw new AssertionError(path);
    }

    @Test
    public void videosOpenAndPlayLocally() throws Exception {
        ((XTabBar) main.findViewById(R.id.xTabBar1)).getChildAt(1).performClick();
        settle(main, 1500);
        assertEquals(2, list(R.id.lvRecord).GetItemsData().size());
        cell(mp4.getPath()).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // An .mp4 opens in a system viewer by type, while an .fvideo opens the app's own player.
        assertEquals("video/mp4", view.getType());
        cell(fvideo.getPath()).performClick();
        Intent local = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), local.getComponent().getClassName());

        LocalVideoActivity player = Robolectric.buildActivity(LocalVideoActivity.class, local).setup().get();
        settle(player, 2500); // the player reports its position every second: 0, 1, ...
        SeekBar sb = (SeekBar) player.findViewById(R.id.bottom_seekbar);
        assertEquals(10, sb.getMax());
        assertEquals(1, sb.getProgress());
        player.findViewById(R.id.play_iv).performClick();
        assertEquals("Play_Pause", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.play_iv).performClick();
        sb.setProgress(5); // dragged by the user to 5 s
        // setProgress alone reports fromUser as false, so the user's drag is replayed by calling
        // the listener methods directly.
        player.onProgressChanged(sb, 5, true);
        player.onStopTrackingTouch(sb);
        settle(player, 1000);
        assertEquals(5, sb.getProgress()); // not 2: the next report comes from 5 s
    }
}
