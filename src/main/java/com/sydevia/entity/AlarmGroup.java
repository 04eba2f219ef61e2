/*
 * Groups the alarm records that share one date string. The list starts empty and getInfoList
 * returns the list itself, so callers add to it through that getter.
 */
package com.sydevia.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarms of one day ("yyyy-MM-dd").
 */
public class AlarmGroup {
	private String date;
	private List<AlarmInfo> infoList = new ArrayList<AlarmInfo>();

	public AlarmGroup(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public List<AlarmInfo> getInfoList() {
		return infoList;
	}
}
