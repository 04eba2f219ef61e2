/*
 * A plain holder filled by XImagesListAdapter; parent points back to the group that holds this
 * file.
 */
package com.ui.controls.XImages;

/**
 * One file of an XImagesListAdapter, with its day key and sort time.
 */
public class XImagesItemData {
    public Object mUserObj;
    public int mDays;
    public long mSeconds;
    public String mFilePath;
    public XImagesListAdapter.XImagesGroupData parent;
}
