// Stand-in for the device SDK struct of the same name (the native SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.sdk.struct;

import java.io.Serializable;

public class SDK_SYSTEM_TIME implements Serializable {
    public int st_0_year;
    public int st_1_month;
    public int st_2_day;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;

    /** 0: "yyyyMMddHHmmss" (sortable, usable in file names); otherwise "yyyy-MM-dd HH:mm:ss". */
    public String getTime(int type) {
        String f = type == 0 ? "%04d%02d%02d%02d%02d%02d" : "%04d-%02d-%02d %02d:%02d:%02d";
        return String.format(f, st_0_year, st_1_month, st_2_day, st_4_hour, st_5_minute, st_6_second);
    }
}
