// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "SystemInfo" (fields = JSON keys).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemInfoBean {
    @JSONField(name = "SerialNo")
    public String SerialNo;
    @JSONField(name = "SoftWareVersion")
    public String SoftWareVersion;
    @JSONField(name = "HardWare")
    public String HardWare;
    @JSONField(name = "DeviceRunTime")
    public String DeviceRunTime;
    @JSONField(name = "BuildTime")
    public String BuildTime;
    public int[] Status;

    public String getSerialNo() { return SerialNo; }
    public String getSoftWareVersion() { return SoftWareVersion; }
    public String getHardWare() { return HardWare; }
    public String getDeviceRunTime() { return DeviceRunTime; }
    public String getBuildTime() { return BuildTime; }
}
