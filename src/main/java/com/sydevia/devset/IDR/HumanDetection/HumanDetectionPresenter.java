/*
 * Connects the human-detection view to its repository. getConfig fetches the PIR alarm bean,
 * caches it, and pushes its enable flag and check time to the view. saveConfig writes the view's
 * values into that cached bean and sends it back, so a save needs an earlier successful load; IDR
 * device types are woken before the write. Each request shows a loading state, which both the
 * success and failure paths dismiss.
 */
package com.sydevia.devset.IDR.HumanDetection;

import android.os.Message;
import android.support.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.Define;
import com.sydevia.devset.IDR.IDRCallback;

public class HumanDetectionPresenter implements HumanDetectionContract.Presenter {

    private HumanDetectionContract.View view;
    /**
     * The last loaded config. It is null until getConfig succeeds, and every save reuses it as the
     * body, so fields the screen does not edit are sent back unchanged.
     */
    private AlarmInfoBean alarmInfoBean;
    private HumanDetectionRepository repository;

    public HumanDetectionPresenter(HumanDetectionContract.View view) {
        this.view = view;
        repository = new HumanDetectionRepository();
    }

    @Override
    public void getConfig(String devId, int channel) {
        view.showLoading(true, null);
        repository.<AlarmInfoBean>getAlarmPIR(devId, channel, new IDRCallback<AlarmInfoBean>() {
            @Override
            public void onSuccess(@Nullable AlarmInfoBean alarmInfoBean) {
                HumanDetectionPresenter.this.alarmInfoBean = alarmInfoBean;
                view.dismissLoading();
                view.onUpdateEnable(alarmInfoBean.Enable);
                view.onUpdateDuration(alarmInfoBean.PIRCheckTime);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String extraStr) {
                view.dismissLoading();
                view.onFailed(msg, ex, extraStr);
            }
        });
    }

    @Override
    public void saveConfig(final String devId, final int channel, final boolean enable, final float duration) {

        // Without a loaded bean there is nothing to send, so the save fails at once without
        // contacting the device.
        if (alarmInfoBean == null) {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
        } else {
            view.showLoading(true, FunSDK.TS("Saving"));
            // IDR devices are woken first. A wake failure reports its own message and never
            // reaches realSaveConfig.
            if (Define.isIDR(DataCenter.Instance().getDeviceType(devId))) {
                repository.idrWakeUp(devId, new IDRCallback<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object o) {
                        realSaveConfig(devId, channel, enable, duration);
                    }

                    @Override
                    public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
                        view.dismissLoading();
                        view.onFailed(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                    }
                });
            } else {
                realSaveConfig(devId, channel, enable, duration);
            }
        }
    }

    private void realSaveConfig(String devId, int channel, boolean enable, float duration) {
        // Changes the cached bean in place, so after a failed save it still holds the unsaved
        // values.
        alarmInfoBean.Enable = enable;
        alarmInfoBean.PIRCheckTime = duration;
        repository.<Object>saveAlarmPIR(devId, channel, alarmInfoBean, new IDRCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object o) {
                view.dismissLoading();
                view.onSaveSuccess(FunSDK.TS("Save_Success"));
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String extraStr) {
                view.dismissLoading();
                view.onFailed(msg, ex, extraStr);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Passes teardown on to the repository.
        repository.onDestroy();
    }
}
