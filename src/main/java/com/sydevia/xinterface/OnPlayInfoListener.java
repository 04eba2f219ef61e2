package com.sydevia.xinterface;

/**
 * 播放信息更新
 *
 */

public interface OnPlayInfoListener {

	/**
	 * The play time as its date parts (year, month, day) and time parts (hour, minute, second).
	 */
	public void onPlayInfo(String[] days, String[] times);
}
