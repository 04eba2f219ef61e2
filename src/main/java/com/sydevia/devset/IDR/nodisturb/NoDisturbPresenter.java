/*
 * Loads and saves the breath lamp config for the screen. getConfig shows loading and asks the
 * repository, then caches the returned bean. The get and set callbacks count outstanding requests
 * with atomic counters, so loading is dismissed once all of them finish, and each round reports
 * only its first failure through an error flag. saveConfig needs a prior successful get. For IDR
 * device types it wakes the device before realSaveConfig edits the cached bean and writes it back.
 */
package com.sydevia.devset.IDR.nodisturb;

import android.os.Message;
import android.support.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BreathLampBean;
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.Define;
import com.sydevia.devset.IDR.IDRCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class NoDisturbPresenter implements NoDisturbContract.Presenter {
    private NoDisturbRepository repository;
    private NoDisturbContract.View view;
    /**
     * Outstanding get requests. Each getConfig resets it to 0, then adds one per request sent;
     * loading is dismissed when it drops back to 0.
     */
    private AtomicInteger countGet;
    private AtomicInteger countSet;
    /**
     * Cached from the last successful get. saveConfig refuses while it is null, and realSaveConfig
     * modifies it in place before sending.
     */
    private BreathLampBean breathLampBean;

    private boolean getConfigError = false;
    private boolean setConfigError = false;

    public NoDisturbPresenter(NoDisturbContract.View view) {
        this.view = view;

        this.repository = new NoDisturbRepository();
        this.countGet = new AtomicInteger();
        this.countSet = new AtomicInteger();
    }

    @Override
    public void getConfig(String devId, int chn) {
        view.showLoading(true, null);
        countGet.set(0);

        getConfigError = false;

        countGet.incrementAndGet();
        repository.getBreathLamp(devId, new SimpleGetCallback<BreathLampBean>() {
            @Override
            public void onSuccess(@Nullable BreathLampBean breathLampBean) {
                super.onSuccess(breathLampBean);
                NoDisturbPresenter.this.breathLampBean = breathLampBean;
                // Example: OpenLamp true gives 1, which selects Always_open in the activity.
                view.onUpdateBreathLamp(breathLampBean.OpenLamp ? 1 : 0);
            }
        });

    }

    @Override
    public void saveConfig(final String devId, final int chn, final int type) {
        // A failed or unfinished get leaves nothing valid to write back, so the save is rejected
        // before any request is sent.
        if (getConfigError || breathLampBean == null) {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
            return;
        }

        view.showLoading(true, FunSDK.TS("Saving"));
        // IDR device types are woken first. If the wake-up fails, loading is dismissed, the wake
        // failure is shown, and nothing is written.
        if (Define.isIDR(DataCenter.Instance().getDeviceType(devId))) {
            repository.idrWakeUp(devId, new IDRCallback<Object>() {
                @Override
                public void onSuccess(@Nullable Object o) {
                    realSaveConfig(devId, chn, type);
                }

                @Override
                public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
                    NoDisturbPresenter.this.view.dismissLoading();
                    NoDisturbPresenter.this.view.onFailed(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            realSaveConfig(devId, chn, type);
        }
    }

    private void realSaveConfig(String devId, int chn, int type) {
        countSet.set(0);

        setConfigError = false;

        // A type of 1 sets OpenLamp true; 0 or any other value sets it false.
        breathLampBean.OpenLamp = type == 1;

        countSet.incrementAndGet();
        repository.setBreatheLamp(devId, breathLampBean, new SimpleSetCallback<Object>());
    }

    @Override
    public void onDestroy() {
        repository.onDestroy();
    }

    abstract class SimpleGetCallback<T> implements IDRCallback<T> {

        @Override
        public void onSuccess(@Nullable T t) {
            // Example: one request makes the counter 1, and this success drops it to 0, which
            // dismisses loading. After an earlier failure, onFailed has already dismissed loading,
            // so nothing more happens here.
            if (countGet.decrementAndGet() == 0 && !getConfigError) {
                view.dismissLoading();
            }
        }

        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
            // Only the first failure per round reaches the view. getConfig resets the flag.
            if (!getConfigError) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, extraStr);
            }
        }
    }

    class SimpleSetCallback<T> implements IDRCallback<T> {

        @Override
        public void onSuccess(@Nullable T t) {
            if (countSet.decrementAndGet() == 0 && !setConfigError) {
                view.dismissLoading();
                view.onSaveSuccess();
            }
        }

        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
            if (!setConfigError) {
                setConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, extraStr);
            }
        }
    }

}
