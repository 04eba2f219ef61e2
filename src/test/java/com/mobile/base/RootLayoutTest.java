/*
 * Checks two things on a plain Activity whose content is a LinearLayout holding one focused
 * EditText. First, APP.ListenAllBtns sets a click listener on that EditText. Second, a
 * BaseFragment's GetRootLayout, given a detached LinearLayout, returns the window's decor view,
 * the outermost ViewGroup. Because the argument is detached, the result can only come from the
 * current focus.
 */
package com.mobile.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ui.base.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Without a layoutRoot view, the root layout is the focused view's outermost ViewGroup. */
@RunWith(RobolectricTestRunner.class)
public class RootLayoutTest {

    @Test
    public void rootLayoutWithoutLayoutRootIsTheWindowsTopViewGroup() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(a);
        EditText edit = new EditText(a);
        content.addView(edit);
        a.setContentView(content);
        edit.requestFocus();
        shadowOf(a).setCurrentFocus(edit); // the shadow's getCurrentFocus does not follow requestFocus
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        // The EditText is the only view below the content, so its having a listener shows the
        // listener reached it.
        APP.ListenAllBtns(a, listener);
        assertTrue(edit.hasOnClickListeners());

        // MyOnCreate returns null because the test never creates the fragment's view; only
        // mActivity is needed.
        BaseFragment f = new BaseFragment() {
            @Override
            public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                return null;
            }
        };
        f.mActivity = a;
        // The LinearLayout passed here is detached, so the decor view can only have come from the
        // activity's focused view.
        assertSame(a.getWindow().getDecorView(), f.GetRootLayout(new LinearLayout(a)));
    }
}
