/*
 * Converts one period slot between its column form in the device's String[][] and a start time, an
 * end time and seven day flags.
 */
package com.sydevia.entity;

import java.io.Serializable;

/**
 * One alarm period slot: its times and the week days it is on. The device keeps a slot as column
 * n-1 of EventHandler.TimeSection, one row a day: "1 08:00:00-18:00:00" (on) or "0 ..." (off).
 */
public class TimeItem implements Serializable {
	public String startTime = "00:00:00";
	public String endTime = "24:00:00";
	/** Row i of TimeSection: 0 Monday ... 6 Sunday. */
	public boolean[] weeks = new boolean[7];

	/** Reads slot n (1-based) of the sections. */
	public static TimeItem getTimeSection(int n, String[][] sections) {
		TimeItem t = new TimeItem();
		for (int i = 0; i < t.weeks.length && i < sections.length; i++) {
			// n must lie from 1 to the row length, or this throws. "1 08:00:00-18:00:00" splits
			// into "1" and "08:00:00-18:00:00", which gives on, 08:00:00 and 18:00:00.
			String[] s = sections[i][n - 1].split(" ");
			t.weeks[i] = "1".equals(s[0]);
			// Each row's time span overwrites the times, so the last row read decides them; a slot
			// with no span in any row keeps 00:00:00-24:00:00.
			if (s.length > 1 && s[1].contains("-")) {
				t.startTime = s[1].split("-")[0];
				t.endTime = s[1].split("-")[1];
			}
		}
		return t;
	}

	/** Writes this item into slot n (1-based) of the sections. */
	public void setTimeSection(int n, String[][] sections) {
		for (int i = 0; i < weeks.length && i < sections.length; i++) {
			sections[i][n - 1] = (weeks[i] ? "1 " : "0 ") + startTime + "-" + endTime;
		}
	}

	/** e.g. "08:00:00-18:00:00". */
	public String getTimeText() {
		return startTime + "-" + endTime;
	}
}
