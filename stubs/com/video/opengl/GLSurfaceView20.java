// Stand-in for the SDK's GL video view (the native renderer is not available): a plain view that
// draws nothing and passes each touch to the zoom listener with its current scale (1 = not zoomed).
package com.video.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class GLSurfaceView20 extends SurfaceView {
    private OnZoomListener mZoomLs;
    private float mScale = 1.0f;

    public GLSurfaceView20(Context context) {
        super(context);
    }

    public void setOnZoomListener(OnZoomListener ls) {
        mZoomLs = ls;
    }

    public float getScale() {
        return mScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mZoomLs != null) {
            mZoomLs.onScale(mScale, this, event);
        }
        return true;
    }

    public interface OnZoomListener {
        void onBoundary(boolean leftBoundary, boolean rightBoundary);

        void onScale(float scale, View view, MotionEvent event);
    }
}
