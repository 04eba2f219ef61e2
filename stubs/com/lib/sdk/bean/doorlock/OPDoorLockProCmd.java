// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for the door lock command "OPDoorLockProCmd" (Cmd names the operation).
package com.lib.sdk.bean.doorlock;

import com.lib.sdk.bean.AlarmInfoBean;

import java.util.List;

public class OPDoorLockProCmd {
    public static final int JSON_ID = 2046;
    public static final String JSON_NAME = "OPDoorLockProCmd";

    public String Cmd;
    public String Arg1;
    public String Arg2;
    public List<DoorLockBean.TempPasswdBean> TempPasswd;
    public List<DoorLockAuthManageBean> DoorLockAuthManage;
    public AlarmInfoBean ConsSensorAlarm;
}
