/*
 * Registers itself with FunSDK for one handler id in the constructor and receives every reply for
 * that id in OnFunSDKResult. A request method stores its callback under the config name and sends
 * the request; the reply handler looks the callback up again and passes it to commonResultHandle
 * or simpleResultHandle. onDestroy drops all waiting callbacks and unregisters the id.
 */
package com.sydevia.devset.IDR;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.WeakUp;
import com.xm.device.idr.model.IDRDevListModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the doorbell and door lock repositories: one SDK handler id, the callbacks waiting for
 * replies (by config or command name), and the replies every repository shares.
 */
public class BaseRepository implements IFunSDKResult {
    protected int userId;
    protected Map<String, IDRCallback> getListeners = new HashMap<>();
    protected Map<String, IDRCallback> setListeners = new HashMap<>();
    protected HandleConfigData handleConfigData = new HandleConfigData();

    public BaseRepository() {
        // userId is still 0 here; the id FunSDK returns is the one requests and UnRegUser use.
        userId = FunSDK.GetId(userId, this);
    }

    /** Wakes a sleeping doorbell the way the device list does; the callback gets the result. */
    public void idrWakeUp(String devId, final IDRCallback callback) {
        // A fresh model per call, destroyed on every outcome before the callback runs.
        final IDRDevListModel model = new IDRDevListModel(new String[]{devId});
        model.weakUp(devId, new CallBack<WeakUp>() {
            @Override
            public void onSuccess(WeakUp result) {
                model.destroy();
                defSuccess(callback, result);
            }

            @Override
            public void onError(Message msg, MsgContent ex) {
                model.destroy();
                defFailed(callback, msg, ex, null);
            }

            @Override
            public void onFail(int errorId) {
                model.destroy();
                defFailed(callback, null, null, FunSDK.TS("Wake_DoorBell_Failed"));
            }
        });
    }

    public void getSystemFunction(String devId, IDRCallback<SystemFunctionBean> callback) {
        // Stored before sending; a second call before the reply replaces the first callback.
        getListeners.put("SystemFunction", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 1024, -1, 5000, 0);
    }

    /** Fails on a negative arg1, else passes on the parsed reply (a bean, or a List of beans). */
    protected void commonResultHandle(IDRCallback callback, Message msg, MsgContent ex, Class clazz) {
        if (msg.arg1 < 0) {
            defFailed(callback, msg, ex, null);
        } else if (ex.pData != null && handleConfigData.getDataObj(G.ToString(ex.pData), clazz)) {
            defSuccess(callback, handleConfigData.getObj());
        } else {
            defFailed(callback, null, null, FunSDK.TS("get_config_f"));
        }
    }

    protected void simpleResultHandle(IDRCallback callback, Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            defFailed(callback, msg, ex, null);
        } else {
            // Commands with no reply data only report success with null.
            defSuccess(callback, null);
        }
    }

    protected void defSuccess(IDRCallback callback, Object obj) {
        // A null callback is allowed; the result is then dropped.
        if (callback != null) {
            callback.onSuccess(obj);
        }
    }

    protected void defFailed(IDRCallback callback, Message msg, MsgContent ex, String extraStr) {
        if (callback != null) {
            callback.onFailed(msg, ex, extraStr);
        }
    }

    public void onDestroy() {
        // After clearing, a reply still in flight finds no callback.
        getListeners.clear();
        setListeners.clear();
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only the SystemFunction config reply is handled here; other replies are ignored.
        if (msg.what == 5128 && "SystemFunction".equals(ex.str)) {
            commonResultHandle(getListeners.get("SystemFunction"), msg, ex, SystemFunctionBean.class);
        }
        return 0;
    }
}
