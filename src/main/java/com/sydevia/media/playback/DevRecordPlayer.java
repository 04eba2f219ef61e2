package com.sydevia.media.playback;

import android.content.Context;
import android.view.ViewGroup;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SearchByTimeResult;
import com.mobile.main.DataCenter;

/**
 * Plays recordings stored on the device, using fileInfo as a shared, mutable query.
 * searchFileByTime writes the day into fileInfo and sends a by-time search with a channel bitmask.
 * getRecordTimes returns the bitmap from the first result record. seekToTime fills the time of day
 * into the same fileInfo and opens by-time playback on its first call, then seeks the open handle
 * after that. The date therefore comes from the last searchFileByTime call.
 */
public class DevRecordPlayer extends RecordPlayer<RecordPlayerAttribute<SearchRecordFile>> {
    /**
     * Written into fileInfo as the stream type when playback opens; this class keeps it at 0.
     */
    private int mStreamType = 0;
    private H264_DVR_FINDINFO fileInfo;

    /**
     * Passes a null device id to the attribute, unlike the constructor below.
     */
    public DevRecordPlayer(Context context, int nViewCount, ViewGroup layout, H264_DVR_FINDINFO info) {
        super(context, nViewCount, layout, new RecordPlayerAttribute<SearchRecordFile>(new SearchRecordFile(), null));
        fileInfo = info;
    }

    public DevRecordPlayer(Context context, int nViewCount, ViewGroup layout, H264_DVR_FINDINFO info, String devId) {
        super(context, nViewCount, layout, new RecordPlayerAttribute<SearchRecordFile>(new SearchRecordFile(), devId));
        fileInfo = info;
    }

    @Override
    public int seekToTime(int nTimes, int absTime) {
        System.out.println("Record:SeekToTime[%d]" + nTimes);
        if (mPlayerAttribute.lPlayHandle == 0) {
            fileInfo.st_2_startTime.st_3_dwHour = nTimes / 3600;
            fileInfo.st_2_startTime.st_4_dwMinute = nTimes % 3600 / 60;
            fileInfo.st_2_startTime.st_5_dwSecond = nTimes % 3600 % 60;
            fileInfo.st_3_endTime.st_3_dwHour = 23;
            fileInfo.st_3_endTime.st_4_dwMinute = 59;
            fileInfo.st_3_endTime.st_5_dwSecond = 59;
            fileInfo.st_6_StreamType = mStreamType;
            mPlayerAttribute.lPlayHandle = FunSDK
                    .MediaNetRecordPlayByTime(
                            mPlayerAttribute._userId,
                            mPlayerAttribute.devId,
                            G.ObjToBytes(fileInfo),
                            mVideo.GetView(0),
                            0);
            FunSDK.MediaSetSound(mPlayerAttribute.lPlayHandle,
                    mPlayerAttribute.bSound ? 100 : 0, 0);
            start(0);
        }else {
            FunSDK.MediaSeekToTime(mPlayerAttribute.lPlayHandle, 0, absTime, 0);
        }
        return 0;
    }

    @Override
    public int searchFile() {
        // Delegates the search to the attribute's SearchRecordFile using the device id and
        // fileInfo.
        mPlayerAttribute.mSearchFile.searchFile(mPlayerAttribute.devId, fileInfo);
        return 0;
    }

    @Override
    public int searchFileByTime(int[] time) {
        System.out.println("Record:SearchFile:chn=" + fileInfo.st_0_nChannelN0 + " Time:" + time[0] + "-"
                + time[1] + "-" + time[2]);
        // Chained assignment gives the start and end the same year, month and day.
        fileInfo.st_3_endTime.st_0_dwYear = fileInfo.st_2_startTime.st_0_dwYear = time[0];
        fileInfo.st_3_endTime.st_1_dwMonth = fileInfo.st_2_startTime.st_1_dwMonth = time[1];
        fileInfo.st_3_endTime.st_2_dwDay = fileInfo.st_2_startTime.st_2_dwDay = time[2];
        SDK_SearchByTime search_info = new SDK_SearchByTime();
        search_info.st_6_nHighStreamType = 0;
        search_info.st_7_nLowStreamType = fileInfo.st_6_StreamType;
        // The low/high choice uses DataCenter.nOptChannel, while the bit comes from fileInfo's
        // channel. Because - binds tighter than <<, channel 35 gives 1 << 3 = 8 in the high mask,
        // and channel 3 gives 8 in the low mask.
        if (DataCenter.Instance().nOptChannel < 32) {
            search_info.st_1_nLowChannel = 1 << fileInfo.st_0_nChannelN0;
        } else {
            search_info.st_0_nHighChannel = 1 << fileInfo.st_0_nChannelN0 - 32;
        }
        search_info.st_2_nFileType = 0;
        search_info.st_3_stBeginTime.st_0_year = time[0];
        search_info.st_3_stBeginTime.st_1_month = time[1];
        search_info.st_3_stBeginTime.st_2_day = time[2];
        search_info.st_3_stBeginTime.st_4_hour = 0;
        search_info.st_3_stBeginTime.st_5_minute = 0;
        search_info.st_3_stBeginTime.st_6_second = 0;
        search_info.st_4_stEndTime.st_0_year = time[0];
        search_info.st_4_stEndTime.st_1_month = time[1];
        search_info.st_4_stEndTime.st_2_day = time[2];
        search_info.st_4_stEndTime.st_4_hour = 23;
        search_info.st_4_stEndTime.st_5_minute = 59;
        search_info.st_4_stEndTime.st_6_second = 59;
        FunSDK.DevFindFileByTime(mPlayerAttribute._userId, mPlayerAttribute.devId,
                G.ObjToBytes(search_info), 10000, 0);
        return 0;
    }

    @Override
    public byte[] getRecordTimes(int count, byte[] pData, int chnNum) {
        // A null pData gives null; otherwise only the first ByTimeInfo entry's bitmap is returned.
        if (pData == null) {
            return null;
        } else {
            SDK_SearchByTimeResult info = new SDK_SearchByTimeResult();
            G.BytesToObj(info, pData);
            return info.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
        }
    }

    @Override
    public void onSendMsg(int msgId) {
        
    }
}
