/*
 * Callbacks for a countdown: start, each progress value, and end.
 */
package com.sydevia.xinterface;

/**
 * 倒数监听
 *
 */
public interface OnCountdownListener {

	public void onBegin();
	
	void onCountdown(int progress);
	
	public void onEnd();
}
