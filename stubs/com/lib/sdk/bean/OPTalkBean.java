// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for command "OPTalk" (Action "PauseUpload"/"ResumeUpload").
package com.lib.sdk.bean;

public class OPTalkBean {
    public String Action;
}
