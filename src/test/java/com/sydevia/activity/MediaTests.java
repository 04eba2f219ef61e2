/*
 * Test helpers for the playback and media tests. They force a fixed 480 by 800 layout on a view
 * tree and advance the Robolectric main looper in 100 ms slices, laying the window out again
 * before each slice. They also collect every view of a given class in a tree.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Helpers of the playback and media tests: lay a screen out and let SDK results and worker threads run. */
public class MediaTests {

    public static void layout(View root) {
        // EXACTLY specs give the tree a definite 480 by 800 size, because no real window is
        // attached to measure it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Lays the screen out and runs the main looper for about `ms` of its clock. */
    public static void settle(Activity activity, long ms) throws InterruptedException {
        // Each pass is 100 ms of looper clock. For example, ms = 250 runs t = 0, 100 and 200,
        // which is three slices and 300 ms in all. The short real sleep gives worker threads wall
        // time to post their results before the next slice.
        for (long t = 0; t < ms; t += 100) {
            layout(activity.getWindow().getDecorView());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        layout(activity.getWindow().getDecorView());
    }

    /**
     * The walk is depth first and pre-order: a match on the root comes before its descendants, and
     * children are visited in index order.
     */
    public static <T extends View> List<T> find(View root, Class<T> cls) {
        List<T> out = new ArrayList<T>();
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
    }
}
