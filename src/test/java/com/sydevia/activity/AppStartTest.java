/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent within the app's package and
 * starts it. It then moves the main looper three seconds ahead so the splash can start its next
 * screen, and builds that screen from the intent it sent. writePng lays out the screen's decor
 * view at 480 by 800 and saves it as a PNG; NATIVE graphics mode lets the drawing produce real
 * pixels.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jf.csee.debug.R;
import com.mobile.main.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: the Application from the manifest, its launcher activity, and the screen reached after
 * the splash delay. Also the README's start command: it prints that screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	/** Starts the launcher activity of the manifest and returns the next screen it opens. */
	static Activity startApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// resolveActivity returns null when no activity in the manifest matches, which the
		// assertion reports.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher activity in the manifest", launcher);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(cls, main).setup().get();
		System.out.println("Started " + splash.getClass().getSimpleName());
		// Three seconds must cover the splash delay; if the delay were longer, next would be null
		// and the assertion would fail.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash opened no screen", next);
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen reached: " + screen.getClass().getName());
		return screen;
	}

	static void writePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the 480 by 800 size whatever the window reports, and layout has to
		// follow measure before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// Creates the target directory if it is missing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	@Test
	public void launcherShowsHomeScreenAfterSplash() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		Activity screen = startApp();
		assertEquals(HomePageActivity.class, screen.getClass());
		// The home screen is expected to offer both log-in and visitor entry.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_visit).getVisibility());
		writePng(screen, new File("target/start-screen.png"));
	}
}
