/*
 * Pairs the notification screen's view callbacks with its presenter calls. The view learns WeChat
 * alarm support and state, call reservation support and save success. The presenter loads config
 * and saves the alarm flags, where hasWXAlarm reflects whether the WeChat item is shown.
 */
package com.sydevia.devset.IDR.notice;

import com.sydevia.devset.IDR.IDRBaseContract;

public class NoticeContract {
    public interface View extends IDRBaseContract.BaseView<Presenter> {
        void onUpdateWXAlarm(boolean support, boolean open);
        void onUpdateCallReservation(boolean support);
        void onSaveSuccess();
    }

    public interface Presenter extends IDRBaseContract.BasePresenter {
        void getConfig(String devId, int chn);
        void saveConfig(String devId, boolean openAlarm, boolean hasWXAlarm, boolean openWXAlarm);
    }
}
