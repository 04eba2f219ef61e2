package com.sydevia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GraphicsBitmapUtils {

    /** Decodes the file at no more than about twice the size asked for, then scales it exactly. */
    public static Bitmap resizeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(width, 1), options.outHeight / Math.max(height, 1)) / 2);
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        return bmp == null ? null : resizeBitmap(bmp, width, height);
    }

    /** Scales to width x height; the source is recycled when a new bitmap is made. */
    public static Bitmap resizeBitmap(Bitmap bmp, int width, int height) {
        if (bmp == null || width <= 0 || height <= 0) {
            return bmp;
        }
        Bitmap ret = Bitmap.createScaledBitmap(bmp, width, height, true);
        if (ret != bmp) {
            bmp.recycle();
        }
        return ret;
    }
}
