// Stand-in for the cloud storage directory SDK com.lib.cloud.CloudDirectory (the SDK is not
// available). The cloud holds the same recordings as the device in com.lib.SdkWorld.
package com.lib.cloud;

import com.basic.G;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.SdkWorld;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CloudDirectory {

    /** 6201: MediaDates with the days that have recordings. */
    public static int MediaRecordDates(int uid, String sn, int chn, int streamType, int seq) {
        SdkWorld.Device d = SdkWorld.get().device(sn);
        if (d == null) {
            FunSDK.post(uid, 6201, EFUN_ERROR.EE_NOT_FOUND_CD, 0, sn, null, seq, 0, 0);
            return 0;
        }
        MediaDates dates = new MediaDates();
        List<String> days = new ArrayList<String>();
        // streamType is ignored; the days come from the device's own records rather than from a
        // separate cloud store.
        for (SdkWorld.Record r : d.records) {
            String day = SdkWorld.format(r.begin, "yyyy-MM-dd");
            if (r.fileType != 10 && r.channel == chn && !days.contains(day) && days.size() < dates.st_4_date.length) days.add(day);
        }
        dates.st_3_nItemCount = days.size();
        for (int i = 0; i < days.size(); i++) G.SetValue(dates.st_4_date[i].st_0_date, days.get(i));
        FunSDK.post(uid, 6201, 0, days.size(), sn, G.ObjToBytes(dates), seq, 0, 0);
        return 0;
    }

    /** 6200: arg2 = count, pData = MediaTimeSect_T[] of the recordings of the day beginTime falls on. */
    public static int MediaTimeSect(int uid, String sn, int chn, int streamType, int beginTime, int seq) {
        SdkWorld.Device d = SdkWorld.get().device(sn);
        if (d == null) {
            FunSDK.post(uid, 6200, EFUN_ERROR.EE_NOT_FOUND_CD, 0, sn, null, seq, 0, 0);
            return 0;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(beginTime * 1000L);
        List<MediaTimeSect_T> list = new ArrayList<MediaTimeSect_T>();
        // Only channel and calendar day select records here; streamType is ignored.
        for (SdkWorld.Record r : d.records) {
            if (r.fileType == 10 || r.channel != chn || r.begin.get(Calendar.YEAR) != day.get(Calendar.YEAR)
                    || r.begin.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) continue;
            MediaTimeSect_T t = new MediaTimeSect_T();
            t.st_0_begin = (int) (r.begin.getTimeInMillis() / 1000);
            t.st_1_end = (int) (r.end.getTimeInMillis() / 1000);
            t.st_2_type = r.type;
            list.add(t);
        }
        FunSDK.post(uid, 6200, 0, list.size(), sn, G.ObjToBytes(list.toArray(new MediaTimeSect_T[0])), seq, 0, 0);
        return 0;
    }
}
