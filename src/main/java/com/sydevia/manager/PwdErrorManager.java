/*
 * Sends a changed device record through FunSDK while a loading dialog is shown. On the change
 * reply it dismisses the dialog and then either shows the error or passes the seq back to the
 * listener.
 */
package com.sydevia.manager;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.base.ErrorManager;
import com.ui.controls.dialog.LoadingDialog;

public class PwdErrorManager implements IFunSDKResult {

    private Context mContext;
    private OnRepeatSendMsgListener  mLs;
    private int mUserId;

    public PwdErrorManager(Context context, OnRepeatSendMsgListener ls){
        mContext = context;
        mUserId = FunSDK.RegUser(this);
        mLs = ls;
    }

    public void modifyPwd(String sn, byte[] devInfo, int seq){
        LoadingDialog.getInstance(mContext).show(FunSDK.TS("Waiting"));
        FunSDK.SysChangeDevInfo(mUserId, devInfo,
                "", "", seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        switch (msg.what){
            // 修改设备
            case 5005:
                LoadingDialog.getInstance(mContext).dismiss();
                if(msg.arg1 < 0){
                    ErrorManager.Instance()
                            .ShowError(msg.what, msg.arg1, ex.str, false);
                }else {
                    if(mLs != null){
                        // The seq given to modifyPwd comes back here, letting the caller match
                        // this reply to its request.
                        mLs.onSendMsg(ex.seq);
                    }
                }
                break;

        }
        return 0;
    }

    public interface OnRepeatSendMsgListener{
        void onSendMsg(int seq);
    }
}
