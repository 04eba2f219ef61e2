/*
 * Registers an account from the log-in page and resets a forgotten password, using the log-in
 * test's helpers to open pages, type, click, read the shown error and log in. Verification codes
 * come from SdkWorld.lastCode for a phone number, so a code can only be read after the page has
 * asked for one. Every test starts with reset SDK data and the network on.
 */
package com.sydevia.activity;

import static com.sydevia.activity.LoginPageActivityTest.click;
import static com.sydevia.activity.LoginPageActivityTest.network;
import static com.sydevia.activity.LoginPageActivityTest.errorShown;
import static com.sydevia.activity.LoginPageActivityTest.login;
import static com.sydevia.activity.LoginPageActivityTest.open;
import static com.sydevia.activity.LoginPageActivityTest.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jf.csee.debug.R;
import com.lib.SdkWorld;
import com.sydevia.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register an account from the log-in page; reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {
    /**
     * Mobile number typed on the register form. Its verification code is read back under this
     * number.
     */
    static final String PHONE = "13912345678";

    @Before
    public void setUp() {
        SdkWorld.reset();
        network(true);
    }

    /**
     * The intent may be null when the page is opened directly. Both password fields get the same
     * value, so a mismatch never hides the error under test.
     */
    private RegisterActivity fillRegister(Intent intent, String user, String pwd) {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        setText(r, R.id.register_username, user);
        setText(r, R.id.register_passwd, pwd);
        setText(r, R.id.register_passwd2, pwd);
        setText(r, R.id.register_mobile, PHONE);
        return r;
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        LoginPageActivity a = open();
        click(a, R.id.login_page_tv_register);
        Intent toRegister = shadowOf(a).getNextStartedActivity();
        RegisterActivity r = fillRegister(toRegister, "newuser", "newpass123");
        // The code must be requested before lastCode can return it for PHONE.
        click(r, R.id.register_get_captcha_btn);
        setText(r, R.id.register_captcha_input, SdkWorld.lastCode(PHONE));
        click(r, R.id.register_ok_btn);
        // A successful registration finishes the page with RESULT_OK.
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());

        // The register result is delivered back to the log-in page, and the log-in button that
        // follows reaches MainActivity with the new account.
        shadowOf(a).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        click(a, R.id.login_page_btn_login);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerErrors() {
        // The existing account "demo" is rejected as soon as a code is requested.
        RegisterActivity r = fillRegister(null, "demo", "newpass123");
        click(r, R.id.register_get_captcha_btn);
        assertEquals("already_register_username", errorShown());

        r = fillRegister(null, "newuser", "newpass123");
        click(r, R.id.register_get_captcha_btn);
        click(r, R.id.register_ok_btn);
        // An empty code is caught by a toast before the code is checked.
        assertEquals("register_code_null", ShadowToast.getTextOfLatestToast());
        setText(r, R.id.register_captcha_input, "x");
        click(r, R.id.register_ok_btn);
        // A wrong code shows the verification error, and the page stays open for another try.
        assertEquals("EE_VERIFICATION_CODE_ERROR", errorShown());
        assertFalse(r.isFinishing());

        // An empty username is still caught on the page after a code has been requested.
        setText(r, R.id.register_username, "");
        click(r, R.id.register_ok_btn);
        assertEquals("noempty_username", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetForgottenPassword() {
        LoginPageActivity a = open();
        click(a, R.id.login_page_tv_forget);
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // A second number, so the reset flow uses its own code.
        setText(f, R.id.forget_mobile, "13800000000");
        click(f, R.id.forget_get_captcha_btn);
        setText(f, R.id.forget_captcha_input, "x");
        click(f, R.id.reset_ok_btn);
        assertEquals("EE_VERIFICATION_CODE_ERROR", errorShown());

        setText(f, R.id.forget_captcha_input, SdkWorld.lastCode("13800000000"));
        click(f, R.id.reset_ok_btn);
        // Only a correct code reveals the new-password section.
        assertEquals(View.VISIBLE, f.findViewById(R.id.forget_pwd_rl).getVisibility());
        setText(f, R.id.forget_passwd, "fresh-pass1");
        setText(f, R.id.forget_sure_passwd, "fresh-pass2");
        click(f, R.id.reset_ok_btn);
        // Different passwords in the two fields show the mismatch toast and keep the page open.
        assertEquals("pass_notsame", ShadowToast.getTextOfLatestToast());
        setText(f, R.id.forget_sure_passwd, "fresh-pass1");
        click(f, R.id.reset_ok_btn);
        assertTrue(f.isFinishing());

        // After the reset the old password no longer logs in (login gives null), and the new one
        // reaches MainActivity.
        assertNull(login(open(), "demo", "demo123"));
        assertEquals(MainActivity.class.getName(), login(open(), "demo", "fresh-pass1").getComponent().getClassName());
    }
}
