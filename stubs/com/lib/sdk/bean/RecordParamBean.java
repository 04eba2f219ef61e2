// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "Record" (one per channel; 7 day rows of masks and time sections).
package com.lib.sdk.bean;

public class RecordParamBean {
    public String RecordMode;
    public int PreRecord;
    public int PacketLength;
    public String[][] Mask;
    public String[][] TimeSection;
}
