// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for one door lock (reply of "GetAllDevList").
package com.lib.sdk.bean.doorlock;

public class DoorLockBean {
    public String DoorLockID;
    public String DoorLockName;
    public int LockStatus;
    public boolean Enable;

    public static class TempPasswdBean {
        public String TempPassword;
        public String StartTime;
        public String EndTime;
        public int ValidNum;
    }
}
