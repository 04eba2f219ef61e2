/*
 * Builds a month grid once in the constructor and refills it whenever the month, the initial day
 * or the record map changes, since each of those setters ends in update. update lays the days out
 * from the weekday of the month's first day, colours days with records and the initial day, and
 * tags valid cells with their day number, which onClick turns into a Calendar for the listener.
 */
package com.sydevia.calendarpageview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevia.calendarpageview.support.OnDaySelectedChangedListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * One month of the calendar dialog: a week header and six rows of days. Days with records are
 * filled, the initial day is shown in red, and a tap on a day reports it.
 */
public class CalendarPageView extends LinearLayout implements View.OnClickListener {
    private static final String[] WEEK = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    /**
     * Six rows of seven cells hold any month, whatever weekday its first day falls on.
     */
    private TextView[] mDays = new TextView[42];
    private Calendar mMonth = Calendar.getInstance();
    private Calendar mInit;
    private HashMap<Object, Boolean> mRecords;
    private OnDaySelectedChangedListener mListener;

    public CalendarPageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Row -1 is the week header, whose cells get no listener; rows 0 to 5 fill mDays at r * 7
        // + c.
        for (int r = -1; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 12, 0, 12);
                if (r < 0) {
                    tv.setText(WEEK[c]);
                } else {
                    tv.setOnClickListener(this);
                    mDays[r * 7 + c] = tv;
                }
                // Zero width with weight 1 gives the seven columns equal widths.
                row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
    }

    public void setOnDaySelectListener(OnDaySelectedChangedListener ls) {
        mListener = ls;
    }

    public void setInitCalendar(Calendar calendar) {
        mInit = calendar;
        update();
    }

    public void setCurrentMonth(Calendar calendar) {
        mMonth = (Calendar) calendar.clone();
        // update takes the weekday of this first day as the grid's offset.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        update();
    }

    public void setRecordCalendars(HashMap<Object, Boolean> records) {
        mRecords = records;
        update();
    }

    /** Record keys are "yyyyMMdd" (device calendar) or "yyyy-MM-dd" (cloud dates). */
    private boolean hasRecord(int y, int m, int d) {
        if (mRecords == null) {
            return false;
        }
        Boolean b = mRecords.get(String.format(Locale.US, "%04d%02d%02d", y, m, d));
        if (b == null) {
            b = mRecords.get(String.format(Locale.US, "%04d-%02d-%02d", y, m, d));
        }
        return b != null && b;
    }

    private void update() {
        int y = mMonth.get(Calendar.YEAR), m = mMonth.get(Calendar.MONTH);
        // Sunday is 1 in Calendar, so a month starting on Wednesday gives first 3: cells 0 to 2
        // stay blank and cell 3 shows day 1.
        int first = mMonth.get(Calendar.DAY_OF_WEEK) - 1;
        int max = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < mDays.length; i++) {
            int d = i - first + 1;
            TextView tv = mDays[i];
            boolean valid = d >= 1 && d <= max;
            tv.setText(valid ? String.valueOf(d) : "");
            // The tag is the day number or null, so onClick ignores blank cells.
            tv.setTag(valid ? d : null);
            // Calendar months start at 0, hence m + 1 for the record keys.
            boolean record = valid && hasRecord(y, m + 1, d);
            tv.setBackgroundColor(record ? 0xFF3A8EE6 : Color.TRANSPARENT);
            boolean init = valid && mInit != null && mInit.get(Calendar.YEAR) == y
                    && mInit.get(Calendar.MONTH) == m && mInit.get(Calendar.DAY_OF_MONTH) == d;
            // The initial day shows red even when it has records.
            tv.setTextColor(init ? Color.RED : record ? Color.WHITE : Color.DKGRAY);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && mListener != null) {
            // A clone, so the listener's Calendar is not this page's month.
            Calendar selected = (Calendar) mMonth.clone();
            selected.set(Calendar.DAY_OF_MONTH, (Integer) v.getTag());
            mListener.onDaySelectedChanged(selected);
        }
    }
}
