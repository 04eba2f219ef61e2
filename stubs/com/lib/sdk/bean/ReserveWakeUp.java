// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "Consumer.ReserveWakeUp" (call reservations of a doorbell).
package com.lib.sdk.bean;

import java.io.Serializable;

public class ReserveWakeUp {
    public String Action;
    public Parameter Parameter;

    public static class Parameter implements Serializable {
        public String Name;
        public String DateTime;
        public boolean PushMsg;
        public boolean RecordEnable;
        public boolean SnapEnable;
    }
}
