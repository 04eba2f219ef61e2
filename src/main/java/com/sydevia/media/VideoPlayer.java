/*
 * Abstract base holding per-playback fields for the user, channel, handle, stream type, sound,
 * recording and pause state.
 */
package com.sydevia.media;

public abstract class VideoPlayer {

	public static final int START = 0;
	public static final int PAUSE = 1;

	public int _userId;
	public int nChnnel;

	/**
	 * 录像文件名
	 */
	public String recordFileName;
	public int lPlayHandle = 0;
	public int nStreamType = 0;
	public boolean bSound = false;
	public boolean bRecord = false;
	public int nPause = 0;

}
