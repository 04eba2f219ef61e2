/*
 * Sends the reservation-call commands (get all, add, change, delete) to a device and routes the
 * replies back to the caller's callback. Each request stores its callback in a base-class map
 * keyed by the command name, then sends a ReserveWakeUp bean whose Action is that same name.
 * OnFunSDKResult uses the reply's ex.str to find the callback again. Because the key is the
 * command name, a second request of the same kind sent before the reply arrives replaces the
 * earlier callback.
 */
package com.sydevia.devset.IDR.notice.reservation;

import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.ReserveWakeUp;
import com.sydevia.devset.IDR.BaseRepository;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.utils.LogUtil;

import java.util.List;

public class CallRepository extends BaseRepository {

    public void getCallList(String devId, IDRCallback<List<ReserveWakeUp.Parameter>> callback) {
        // The list request goes in getListeners; add, change and delete use setListeners.
        getListeners.put("GetAllReserveItem", callback);
        send(devId, "GetAllReserveItem", null);
    }

    public <T> void deleteCall(String devId, ReserveWakeUp.Parameter parameter, IDRCallback<T> callback) {
        setListeners.put("DeleteReserveItem", callback);
        send(devId, "DeleteReserveItem", parameter);
    }

    public <T> void modifyCall(String devId, ReserveWakeUp.Parameter parameter, IDRCallback<T> callback) {
        setListeners.put("ChangeReserveItem", callback);
        send(devId, "ChangeReserveItem", parameter);
    }

    public <T> void addCall(String devId, ReserveWakeUp.Parameter parameter, IDRCallback<T> callback) {
        setListeners.put("AddReserveItem", callback);
        send(devId, "AddReserveItem", parameter);
    }

    private void send(String devId, String cmd, @Nullable ReserveWakeUp.Parameter parameter) {
        // Action carries the command name, which comes back in ex.str and selects the stored
        // callback. Parameter is null for the list request.
        ReserveWakeUp bean = new ReserveWakeUp();
        bean.Action = cmd;
        bean.Parameter = parameter;
        FunSDK.DevCmdGeneral(userId, devId, 3018, cmd, 0,
                5000, HandleConfigData.getSendData("Consumer.ReserveWakeUp", "0x01",
                        bean).getBytes(), -1, 0);
        Log.d("ccy", "来电预约，send = "
                + HandleConfigData.getSendData("Consumer.ReserveWakeUp", "0x01", bean));
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        LogUtil.d("ccy", "来电预约，msg.what = " + msg.what + ";ex.str = " + ex.str
                + ";msg.arg1 = " + msg.arg1
                + ";ex.pdata = " + (ex.pData == null ? "null" : G.ToString(ex.pData)));
        switch (msg.what) {
            case 5131:
                switch (ex.str) {
                    case "AddReserveItem":
                    case "DeleteReserveItem":
                    case "ChangeReserveItem":
                        simpleResultHandle(setListeners.get(ex.str), msg, ex);
                        break;

                    case "GetAllReserveItem":
                        IDRCallback callback = getListeners.get(ex.str);
                        // A negative arg1 means a device error. This case and the null-data case
                        // return 0 at once, without calling the base handler.
                        if (msg.arg1 < 0) {
                            defFailed(callback, msg, ex, null);
                            return 0;
                        }
                        if (ex.pData == null) {
                            defFailed(callback, null, null, FunSDK.TS("get_config_f"));
                            return 0;
                        }
                        // When parsing fails the caller still gets onSuccess, with null, and
                        // CallListActivity then keeps its current list.
                        if (handleConfigData.getDataObj(G.ToString(ex.pData),
                                ReserveWakeUp.Parameter.class)) {
                            defSuccess(callback, handleConfigData.getObj());
                            break;
                        }
                        defSuccess(callback, null);
                        break;
                }
                break;
        }
        // Every other reply, and the success cases that reach break above, is passed on to the
        // base handler.
        return super.OnFunSDKResult(msg, ex);
    }
}
