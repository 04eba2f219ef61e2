/*
 * Spins the whole layout, children included, while searching, and stops it on request.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

/**
 * 搜索设备时旋转的雷达
 */
public class RadarSearchLayout extends FrameLayout {
	public RadarSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSearching(boolean searching) {
		if (searching) {
			// Pivots at half the view's own width and height, which is its centre.
			RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// One full turn every 2 seconds, repeated without end at a constant speed.
			anim.setDuration(2000);
			anim.setRepeatCount(Animation.INFINITE);
			anim.setInterpolator(new LinearInterpolator());
			// Each call with true replaces any running spin with a new one starting from 0
			// degrees.
			startAnimation(anim);
		} else {
			// Stops the spin and returns the layout to its unrotated drawing.
			clearAnimation();
		}
	}
}
