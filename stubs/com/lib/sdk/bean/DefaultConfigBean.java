// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "OPDefaultConfig" (factory reset).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DefaultConfigBean {
    @JSONField(name = "AllConfig")
    public int AllConfig;

    public void setAllConfig(int allConfig) { AllConfig = allConfig; }
}
