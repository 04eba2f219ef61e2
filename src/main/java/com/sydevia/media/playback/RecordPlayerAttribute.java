/*
 * Player attributes carrying the search helper of type T for this device.
 */
package com.sydevia.media.playback;

import com.ui.media.PlayerAttribute;

/**
 * 录像播放属性
 */
public class RecordPlayerAttribute<T extends SearchFile> extends PlayerAttribute {
    protected T mSearchFile;

    public RecordPlayerAttribute(T t, String devId) {
        mSearchFile = t;
        this.devId = devId;
    }
}
