/*
 * Scales a bitmap and frees the old pixels, so callers must keep only the returned bitmap.
 */
package com.sydevia.utils;

import android.graphics.Bitmap;

public class GraphicsBitmapUtils {

    /** Scales to width x height; the source is recycled when a new bitmap is made. */
    public static Bitmap resizeBitmap(Bitmap bmp, int width, int height) {
        if (bmp == null || width <= 0 || height <= 0) {
            return bmp;
        }
        Bitmap ret = Bitmap.createScaledBitmap(bmp, width, height, true);
        // Android can return the source itself when no scaling is needed; recycling it then would
        // ruin the result.
        if (ret != bmp) {
            bmp.recycle();
        }
        return ret;
    }
}
