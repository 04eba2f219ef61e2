// Stand-in for the alarm push server client com.lib.Mps.MpsClient (the SDK is not available).
// Subscriptions and alarm messages live in com.lib.SdkWorld; SdkWorld.raiseAlarm pushes 6007
// to the handler given to Init.
package com.lib.Mps;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.SdkWorld;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MpsClient {

    /**
     * uid is only stored as the handler for 6007 pushes, and initInfo and x are ignored. No
     * connection is made, whereas the SDK's client uses them to reach the push server.
     */
    public static int Init(int uid, byte[] initInfo, int x) {
        SdkWorld.get().pushUid = uid;
        return 0;
    }

    /** 6000: the device's alarms are pushed from now on (seq echoed). */
    public static int LinkDev(int uid, String sn, String user, String pwd, int seq) {
        return link(uid, sn, seq);
    }

    public static int LinkDevEx(int uid, String sn, String user, String pwd, String devName, String x, int seq) {
        return link(uid, sn, seq);
    }

    /**
     * A device links when SdkWorld knows its serial; user, pwd and devName are never checked here.
     */
    private static int link(int uid, String sn, int seq) {
        boolean known = SdkWorld.get().device(sn) != null;
        if (known) SdkWorld.get().linked.add(sn);
        FunSDK.post(uid, 6000, known ? 0 : EFUN_ERROR.EE_DEV_NOT_EXIST, 0, sn, null, seq, 0, 0);
        return 0;
    }

    /** 6001: no more pushes for the device. */
    public static int UnlinkDev(int uid, String sn, int seq) {
        SdkWorld.get().linked.remove(sn);
        FunSDK.post(uid, 6001, 0, 0, sn, null, seq, 0, 0);
        return 0;
    }

    /**
     * 6003: the device's alarm messages in the time range, newest first, as 0-terminated JSON
     * strings one after another in pData (arg3 = how many); -222400 when there are none.
     */
    public static int SearchAlarmInfo(int uid, byte[] req, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ r = new XPMS_SEARCH_ALARMINFO_REQ();
        G.BytesToObj(r, req);
        String sn = G.ToString(r.st_00_Uuid);
        SdkWorld.Device d = SdkWorld.get().device(sn);
        if (d == null) {
            FunSDK.post(uid, 6003, EFUN_ERROR.EE_DEV_NOT_EXIST, 0, sn, null, seq, 0, 0);
            return 0;
        }
        String from = time(r.st_02_StarTime), to = time(r.st_03_EndTime);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = 0;
        List<JSONObject> alarms = new ArrayList<JSONObject>(d.alarms);
        Collections.sort(alarms, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("StartTime").compareTo(a.getString("StartTime"));
            }
        });
        // st_04_Channel is never read, so alarms of every channel match the search.
        for (JSONObject a : alarms) {
            String t = a.getString("StartTime");
            if (t.compareTo(from) < 0 || (to.length() > 0 && t.compareTo(to) > 0)) continue;
            if (r.st_06_Number > 0 && n >= r.st_06_Number) break;
            byte[] b = a.toJSONString().getBytes(Charset.forName("UTF-8"));
            out.write(b, 0, b.length);
            out.write(0);
            n++;
        }
        FunSDK.post(uid, 6003, n == 0 ? EFUN_ERROR.EE_NOT_FOUND_ALARM_INFO : 0, 0, sn, n == 0 ? null : out.toByteArray(), seq, 0, n);
        return 0;
    }

    private static String time(SystemTime t) {
        return t.st_0_year == 0 ? "" : t.getTime(1);
    }

    /** 6004: the alarm's picture (a small JPEG) written to savePath; ex.str = savePath. */
    public static int SearchAlarmPic(int uid, String savePath, byte[] req, int seq) {
        XPMS_SEARCH_ALARMPIC_REQ r = new XPMS_SEARCH_ALARMPIC_REQ();
        G.BytesToObj(r, req);
        SdkWorld.Device d = SdkWorld.get().device(G.ToString(r.st_0_Uuid));
        JSONObject alarm = null;
        for (int i = 0; d != null && i < d.alarms.size(); i++) {
            if (d.alarms.get(i).getIntValue("ID") == r.st_2_ID) alarm = d.alarms.get(i);
        }
        // Every alarm with a nonzero PicSize yields the same small JPEG and st_3_Res is ignored,
        // whereas the SDK fetches that alarm's own picture.
        int err = alarm == null || alarm.getIntValue("PicSize") == 0 ? EFUN_ERROR.EE_FILE_NOT_FOUND
                : SdkWorld.writePicture(savePath) ? 0 : EFUN_ERROR.EE_FILE_NOT_FOUND;
        FunSDK.post(uid, 6004, err, 0, savePath, null, seq, 0, 0);
        return 0;
    }
}
