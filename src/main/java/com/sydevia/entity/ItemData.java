/*
 * Pairs a file record with a checked flag and a path string, and implements Serializable.
 */
package com.sydevia.entity;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.io.Serializable;

public class ItemData implements Serializable {
	public H264_DVR_FILE_DATA data;
	public boolean mChecked;
	public String mPath;

}
