// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "System.OpenBreathLamp".
package com.lib.sdk.bean;

public class BreathLampBean {
    public boolean OpenLamp;
}
