/*
 * Exercises the web-backed screens: the square tab and other tab of MainActivity, the short-video,
 * live-video and community pages, sharing, and product verification by QR scan. No page content is
 * loaded. Tests read the URL last handed to each WebView and call its WebViewClient directly to
 * stand in for link taps. NATIVE graphics mode gives real bitmap pixels, which encoding and
 * scanning the QR codes needs.
 */
package com.sydevia.activity;

import static com.sydevia.activity.LoginPageActivityTest.click;
import static com.sydevia.activity.LoginPageActivityTest.idle;
import static com.sydevia.activity.LoginPageActivityTest.login;
import static com.sydevia.activity.LoginPageActivityTest.network;
import static com.sydevia.activity.LoginPageActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.SdkWorld;
import com.sydevia.MainActivity;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.MoveRelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Video square, the other tab's tiles, short video, live video, community, product check, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebScreensTest {

    @Before
    public void setUp() {
        SdkWorld.reset();
        network(true);
        // Cleared before each test as well, so no test gets an instance built on an earlier test's
        // activity.
        ReflectionHelpers.setStaticField(ShareToPlatform.class, "mInstance", null);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(ShareToPlatform.class, "mInstance", null); // it keeps its first context
    }

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.webview);
    }

    private static String loaded(Activity a) {
        // The last URL given to the WebView, whether or not anything was rendered.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** a tap on a link of the page */
    private static void follow(WebView v, String url) {
        // The override result is ignored. Checks rely on the activities started or the URLs loaded
        // as a result.
        shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, url);
    }

    private static Intent started(Activity a) {
        // Each call consumes one started intent and gives null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void videoSquareSignsInFollowsLinksAndRefreshesAfterAnError() {
        login(open(), "demo", "demo123");
        // The square tab is built offline, so its first load fails and leaves the refresh control
        // to recover.
        network(false);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.tab_square);
        WebView square = (WebView) m.findViewById(R.id.webview);
        // The separate sign-in WebView is left on about:blank.
        assertEquals("about:blank", shadowOf((WebView) m.findViewById(R.id.login_webview)).getLastLoadedUrl());
        TextView refresh = (TextView) m.findViewById(R.id.refresh_web_tv);
        network(true);
        // With the network back, refresh reloads the square page and the WebView is left with no
        // child views.
        refresh.performClick();
        assertEquals(0, square.getChildCount());
        assertEquals("http://square.vendor.example/nativeApp.xhtm", shadowOf(square).getLastLoadedUrl());

        follow(square, "http://square.vendor.example/video/20/live1");
        Intent live = started(m);
        // A video link opens the live page, with the last path segment passed as its uuid.
        assertEquals(LiveVideoWebActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("live1", live.getStringExtra("uuid"));
        follow(square, "http://square.vendor.example/photoCategory/7");
        Intent pic = started(m);
        // A photo-category link opens SquareShowImgActivity, which loads that same URL.
        SquareShowImgActivity p = Robolectric.buildActivity(SquareShowImgActivity.class, pic).setup().get();
        assertEquals("http://square.vendor.example/photoCategory/7", loaded(p));
    }

    @Test
    public void shareButtonsPositionReadBackKeepsItsPlace() {
        MoveRelativeLayout share = new MoveRelativeLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // A RelativeLayout parent gives the view RelativeLayout.LayoutParams, whose margins hold
        // its position.
        new RelativeLayout(RuntimeEnvironment.getApplication()).addView(share, new RelativeLayout.LayoutParams(0, 0));
        share.setLayoutPosition(4096, 4096, 10);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) share.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        // Reading the position back and setting it again with the same last argument must give the
        // same margins as the first set. A round trip must not move the button.
        int[] at = share.getLayoutPosition(10);
        share.setLayoutPosition(at[0], at[1], 10);
        assertEquals(left, lp.leftMargin);
        assertEquals(top, lp.topMargin);
    }

    @Test
    public void otherTabTilesOpenTheirPages() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.tab_other);
        click(m, R.id.fragment_other_xmmall_iv);
        // The mall tile's intent opens ShortVideoActivity on the shop page.
        ShortVideoActivity mall = Robolectric.buildActivity(ShortVideoActivity.class, started(m)).setup().get();
        assertEquals("http://m.shop.example", loaded(mall));
        click(m, R.id.fragment_other_mf_iv);
        MFCommunityActivity bbs = Robolectric.buildActivity(MFCommunityActivity.class, started(m)).setup().get();
        assertEquals("http://bbs.vendor.example", loaded(bbs));
        View share = bbs.findViewById(R.id.activity_web_share);
        // A down and up at the same point count as a tap on the movable share button, which starts
        // a chooser wrapping the share intent.
        share.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        share.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent chooser = started(bbs).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the community page's URL.
        assertEquals("http://bbs.vendor.example", chooser.getStringExtra(Intent.EXTRA_TEXT));
        click(m, R.id.fragment_other_zpyz_iv);
        assertEquals(VerifiProductActivity.class.getName(), started(m).getComponent().getClassName());

        network(false);
        // Offline, the web tile only shows the network toast.
        click(m, R.id.fragment_other_xmweb_iv);
        assertEquals("network_disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortAndLiveVideoPages() {
        Intent i = new Intent().putExtra("opentype", 0).putExtra("uuid", "v1")
                .putExtra("url", "http://square.vendor.example/video/15/v1");
        ShortVideoActivity s = Robolectric.buildActivity(ShortVideoActivity.class, i).setup().get();
        // With opentype 0, the 15 path segment of the given URL is loaded as 00.
        assertEquals("http://square.vendor.example/video/00/v1", loaded(s));
        i = new Intent().putExtra("opentype", 0).putExtra("uuid", "live1")
                .putExtra("url", "http://square.vendor.example/video/15/live1");
        s = Robolectric.buildActivity(ShortVideoActivity.class, i).setup().get();
        // Lets the async title lookup for the uuid reach the page.
        idle();
        assertEquals("Video live1", ((TextView) s.findViewById(R.id.title)).getText().toString());

        i = new Intent().putExtra("uuid", "live1").putExtra("url", "http://square.vendor.example/video/20/live1");
        ActivityController<LiveVideoWebActivity> c = Robolectric.buildActivity(LiveVideoWebActivity.class, i).setup();
        LiveVideoWebActivity l = c.get();
        idle();
        assertEquals("Video live1", ((TextView) l.findViewById(R.id.tv_title)).getText().toString());
        // The live page loads a URL that carries the uuid as vid.
        assertTrue(loaded(l).contains("vid=live1"));
        Configuration land = new Configuration(l.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape hides the live page's title bar.
        c.configurationChange(land);
        assertEquals(View.GONE, l.findViewById(R.id.title_layout).getVisibility());
    }

    @Test
    public void liveVideoReopensItsOneStreamOnResumeAndRestoresAutoRotate() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Auto-rotate starts on, so the check after destroy shows that the page puts it back.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        // Live-view handle registry kept statically by FunSDK, counted before the page opens.
        Map<?, ?> plays = ReflectionHelpers.getStaticField(FunSDK.class, "sPlays");
        int before = plays.size();
        Intent i = new Intent().putExtra("uuid", "live1").putExtra("url", "http://square.vendor.example/video/20/live1");
        ActivityController<LiveVideoWebActivity> c = Robolectric.buildActivity(LiveVideoWebActivity.class, i).setup();
        c.pause().resume(); // e.g. a system dialog over the screen
        // After a pause and resume only one play entry has been added, so reopening replaces the
        // stream and does not add a second one.
        assertEquals(before + 1, plays.size());
        c.pause().stop().destroy();
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void verifyProductByScanningItsCode() throws Exception {
        VerifiProductActivity v = Robolectric.buildActivity(VerifiProductActivity.class).setup().get();
        follow(web(v), "http://m.vendor.example/user/act/scanCode.html");
        Intent scan = started(v);
        // Encodes the code text into a 200 x 200 module matrix.
        BitMatrix qr = new QRCodeWriter().encode("code=AB12CD34EF;", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Each set matrix point becomes a black pixel and the rest white, so the bitmap
                // can be scanned.
                bmp.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        FileOutputStream out = new FileOutputStream(png);
        // Written as a lossless PNG because the scanner reads the picture from the path passed as
        // image_path.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class,
                scan.putExtra("image_path", png.getPath())).create().get();
        // CaptureActivity decodes during create. Its result code and intent go back to the verify
        // page as the scan result.
        shadowOf(v).receiveResult(scan, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The verification URL is built from the value after code= in the scanned text.
        assertEquals("http://m.vendor.example/user/act/verific_authentic/code/AB12CD34EF.html", loaded(v));
        follow(web(v), "http://m.vendor.example/user/act/scanCode.html");
        scan = started(v);
        // The second scan goes through AddDeviceTest's helper, which gives the result code at
        // index 0 and the result intent at index 1.
        Object[] r = AddDeviceTest.scan(scan, AddDeviceTest.qrImage("code=OWL99AA77B;"));
        shadowOf(v).receiveResult(scan, (Integer) r[0], (Intent) r[1]);
        assertEquals("http://m.vendor.example/user/act/verific_authentic/code/OWL99AA77B.html", loaded(v));
    }
}
