/*
 * Tests account screens against the fake SdkWorld, with the network marked as up before each test.
 * Feedback mail is checked end to end: smtpOnce plays a one-shot SMTP server on a loopback port
 * chosen by the system, and the test asserts on everything the client sent. SendEmail is also run
 * directly, to see that each mail uses its own host and port and that the result reaches the
 * Handler. The last test walks through binding a phone number with a wrong and then the right
 * code, and checks the About version text and the mall page's URL.
 */
package com.sydevia.activity;

import static com.sydevia.activity.LoginPageActivityTest.click;
import static com.sydevia.activity.LoginPageActivityTest.network;
import static com.sydevia.activity.LoginPageActivityTest.errorShown;
import static com.sydevia.activity.LoginPageActivityTest.login;
import static com.sydevia.activity.LoginPageActivityTest.open;
import static com.sydevia.activity.LoginPageActivityTest.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.SdkWorld;
import com.mobile.main.MyApplication;
import com.sydevia.utils.EmailInformation;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.SendEmail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** About, feedback (mailed through a loopback SMTP server), bind phone, mall. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        SdkWorld.reset();
        network(true);
    }

    /** accepts one mail and returns everything the client sent */
    private static String smtpOnce(ServerSocket server) throws Exception {
        // Serves exactly one connection and then closes it; a second client would never be
        // accepted.
        Socket s = server.accept();
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        PrintWriter out = new PrintWriter(s.getOutputStream(), true);
        StringBuilder all = new StringBuilder();
        // The server speaks first with a 220 greeting, because SMTP clients wait for it before
        // sending any command.
        out.print("220 localhost\r\n");
        out.flush();
        boolean data = false;
        for (String line; (line = in.readLine()) != null; ) {
            all.append(line).append('\n');
            String cmd = line.toUpperCase();
            String reply = null;
            // Inside DATA, message lines get no reply; a line holding only "." ends the message
            // and is answered with "250 queued". The body stays in all, so the test can search it.
            if (data) {
                if (line.equals(".")) {
                    data = false;
                    reply = "250 queued";
                }
            } else if (cmd.startsWith("DATA")) {
                data = true;
                reply = "354 go on";
            } else if (cmd.startsWith("QUIT")) {
                out.print("221 bye\r\n");
                out.flush();
                break;
            } else {
                // Every other command, such as HELO, MAIL or RCPT, is accepted with 250.
                reply = "250 ok";
            }
            if (reply != null) {
                out.print(reply + "\r\n");
                out.flush();
            }
        }
        s.close();
        return all.toString();
    }

    @Test
    public void feedbackIsMailedWithTheLog() throws Exception {
        // Port 0 lets the system pick a free port, and the backlog of 1 is enough for one mail;
        // binding to loopback keeps the server local.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // A one-element array, because the thread's inner class can only write to captured
        // variables through an object. It holds either the received text or the exception's text.
        final String[] got = new String[1];
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    got[0] = smtpOnce(server);
                } catch (Exception e) {
                    got[0] = e.toString();
                }
            }
        });
        t.start();
        // Writes a log file with a known line, so the mail can be checked for the attached log.
        new File(MyApplication.PATH_LOGO).mkdirs();
        FileWriter w = new FileWriter(MyApplication.PATH_LOGO + "/log.txt");
        w.write(">>log line\n");
        w.close();
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The feedback screen reads its mail port from this setting, so it must be set before Send
        // is clicked.
        SPUtil.getInstance(f).setSettingParam("feedback_mail_port", server.getLocalPort());
        click(f, R.id.feedback_send);
        // An empty message is refused with a toast, and nothing is sent.
        assertEquals("feedback_content_null", ShadowToast.getTextOfLatestToast());
        setText(f, R.id.feedback_content, "the app is fine");
        click(f, R.id.feedback_send);
        // Waits at most 20 seconds for the server to finish, then closes it so a stuck client
        // cannot hold the port.
        t.join(20000);
        server.close();
        // Polls for up to 100 × 50 ms = 5 s, idling the main looper each round so that work posted
        // back from the send can finish the activity.
        for (int i = 0; i < 100 && !f.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // got[0] is the failure message, so a failed check shows what the server received or which
        // exception it hit.
        assertTrue(got[0], got[0].contains("the app is fine") && got[0].contains("log line"));
        assertTrue(f.isFinishing());
    }

    @Test
    public void eachMailGoesToItsOwnServerAndABadSenderStopsIt() throws Exception {
        final List<Integer> results = new ArrayList<Integer>();
        // Records only each message's what, the result code SendEmail posts.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                results.add(m.what);
            }
        };
        for (int i = 0; i < 2; i++) { // the second on another port, as a changed setting gives
            final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            new Thread(new Runnable() {
                public void run() {
                    try {
                        smtpOnce(server);
                    } catch (Exception e) {
                    }
                }
            }).start();
            // run() is called on the test thread, so the send has finished when it returns and the
            // server can be closed right away.
            new SendEmail(new EmailInformation("127.0.0.1", server.getLocalPort(), null, null, "app@localhost",
                    "feedback@localhost", "s", "c", null), h).run();
            server.close();
        }
        // A sender address starting with "<", sent to port 1, must end with a result of 0.
        new SendEmail(new EmailInformation("127.0.0.1", 1, null, null, "<app@localhost",
                "feedback@localhost", "s", "c", null), h).run();
        // Idling the main looper delivers the posted messages to the Handler.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects 1 for each of the two good mails, then 0 for the bad one, in the order they were
        // sent.
        assertEquals(Arrays.asList(1, 1, 0), results);
    }

    @Test
    public void bindPhoneAboutAndMall() {
        login(open(), "demo", "demo123");
        // Clears the fake account's phone, so the end check proves the screen stored the new
        // number.
        SdkWorld.get().account("demo").phone = null;
        BindngPhoneActivity b = Robolectric.buildActivity(BindngPhoneActivity.class).setup().get();
        setText(b, R.id.bind_phone_mobile, "123");
        click(b, R.id.bind_phone_get_code);
        // A three-digit number is rejected with a toast before any code is requested.
        assertEquals("moblie_error", ShadowToast.getTextOfLatestToast());
        setText(b, R.id.bind_phone_mobile, "13700000001");
        click(b, R.id.bind_phone_get_code);
        setText(b, R.id.bind_phone_code, "x");
        click(b, R.id.bind_phone_ok);
        // A wrong code shows the SDK's verification error, and the screen stays open.
        assertEquals("EE_VERIFICATION_CODE_ERROR", errorShown());
        // SdkWorld.lastCode returns the code sent to that number, so the test can type the right
        // one.
        setText(b, R.id.bind_phone_code, SdkWorld.lastCode("13700000001"));
        click(b, R.id.bind_phone_ok);
        assertTrue(b.isFinishing());
        assertEquals("13700000001", SdkWorld.get().account("demo").phone);

        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // Only checks that the version text contains "1.0".
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().contains("1.0"));
        WebMallActivity mall = Robolectric.buildActivity(WebMallActivity.class).setup().get();
        // The web view's last loaded URL must be the activity's own MALL_URL constant.
        assertEquals(WebMallActivity.MALL_URL, shadowOf((android.webkit.WebView) mall.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
