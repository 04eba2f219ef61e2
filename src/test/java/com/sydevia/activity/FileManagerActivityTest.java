/*
 * Builds FileManagerActivity with intent extras, the way the about screen opens it, over folders
 * created under the external storage root. One test goes into an empty folder and back, then into
 * fw and picks update.bin; OK must be enabled only once a .bin file is chosen, and its path must
 * come back as save_path. The other test checks that a cur_path that doesn't exist lists its
 * nearest existing parent.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.csee.debug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The file chooser as the device's "about" screen opens it for a firmware file. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    /**
     * Builds each row through the adapter and returns the position whose filename text equals
     * name; if the name is absent the test fails with that name as the message, which is the
     * assertion missingFolderListsItsNearestParent relies on.
     */
    int row(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.filename)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void browseEmptyFolderAndPickBin() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "empty").mkdirs();
        File bin = new File(root, "fw/update.bin");
        bin.getParentFile().mkdirs();
        assertTrue(bin.createNewFile());
        Intent it = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class).putExtra("file_suffix", ".bin");
        FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class, it).setup().get();
        ListView lv = fm.getListView();
        // The OK button starts disabled while only folders are listed.
        assertFalse(fm.findViewById(R.id.xm_ui_lib_ok).isEnabled());

        shadowOf(lv).performItemClick(row(lv, "empty"));
        assertEquals(0, lv.getAdapter().getCount());
        // onBack(null) goes back up to the root listing, so fw can be found there.
        fm.onBack(null);
        shadowOf(lv).performItemClick(row(lv, "fw"));
        assertFalse(fm.findViewById(R.id.xm_ui_lib_ok).isEnabled());
        shadowOf(lv).performItemClick(row(lv, "update.bin"));
        assertTrue(fm.findViewById(R.id.xm_ui_lib_ok).isEnabled());
        fm.findViewById(R.id.xm_ui_lib_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(fm).getResultCode());
        assertEquals(bin.getPath(), shadowOf(fm).getResultIntent().getCharSequenceExtra("save_path").toString());
    }

    @Test
    public void missingFolderListsItsNearestParent() {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "fw").mkdirs();
        // Both paths must end up listing fw, which only the storage root contains; root/gone
        // doesn't exist, so the first path climbs past it as well.
        for (String missing : new String[]{root + "/gone/deeper", "/gone-top"}) { // the last falls back to the root
            Intent it = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class).putExtra("cur_path", missing);
            row(Robolectric.buildActivity(FileManagerActivity.class, it).setup().get().getListView(), "fw");
        }
    }
}
