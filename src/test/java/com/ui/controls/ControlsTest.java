/*
 * Builds controls from the ui library (XTitleBar, ListSelectItem, XMRecordView, XDlg) from
 * hand-built AttributeSets on a theme that supplies none of their own attributes, and checks the
 * values the controls derive: visible title-bar text colours and sp sizes, the list row's icon
 * value, the record view's time-label padding and the dialog's theme. Private state is read with
 * ReflectionHelpers. onFinishInflate is called by hand because the title bar is constructed
 * directly rather than inflated.
 */
package com.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.ui.controls.dialog.XDlg;
import com.ui.libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The title bar, list row, record timeline and progress dialog as the layouts set them up. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /** A plain theme that gives none of the controls' attributes. */
    static Context plain() {
        // A framework theme, so each library attribute comes only from the AttributeSet passed in
        // or from the control's own default.
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
    }

    /**
     * xhdpi has density 2, so at the default font scale 1sp = 2 px: 20sp is expected as 40 px and
     * 16sp as 32 px.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void titleBarTextsWithoutColorsShowAtTheirSizeAndAnIconWithoutSelectedImageStays() {
        // Texts, sizes and the left icon are given, but no text colours and no selected image.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.TitleText, "Live").addAttribute(R.attr.TitleTextSize, "20sp")
                .addAttribute(R.attr.LeftText, "Back").addAttribute(R.attr.LeftTextSize, "16sp")
                .addAttribute(R.attr.LeftBtn_Nor, "@drawable/arrows").build();
        XTitleBar bar = new XTitleBar(plain(), attrs);
        // onFinishInflate is protected and is normally run only by LayoutInflater; calling it
        // through reflection runs the bar's setup that follows inflation.
        ReflectionHelpers.callInstanceMethod(bar, "onFinishInflate");
        TextView title = (TextView) bar.findViewById(R.id.title), left = (TextView) bar.findViewById(R.id.left_tv);
        // Pixels per sp from this display's metrics, so the expected sizes follow the qualifier.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, bar.getResources().getDisplayMetrics());
        // An alpha other than 0 means that, without a colour attribute, the text is still drawn
        // visibly and not transparent.
        assertNotEquals(0, Color.alpha(title.getCurrentTextColor()));
        assertNotEquals(0, Color.alpha(left.getCurrentTextColor()));
        // The 0.5 px tolerance allows for rounding of the text size.
        assertEquals(20 * sp, title.getTextSize(), 0.5f);
        assertEquals(16 * sp, left.getTextSize(), 0.5f);
        // A click with no selected image must leave the icon's background in place.
        bar.getLeftBtn().performClick();
        assertNotNull(bar.getLeftBtn().getBackground());
    }

    @Test
    public void listRowTakesALiteralIconValue() {
        // "1" is a literal integer and not a resource reference; getRightValue must return it as
        // 1.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.IconValue, "1").build();
        assertEquals(1, new ListSelectItem(plain(), attrs).getRightValue());
    }

    @Test
    public void recordTimelineLabelKeepsItsBottomPaddingWithALargeText() {
        // 40px is a large time text; the padding is expected to stay 5 regardless.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.TimeTextSize, "40px").build();
        XMRecordView view = new XMRecordView(plain(), attrs);
        // getField returns the boxed float, and the zero tolerance requires exactly 5.
        assertEquals(5f, (float) ReflectionHelpers.getField(view, "mTimeBottomPadding"), 0f);
    }

    @Test
    public void progressDialogUsesItsDialogStyle() {
        // setup() takes the activity through create, start and resume, so it can host a dialog.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        XDlg dlg = XDlg.show(a, "Download", "1/3", "");
        // getThemeResId is a hidden method of ContextThemeWrapper, called through reflection to
        // read the theme the dialog's context was built with.
        assertEquals(R.style.CustomDialog, (int) ReflectionHelpers.callInstanceMethod(dlg.getContext(), "getThemeResId"));
        XDlg.Dismiss();
    }
}
