/*
 * Abstract base that runs a wake-up step around the activity lifecycle. MyOnCreate calls the
 * subclass's initActivity and then wakeUp(true), and onRestart calls wakeUp(false). For a
 * doorbell, wakeUp shows a waiting dialog and asks BaseRepository to wake the current device. The
 * outcome goes through onWakeResult to createWeakResult or restartWeakResult.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.devset.IDR.BaseRepository;
import com.sydevia.devset.IDR.IDRCallback;
import com.xm.device.idr.define.Define;

/**
 * Base of the doorbell screens: after initActivity the current device is woken (a doorbell
 * sleeps), then createWeakResult gets the result; coming back to the screen wakes it again and
 * calls restartWeakResult. Other devices get true at once.
 */
public abstract class IDRBaseActivity extends BaseActivity {
    /**
     * Null until the first doorbell wake; for non-doorbell devices it is never created.
     */
    private BaseRepository mWakeRepository;

    protected abstract void initActivity();

    protected abstract void createWeakResult(boolean isSuccess);

    /**
     * By default the result is ignored; override it to reload after the screen returns.
     */
    protected void restartWeakResult(boolean isSuccess) {
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // initActivity runs first so the layout and any presenter exist before a wake result
        // arrives; for non-doorbell devices the result arrives at once, inside this call.
        initActivity();
        wakeUp(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        wakeUp(false);
    }

    private void wakeUp(final boolean create) {
        // The device type is checked on every call for the id that GetCurDevId returns.
        if (!Define.isIDR(DataCenter.Instance().getDeviceType(GetCurDevId()))) {
            onWakeResult(create, true);
            return;
        }
        // Created on first use and reused for every later wake.
        if (mWakeRepository == null) {
            mWakeRepository = new BaseRepository();
        }
        getLoadingDlg().show(FunSDK.TS("Waiting2"));
        mWakeRepository.idrWakeUp(GetCurDevId(), new IDRCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                getLoadingDlg().dismiss();
                onWakeResult(create, true);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String extraStr) {
                getLoadingDlg().dismiss();
                Toast.makeText(IDRBaseActivity.this, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
                onWakeResult(create, false);
            }
        });
    }

    private void onWakeResult(boolean create, boolean isSuccess) {
        // A wake that completes after the screen started finishing is dropped, so subclasses never
        // reload a closing screen.
        if (isFinishing()) {
            return;
        }
        if (create) {
            createWeakResult(isSuccess);
        } else {
            restartWeakResult(isSuccess);
        }
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Null when the device was never woken here.
        if (mWakeRepository != null) {
            mWakeRepository.onDestroy();
        }
        super.onDestroy();
    }
}
