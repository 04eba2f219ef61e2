package com.sydevia.xinterface;

/**
 * 播放信息更新
 *
 */

public interface OnPlayInfoListener {

	/**
	 * Playback info arrives as arrays of notify types and their values.
	 */
	public void onPlayInfo(String[] notifyType, String[] values);
}
