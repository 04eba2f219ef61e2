/*
 * Drives the login screen and the screens it starts. setUp resets SdkWorld, clears the third-party
 * open ids and turns Wi-Fi on. The static helpers (network, idle, open, setText, click, login,
 * errorShown) are shared with other tests: login types an account, taps log-in and returns the
 * intent started, if any, and errorShown reads the newest error dialog. The tests cover log-in and
 * auto-login on the next start, the remember-password option, errors shown for bad input, WeChat
 * and QQ sign-in, and binding an unknown WeChat id or skipping that step.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.SdkWorld;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.service.AlarmPushService;
import com.sydevia.service.StartAppCheckService;
import com.sydevia.utils.SPUtil;
import com.ui.controls.dialog.LoadingDialog;

import cn.sharesdk.framework.Platform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Log-in, remember password and auto-login; third-party log-in and account binding. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {

    @Before
    public void setUp() {
        SdkWorld.reset();
        // OPEN_IDS maps a platform name to the open id its sign-in returns; with it empty,
        // third-party sign-in fails until a test adds an entry.
        Platform.OPEN_IDS.clear();
        network(true);
    }

    /** a Wi-Fi connection (the default one has no type name, which CheckNetWork reads) or none */
    public static void network(boolean on) {
        NetworkInfo wifi = null;
        if (on) {
            // An active TYPE_WIFI network in the CONNECTED state; passing false leaves no active
            // network at all.
            wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.CONNECTED);
            // The type name is set by reflection because the instance made above has none, and
            // CheckNetWork reads it.
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        }
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static LoginPageActivity open() {
        return Robolectric.buildActivity(LoginPageActivity.class).setup().get();
    }

    public static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after every tap lets the log-in request and its replies finish before the caller
        // checks anything.
        idle();
    }

    /** types the account and taps log-in; returns the screen started, or null */
    public static Intent login(LoginPageActivity a, String user, String pwd) {
        setText(a, R.id.login_page_username, user);
        setText(a, R.id.password, pwd);
        click(a, R.id.login_page_btn_login);
        // Null means the attempt started no screen, which is how the failed attempts are checked.
        return shadowOf(a).getNextStartedActivity();
    }

    /** the message of the error dialog ErrorManager shows */
    public static String errorShown() {
        String shown = null;
        // Keeps the last showing dialog that has error_info_tv, so after several failures it
        // reports the newest message; it returns null when no such dialog is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.error_info_tv) != null) {
                shown = ((TextView) d.findViewById(R.id.error_info_tv)).getText().toString();
            }
        }
        return shown;
    }

    @Test
    public void logInOpensMainWithTheAccountsDevicesAndAutoLoginWorksOnNextStart() {
        LoginPageActivity a = open();
        Intent next = login(a, "demo", "demo123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The demo account holds three devices.
        assertEquals(3, DataCenter.Instance().GetDevList().size());
        assertEquals(AlarmPushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        SPUtil sp = SPUtil.getInstance(a);
        assertEquals("demo", sp.getSettingParam("user_username", ""));
        assertEquals("demo123", sp.getSettingParam("user_password", ""));

        // next start: the splash sends the remembered account straight to the main screen
        Activity splash = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        // The splash waits before it moves on; three seconds covers that wait, and in it the
        // splash starts StartAppCheckService and sends the remembered account to the login screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(StartAppCheckService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        LoginPageActivity auto = Robolectric.buildActivity(LoginPageActivity.class, toLogin).setup().get();
        // The password field is filled from the saved settings, and idling alone lets auto-login
        // reach MainActivity without a tap.
        assertEquals("demo123", ((TextView) auto.findViewById(R.id.password)).getText().toString());
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordIsNotKeptWhenRememberPasswordIsUnchecked() {
        LoginPageActivity a = open();
        click(a, R.id.login_page_auto_login);
        // Both boxes are unchecked before logging in. The log-in still succeeds, but an empty
        // password is stored both in the settings and under demo in the Users preferences.
        click(a, R.id.login_page_rem_psd);
        assertEquals(MainActivity.class.getName(), login(a, "demo", "demo123").getComponent().getClassName());
        assertEquals("", SPUtil.getInstance(a).getSettingParam("user_password", ""));
        assertEquals("", a.getSharedPreferences("Users", Context.MODE_PRIVATE).getString("demo", null));
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldsAreShown() {
        LoginPageActivity a = open();
        assertNull(login(a, "demo", "wrong-pass"));
        // A wrong password and an unknown user show the error dialog, while empty fields only show
        // a toast; no screen starts in any of these cases.
        assertEquals("EE_ACCOUNT_PASSWORD_NOT_VALID", errorShown());
        assertNull(login(a, "nobody", "whatever1"));
        assertEquals("User_not_exist", errorShown());
        assertNull(login(a, "demo", ""));
        assertEquals("password_error2", ShadowToast.getTextOfLatestToast());
        assertNull(login(a, "", "demo123"));
        assertEquals("noempty_username", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLogInAndItsFailure() {
        LoginPageActivity a = open();
        // With no open id, WeChat sign-in fails: nothing opens and the loading dialog is gone
        // again.
        click(a, R.id.wechat_login);
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(LoadingDialog.getInstance(a).isShowing());

        Platform.OPEN_IDS.put("Wechat", "wx-demo-openid");
        click(a, R.id.wechat_login);
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("wx-demo-openid", SPUtil.getInstance(a).getSettingParam("user_username_wechat", ""));
        // 5 is the value stored as last_login_type after a WeChat log-in.
        assertEquals(5, SPUtil.getInstance(a).getSettingParam("last_login_type", 0));
    }

    @Test
    public void qqSignInEndsInsteadOfSpinning() {
        Platform.OPEN_IDS.put("QQ", "qq-openid");
        LoginPageActivity a = open();
        click(a, R.id.qq_login);
        // QQ sign-in with an open id must end with the loading dialog hidden.
        assertFalse(LoadingDialog.getInstance(a).isShowing());
    }

    @Test
    public void unboundWeChatIdIsBoundToAnAccountThenLogsIn() {
        Platform.OPEN_IDS.put("Wechat", "wx-new-openid");
        LoginPageActivity a = open();
        click(a, R.id.wechat_login);
        idle();
        // An open id that is bound to no account sends the user to BindOtherAccount.
        Intent toBind = shadowOf(a).getNextStartedActivity();
        assertEquals(BindOtherAccount.class.getName(), toBind.getComponent().getClassName());

        BindOtherAccount bind = Robolectric.buildActivity(BindOtherAccount.class, toBind).setup().get();
        setText(bind, R.id.bind_account_username, "demo");
        setText(bind, R.id.bind_account_password, "wrong-pass");
        click(bind, R.id.bind_account_ok);
        // A wrong password on the bind screen shows the same error as on log-in.
        assertEquals("EE_ACCOUNT_PASSWORD_NOT_VALID", errorShown());
        setText(bind, R.id.bind_account_password, "demo123");
        click(bind, R.id.bind_account_ok);
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // The bind result is handed back to the login screen, which then logs in and keeps the
        // WeChat id.
        shadowOf(a).receiveResult(toBind, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("wx-new-openid", SPUtil.getInstance(a).getSettingParam("user_username_wechat", ""));
    }

    @Test
    public void skippingTheBindingLogsInWithANewAccount() {
        Platform.OPEN_IDS.put("Wechat", "wx-other-openid");
        LoginPageActivity a = open();
        click(a, R.id.wechat_login);
        Intent toBind = shadowOf(a).getNextStartedActivity();
        BindOtherAccount bind = Robolectric.buildActivity(BindOtherAccount.class, toBind).setup().get();
        // Skipping the binding still returns a result, which leads to log-in with a new system
        // account whose name starts with wx_Android_.
        click(bind, R.id.bind_account_skip);
        shadowOf(a).receiveResult(toBind, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SPUtil.getInstance(a).getSettingParam("user_sys_username_wechat", "").startsWith("wx_Android_"));
    }
}
