package com.sydevia.xinterface;

/**
 * 视频播放状态
 * 
 */
public interface OnPlayStateListener {

	 /**
	  * handle identifies the player that reports the state and error code.
	  */
	 void onState(int state, int handle, int errorCode);
	
}
