// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "Camera.Param" (one per channel; flags are hex strings).
package com.lib.sdk.bean;

public class CameraParamBean {
    public String PictureMirror;
    public String PictureFlip;
    public String DayNightColor;
}
