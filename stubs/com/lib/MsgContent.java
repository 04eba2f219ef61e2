// Stand-in for the device SDK's result payload (the native SDK is not available).
package com.lib;

public class MsgContent {
    public int sender;
    public int seq;
    public int arg3;
    public String str;
    public byte[] pData;

    public MsgContent(int sender, int seq, int arg3, String str, byte[] pData) {
        this.sender = sender;
        this.seq = seq;
        this.arg3 = arg3;
        this.str = str;
        this.pData = pData;
    }
}
