/*
 * Tests the device settings menu and each screen it opens against the SdkWorld fake: basic,
 * password, storage, advanced, fish-eye, time sync, about and upgrade. menu() makes a device
 * current in DataCenter before it builds DevSettingActivity, because the screens read that device
 * when they are created. open() clicks a row, takes the activity the click started and builds it
 * from the same intent. The results are checked in the fake's configs, account entries and
 * counters, read through config(). SdkWorld and DataCenter are singletons, so setUp resets the
 * fake and fixes the user and login type for every test.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.SdkWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.FileManagerActivity;
import com.sydevia.manager.ConfigManager;
import com.sydevia.manager.DeviceManager;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Device settings, opened as DeviceFragment opens them (the device made current first). */
@RunWith(RobolectricTestRunner.class)
public class DevSettingTest {
    /**
     * Two fake devices: CAM is used for most screens, and FISH is used for the fish-eye options
     * and the already-latest firmware path.
     */
    static final String CAM = "CAM0000000000001", FISH = "FISH000000000002";

    @Before
    public void setUp() {
        SdkWorld.reset();
        SdkWorld.get().currentUser = "demo";
        // Login type 1 keeps the motion alarm row visible; the menu test sets 2 to check that the
        // row is hidden.
        DataCenter.Instance().mLoginSType = 1;
    }

