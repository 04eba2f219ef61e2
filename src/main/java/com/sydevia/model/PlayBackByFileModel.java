/*
 * Searches a device's recorded files for one day, keeps the sorted result list, maps a playback
 * time to a list position and queues file downloads. searchFile shows a loading dialog and starts
 * the search; the listener built in the constructor refills mList, forwards the result to the
 * caller's listener and dismisses the dialog on success or error. seekFilePosition reads mList and
 * caches the matched file in mCurData, which the result callback resets. popDownloadData either
 * records an already downloaded file or starts VideoDownLoadService, and in both cases adds the
 * entry to the shared DataCenter download list.
 */
package com.sydevia.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.TimeUtils;
import com.ui.controls.dialog.LoadingDialog;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.media.playback.SearchRecordFile;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.DataUtils;
import com.sydevia.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayBackByFileModel {
    private Activity mActivity = null;
    private SearchRecordFile mSearchFile = null;

    /**
     * Must be set before results arrive, because it decides whether a null entry is appended to
     * mList.
     */
    public boolean mIsSupportLive = false; //是否支持直播
    public List<H264_DVR_FILE_DATA> mList;
    public H264_DVR_FILE_DATA mCurData;
    /**
     * Saved by searchFile and later used to name and tag downloads.
     */
    public String mDevId;

    public PlayBackByFileModel(Activity activity, SearchFile.OnSearchResultListener ls) {

        this.mActivity = activity;
        this.mList = new ArrayList<H264_DVR_FILE_DATA>();
        this.mSearchFile = new SearchRecordFile();
        // Results are requested sorted, and seekFilePosition's sign-change scan relies on that
        // order.
        mSearchFile.setSort(true);
        mSearchFile.setOnSearchResultListener(new SearchFile.OnSearchResultListener() {
            @Override
            public void searchResult(Object obj) {
                // The list is replaced on each result, and the file cached from the old list is
                // dropped; when live is supported a null placeholder is appended last, so readers
                // must skip null entries.
                mList.clear();
                mCurData = null;
                mList.addAll((List<H264_DVR_FILE_DATA>) obj);
                if (mIsSupportLive) {
                    mList.add(null);
                }

                if (ls != null) {
                    ls.searchResult(obj);
                }
                LoadingDialog.getInstance(mActivity).dismiss();
            }

            @Override
            public void searchError(Message msg, MsgContent ex) {
                LoadingDialog.getInstance(mActivity).dismiss();
            }
        });

    }

    public void searchFile(String devId, Date date, int flag, int streamType) {
        mDevId = devId;
        LoadingDialog.getInstance(mActivity).show(FunSDK.TS("Searching"));
        H264_DVR_FINDINFO find_info = new H264_DVR_FINDINFO();
        // Channel 0 and file type 0 are fixed; only the stream type comes from the caller.
        find_info.st_1_nFileType = 0;
        find_info.st_6_StreamType = streamType;
        initSearchInfo(find_info, date, 0, flag);
        mSearchFile.searchFile(devId, find_info);
    }

    private void initSearchInfo(H264_DVR_FINDINFO info, Date date, int channel, int flag) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        //开始时间
        info.st_2_startTime.st_0_dwYear = c.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added for the device's 1-based month.
        info.st_2_startTime.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        info.st_2_startTime.st_3_dwHour = 0;
        info.st_2_startTime.st_4_dwMinute = 0;
        info.st_2_startTime.st_5_dwSecond = 0;

        //结束时间
        info.st_3_endTime.st_0_dwYear = c.get(Calendar.YEAR);
        info.st_3_endTime.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        info.st_3_endTime.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        // flag 0 searches the whole day up to 23:59:59; any other flag stops at the time of day
        // held in date.
        if (flag == 0) {
            info.st_3_endTime.st_3_dwHour = 23;
            info.st_3_endTime.st_4_dwMinute = 59;
            info.st_3_endTime.st_5_dwSecond = 59;
        } else {
            info.st_3_endTime.st_3_dwHour = c.get(Calendar.HOUR_OF_DAY);
            info.st_3_endTime.st_4_dwMinute = c.get(Calendar.MINUTE);
            info.st_3_endTime.st_5_dwSecond = c.get(Calendar.SECOND);
        }

        info.st_0_nChannelN0 = channel;
    }


    public int seekFilePosition(String[] strTime) {
        String hour = strTime[0];
        String minutus = strTime[1];
        // strTime must hold at least three parts with a seconds part of at least two characters,
        // or this throws.
        String second = strTime[2].substring(0, 2);//秒判断的时候丢掉后面的方便判断。后面不是1这个范围的数
        long seekTime = TimeUtils.getLongTimes(hour, minutus, second);
        return seekFilePosition(seekTime);
    }

    /**
     * 通过时间将视频列表定位到相应的位置
     */
    public int seekFilePosition(long seekTime){
        // A cached file that still contains the time answers without a scan.
        if (mCurData == null || !mCurData.isContain(seekTime)) {
            int i = 0, contrastRet = 0;
            for (H264_DVR_FILE_DATA data : mList) {
                // Null entries are skipped before i is incremented, so the live placeholder is
                // never counted.
                if (data == null) { //empty
                    continue;
                }

                // A contrast of 0 means the file covers the time.
                if (data.contrast(seekTime) == 0) {
                    mCurData = data;
                    mCurData.seekPosition = i;
                    break;
                } else {
                    // The first non-zero contrast is kept; a later file whose contrast has the
                    // opposite sign (a product of -1 for results of 1 and -1) means the time falls
                    // in a gap, and that later file is chosen.
                    if (contrastRet == 0) {
                        contrastRet = data.contrast(seekTime);
                    } else if (contrastRet != 0) {
                        if (contrastRet * data.contrast(seekTime) == -1) { //两个相乘相反数
                            mCurData = data;
                            mCurData.seekPosition = i;
                            break;
                        }
                    }
                }
                i++;
            }
            // If no file matched and live is supported, i ends at the index of the null live slot,
            // for example 3 for three files plus the slot; without it i reaches size, and the old
            // cached position or 0 is returned.
            if (i >= mList.size()) {
                return mCurData != null ? mCurData.seekPosition : 0;
            }
            return i;
        } else {
            return mCurData.seekPosition;
        }
    }

    public void stopSearchFile(String devId) {
        mSearchFile.stopSearchFile(devId);
    }

    public void setSupportThumb(boolean isThumb) {
        mSearchFile.setThumb(isThumb);
    }

    public void popDownloadData(int seq, H264_DVR_FILE_DATA data) {
        String filename = MyApplication.PATH_VIDEO +
                File.separator + DataUtils.getDownloadFileNameByData(mDevId, data, 0, false);
        DownloadInfo<H264_DVR_FILE_DATA> info;
        // A file already on disk and already listed by DownloadTaskActivity is ignored without
        // adding a duplicate entry.
        if (FileUtils.isFileExists(filename) > 0) {
            if (DownloadTaskActivity.seachPosition(filename) != -1) {
                return;
            }
            // Otherwise the existing file is recorded with type and state 3 and progress 100, and
            // no service is started.
            data.downloadType = 3;
            info = new DownloadInfo<H264_DVR_FILE_DATA>(seq, mDevId, data);
            info.setDownloadState(3);
            info.setFileName(filename);
            info.setProgress(100);
        } else {
            data.downloadType = -1;
            info = new DownloadInfo<H264_DVR_FILE_DATA>(seq, mDevId, data);
            info.setFileName(filename);

            // The DownloadInfo is passed to the service under the extra key download_info.
            Intent service = new Intent(mActivity, VideoDownLoadService.class);
            service.putExtra("download_info", info);
            mActivity.startService(service);
        }

        DataCenter.Instance().mDownloadList.add(info);
    }
}
