/*
 * Loads and saves a device's notification settings for the view through NoticeRepository.
 * getConfig first fetches the system function data, then getMoreConfig reports call-reservation
 * support and queries the WX alarm state along a path chosen by login type. countGet and countSet
 * hold the number of requests still pending in the current load or save round. SimpleGetCallback
 * and SimpleSetCallback decrement them and dismiss loading when they reach zero. getConfigError
 * and setConfigError suppress the success handling after a failure. saveConfig refuses to run
 * unless the last load succeeded, and it wakes IDR devices before writing.
 */
package com.sydevia.devset.IDR.notice;

import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.Define;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.entity.UserInfoEntity;
import com.sydevia.utils.SPUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 设备通知
 */
public class NoticePresenter implements NoticeContract.Presenter {
    private Context context;
    private NoticeContract.View view;

    private NoticeRepository repository;

    // 用于统计获取和设置的通知数
    private AtomicInteger countSet;
    /**
     * Both counters are reset to zero at the start of each round, then raised once before each
     * request that reports back through a Simple callback.
     */
    private AtomicInteger countGet;
    /**
     * Set on any load failure. saveConfig checks it, so saving stays blocked until getMoreConfig
     * clears it on the next successful system function fetch.
     */
    private boolean getConfigError = false;
    private boolean setConfigError = false;
    /**
     * Stored only by a successful getConfig. saveConfig refuses while it is null.
     */
    private SystemFunctionBean systemFunctionBean;


    public NoticePresenter(Context context, NoticeContract.View view) {
        this.context = context;
        this.view = view;
        this.repository = new NoticeRepository();
        countSet = new AtomicInteger();
        countGet = new AtomicInteger();
    }

    @Override
    public void onDestroy() {
        repository.onDestroy();
    }

