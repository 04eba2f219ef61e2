// Stand-in for the video UI library's per-window play state (the library is not available).
package com.ui.media;

public class PlayerAttribute {
    public int _userId;
    public String devId;
    public int nChnnel;
    public String recordFileName;
    public int lPlayHandle = 0;
    public int nStreamType = 0;
    public boolean bSound = false;
    public boolean bRecord = false;
    public int nPause = 0;
}
