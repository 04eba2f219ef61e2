// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "General.General" (OverWrite: "OverWrite" or "StopRecord").
package com.lib.sdk.bean;

public class GeneralInfoBean {
    public String OverWrite;
}
