/*
 * Callbacks to seek to a time, toggle live, and query two flags.
 */
package com.sydevia.xinterface;

public interface OnNetPlayBackListener {
    public void onSeekToTime(Class<?> clazz, int time);

    public void onLive(boolean islive);

    public boolean isFirstPlay();

    public boolean isSortFileShow();
}
