/*
 * A row whose behaviour depends only on its direct children: it finds the first Spinner among
 * them, and it forwards its enabled state to all of them.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Spinner;

/** A settings row: its children from the layout (a title and a Spinner); enabling applies to both. */
public class SpinnerSelectItem extends LinearLayout {
    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Spinner getSpinner() {
        // Only direct children are searched, and the first Spinner is returned; null if there is
        // none.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Spinner) {
                return (Spinner) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            // Reaches direct children only; views nested deeper keep their own state.
            getChildAt(i).setEnabled(enabled);
        }
    }
}
