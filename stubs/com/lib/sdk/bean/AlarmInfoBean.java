// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for alarm configs ("Detect.MotionDetect", "Alarm.PIR", door lock sensor alarm).
package com.lib.sdk.bean;

public class AlarmInfoBean {
    public boolean Enable;
    public float PIRCheckTime;
    public EventHandlerBean EventHandler;

    public static class EventHandlerBean {
        public boolean SnapEnable;
        public boolean RecordEnable;
        public boolean MessageEnable;
        public String[][] TimeSection;
    }
}
