// Stand-in for the device SDK struct of the same name (the native SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.sdk.struct;

import com.basic.G;

import java.io.Serializable;

/** One recording or picture file found on a device. */
public class H264_DVR_FILE_DATA implements Serializable {
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();
    public int st_6_StreamType;

    /** App-side bookkeeping: the file's index in the playback list and its thumbnail/download state. */
    public int seekPosition;
    public int downloadType;

    public String getStartDate() {
        return String.format("%04d-%02d-%02d", st_3_beginTime.st_0_year, st_3_beginTime.st_1_month, st_3_beginTime.st_2_day);
    }

    /** Seconds of the day the file starts at. */
    public long getLongStartTime() {
        return seconds(st_3_beginTime);
    }

    private static long seconds(SDK_SYSTEM_TIME t) {
        return t.st_4_hour * 3600L + t.st_5_minute * 60 + t.st_6_second;
    }

    /** Whether a time of day (seconds) lies in the file. */
    public boolean isContain(long time) {
        return contrast(time) == 0;
    }

    /** -1 when the time of day (seconds) is before the file, 1 after it, 0 within it. */
    public int contrast(long time) {
        return time < getLongStartTime() ? -1 : time > seconds(st_4_endTime) ? 1 : 0;
    }

    public String getStartTimeOfDay() {
        return String.format("%02d:%02d:%02d", st_3_beginTime.st_4_hour, st_3_beginTime.st_5_minute,
                st_3_beginTime.st_6_second);
    }

    public String getFileName() {
        return G.ToString(st_2_fileName);
    }

    @Override
    public String toString() {
        return G.ToString(st_2_fileName) + " " + st_3_beginTime.getTime(1) + "~" + st_4_endTime.getTime(1);
    }
}
