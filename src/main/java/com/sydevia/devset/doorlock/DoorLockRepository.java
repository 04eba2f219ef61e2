/*
 * Sends door-lock commands for a device through FunSDK and returns the replies to the callers'
 * callbacks. Each request stores its callback under the command name, in getListeners for reads
 * and setListeners for writes. Then it sends either a general command wrapped as JSON or a JSON
 * config read. OnFunSDKResult gets the reply, chooses the handler by msg.what and then by ex.str
 * (the command or config name), and fills in the stored callback. A single shared instance is
 * used, and onDestroy drops every stored callback.
 */
package com.sydevia.devset.doorlock;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;
import com.sydevia.devset.IDR.BaseRepository;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.utils.LogUtil;

import java.util.List;

public class DoorLockRepository extends BaseRepository {

    /**
     * The holder class is loaded on the first getInstance call, so the singleton is built lazily
     * and only once by class initialisation.
     */
    private static class DoorLockRepositoryHolder {
        private static final DoorLockRepository sInstance = new DoorLockRepository();
    }

    private DoorLockRepository() {
    }

    public static DoorLockRepository getInstance() {
        // Each access refreshes userId before handing out the instance.
        DoorLockRepositoryHolder.sInstance.updateUserId();
        return DoorLockRepositoryHolder.sInstance;
    }

    public void updateUserId() {
        // Passes the previous id and this object to FunSDK.GetId and keeps the returned id. That
        // id is sent with every request below, so the replies are delivered to OnFunSDKResult.
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void onDestroy() {
        // Callbacks are cleared in the shared instance, so any reply that arrives later finds no
        // callback.
        setListeners.clear();
        getListeners.clear();
    }

    public void getDoorLockInfo(String devId, IDRCallback<List<DoorLockBean>> callback) {
        // Keyed by command name, so a second request for the same command replaces the earlier
        // callback, and only the latest caller gets the reply.
        getListeners.put("GetAllDevList", callback);
        OPDoorLockProCmd send = new OPDoorLockProCmd();
        send.Cmd = "GetAllDevList";
        sendCmd(devId, send);
    }

    public void getDoorLockAuthManager(String devId, IDRCallback<List<DoorLockAuthManageBean>> callback) {
        getListeners.put("GetUsrInfo", callback);
        OPDoorLockProCmd send = new OPDoorLockProCmd();
        send.Cmd = "GetUsrInfo";
        sendCmd(devId, send);
    }

    public void isDoorLockAdded(String devId, IDRCallback<DoorLockAdded> callback) {
        getListeners.put("Consumer.IsDoorLockAdded", callback);
        // Unlike the other requests, this is a config read, and its reply arrives under msg.what
        // 5128 with ex.str set to this name.
        FunSDK.DevGetConfigByJson(userId, devId, "Consumer.IsDoorLockAdded", 8192, -1, 5000, 0);
    }

    public <T> void setTempPassword(String devId, String doorlockId, List<DoorLockBean.TempPasswdBean> tempPasswdBeans, IDRCallback<T> callback) {
        setListeners.put("SetTmpPasswd", callback);
        OPDoorLockProCmd send = new OPDoorLockProCmd();
        send.Cmd = "SetTmpPasswd";
        send.Arg1 = doorlockId;
        send.TempPasswd = tempPasswdBeans;
        sendCmd(devId, send);
    }

    public <T> void setDoorlockAuthManage(String devId, List<DoorLockAuthManageBean> beans, IDRCallback<T> callback) {
        setListeners.put("ChangeUsrName", callback);
        OPDoorLockProCmd send = new OPDoorLockProCmd();
        send.Cmd = "ChangeUsrName";
        send.DoorLockAuthManage = beans;
        sendCmd(devId, send);
    }

    public void remoteUnlock(String devId, String doorlockId, String pwd, IDRCallback<Integer> callback) {
        setListeners.put("RemoteUnlock", callback);
        OPDoorLockProCmd send = new OPDoorLockProCmd();
        send.Cmd = "RemoteUnlock";
        send.Arg1 = doorlockId;
        send.Arg2 = pwd;
        sendCmd(devId, send);
    }

    public <T> void setConsSensorAlarm(String devId, String doorlockId, AlarmInfoBean alarmInfoBean, IDRCallback<T> callback) {
        setListeners.put("SetConsSensorAlarm", callback);
        OPDoorLockProCmd bean = new OPDoorLockProCmd();
        bean.Cmd = "SetConsSensorAlarm";
        bean.Arg1 = doorlockId;
        bean.ConsSensorAlarm = alarmInfoBean;
        sendCmd(devId, bean);
    }

    private void sendCmd(String devId, OPDoorLockProCmd send) {
        // Uses send.Cmd as the command name, which comes back as ex.str and lets OnFunSDKResult
        // find the stored callback.
        FunSDK.DevCmdGeneral(userId, devId, OPDoorLockProCmd.JSON_ID, send.Cmd, 0, 5000, HandleConfigData.getSendData(OPDoorLockProCmd.JSON_NAME, "0x01", send).getBytes(), -1, 0);
        Log.d("doorlock", "门锁，send cmd = " + send.Cmd);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Logs every result, including the raw payload when there is one.
        LogUtil.d("doorlock", "门锁，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : G.ToString(ex.pData)));
        switch (msg.what) {
            case 5128: { // config read by json
                switch (ex.str) {
                    case "Consumer.IsDoorLockAdded":
                        commonResultHandle(getListeners.get(ex.str), msg, ex, DoorLockAdded.class);
                        break;
                }
            }
            break;
            case 5131: { // general command reply
                switch (ex.str) {
                    case "GetAllDevList":
                        commonResultHandle(getListeners.get(ex.str), msg, ex, DoorLockBean.class);
                        break;
                    case "GetUsrInfo":
                        commonResultHandle(getListeners.get(ex.str), msg, ex, DoorLockAuthManageBean.class);
                        break;
                    case "ChangeUsrName":
                        simpleResultHandle(setListeners.get(ex.str), msg, ex);
                        break;
                    case "SetTmpPasswd":
                        simpleResultHandle(setListeners.get(ex.str), msg, ex);
                        break;
                    case "RemoteUnlock": {
                        IDRCallback callback = setListeners.get(ex.str);
                        // Any other negative arg1 is a failure. Otherwise the payload's "Ret"
                        // field goes to onSuccess, which DoorlockUnlockDialog then turns into a
                        // message. When pData is null, no callback is called.
                        if (msg.arg1 < 0 && msg.arg1 != -70120) {// -70120 still carries a result in pData
                            defFailed(callback, msg, ex, null);
                        } else {
                            if (ex.pData != null) {
                                String result = G.ToString(ex.pData);
                                int ret = JSON.parseObject(result).getIntValue("Ret");
                                defSuccess(callback, ret);
                            }
                        }
                    }
                    break;
                    case "SetConsSensorAlarm":
                        simpleResultHandle(setListeners.get(ex.str), msg, ex);
                        break;
                }
            }
            break;
        }
        // The base class also gets every result after the handling here.
        return super.OnFunSDKResult(msg, ex);
    }
}
