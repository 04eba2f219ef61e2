// Stand-in for the alarm push server client SDK struct of the same name (the SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.Mps;

/** Alarm message search: device serial, time range, channel, how many. */
public class XPMS_SEARCH_ALARMINFO_REQ {
    public byte[] st_00_Uuid = new byte[64];
    public SystemTime st_02_StarTime = new SystemTime();
    public SystemTime st_03_EndTime = new SystemTime();
    public int st_04_Channel;
    public int st_06_Number;
}
