/*
 * A Gallery whose input can be limited at two levels: canSlide turns off flings and scrolls, and
 * canTouch swallows every touch. setOnTouchListener only stores the listener. onTouchEvent calls
 * it before the normal Gallery handling and ignores its result, so it can watch touches but not
 * consume them.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class FixedGallery extends Gallery {
	OnTouchListener mOnTouchListener;
	boolean canTouch = true;
	boolean canSlide = true;

	public FixedGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning false reports the gesture as unhandled, so the gallery does not move.
		return canSlide ? super.onFling(e1, e2, velocityX, velocityY) : false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return canSlide ? super.onScroll(e1, e2, distanceX, distanceY) : false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The event is consumed without effect, and the stored listener is not called either.
		if (!canTouch)
			return true;
		if (mOnTouchListener != null) {
			mOnTouchListener.onTouch(this, event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mOnTouchListener = l;
	}

	public boolean isCanTouch() {
		return canTouch;
	}

	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	public boolean isCanSlide() {
		return canSlide;
	}

	public void setCanSlide(boolean canSlide) {
		this.canSlide = canSlide;
	}

}
