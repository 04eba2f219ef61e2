// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for command "OPSCalendar" (days of a month that have records).
// Request: getSendMsg() = {"Name":"OPSCalendar","OPSCalendar":{"Event","FileType","Month","Rev","Year"},"SessionID"}.
// Reply value: {"Mask":<int or "0x.." hex>}, bit (day - 1) set = that day has records.
// getRecordMap() keys are Strings "yyyyMMdd" (e.g. "20240507").
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

public class OPSCalendarMonth {
    @JSONField(name = "Year")
    public int Year;
    @JSONField(name = "Month")
    public int Month;
    @JSONField(name = "Event")
    public String Event;
    @JSONField(name = "FileType")
    public String FileType;
    @JSONField(name = "Rev")
    public String Rev;
    private final HashMap<Object, Boolean> recordMap = new HashMap<>();

    public void setYear(int year) { Year = year; }
    public void setMonth(int month) { Month = month; }
    public void setEvent(String event) { Event = event; }
    public void setFileType(String fileType) { FileType = fileType; }
    public void setRev(String rev) { Rev = rev; }

    @JSONField(serialize = false)
    public HashMap<Object, Boolean> getRecordMap() { return recordMap; }

    @JSONField(serialize = false)
    public String getSendMsg() {
        return HandleConfigData.getSendData("OPSCalendar", "0x1", this);
    }

    public boolean onParse(String json) {
        try {
            JSONObject value = JSON.parseObject(json).getJSONObject("OPSCalendar");
            if (value == null) return false;
            Object mask = value.get("Mask");
            long bits = mask instanceof String ? HandleConfigData.getIntFromHex((String) mask) & 0xffffffffL
                    : value.getLongValue("Mask");
            for (int day = 1; day <= 31; day++) {
                if ((bits & (1L << (day - 1))) != 0) {
                    recordMap.put(String.format("%04d%02d%02d", Year, Month, day), true);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
