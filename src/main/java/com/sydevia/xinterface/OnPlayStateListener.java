package com.sydevia.xinterface;

/**
 * 视频播放状态
 * 
 */
public interface OnPlayStateListener {

	 /**
	  * mediaType is the kind of player that reports (6 live, 7 record, -1 other), chn its window.
	  */
	 void onState(int mediaType, int chn, int state);
	
}
