/*
 * Receives the day a calendar page reports when one is tapped.
 */
package com.sydevia.calendarpageview.support;

import java.util.Calendar;

public interface OnDaySelectedChangedListener {
    void onDaySelectedChanged(Calendar calendarSelected);
}
