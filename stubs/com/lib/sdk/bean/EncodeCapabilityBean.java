// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "EncodeCapability" (masks and powers are hex strings).
package com.lib.sdk.bean;

import java.util.List;

public class EncodeCapabilityBean {
    public String[] MaxEncodePowerPerChannel;
    public String[] ImageSizePerChannel;
    public String[][] ExImageSizePerChannelEx;
    public List<EncodeInfoBean> EncodeInfo;
    public List<EncodeInfoBean> CombEncodeInfo;

    public static class EncodeInfoBean {
        public String ResolutionMask;
    }
}
