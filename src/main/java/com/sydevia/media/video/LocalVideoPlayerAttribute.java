/*
 * Player attributes with the path of the local file to play.
 */
package com.sydevia.media.video;

import com.ui.media.PlayerAttribute;

/**
 * 本地视频播放属性
 */
public class LocalVideoPlayerAttribute extends PlayerAttribute {
	public String filePath;
}
