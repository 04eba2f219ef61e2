// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "NetWork.PushMsg".
package com.lib.sdk.bean;

public class NetWorkPushMsg {
    public boolean Enable;
}
