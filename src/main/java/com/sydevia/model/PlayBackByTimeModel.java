/*
 * Splits one day's recording flags into rows for a scrolling timeline. setData takes 144 rows of
 * ten-minute data, groups them into one entry per interval with a time label, and pads mCount/2
 * empty maps at each end. changeInterval clears the list and rebuilds it from the stored rows.
 */
package com.sydevia.model;

import com.mobile.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBackByTimeModel {

    public static final int SLIDE_STOP = 0;
    public static final int SLIDE_START = 1;
    public static final int SLIDE_SCROLL = 2;

    /**
     * 24 * 60 = 1440, used as the day's length in minutes.
     */
    public static final int DAY_SECONDS = 24 * 60;
    public static final int TIME_UNIT = 60;//默认以分钟为单位
    public static final int MN_COUNT = 8;

    public char[][] mDatas = new char[DAY_SECONDS / 10][];
    public int mTimeUnit = TIME_UNIT;
    public int mCount = MN_COUNT;
    public int mMinutes = 0;
    public int mSecond = 0;

    public Map<String, Object> mMap;
    public List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    public void setData(char[][] datas) {
        this.mDatas = datas;

        // At the default interval of 60 this gives 24 entries of 6 rows each; an interval of 30
        // gives 48 entries of 3 rows.
        int length = DAY_SECONDS / mTimeUnit;
        int unit = mTimeUnit / 10;

        // Four empty maps are added before and after the entries, so the default list holds 32
        // maps.
        for (int i = 0; i < mCount / 2; i++) {
            mMap = new HashMap<String, Object>();
            mList.add(mMap);
        }

        for (int i = 0; i < length; i++) {
            // The interval is converted to seconds for the label, so entry 2 at 60 minutes is
            // labelled 7200 seconds.
            String second = TimeUtils.formatTimes(i * mTimeUnit * 60);
            System.out.println("time:" + second);
            char[][] chars = new char[unit][];
            mMap = new HashMap<String, Object>();
            for (int j = 0; j < unit; j++) {
                // datas needs at least length times unit rows, which is 144 when the interval is a
                // multiple of 10.
                chars[j] = datas[j + i * unit];
            }
            mMap.put("data", chars);
            mMap.put("time", second);
            mList.add(mMap);
        }

        for (int i = 0; i < mCount / 2; i++) {
            mMap = new HashMap<String, Object>();
            mList.add(mMap);
        }
    }

    public char[][] getData() {
        return mDatas;
    }

    public void clearData() {
        mList.clear();
    }

    public void changeInterval(int interval) {
        this.mTimeUnit = interval;
        // The list is cleared first because setData only appends.
        this.mList.clear();
        this.setData(mDatas);
    }

}
