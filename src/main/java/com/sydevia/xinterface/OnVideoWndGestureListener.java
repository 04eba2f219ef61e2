/*
 * Gesture listener base for a video window that fixes the scroll axis on its first onScroll. The
 * axis is horizontal when the x distance is larger than the y distance, and vertical otherwise,
 * including ties. Every scroll, fling and tap still goes on to the default SimpleOnGestureListener
 * handling. The window size is stored at construction.
 */
package com.sydevia.xinterface;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class OnVideoWndGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final static int HORIZONTAL = 0x0000;
    public final static int VERTICAL = 0x0001;
    
    public final static int DIRCETION_LEFT = 0x0000;
    public final static int DIRECTION_UP = 0x0001;
    public final static int DIRCETION_RIGHT = 0x0002;
    public final static int DIRECTION_DOWN = 0x0003;
    
    private int direction;
    private static int verticalMinDistance = 20;
    private static int horizontalMinDistance = 20;
    private static int minVelocity = 0;
    /**
     * Once set true it is never cleared in this class, so later scrolls never change the chosen
     * direction.
     */
    private boolean bSureDirection;
    private int wndWidth;
    private int wndHeight;
    
    public OnVideoWndGestureListener(int width, int height) {
        wndWidth = width;
        wndHeight = height;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if (!bSureDirection) {
            // Example: distanceX -12 and distanceY 5 give 12 > 5, so HORIZONTAL; equal magnitudes
            // give VERTICAL.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                direction = HORIZONTAL;
            } else {
                direction = VERTICAL;
            }
            
            bSureDirection = true;
        }
        
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
}