    static void idle() {
        // Moves the looper clock two seconds ahead, so delayed posts due within that window also
        // run, not only the work that is queued now.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** DeviceFragment.onFunClick(3): the device becomes the current one, then the menu opens. */
    static DevSettingActivity menu(String sn) {
        // Copies the fake's name and type into the device info and marks it online, so the menu
        // shows the same device the fake serves.
        SdkWorld.Device d = SdkWorld.get().device(sn);
        SDBDeviceInfo info = new SDBDeviceInfo();
        G.SetValue(info.st_0_Devmac, sn);
        G.SetValue(info.st_1_Devname, d.name);
        info.st_7_nType = d.type;
        info.isOnline = true;
        DataCenter.Instance().mDevType = d.type;
        DataCenter.Instance().strOptDevID = sn;
        DataCenter.Instance().setCurrentSDBDeviceInfo(info);
        // The activity must be built after the DataCenter fields are set; built earlier, it would
        // load whatever device was current before.
        DevSettingActivity a = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity menu, int row) {
        menu.findViewById(row).performClick();
        Intent it = shadowOf(menu).getNextStartedActivity();
        try {
            // The activity class is taken from the started intent by name, so the caller's T must
            // match the row; a class that cannot be found fails the test through an
            // AssertionError.
            T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(it.getComponent().getClassName()), it).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void confirm() {
        // Clicks OK on the newest dialog, so it must be called right after the action that shows a
        // confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        idle();
    }

    static JSONObject config(String sn, String name) {
        Object v = SdkWorld.get().device(sn).configs.get(name);
        // Some configs are stored as one-element arrays and others as plain objects; both give
        // back the object the screens edit.
        return v instanceof JSONArray ? ((JSONArray) v).getJSONObject(0) : (JSONObject) v;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensEachScreenAndHidesAlarmForLocalLogin() {
        DevSettingActivity m = menu(CAM);
        int[] rows = {R.id.basic_set, R.id.psd_manage, R.id.dync_alarm, R.id.storage_manage, R.id.advanced_set, R.id.general};
        Class<?>[] screens = {DevBasicSettingActivity.class, DevPsdManageActivity.class, DevDyncAlarmActivity.class,
                DevStorageSettingActivity.class, DevAdvancedSettingActivity.class, DevAboutSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each click queues one started intent, and getNextStartedActivity takes them in
            // order, so each row is matched only against its own screen.
            m.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(View.VISIBLE, m.findViewById(R.id.dync_alarm).getVisibility());
        DataCenter.Instance().mLoginSType = 2;
        // Changing the login type affects only a newly built menu, which is why a fresh menu(CAM)
        // is checked here.
        assertEquals(View.GONE, menu(CAM).findViewById(R.id.dync_alarm).getVisibility());
    }

    @Test
    public void failedGetShowsAnError() {
        // With the device offline the settings load fails, and the menu is expected to show a
        // dialog instead of its rows.
        SdkWorld.setOnline(CAM, false);
        menu(CAM);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void basicSettingsSaveMirrorAndNameAndShowThemAgain() {
        DevBasicSettingActivity b = open(menu(CAM), R.id.basic_set);
        ListSelectItem name = (ListSelectItem) b.findViewById(R.id.set_dev_name);
        ListSelectItem mirror = (ListSelectItem) b.findViewById(R.id.set_flip_lr);
        assertEquals("Front camera", name.getRightText());
        assertEquals(0, mirror.getRightValue());
        // Toggles mirror from 0 to 1 through the item's switch icon; the name dialog only stages
        // the new name until the title save runs.
        mirror.findViewById(R.id.icon2).performClick();
        name.performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.dev_name)).setText("Porch");
        dlg.findViewById(R.id.modify_ok).performClick();
        ((XTitleBar) b.findViewById(R.id.basic_set_title)).getRightBtn().performClick();
        idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // The mirror is stored as the hex string the test expects, and the new name goes to the
        // account's device entry, not to a device config.
        assertEquals("0x00000001", config(CAM, "Camera.Param").getString("PictureMirror"));
        assertEquals("Porch", SdkWorld.get().account("demo").entry(CAM).name);

        // Reopening through a fresh menu proves that both values are read back from the fake, not
        // kept in the old activity.
        b = open(menu(CAM), R.id.basic_set);
        assertEquals(1, ((ListSelectItem) b.findViewById(R.id.set_flip_lr)).getRightValue());
        assertEquals("Porch", ((ListSelectItem) b.findViewById(R.id.set_dev_name)).getRightText());
    }

    @Test
    public void basicSettingsLoadWithoutLampControl() {
        // Without the lamp control config, the basic screen must still load and show the device
        // name.
        SdkWorld.get().device(CAM).configs.remove("FbExtraStateCtrl");
        DevBasicSettingActivity b = open(menu(CAM), R.id.basic_set);
        assertEquals("Front camera", ((ListSelectItem) b.findViewById(R.id.set_dev_name)).getRightText());
    }

    @Test
    public void encodingAndRecordSaveAndShowAgain() {
        DevAdvancedSettingActivity a = open(menu(CAM), R.id.advanced_set);
        SeekBar fps = (SeekBar) a.findViewById(R.id.ad_fps);
        Spinner mode = (Spinner) a.findViewById(R.id.ad_record_mode);
        // The seek bar is one less than the frame rate: progress 24 is shown for the seeded rate,
        // and progress 14 is saved as FPS 15.
        assertEquals(24, fps.getProgress());
        assertEquals(0, mode.getSelectedItemPosition());
        fps.setProgress(14);
        mode.setSelection(1);
        a.findViewById(R.id.ad_save).performClick();
        idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals(15, config(CAM, "Simplify.Encode").getJSONObject("MainFormat").getJSONObject("Video").getIntValue("FPS"));
        // Record mode position 1 is expected to be written as the mask string in the first cell of
        // the first mask row.
        assertEquals("0x00000006", config(CAM, "Record").getJSONArray("Mask").getJSONArray(0).getString(0));

        a = open(menu(CAM), R.id.advanced_set);
        assertEquals(14, ((SeekBar) a.findViewById(R.id.ad_fps)).getProgress());
        assertEquals(1, ((Spinner) a.findViewById(R.id.ad_record_mode)).getSelectedItemPosition());
    }

    @Test
    public void advancedTitleSaveWaitsForTheLoadAndARebootReplyStillSavesTheEncoding() {
        // Taking out Record makes the advanced load fail, and the title save clicked next must not
        // write anything.
        Object record = SdkWorld.get().device(CAM).configs.remove("Record");
        DevAdvancedSettingActivity a = open(menu(CAM), R.id.advanced_set);
        a.findViewById(R.id.advanced_set_title).findViewById(R.id.right_tv).performClick(); // the load failed
        SdkWorld.get().device(CAM).configs.put("Record", record);
        a = open(menu(CAM), R.id.advanced_set);
        ((SeekBar) a.findViewById(R.id.ad_fps)).setProgress(14);
        a.findViewById(R.id.advanced_set_title).findViewById(R.id.right_tv).performClick();
        // the device answers the record write that it must reboot
        a.OnFunSDKResult(Message.obtain(null, 5129, -11401, 0), new MsgContent(0, 0, 0, "Record", null));
        // Checked before idling: the encoding change must already be saved when the record reply
        // arrives, whatever the reply code is.
        assertEquals(15, config(CAM, "Simplify.Encode").getJSONObject("MainFormat").getJSONObject("Video").getIntValue("FPS"));
        idle();
        assertEquals("Configure_success_reboot", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void advanceSettingsTellAFailedSave() {
        menu(CAM);
        // AdvanceSettingActivity is built directly, but only after menu(CAM) has made CAM the
        // current device.
        ActivityController<AdvanceSettingActivity> c = Robolectric.buildActivity(AdvanceSettingActivity.class).setup();
        idle();
        SdkWorld.setOnline(CAM, false);
        c.get().findViewById(R.id.advanced_set_title).findViewById(R.id.right_tv).performClick();
        idle();
        // The toast is read before destroy so that nothing the teardown does can change the latest
        // toast.
        String toast = ShadowToast.getTextOfLatestToast();
        c.destroy(); // its listener would hear the other screens' configs
        assertEquals("Save_Failed", toast);
    }

    @Test
    public void fishEyeModeAnd1080NAreShownAndSaved() {
        // Sets the 1080N resolution before the screen opens, so the spinner must show it from the
        // loaded config.
        config(FISH, "Simplify.Encode").getJSONObject("MainFormat").getJSONObject("Video").put("Resolution", "1080N");
        DevAdvancedSettingActivity a = open(menu(FISH), R.id.advanced_set);
        assertEquals("1080N", ((Spinner) a.findViewById(R.id.ad_resolution)).getSelectedItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.model_style).getVisibility());
        Spinner model = (Spinner) a.findViewById(R.id.ad_model);
        // For the fish-eye device the mode row is visible with three entries; position 2 is
        // expected to be saved as 2 under the key spelled Secene.
        assertEquals(3, model.getCount());
        assertEquals(0, model.getSelectedItemPosition());
        model.setSelection(2);
        a.findViewById(R.id.ad_save).performClick();
        idle();
        assertEquals(2, config(FISH, "Camera.FishEye").getIntValue("Secene"));
    }

    @Test
    public void fishEyeModeCheckedBeforeSavingIsSaved() {
        DevAdvancedSettingActivity a = open(menu(FISH), R.id.advanced_set);
        ((Spinner) a.findViewById(R.id.ad_model)).setSelection(2);
        // Asks the activity's ConfigManager whether the fish-eye config needs saving before the
        // save click; the chosen mode must still be written afterwards.
        ConfigManager.getInstance(a.getClass().getName(), null, null).isNeedSave("Camera.FishEye");
        a.findViewById(R.id.ad_save).performClick();
        idle();
        assertEquals(2, config(FISH, "Camera.FishEye").getIntValue("Secene"));
    }

    @Test
    public void timeSyncSendsAHalfHourZoneInWholeMinutes() {
        TimeZone phone = TimeZone.getDefault();
        // The default zone is swapped and then restored in finally, so a failure here cannot leave
        // other tests running in Kolkata time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            new DeviceManager(menu(CAM)).onTimeSyn(CAM);
            idle();
        } finally {
            TimeZone.setDefault(phone);
        }
        // Kolkata is UTC+5:30, which is 330 minutes; the device is expected to get the
        // whole-minute value with the opposite sign, -330.
        assertEquals(-330, config(CAM, "System.TimeZone").getIntValue("timeMin"));
    }

    @Test
    public void storageShowsSizesSetsOverwriteAndFormats() {
        DevStorageSettingActivity s = open(menu(CAM), R.id.storage_manage);
        // The seeded general config selects overwrite, and the total size label must be filled
        // from the storage info.
        assertEquals(R.id.over_write_rb, ((RadioGroup) s.findViewById(R.id.hdd_rg)).getCheckedRadioButtonId());
        assertTrue(text(s, R.id.total_size).length() > 0);
        s.findViewById(R.id.stop_write_rb).performClick();
        idle();
        // Choosing stop-write saves at once, with no save button, writing StopRecord to
        // General.General.
        assertEquals("StopRecord", config(CAM, "General.General").getString("OverWrite"));
        s.findViewById(R.id.sto_fat).performClick();
        confirm();
        assertEquals("format_s", ShadowToast.getTextOfLatestToast());
        assertTrue(SdkWorld.get().device(CAM).records.isEmpty());
        // After the format, the fake's records are gone and the remaining size must equal the
        // total size.
        assertEquals(text(s, R.id.total_size), text(s, R.id.remain_size));
    }

    @Test
    public void noSdCardCannotBeFormatted() {
        // Zero partitions means there is no card, so the format button shows the No_SDcard toast
        // and no confirm dialog.
        SdkWorld.get().device(CAM).configs.put("StorageInfo", JSON.parseArray("[{\"PartNumber\":0,\"Partition\":[]}]"));
        DevStorageSettingActivity s = open(menu(CAM), R.id.storage_manage);
        s.findViewById(R.id.sto_fat).performClick();
        assertEquals("No_SDcard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overwriteChoicesStayOffWithoutGeneralSettings() {
        SdkWorld.get().device(CAM).configs.remove("General.General");
        DevStorageSettingActivity s = open(menu(CAM), R.id.storage_manage);
        // Without General.General the overwrite radio buttons stay disabled, because there is no
        // setting to change.
        assertFalse(s.findViewById(R.id.over_write_rb).isEnabled());
    }

    @Test
    public void aFormatRetriedAfterAnErrorStartsAtTheFirstPartition() {
        // Two partitions, each with remaining space below the total, so a completed format shows
        // up as RemainSpace equal to TotalSpace; the key DirverType is used as it is spelled.
        SdkWorld.get().device(CAM).configs.put("StorageInfo", JSON.parseArray("[{\"PartNumber\":2,\"Partition\":["
                + "{\"DirverType\":0,\"RemainSpace\":\"0x10\",\"TotalSpace\":\"0x20\"},"
                + "{\"DirverType\":1,\"RemainSpace\":\"0x10\",\"TotalSpace\":\"0x20\"}]}]"));
        DevStorageSettingActivity s = open(menu(CAM), R.id.storage_manage);
        // The first format fails while offline; the retry must start again from partition 0 rather
        // than from where the failed run stopped.
        SdkWorld.setOnline(CAM, false);
        s.findViewById(R.id.sto_fat).performClick();
        confirm();
        SdkWorld.setOnline(CAM, true);
        s.findViewById(R.id.sto_fat).performClick();
        confirm();
        assertEquals("format_s", ShadowToast.getTextOfLatestToast());
        JSONObject part0 = config(CAM, "StorageInfo").getJSONArray("Partition").getJSONObject(0);
        assertEquals(part0.getString("TotalSpace"), part0.getString("RemainSpace"));
    }

    /**
     * Fills the old, new and confirm fields, submits them and idles so the resulting toast can be
     * read.
     */
    static void passwords(Activity p, String old, String pwd, String sure) {
        ((EditText) p.findViewById(R.id.modify_old_pwd)).setText(old);
        ((EditText) p.findViewById(R.id.modify_new_pwd)).setText(pwd);
        ((EditText) p.findViewById(R.id.modify_sure_pwd)).setText(sure);
        p.findViewById(R.id.modify_ok_btn).performClick();
        idle();
    }

    @Test
    public void devicePasswordIsCheckedThenChanged() {
        DevPsdManageActivity p = open(menu(CAM), R.id.psd_manage);
        // New and confirm passwords that differ are expected to give the New_Psd_Same toast.
        passwords(p, "", "abc123", "abc124");
        assertEquals("New_Psd_Same", ShadowToast.getTextOfLatestToast());
        // An old password equal to the new one is refused with edit_pwd_error6.
        passwords(p, "abc123", "abc123", "abc123");
        assertEquals("edit_pwd_error6", ShadowToast.getTextOfLatestToast());
        passwords(p, "", "abc123", "abc123");
        assertEquals("Modify_pwd_success", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
        // A successful change closes the screen and stores the new password locally for the
        // serial.
        assertEquals("abc123", FunSDK.DevGetLocalPwd(CAM));
        // Puts the local password back, after which a fresh menu is expected to show a dialog
        // while the menu itself stays open.
        FunSDK.DevSetLocalPwd(CAM, "admin", "");
        DevSettingActivity m = menu(CAM);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(m.isFinishing());
    }

    @Test
    public void aboutShowsInfoAndUpgradesOnline() {
        DevAboutSettingActivity a = open(menu(CAM), R.id.general);
        assertEquals(CAM, ((ListSelectItem) a.findViewById(R.id.about_sn)).getRightText());
        // CAM is seeded with a newer firmware online, so the label offers an update before the
        // dialog's right button starts it.
        assertEquals("click_update", text(a, R.id.tv_dev_about_video_update));
        a.findViewById(R.id.rl_dev_about_video_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        idle();
        assertEquals("already_latest", text(a, R.id.tv_dev_about_video_update));
        // After the online upgrade the label reads already_latest, and the fake's upgrade field is
        // expected to be 0.
        assertEquals(0, SdkWorld.get().device(CAM).upgrade);
    }

    @Test
    public void latestDeviceUpgradesFromALocalFile() throws Exception {
        DevAboutSettingActivity a = open(menu(FISH), R.id.general);
        // FISH is already up to date, so the row offers a local file upgrade instead.
        assertEquals("already_latest_local_update", text(a, R.id.tv_dev_about_video_update));
        a.findViewById(R.id.rl_dev_about_video_update).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FileManagerActivity.class.getName(), pick.getComponent().getClassName());
        // The file picker is started for a result and limited to .bin files; its reply gives back
        // the chosen path under save_path.
        assertEquals(".bin", pick.getStringExtra("file_suffix"));
        File bin = new File(a.getFilesDir(), "fw.bin");
        // Creates an empty file in the app's files directory for the upload to read.
        new FileOutputStream(bin).close();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("save_path", bin.getPath()));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        idle();
        assertEquals("already_latest", text(a, R.id.tv_dev_about_video_update));
    }

    @Test
    public void aFailedLocalUpgradeIsRetriedWithTheSameFile() throws Exception {
        DevAboutSettingActivity a = open(menu(FISH), R.id.general);
        a.findViewById(R.id.rl_dev_about_video_update).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The path is handed over before the file exists, so the first upload fails and leaves a
        // retry dialog behind.
        File bin = new File(a.getFilesDir(), "fw2.bin"); // not there yet, so the first upload fails
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("save_path", bin.getPath()));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        idle();
        new FileOutputStream(bin).close();
        // The retry must reuse the path picked earlier; no new picker result is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick(); // retry
        idle();
        assertEquals("already_latest", text(a, R.id.tv_dev_about_video_update));
    }

    @Test
    public void factoryResetIsConfirmedAndDone() {
        // StopRecord is set first, so the reset's effect shows as OverWrite coming back.
        config(CAM, "General.General").put("OverWrite", "StopRecord");
        DevAboutSettingActivity a = open(menu(CAM), R.id.general);
        a.findViewById(R.id.about_tip).performClick();
        confirm();
        assertEquals("factory_settings_success", ShadowToast.getTextOfLatestToast());
        assertEquals("OverWrite", config(CAM, "General.General").getString("OverWrite"));
        // Confirming the reset is expected to reboot the fake device exactly once.
        assertEquals(1, SdkWorld.get().device(CAM).reboots);
        DataCenter.Instance().curDevLogout(0, 0); // the rebooted device is read again
        // After the logout, a fresh menu and about screen must load the device again and show its
        // serial.
        assertEquals(CAM, ((ListSelectItem) open(menu(CAM), R.id.general).findViewById(R.id.about_sn)).getRightText());
    }
}
