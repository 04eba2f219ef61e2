/*
 * Checks that APPUpdateService, started with an "install_url" extra, downloads that URL and then
 * posts a notification whose tap installs the file. A loopback HttpServer on a free port serves a
 * 100 KiB body. The service is started through Robolectric, and the test then polls the shadow
 * NotificationManager until the first notification carries a content intent. Once it does, the
 * server is stopped and the test checks the intent's MIME type and the size of CSee.apk in
 * external storage.
 */
package com.sydevia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The update service downloads its install_url (a loopback server) and then offers the install. */
@RunWith(RobolectricTestRunner.class)
public class APPUpdateServiceTest {

    @Test
    public void downloadsWithProgressThenOffersInstall() throws Exception {
        // Only the length matters here: the last assertion compares the saved file's size with 100
        // * 1024 = 102400 bytes.
        final byte[] apk = new byte[100 * 1024];
        // Port 0 lets the system choose a free port, and the loopback address keeps the server
        // local; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // Passing the exact length rather than 0 (chunked) sends a Content-Length of
                // 102400, so the client knows the total size.
                ex.sendResponseHeaders(200, apk.length);
                OutputStream os = ex.getResponseBody();
                os.write(apk);
                os.close();
            }
        });
        server.start();
        // The URL uses the port actually bound, read back from getAddress(), because port 0 was
        // requested.
        Intent i = new Intent().putExtra("install_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
        // startCommand(0, 1) gives flags 0 and start id 1; the test does not assume the download
        // is finished when this returns.
        Robolectric.buildService(APPUpdateService.class, i).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        // Polls up to 200 × 50 ms = 10 s and stops once the first notification has a
        // contentIntent; a notification without one, such as a progress one, keeps the loop going.
        for (int t = 0; t < 200 && (n == null || n.contentIntent == null); t++) {
            Thread.sleep(50);
            n = shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
        }
        server.stop(0);
        assertNotNull(n.contentIntent);
        // getSavedIntent gives the Intent the PendingIntent was built from, so the install intent
        // is checked without being launched.
        Intent install = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Waits 200 ms more before reading the length, so that a write still going on when the
        // notification appeared can finish.
        Thread.sleep(200);
        // File.length() is 0 for a missing file, so a missing download fails here as 102400
        // against 0.
        assertEquals(apk.length, new File(Environment.getExternalStorageDirectory(), "CSee.apk").length());
    }
}
