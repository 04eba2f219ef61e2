// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "System.TimeZone".
package com.lib.sdk.bean;

public class TimeZoneBean {
    public int timeMin;
    public int FirstUserTimeZone;
}
