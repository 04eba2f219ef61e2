/*
 * Issues the asynchronous FunSDK and MpsClient calls used for notification settings. Each request
 * method stores its callback in getListeners or setListeners under a fixed key, then starts the
 * SDK call. Results arrive in OnFunSDKResult, which maps msg.what to that key and hands the result
 * to the base class helpers. Because keys are fixed per request kind, a second request of the same
 * kind issued before the first returns replaces the earlier callback.
 */
package com.sydevia.devset.IDR.notice;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.sydevia.devset.IDR.BaseRepository;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.entity.UserInfoEntity;

public class NoticeRepository extends BaseRepository {

    /**
     * Listener keys. Each must match the key looked up for its msg.what in OnFunSDKResult.
     */
    private static final String LINK_DEV_KEY = "LinkDev";
    private static final String UNLINK_DEV_KEY = "UnlinkDev";
    private static final String WX_ALARM_STATE_KEY = "SysWXAlarmStateCheck";
    private static final String OPEN_WX_KEY = "SysOpenWXAlarmListen";
    private static final String CLOSE_WX_KEY = "SysCloseWXAlarmListen";
    private static final String USER_INFO_KEY = "SysGetUerInfo";

    public <T> void getUserInfo(String username, String userPsw, IDRCallback<T> callback) {
        getListeners.put(USER_INFO_KEY, callback);
        // userId comes from the base class. The result arrives in OnFunSDKResult as msg.what 5049.
        FunSDK.SysGetUerInfo(userId, username, userPsw, 0);
    }

    public <T> void getWXAlarmState(String devId, IDRCallback<T> callback) {
        getListeners.put(WX_ALARM_STATE_KEY, callback);
        FunSDK.SysWXAlarmStateCheck(userId, devId, 0);
    }

    public <T> void openWXAlarm(String devId, IDRCallback<T> callback) {
        setListeners.put(OPEN_WX_KEY, callback);
        FunSDK.SysOpenWXAlarmListen(userId, devId, 0);
    }

    public <T> void closeWXAlarm(String devId, IDRCallback<T> callback) {
        setListeners.put(CLOSE_WX_KEY, callback);
        FunSDK.SysCloseWXAlarmListen(userId, devId, 0);
    }

    public <T> void openAlarm(String devId, String devName, IDRCallback<T> callback) {
        setListeners.put(LINK_DEV_KEY, callback);
        MpsClient.LinkDevEx(userId, devId, "", "", devName, "", 0);
    }

    public <T> void closeAlarm(String devId, IDRCallback<T> callback) {
        setListeners.put(UNLINK_DEV_KEY, callback);
        MpsClient.UnlinkDev(userId, devId, 0);
    }

    public void getLowBatteryPush(String devId, IDRCallback<NetWorkPushMsg> callback) {
        // The config name is both the listener key and the SDK config name. The result is matched
        // by comparing ex.str with it.
        getListeners.put("NetWork.PushMsg", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "NetWork.PushMsg", 1024, -1, 5000, 0);
    }

    public <T> void setLowBatteryPush(String devId, NetWorkPushMsg msg, IDRCallback<T> callback) {
        setListeners.put("NetWork.PushMsg", callback);
        String paramName = "NetWork.PushMsg";
        FunSDK.DevSetConfigByJson(userId, devId, paramName,
                handleConfigData.getSendData(HandleConfigData.getFullName(paramName, -1), msg), -1, 5000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every result is logged, with ex.pData shown as a string when present.
        Log.d("ccy", "通知和消息，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : G.ToString(ex.pData)));
        switch (msg.what) {
            case 5128: // 获取NetWork.PushMsg配置
                // Only a result whose ex.str names NetWork.PushMsg is routed here. Any other
                // result with this code falls through to super.
                if ("NetWork.PushMsg".equals(ex.str)) {
                    commonResultHandle(getListeners.get(ex.str), msg, ex, NetWorkPushMsg.class);
                }
                break;
            case 5129: // 设置NetWork.PushMsg配置
                if ("NetWork.PushMsg".equals(ex.str)) {
                    simpleResultHandle(setListeners.get(ex.str), msg, ex);
                }
                break;
            case 6000: // LinkDev
                simpleResultHandle(setListeners.get(LINK_DEV_KEY), msg, ex);
                break;
            case 6001: // UnlinkDev
                simpleResultHandle(setListeners.get(UNLINK_DEV_KEY), msg, ex);
                break;
            case 5066: // SysWXAlarmStateCheck
                simpleResultHandle(getListeners.get(WX_ALARM_STATE_KEY), msg, ex);
                break;
            case 5064: // SysOpenWXAlarmListen
                simpleResultHandle(setListeners.get(OPEN_WX_KEY), msg, ex);
                break;
            case 5065: // SysCloseWXAlarmListen
                simpleResultHandle(setListeners.get(CLOSE_WX_KEY), msg, ex);
                break;
            case 5049: // SysGetUerInfo
                // A negative arg1 is a failure: the user info listener gets defFailed, and 0 is
                // returned without calling super.
                if (msg.arg1 < 0) {
                    defFailed(getListeners.get(USER_INFO_KEY), msg, ex, null);
                    return 0;
                } else {
                    // On success, ex.str is JSON whose "data" field holds the user info. That
                    // field is parsed into UserInfoEntity and passed to the listener.
                    String content = JSON.parseObject(ex.str).getString("data");
                    UserInfoEntity userInfoEntity = JSONObject.parseObject(content, UserInfoEntity.class);
                    defSuccess(getListeners.get(USER_INFO_KEY), userInfoEntity);
                }
                break;
        }
        // Every branch except the user-info failure also hands the result on to the base class.
        return super.OnFunSDKResult(msg, ex);
    }
}
