/*
 * Runs the device settings screen against the fake SdkWorld, where the device's real password
 * differs from the one the app has. It checks that a wrong entry is asked for again, and that the
 * right entry closes the prompt and is stored both locally and in the account's device entry. It
 * also checks that the screen stays open after that. A second run, after the device password
 * changes, checks that cancelling the prompt closes the screen.
 */
package com.mobile.base;

import static com.sydevia.activity.LoginPageActivityTest.idle;
import static com.sydevia.activity.LoginPageActivityTest.login;
import static com.sydevia.activity.LoginPageActivityTest.network;
import static com.sydevia.activity.LoginPageActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.SdkWorld;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.dialog.XMPromptDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A wrong device password (-11301) asks for the password, saves it (5005) and retries. */
@RunWith(RobolectricTestRunner.class)
public class DevicePasswordPromptTest {
    static final String SN = "CAM0000000000001";

    /**
     * Fills the password field of the newest dialog and clicks the given button, then calls idle()
     * and returns that dialog so the caller can check whether it closed.
     */
    private static Dialog typePassword(String pwd, int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editInputPass)).setText(pwd);
        d.findViewById(button).performClick();
        idle();
        return d;
    }

    @Test
    public void wrongDevicePasswordIsAskedSavedAndRetried() {
        SdkWorld.reset();
        network(true);
        ReflectionHelpers.setStaticField(XMPromptDlg.class, "mIsDialogShowing", false); // left by earlier tests
        // The app starts without this password, so opening the settings screen must hit the
        // wrong-password reply and show the prompt.
        SdkWorld.get().device(SN).password = "secret1";
        login(open(), "demo", "demo123");
        DataCenter.Instance().strOptDevID = SN;
        DevSettingActivity a = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        typePassword("still-wrong", R.id.btnDigOk);
        // The newest dialog must be showing again, because a wrong entry brings the prompt back
        // rather than leaving the screen.
        assertTrue("asked again", ShadowDialog.getLatestDialog().isShowing());
        Dialog d = typePassword("secret1", R.id.btnDigOk);
        assertFalse(d.isShowing());
        // The accepted password must reach both the local store and the account's device entry in
        // SdkWorld.
        assertEquals("secret1", FunSDK.DevGetLocalPwd(SN));
        assertEquals("secret1", SdkWorld.get().account("demo").entry(SN).password);
        assertFalse(a.isFinishing());

        // Changing the device password makes the saved "secret1" wrong, so the new screen prompts
        // again.
        SdkWorld.get().device(SN).password = "secret2";
        a = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        idle();
        // An empty password with Cancel must end the screen instead of retrying.
        typePassword("", R.id.btnDigCancel);
        assertTrue("cancel leaves the screen", a.isFinishing());
    }
}