    @Override
    public void getConfig(final String devId, final int chn) {
        view.showLoading(true, null);

        // The follow-up requests must wait for this result, because getMoreConfig reads
        // systemFunctionBean.OtherFunction.
        repository.getSystemFunction(devId, new IDRCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean bean) {
                systemFunctionBean = bean;
                getMoreConfig(devId, chn);
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
                // Marks the load as failed, so a later saveConfig reports Save_Failed instead of
                // writing.
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, extraStr);
            }
        });
    }

    /**
     * 获取其他配置
     */
    private void getMoreConfig(String devId, int chn) {
        // Cleared per round so a failure from an earlier load does not stop this round's loading
        // dialog from being dismissed.
        getConfigError = false;
        countGet.set(0);
        view.onUpdateCallReservation(systemFunctionBean.OtherFunction.SupportReserveWakeUp);
        getWXAlramState(devId);
    }


    /**
     * 获取开启/关闭微信报警推送状态<br>
     * 登录类型为1时，先用本地保存的账号查询用户信息，判断是否绑定微信；若绑定，则查询此状态，若未绑定，状态为关闭<br>
     * 登录类型为5时，直接查询此状态<br>
     * 其他登录类型不支持<br>
     */
    public void getWXAlramState(String devId) {
        // The counter is raised once before the request chain, and a chain ends in exactly one
        // decrement. For type 1 with a bound user: user info returns with the count at 1, the
        // state query reuses that count, and its callback brings it to 0.
        switch (DataCenter.Instance().mLoginSType) {
            case 1:
                String username = SPUtil.getInstance(context).getSettingParam("user_username", "");
                String psw = DataCenter.Instance().getCurrentUserPassword();
                countGet.incrementAndGet();
                getWXStateNeedCheck(devId, username, psw);
                break;
            case 5:
                countGet.incrementAndGet();
                getWXStateNoCheck(devId);
                break;
            default:
                // No request is issued here, so loading is dismissed directly and the view shows
                // the alarm as unsupported and off.
                view.dismissLoading();
                view.onUpdateWXAlarm(false, false);
                break;
        }
    }

    /**
     * 获取微信推送状态（需要判断是否绑定微信）
     */
    private void getWXStateNeedCheck(final String devId, String userName, String userPwd) {
        repository.getUserInfo(userName, userPwd, new SimpleGetCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(@Nullable UserInfoEntity userInfoEntity) {
                // When bound, the follow-up query goes out without decrementing, because the
                // pending count still covers it. Otherwise super.onSuccess decrements and the view
                // shows unsupported and off.
                if (userInfoEntity != null && userInfoEntity.getAuthorizesEntity().isWxBind()) {
                    getWXStateNoCheck(devId);
                } else {
                    super.onSuccess(userInfoEntity);
                    view.onUpdateWXAlarm(false, false);
                }
            }
        });
    }

    /**
     * 获取微信推送状态（不需要判断是否绑定微信）
     */
    private void getWXStateNoCheck(final String devId) {
        repository.getWXAlarmState(devId, new SimpleGetCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object o) {
                super.onSuccess(o);
                // A successful state check means the WX alarm is supported and currently on.
                view.onUpdateWXAlarm(true, true);
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
                // This particular arg1 value is treated as "supported but off" rather than as an
                // error. The super handler is skipped, so the counter is decremented here.
                if (msg != null && msg.arg1 == -604600) {
                    if (countGet.decrementAndGet() == 0) {
                        view.dismissLoading();
                    }
                    view.onUpdateWXAlarm(true, false);
                } else {
                    // Every other failure goes through the shared handler, which reports only the
                    // first failure of the round.
                    super.onFailed(msg, ex, extraStr);
                }
            }
        });
    }


    @Override
    public void saveConfig(final String devId,
                           final boolean openAlarm,
                           final boolean supportWXAlram,
                           final boolean openWXAlram) {
        // Writing needs a completed, error-free load. Otherwise the view only gets Save_Failed and
        // nothing is sent.
        if (!getConfigError && systemFunctionBean != null) {
            view.showLoading(true, FunSDK.TS("Saving"));
            // IDR device types must be woken first. A failed wake-up ends the save with the
            // Wake_DoorBell_Failed message and sends no settings.
            if (Define.isIDR(DataCenter.Instance().getDeviceType(devId))) {
                // IDR设备需要先唤醒
                repository.idrWakeUp(devId, new IDRCallback<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object o) {
                        realSaveConfig(devId, openAlarm, supportWXAlram, openWXAlram);
                    }

                    @Override
                    public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
                        view.dismissLoading();
                        view.onFailed(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                    }
                });
            } else {
                realSaveConfig(devId, openAlarm, supportWXAlram, openWXAlram);
            }
        } else {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
        }
    }

    // 保存配置
    private void realSaveConfig(String devId, boolean openAlarm, boolean supportWXAlram, boolean openWXAlram) {
        // Reset per save so an earlier failure does not block onSaveSuccess for this round.
        setConfigError = false;
        countSet.set(0);

        // 报警推送的开关请求
        countSet.incrementAndGet();

        // Opening the alarm registers the device together with its name read from the device
        // database. Closing needs only the device id.
        if (openAlarm) {
            String devName = G.ToString(DataCenter.Instance().GetDBDeviceInfo(devId).st_1_Devname);
            repository.openAlarm(devId, devName, new SimpleSetCallback<>());
        } else {
            repository.closeAlarm(devId, new SimpleSetCallback<>());
        }

        // The WX request is counted only when supported, so countSet ends at 1 or 2. With support,
        // two successes take it 2→1→0, and only the second triggers onSaveSuccess.
        if (supportWXAlram) {
            countSet.incrementAndGet();
            if (openWXAlram) {
                repository.openWXAlarm(devId, new SimpleSetCallback<>());
            } else {
                repository.closeWXAlarm(devId, new SimpleSetCallback<>());
            }
        }
    }


    /**
     * Shared base for load callbacks. Subclasses that override onSuccess or onFailed must call
     * super or decrement countGet themselves, or loading never dismisses.
     */
    abstract class SimpleGetCallback<T> implements IDRCallback<T> {

        @Override
        public void onSuccess(@Nullable T t) {
            if (countGet.decrementAndGet() == 0 && !getConfigError) {
                view.dismissLoading();
            }
        }

        @Override
        public void onFailed(@Nullable Message msg,
                             @Nullable MsgContent ex,
                             @Nullable String extraStr) {
            if (!getConfigError) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, extraStr);
            }
        }
    }

    /**
     * Every failure is shown to the view. Success is reported once, when the last pending write
     * returns with no failure recorded.
     */
    class SimpleSetCallback<T> implements IDRCallback<T> {

        @Override
        public void onSuccess(@Nullable T t) {
            if (countSet.decrementAndGet() == 0 && !setConfigError) {
                view.dismissLoading();
                view.onSaveSuccess();
            }
        }

        @Override
        public void onFailed(@Nullable Message msg,
                             @Nullable MsgContent ex,
                             @Nullable String extraStr) {
            setConfigError = true;
            view.dismissLoading();
            view.onFailed(msg, ex, extraStr);
        }
    }
}
