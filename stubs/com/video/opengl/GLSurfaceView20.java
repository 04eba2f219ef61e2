// Stand-in for the SDK's GL video view (the native renderer is not available): a plain view that
// draws nothing, never zooms, and passes each touch to the zoom listener with scale 1.
package com.video.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class GLSurfaceView20 extends SurfaceView {
    private OnZoomListener mZoomLs;

    public GLSurfaceView20(Context context) {
        super(context);
    }

    public void setOnZoomListener(OnZoomListener ls) {
        mZoomLs = ls;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mZoomLs != null) {
            mZoomLs.onScale(1.0f, this, event);
        }
        return true;
    }

    public interface OnZoomListener {
        void onBoundary(boolean leftBoundary, boolean rightBoundary);

        void onScale(float scale, View view, MotionEvent event);
    }
}
