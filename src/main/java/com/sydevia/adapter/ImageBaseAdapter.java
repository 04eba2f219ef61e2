/*
 * Gives BaseAdapter subclasses an in-memory thumbnail cache: an LruCache budgeted at a third of
 * the heap limit in kilobytes and guarded by its own monitor, with helpers to add without
 * replacing, look up, recycle and remove, clear, and decode a file into a 160x90 thumbnail.
 */
package com.sydevia.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.BaseAdapter;

public abstract class ImageBaseAdapter extends BaseAdapter {
    protected LruCache<Object, Bitmap> mMaps;

    public ImageBaseAdapter() {
        super();
        int maxMemory = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 3;
        mMaps = new LruCache<Object, Bitmap>(maxMemory) {

            @Override
            protected int sizeOf(Object key, Bitmap value) {
                // Measures entries in KB to match the budget; a 160x90 bitmap at 4 bytes per pixel
                // counts 56.
                return value.getRowBytes() * value.getHeight() / 1024;
            }

        };
    }

    protected void addBitmapToMemoryCache(Object key, Bitmap bitmap) {
        synchronized (mMaps) {
            // The first bitmap stored under a key wins; null is ignored.
            if (getBitmapFromMemCache(key) == null && bitmap != null) {
                mMaps.put(key, bitmap);
            }
        }
    }

    protected Bitmap getBitmapFromMemCache(Object key) {
        synchronized (mMaps) {
            return mMaps.get(key) == null ? null : mMaps.get(key);
        }
    }

    public void removeBitmapFromMemCache(Object key) {
        synchronized (mMaps) {
            Bitmap brm = mMaps.get(key);
            if (brm != null) {
                // Recycles before removal, so no view may still be drawing this bitmap.
                brm.recycle();
                mMaps.remove(key);
            }
        }
    }

    protected void removeBitmapAllFromMemCache() {
        synchronized (mMaps) {
            if (mMaps.size() > 0) {
                mMaps.evictAll();
            }
        }
    }

    protected Bitmap dealBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded, and the method passes that null on.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            // Every thumbnail becomes 160x90 whatever the source's aspect, and the full-size
            // decode is recycled unless it already is 160x90 and so is the thumbnail itself.
            Bitmap bit = Bitmap.createScaledBitmap(bitmap, 160, 90, true);
            if (bit != bitmap) {
                bitmap.recycle();
            }
            return bit;
        } else {
            return null;
        }
    }
}
