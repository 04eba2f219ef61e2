/*
 * Runs recording-file searches on a device through FunSDK and delivers the results to a listener.
 * A search is started with searchFile; the SDK answers through OnFunSDKResult, which decodes the
 * returned records into the shared list, sorts them by begin time and hands that list to the
 * listener. Failed searches go to searchError instead. Thumbnail searching, when enabled, is
 * stopped before each new search.
 */
package com.sydevia.media.playback;

import android.os.Message;
import android.util.Log;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件搜索
 */
public abstract class SearchFile implements IFunSDKResult {
    public static final String TAG = "SearchFile";
    private boolean mIsSort = false; // 默认降序排列
    private boolean mIsThumb = false;
    /**
     * Registered during construction so replies for searches started with this id reach this
     * object.
     */
    private int mUserId = FunSDK.RegUser(this);

    protected OnSearchResultListener mSearchResultLs;
    private List<H264_DVR_FILE_DATA> mDataList = new ArrayList<H264_DVR_FILE_DATA>();

    /**
     * 设置是否排序
     *
     * @param bSort true：升序 false：降序（默认）
     */
    public void setSort(boolean bSort) {
        mIsSort = bSort;
    }

    public boolean isSort() {
        return mIsSort;
    }

    public void setThumb(boolean bThumb) {
        mIsThumb = bThumb;
    }

    public boolean isThumbnail() {
        return mIsThumb;
    }

    /**
     * Uses the caller's user id, so replies go to whatever object registered that id, not
     * necessarily this one.
     */
    public void searchFile(int userId, String devMac, H264_DVR_FINDINFO findInfo) {
        FunSDK.DevFindFile(userId, devMac, G.ObjToBytes(findInfo),
                1000, 10000, 0);
    }

    public void searchFile(String devId, H264_DVR_FINDINFO info) {
        // Skipped when registration gave an id of 0.
        if (mUserId != 0) {
            stopDevSearchPic(devId);
            FunSDK.DevFindFile(mUserId, devId, G.ObjToBytes(info),
                    1000, 10000, 0);
        }
    }

    public void stopSearchFile(String devId) {
        stopDevSearchPic(devId);
    }

    public void stopDevSearchPic(String devId) {
        if (mIsThumb) {
            FunSDK.StopDevSearchPic(mUserId, devId, 0);
        }
    }

    /**
     * Returns the live list, which is cleared and refilled by the next successful search.
     */
    public List<H264_DVR_FILE_DATA> getSearchFileList() {
        return mDataList;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5101:
                // arg1 is the record count; a negative arg1 is reported as an error.
                if (msg.arg1 >= 0) {
                    mDataList.clear();
                    // One empty struct per record is created first so BytesToObj has an object to
                    // fill for each record.
                    H264_DVR_FILE_DATA[] newDatas = new H264_DVR_FILE_DATA[msg.arg1];
                    for (int i = 0; i < newDatas.length; i++) {
                        newDatas[i] = new H264_DVR_FILE_DATA();
                    }
                    G.BytesToObj(newDatas, ex.pData);
                    for (int i = 0; i < newDatas.length; i++) {
                        Log.e(TAG, newDatas[i].toString());
                        mDataList.add(newDatas[i]);
                    }

                    if (!mDataList.isEmpty()) {
                        Collections.sort(mDataList, new Comparator<H264_DVR_FILE_DATA>() {
                            @Override
                            public int compare(H264_DVR_FILE_DATA arg0, H264_DVR_FILE_DATA arg1) {
                                // mIsSort true sorts by ascending begin time; false swaps the
                                // arguments for descending, so the newest file comes first.
                                if (mIsSort)
                                    return arg0.st_3_beginTime.getTime(0)
                                            .compareTo(arg1.st_3_beginTime.getTime(0));
                                else
                                    return arg1.st_3_beginTime.getTime(0)
                                            .compareTo(arg0.st_3_beginTime.getTime(0));
                            }
                        });
                    }
                    if (mSearchResultLs != null)
                        mSearchResultLs.searchResult(mDataList);
                } else {
                    if (mSearchResultLs != null)
                        mSearchResultLs.searchError(msg, ex);
                }
                break;
            default:
                break;
        }
        // Always returns 0, whatever the message.
        return 0;
    }

    /**
     * 设置回调函数
     *
     * @param ls
     */
    public void setOnSearchResultListener(OnSearchResultListener ls) {
        mSearchResultLs = ls;
    }

    /**
     * The result type varies: SearchFile passes its file list, RecordPlayer passes a char[][] time
     * table or null.
     */
    public interface OnSearchResultListener {
        /**
         * 搜索文件成功回调接口
         *
         * @param objects
         */
        void searchResult(Object objects);

        /**
         * 搜索文件错误回调接口
         *
         * @param msg
         * @param ex
         */
        void searchError(Message msg, MsgContent ex);
    }
}
