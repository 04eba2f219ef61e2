// Stand-in for the SDK's fish-eye dewarping view (the native renderer is not available): a plain
// view that draws nothing and ignores the scroll mode and sensor values.
package com.vatics.dewarp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView implements SensorEventListener {

    public GL2JNIView(Context context) {
        super(context);
    }

    public void setAlwaysScroll(boolean alwaysScroll) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
