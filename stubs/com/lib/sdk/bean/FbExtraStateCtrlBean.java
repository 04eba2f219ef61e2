// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "FbExtraStateCtrl" (the lamp switch).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FbExtraStateCtrlBean {
    @JSONField(name = "Ison")
    public int Ison;

    public int getIson() { return Ison; }
    public void setIson(int ison) { Ison = ison; }
}
