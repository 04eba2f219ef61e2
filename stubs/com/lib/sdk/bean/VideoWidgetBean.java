// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "AVEnc.VideoWidget" (the channel title shown on video).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoWidgetBean {
    @JSONField(name = "ChannelTitle")
    public ChannelTitleBean ChannelTitle;

    public ChannelTitleBean getChannelTitle() { return ChannelTitle; }

    public static class ChannelTitleBean {
        @JSONField(name = "Name")
        public String Name;

        public void setName(String name) { Name = name; }
    }
}
