/*
 * Writes a GBK log with three entries marked ">>", opens the log viewer, and expects the entries
 * newest first with continuation lines kept on their entry; it then clears the log. The settings
 * screen is opened through the title's right button, and what it saves is read back through SPUtil
 * and, after the Application's onCreate runs again, from SdkWorld's logInit array. The second test
 * checks that an empty port field leaves the stored port alone while the server is still saved.
 */
package com.sydevia.activity;

import static com.sydevia.activity.LoginPageActivityTest.click;
import static com.sydevia.activity.LoginPageActivityTest.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jf.csee.debug.R;
import com.lib.SdkWorld;
import com.mobile.main.MyApplication;
import com.sydevia.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The log viewer (started by its name) and the logging settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void logViewerShowsClearsAndOpensSettingsThatAreSaved() throws Exception {
        File log = new File(MyApplication.PATH_LOGO, "log.txt");
        log.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(log);
        // "more" has no ">>" in front, so it stays with the second entry, giving three entries
        // rather than four.
        out.write(">>first\n>>second\nmore\n>>third\n".getBytes("GBK"));
        out.close();
        LoggingActivity a = Robolectric.buildActivity(LoggingActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listLog);
        assertEquals(3, list.getAdapter().getCount());
        // Newest first: position 0 is the last entry written, and position 1 holds the second
        // entry with its extra line.
        assertEquals(">>third\n", list.getAdapter().getItem(0));
        assertEquals(">>second\nmore\n", list.getAdapter().getItem(1));
        click(a, R.id.tv_logging_clear);
        assertFalse(log.exists());
        assertEquals(0, list.getAdapter().getCount());

        a.findViewById(R.id.log_title).findViewById(R.id.right_ib).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        LoggingSettingActivity s = Robolectric.buildActivity(LoggingSettingActivity.class, next).setup().get();
        setText(s, R.id.et_logging_setting_server, "127.0.0.1");
        setText(s, R.id.et_logging_setting_port, "9922");
        // Tapping iv_net_show is what changes logging_net to 4 in the saved settings checked
        // below.
        click(s, R.id.iv_net_show);
        s.findViewById(R.id.log_setting).findViewById(R.id.right_ib).performClick();
        assertTrue(s.isFinishing());
        SPUtil sp = SPUtil.getInstance(s);
        assertEquals("127.0.0.1", sp.getSettingParam("logging_server", ""));
        assertEquals(9922, sp.getSettingParam("logging_port", 0));
        assertEquals(1, sp.getSettingParam("logging_ui", -1));
        assertEquals(4, sp.getSettingParam("logging_net", -1));
        // Running onCreate again is what reads the saved logging settings into logInit.
        RuntimeEnvironment.getApplication().onCreate(); // the next start
        assertEquals("127.0.0.1", SdkWorld.get().logInit[0]);
        assertEquals(9922, SdkWorld.get().logInit[1]);
        // Index 3 holds the flags combined: 1 | 2 | 4 is 7, so the 4 saved for net logging joins
        // the other two bits.
        assertEquals(1 | 2 | 4, SdkWorld.get().logInit[3]);
    }

    @Test
    public void clearedPortKeepsTheSavedOneAndTheRestIsSaved() {
        LoggingSettingActivity s = Robolectric.buildActivity(LoggingSettingActivity.class).setup().get();
        setText(s, R.id.et_logging_setting_server, "127.0.0.1");
        setText(s, R.id.et_logging_setting_port, "");
        s.findViewById(R.id.log_setting).findViewById(R.id.right_ib).performClick();
        assertTrue(s.isFinishing());
        assertEquals("127.0.0.1", SPUtil.getInstance(s).getSettingParam("logging_server", ""));
        // Reading with 9911 as the default and getting 9911 back shows that no other port was
        // stored.
        assertEquals(9911, SPUtil.getInstance(s).getSettingParam("logging_port", 9911));
    }
}
