/*
 * Sends FunSDK JSON get and set requests for the Alarm.PIR config and routes the results back to
 * callbacks. Each request stores its callback under the config name in getListeners or
 * setListeners. OnFunSDKResult later finds that callback by message type and the returned name,
 * then lets BaseRepository's handlers either parse the result or just report it.
 */
package com.sydevia.devset.IDR.HumanDetection;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.IDR.BaseRepository;
import com.sydevia.devset.IDR.IDRCallback;

public class HumanDetectionRepository extends BaseRepository {

    public <T>void getAlarmPIR(String devId, int channel, IDRCallback<T> callback) {
        // The map is keyed by config name only, so a new get replaces any callback still waiting
        // on an earlier one.
        getListeners.put("Alarm.PIR", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "Alarm.PIR", 1024, channel, 5000, 0);
    }

    public <T> void saveAlarmPIR(String devId, int channel, AlarmInfoBean alarmInfoBean, IDRCallback<T> callback) {
        setListeners.put("Alarm.PIR", callback);
        FunSDK.DevSetConfigByJson(userId, devId, "Alarm.PIR",
                handleConfigData.getSendData(BaseActivity.getFullName("Alarm.PIR", channel), alarmInfoBean), channel, 5000, 0);

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // get config result
            case 5128: {
                // Replies for other config names are not handled here.
                if ("Alarm.PIR".equals(ex.str)) {
                    commonResultHandle(getListeners.get("Alarm.PIR"), msg, ex, AlarmInfoBean.class);
                }
                break;
            }
            // set config result
            case 5129:
                if ("Alarm.PIR".equals(ex.str)){
                    simpleResultHandle(setListeners.get("Alarm.PIR"), msg, ex);
                }
                break;

            default:
                break;
        }
        // Every message, matched or not, still goes on to the base class.
        return super.OnFunSDKResult(msg, ex);
    }
}
