/*
 * Robolectric tests for tapping a sleeping doorbell in the device list. setUp resets SdkWorld,
 * makes "demo" the current user and copies that user's entries (serial, login name, password,
 * type) into DataCenter's list. It takes BELL off the sleep queue, then opens MainActivity and
 * keeps the DeviceFragment at main_content. tapBell calls the fragment's onItemClick directly at
 * the bell's list position and idles 500 ms. The first tap must only wake the device and start
 * nothing, and a later tap starts MonitorActivity; with a wrong stored password, the password
 * dialog sets the new password and the device wakes.
 */
package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.SdkWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.MonitorActivity;
import com.xm.device.idr.model.IDRModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A tap on a sleeping doorbell in the device list wakes it; the next tap opens live view. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellWakeTest {
    static final String BELL = "BELL000000000003";
    MainActivity mMain;
    DeviceFragment mFragment;

    @Before
    public void setUp() {
        SdkWorld.reset();
        SdkWorld.get().currentUser = "demo";
        List<SDBDeviceInfo> list = new ArrayList<SDBDeviceInfo>();
        for (SdkWorld.Entry e : SdkWorld.get().current().devices) {
            SDBDeviceInfo info = new SDBDeviceInfo();
            G.SetValue(info.st_0_Devmac, e.sn);
            G.SetValue(info.st_4_loginName, e.user);
            G.SetValue(info.st_5_loginPsw, e.password);
            info.st_7_nType = e.type;
            list.add(info);
        }
        DataCenter.Instance().setDevList(list);
        // Clearing the bell from the sleep queue keeps an earlier test's state from deciding what
        // the first tap does.
        IDRModel.removeFromSleepQueue(null, BELL);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mFragment = (DeviceFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.main_content);
        idle();
    }

    static void idle() {
        // Advances 500 ms of virtual time so that delayed steps of the wake run, not only tasks
        // due now.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    void tapBell() {
        // The position comes from the DataCenter order, which is the order the list shows.
        int pos = DataCenter.Instance().GetDevList().indexOf(DataCenter.Instance().GetDBDeviceInfo(BELL));
        mFragment.onItemClick((AdapterView<?>) mMain.findViewById(R.id.main_lv), null, pos, pos);
        idle();
    }

    @Test
    public void tapWakesTheDoorbellThenOpensLiveView() {
        assertTrue(SdkWorld.get().device(BELL).sleeping);
        tapBell();
        assertNull(shadowOf(mMain).getNextStartedActivity());
        assertFalse(SdkWorld.get().device(BELL).sleeping);
        // Beyond waking, the device is marked weak in IDRModel, and that changes what the next tap
        // does.
        assertTrue(IDRModel.isWeak(BELL));

        tapBell();
        Intent it = shadowOf(mMain).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(BELL, it.getStringArrayExtra("devIds")[0]);
    }

    @Test
    public void wrongPasswordAsksForItAndWakesAgain() {
        // A wrong stored password makes the wake ask for one in a dialog instead of succeeding.
        FunSDK.DevSetLocalPwd(BELL, "admin", "wrong");
        tapBell();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        ((EditText) dlg.findViewById(com.ui.libs.R.id.editInputPass)).setText("bell1234");
        dlg.findViewById(com.ui.libs.R.id.btnDigOk).performClick();
        idle();
        // The typed password is stored as the local password and used for the wake that follows.
        assertEquals("bell1234", FunSDK.DevGetLocalPwd(BELL));
        assertFalse(SdkWorld.get().device(BELL).sleeping);
        tapBell();
        assertEquals(MonitorActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }
}
