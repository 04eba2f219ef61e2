// Stand-in for the SDK's fish-eye dewarping view (the native renderer is not available): a plain
// view that keeps the scroll mode the app sets and ignores sensor values.
package com.vatics.dewarp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView implements SensorEventListener {
    private boolean mAlwaysScroll = true;

    public GL2JNIView(Context context) {
        super(context);
    }

    public void setAlwaysScroll(boolean alwaysScroll) {
        mAlwaysScroll = alwaysScroll;
    }

    public boolean isAlwaysScroll() {
        return mAlwaysScroll;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
