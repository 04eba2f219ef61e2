/*
 * Plays cloud-stored recordings for the date in dateType and builds a 24-hour timeline for them.
 * searchFileByTime fixes the day bounds in t_begin and t_end and requests time sections from
 * CloudDirectory. getRecordTimes maps the returned sections onto a 720-byte array with one slot
 * per 120 seconds from t_begin, so it depends on searchFileByTime having run first. seekToTime
 * opens cloud playback on its first call and seeks the open handle after that.
 */
package com.sydevia.media.playback;

import android.content.Context;
import android.view.ViewGroup;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.cloud.CloudDirectory;
import com.lib.cloud.MediaTimeSect_T;
import com.lib.cloud.SDateType;

public class CloudRecordPlayer extends RecordPlayer<RecordPlayerAttribute<SearchRecordFile>> {
    public SDateType dateType;
    /**
     * t_begin is the day's midnight and anchors slot 0 in getRecordTimes.
     */
    int t_begin ,t_end;

    public CloudRecordPlayer(Context context, int nViewCount, ViewGroup layout, SDateType dateType) {
        super(context, nViewCount, layout, new RecordPlayerAttribute<SearchRecordFile>(new SearchRecordFile(), null));
        this.dateType = dateType;
        setStreamType(0, 2);
    }

    @Override
    public int seekToTime(int nTimes, int absTime) {
        System.out.println("Record:SeekToTime Name:" + G.ToString(dateType.st_0_date) + " time:" + absTime + "   lPlayHandle:"
                + mPlayerAttribute.lPlayHandle);
        if (mPlayerAttribute.lPlayHandle == 0) {
            mPlayerAttribute.lPlayHandle = FunSDK.MediaCloudRecordPlay(
                    mPlayerAttribute._userId,
                    G.ToString(dateType.st_0_date),
                    mPlayerAttribute.nStreamType,
                    absTime,
                    mVideo.GetView(0),
                    0);
            FunSDK.MediaSetSound(mPlayerAttribute.lPlayHandle,
                    mPlayerAttribute.bSound ? 100 : 0, 0);
        } else {
            FunSDK.MediaSeekToTime(mPlayerAttribute.lPlayHandle, 0, absTime, 0);
        }
        return 0;
    }

    @Override
    public int searchFile() {
        return 0;
    }

    @Override
    public int searchFileByTime(int[] time) {
        // Hour, minute and second stay 0 from array initialisation, so begin is midnight of the
        // given day, and end is 23:59:59.
        int[] begin = new int[6];
        begin[0] = time[0];
        begin[1] = time[1];
        begin[2] = time[2];
        int[] end = new int[] { time[0], time[1], time[2], 23, 59, 59 };
        t_begin = FunSDK.ToTimeType(begin);
        t_end = FunSDK.ToTimeType(end);

        int nStartSeq = 0;
        CloudDirectory.MediaTimeSect(
                mPlayerAttribute._userId,
                mPlayerAttribute.devId,
                mPlayerAttribute.nChnnel,
                mPlayerAttribute.nStreamType,
                t_begin,
                nStartSeq);

        return 0;
    }
    
    @Override
    public byte[] getRecordTimes(int count, byte[] pData, int chnNum) {
        // 24 × 3600 / 120 = 720 slots, one per two minutes of the day.
        byte[] pRet = new byte[720];
        MediaTimeSect_T[] times = new MediaTimeSect_T[count];

        for (int i = 0; i < count; i++) {
            times[i] = new MediaTimeSect_T();
        }
        G.BytesToObj(times, pData);

        int[] t = new int[6];
        for (int i = 0; i < count; i++) {
            FunSDK.ToTime(times[i].st_0_begin, t);
            System.out.print("media-->" + t[0] + "-" + t[1] + "-" + t[2] + " " + t[3] + ":" + t[4] + ":" + t[5] + "~");
            FunSDK.ToTime(times[i].st_1_end, t);
            System.out.println(t[0] + "-" + t[1] + "-" + t[2] + " " + t[3] + ":" + t[4] + ":" + t[5]);
            // 每格代表 120 秒
            for(int j = times[i].st_0_begin; j <= times[i].st_1_end; j+=120) {
                int far = j - t_begin;
                // Steps before t_begin are skipped, and the loop breaks at the first step a full
                // day past t_begin.
                if (far >= 0 && far < 24 * 3600) {
                    int near = (j - t_begin) / 120;

                    if(times[i].st_2_type == 1) {
                        pRet[near] = 0x22;
                    }else{
                        pRet[near] = 0x11;
                    }

                } else if (far >= 24 * 3600) {
                    break;
                }
            }
            // The slot holding the section end also gets an ORed flag: 0x10 when far % 60 is under
            // 30, else 0x01. For type 1, 0x11, 0x10 and 0x01 then become 0x22, 0x20 and 0x02. For
            // example, far = 1810 gives slot 15, and 1810 % 60 = 10 ORs in 0x10.
            int far = times[i].st_1_end - t_begin;
            if (far >= 0 && far < 24 * 3600) {
                int near = far / 120;
                if (near >= 0 && near <= 720) {
                    if (far % 60 < 30) {
                        pRet[near] = (byte) (pRet[near] | 0x10);

                    } else {
                        pRet[near] = (byte) (pRet[near] | 0x01);

                    }
                    if(times[i].st_2_type == 1) {
                        if (pRet[near] == 0x11) {
                            pRet[near] = 0x22;
                        } else if (pRet[near] == 0x10) {
                            pRet[near] = 0x20;
                        }else if(pRet[near] == 0x01) {
                            pRet[near] = 0x02;
                        }
                    }
                }
            }
        }
        return pRet;
    }

    @Override
    public void onSendMsg(int msgId) {
    }

}
