/*
 * A TextView set up in its constructor as a single line that scrolls on its own when the text does
 * not fit.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** One line of text that scrolls when it is too long */
public class MarqueeView extends TextView {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the scrolling forever.
        setMarqueeRepeatLimit(-1);
        // The platform only runs a marquee on a selected or focused view, so selecting it here
        // starts scrolling without focus.
        setSelected(true);
    }

    public void setDrawText(String text) {
        setText(text);
    }

    public void setUnderLine(boolean underLine) {
        // Toggles only the underline bit and leaves every other paint flag as it was.
        setPaintFlags(underLine ? getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                : getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }
}
