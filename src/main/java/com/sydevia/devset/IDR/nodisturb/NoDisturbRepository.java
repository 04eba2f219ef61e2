/*
 * Sends get and set requests for the System.OpenBreathLamp config through FunSDK. It keeps each
 * callback in a listener map keyed by that config name, and routes the SDK results back through
 * them. Each map holds one callback per name, so a newer request replaces the earlier callback.
 */
package com.sydevia.devset.IDR.nodisturb;

import android.os.Message;
import android.util.Log;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BreathLampBean;
import com.lib.sdk.bean.HandleConfigData;
import com.sydevia.devset.IDR.BaseRepository;
import com.sydevia.devset.IDR.IDRCallback;

public class NoDisturbRepository extends BaseRepository {
    public void getBreathLamp(String devId, IDRCallback<BreathLampBean> callback) {
        getListeners.put("System.OpenBreathLamp", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "System.OpenBreathLamp", 1024, -1, 5000, 0);
    }


    public <T> void setBreatheLamp(String devId, BreathLampBean breathLampBean, IDRCallback<T> callback) {
        setListeners.put("System.OpenBreathLamp", callback);
        FunSDK.DevSetConfigByJson(userId, devId, "System.OpenBreathLamp",
                handleConfigData.getSendData(HandleConfigData.getFullName("System.OpenBreathLamp", -1), breathLampBean),
                -1, 5000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.d("ccy", "免打扰管理，msg.what = " + msg.what
                + ";ex.str = " + ex.str
                + ";msg.arg1 = " + msg.arg1
                + ";ex.pdata = " + (ex.pData == null ? "null" : G.ToString(ex.pData)));
        // The result is forwarded to the superclass after the switch, whatever the case.
        switch (msg.what) {
            // get config result
            case 5128:
                // Results for other config names can share this message code, so only this
                // config's name is routed to the stored callback.
                if ("System.OpenBreathLamp".equals(ex.str)) {
                    commonResultHandle(getListeners.get("System.OpenBreathLamp"), msg, ex, BreathLampBean.class);
                }
                break;
            // set config result
            case 5129:
                if ("System.OpenBreathLamp".equals(ex.str)) {
                    simpleResultHandle(setListeners.get("System.OpenBreathLamp"), msg, ex);
                }
                break;
        }
        return super.OnFunSDKResult(msg, ex);
    }
}
