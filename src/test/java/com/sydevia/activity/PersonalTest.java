/*
 * Exercises the account and local settings screens under Robolectric, using the SdkWorld fake and
 * the login helpers from LoginPageActivityTest. Tests log in through the login page, build the
 * target activity and click its controls. They then check toasts, the error shown, started
 * activities, stored settings and the fake's account records. setUp resets the fake, marks the
 * network up and clears the share platform's open ids, so each test starts with no third-party
 * login.
 */
package com.sydevia.activity;

import static com.sydevia.activity.LoginPageActivityTest.click;
import static com.sydevia.activity.LoginPageActivityTest.network;
import static com.sydevia.activity.LoginPageActivityTest.errorShown;
import static com.sydevia.activity.LoginPageActivityTest.idle;
import static com.sydevia.activity.LoginPageActivityTest.login;
import static com.sydevia.activity.LoginPageActivityTest.open;
import static com.sydevia.activity.LoginPageActivityTest.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.SdkWorld;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.utils.SPUtil;
import com.ui.controls.ListSelectItem;

import cn.sharesdk.framework.Platform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Change the account password; the personal centre and the "me" tab; local settings. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    @Before
    public void setUp() {
        SdkWorld.reset();
        network(true);
        Platform.OPEN_IDS.clear();
    }

    /**
     * Pops the next intent that the activity started and returns its class name, or null when none
     * is queued. Each call consumes one intent.
     */
    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Logs in, builds a new MainActivity and switches to the me tab. Each call makes a fresh
     * activity, and earlier ones stay alive.
     */
    private static MainActivity main(String user, String pwd) {
        login(open(), user, pwd);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.tab_me);
        return m;
    }

    @Test
    public void changeAccountPassword() {
        login(open(), "demo", "demo123");
        PersonalSettingActivity s = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        click(s, R.id.personal_modify_psd);
        // The intent PersonalSettingActivity started is used to build the modify screen, so the
        // new screen gets exactly those extras.
        ModifyUserPwdActivity m = Robolectric.buildActivity(ModifyUserPwdActivity.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals("demo", ((TextView) m.findViewById(R.id.modify_username)).getText().toString());
        // The eye icon toggles the old password field between visible and hidden. Masking with
        // TYPE_MASK_VARIATION compares only the variation bits and ignores the text class bits.
        click(m, R.id.modify_show_old_pwd_iv);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) m.findViewById(R.id.modify_old_pwd)).getInputType() & InputType.TYPE_MASK_VARIATION);
        click(m, R.id.modify_show_old_pwd_iv);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) m.findViewById(R.id.modify_old_pwd)).getInputType() & InputType.TYPE_MASK_VARIATION);

        // The checks are ordered. First a mismatched confirmation gets a toast. Then a wrong old
        // password gets the account error from the fake. Only the right old password finishes the
        // screen and changes the fake account's password.
        setText(m, R.id.modify_old_pwd, "wrong-pass");
        setText(m, R.id.modify_new_pwd, "other-pass1");
        setText(m, R.id.modify_sure_pwd, "other-pass2");
        click(m, R.id.modify_ok_btn);
        assertEquals("register_pass_notsame", ShadowToast.getTextOfLatestToast());
        setText(m, R.id.modify_sure_pwd, "other-pass1");
        click(m, R.id.modify_ok_btn);
        assertEquals("EE_ACCOUNT_PASSWORD_NOT_VALID", errorShown());
        setText(m, R.id.modify_old_pwd, "demo123");
        click(m, R.id.modify_ok_btn);
        assertTrue(m.isFinishing());
        assertEquals("other-pass1", SdkWorld.get().account("demo").password);
    }

    @Test
    public void localSettingsClearCacheDecodingAndGSensor() throws Exception {
        // A 4096-byte file in the temp photo directory gives the cache row a size to clear. After
        // clearing, the file is gone and the row text changes.
        File f = new File(MyApplication.PATH_PHOTO_TEMP, "t.jpg");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[4096]);
        out.close();
        PersonalSettingActivity s = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        ListSelectItem cache = (ListSelectItem) s.findViewById(R.id.personal_clear_cache);
        String before = cache.getRightText();
        click(s, R.id.personal_clear_cache);
        assertFalse(f.exists());
        assertNotEquals(before, cache.getRightText());

        // The hard decoding switch is the row's icon2 child. Clicking it stores 1 under
        // device_decoding_type, and the G-sensor row stores 1 under gsensor_switch.
        s.findViewById(R.id.personal_open_hard_decoding).findViewById(R.id.icon2).performClick();
        assertEquals(1, SPUtil.getInstance(s).getSettingParam("device_decoding_type", 0));
        click(s, R.id.personal_gsensor_switch);
        assertEquals(1, SPUtil.getInstance(s).getSettingParam("gsensor_switch", 0));
    }

    @Test
    public void personalCentreLinksAndLogOut() {
        login(open(), "demo", "demo123");
        // Built after login, the centre shows the user name. Each link starts one activity, and
        // started() consumes the intent so that the next check sees only the next link's intent.
        PersonalCenterActivity p = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals("demo", ((TextView) p.findViewById(R.id.local_user)).getText().toString());
        click(p, R.id.personal_about);
        assertEquals(AboutAppActivity.class.getName(), started(p));
        click(p, R.id.personal_set);
        assertEquals(PersonalSettingActivity.class.getName(), started(p));
        click(p, R.id.local_xm_mall);
        assertEquals(WebMallActivity.class.getName(), started(p));
        // This button logs out: it opens the home page and clears the fake's current user.
        click(p, R.id.login_page_btn_login);
        assertEquals(HomePageActivity.class.getName(), started(p));
        assertEquals(null, SdkWorld.get().currentUser);
    }

    @Test
    public void meTabShowsUserBindsPhoneAndLogsOut() {
        MainActivity m = main("demo", "demo123");
        idle();
        assertEquals("demo", ((TextView) m.findViewById(R.id.local_user)).getText().toString());
        assertEquals(View.GONE, m.findViewById(R.id.binding_mobile).getVisibility());
        click(m, R.id.personal_feedback);
        assertEquals(FeedbackActivity.class.getName(), started(m));

        // Once the account has neither phone nor email, a fresh me tab shows the bind row and its
        // click starts the phone binding screen.
        SdkWorld.get().account("demo").phone = null;
        SdkWorld.get().account("demo").email = null;
        m = main("demo", "demo123");
        idle();
        assertEquals(View.VISIBLE, m.findViewById(R.id.binding_mobile).getVisibility());
        click(m, R.id.binding_mobile);
        assertEquals(BindngPhoneActivity.class.getName(), started(m));

        // A third MainActivity exits and finishes only itself. The earlier m then logs out, which
        // starts the login page and finishes m.
        MainActivity other = main("demo", "demo123");
        click(other, R.id.exit_app);
        assertTrue(other.isFinishing());
        click(m, R.id.login_page_btn_login);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void weChatUserRenamesTheAnonymousAccount() {
        // An anonymous WeChat account whose open id is registered on the share platform, so the
        // WeChat login button signs into it without a password.
        SdkWorld.Account wx = new SdkWorld.Account();
        wx.name = "wx_Android_0123456789abcdef0123456789";
        wx.password = "wxpass";
        wx.openId = "wx-anon";
        SdkWorld.get().accounts.put(wx.name, wx);
        Platform.OPEN_IDS.put("Wechat", "wx-anon");
        LoginPageActivity a = open();
        click(a, R.id.wechat_login);
        idle();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.tab_me);
        click(m, R.id.local_user);
        // The rename dialog is found by its fragment tag. Its tip follows the text: ab is illegal,
        // and demo is reported taken once the looper has run the check.
        DialogFragment dlg = (DialogFragment) m.getFragmentManager().findFragmentByTag("cnm");
        EditText et = (EditText) dlg.getDialog().findViewById(R.id.edit_dlg_text);
        TextView tip = (TextView) dlg.getDialog().findViewById(R.id.edit_dlg_tip);
        et.setText("ab");
        assertEquals("illegal_username", tip.getText().toString());
        et.setText("demo");
        idle();
        assertEquals("already_register_username", tip.getText().toString());
        // An unused name enables OK. Confirming renames the fake account, stores the name under
        // user_sys_username_wechat and shows it as the user, with no error shown.
        et.setText("renamed1");
        idle();
        assertTrue(dlg.getDialog().findViewById(R.id.edit_dlg_ok).isEnabled());
        dlg.getDialog().findViewById(R.id.edit_dlg_ok).performClick();
        idle();
        assertEquals("renamed1", SPUtil.getInstance(m).getSettingParam("user_sys_username_wechat", ""));
        assertEquals("renamed1", ((TextView) m.findViewById(R.id.local_user)).getText().toString());
        assertTrue(SdkWorld.get().accounts.containsKey("renamed1"));
        assertEquals(null, errorShown());
    }
}
