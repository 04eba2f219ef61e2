// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "OPStorageManager" (format a partition).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPStorageManagerBean {
    @JSONField(name = "Action")
    public String Action;
    @JSONField(name = "SerialNo")
    public int SerialNo;
    @JSONField(name = "Type")
    public String Type;
    @JSONField(name = "PartNo")
    public int PartNo;

    public void setAction(String action) { Action = action; }
    public void setSerialNo(int serialNo) { SerialNo = serialNo; }
    public void setType(String type) { Type = type; }
    public void setPartNo(int partNo) { PartNo = partNo; }
}
