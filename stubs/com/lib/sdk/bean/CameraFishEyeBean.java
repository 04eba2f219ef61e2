// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "Camera.FishEye" (mode and light duty).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CameraFishEyeBean {
    public int Secene;
    @JSONField(name = "Duty")
    public int Duty;

    public int getDuty() { return Duty; }
    public void setDuty(int duty) { Duty = duty; }
}
