// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for command "OPCompressPic" (a thumbnail of a device file).
package com.lib.sdk.bean;

public class OPCompressPicBean {
    public int Width;
    public int Height;
    public int IsGeo;
    public String PicName;
}
