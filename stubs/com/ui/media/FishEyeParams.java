// Stand-in for the video UI library's fish-eye display parameters (the library is not available).
// A frame the device dewarps itself (HW) shows as a general video; a lens description the app
// must dewarp (SW) needs the dewarping view.
package com.ui.media;

import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;

public class FishEyeParams {
    public FishEyeVidType vidType;
    public SDK_FishEyeFrame frame;

    public FishEyeParams(SDK_FishEyeFrame frame) {
        this.frame = frame;
        vidType = frame instanceof SDK_FishEyeFrameSW ? FishEyeVidType.FISHEYE_VIDEO : FishEyeVidType.GENERAL_VIDEO;
    }

    public boolean isSurfaceViewMatched(SurfaceView view) {
        return vidType == FishEyeVidType.GENERAL_VIDEO ? view instanceof GLSurfaceView20 : view instanceof GL2JNIView;
    }
}
