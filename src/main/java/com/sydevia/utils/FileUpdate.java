/*
 * Relays status events for video and image files to at most one listener of each kind through a
 * single process-wide instance. Callers register listeners with the set methods, and a later call
 * replaces the earlier listener. The code that produces files calls onUpdateVideoFile or
 * onUpdateImageFile, which run the listener directly on the calling thread.
 */
package com.sydevia.utils;

public class FileUpdate {
    private static FileUpdate instance = null;

    /**
     * Synchronized so that two threads making the first call at the same moment still create only
     * one instance.
     */
    public synchronized static FileUpdate getInstance() {
        if (instance == null) {
            instance = new FileUpdate();
        }
        return instance;
    }

    private FileUpdate() {
    }

    private OnVideoUpdateListener mVideoUpdateLs;

    public void setOnVideoUpdateListener(OnVideoUpdateListener onVideoUpdateLs) {
        this.mVideoUpdateLs = onVideoUpdateLs;
    }

    public interface OnVideoUpdateListener {
        void onVideoUpdate(int status , String filepath);
    }

    private OnImageUpdateListener mImageUpdateLs;

    public void setOnImageUpdateListener(OnImageUpdateListener onImageUpdateLs) {
        this.mImageUpdateLs = onImageUpdateLs;
    }

    public interface OnImageUpdateListener {
        void onImageUpdate(int status ,  String filepath);
    }

    public void onUpdateVideoFile(int status , String filepath){
        // A video event with a null or empty path is dropped. Image events below are passed on
        // without that path check.
        if (mVideoUpdateLs != null && filepath != null && !filepath.isEmpty()){
            mVideoUpdateLs.onVideoUpdate(status , filepath);
        }
    }

    public void onUpdateImageFile(int status , String filepath){
        if (mImageUpdateLs != null){
            mImageUpdateLs.onImageUpdate(status , filepath);
        }
    }
}
