/*
 * Pairs the human-detection view callbacks with the presenter calls that fetch and store a
 * device's PIR alarm config.
 */
package com.sydevia.devset.IDR.HumanDetection;

import com.sydevia.devset.IDR.IDRBaseContract;

/**
 * @function 人体侦测
 */
public class HumanDetectionContract {

    public interface View extends IDRBaseContract.BaseView<Presenter> {
        /** 显示是否打开的状态 */
        void onUpdateEnable(boolean enable);

        /** 显示检测时间 */
        void onUpdateDuration(float duration);

        void onSaveSuccess(String extraStr);
    }


    public interface Presenter extends IDRBaseContract.BasePresenter {

        void getConfig(String devId, int channel);

        /**
         * duration is in seconds, taken from the view's table; enable is the alarm switch state.
         */
        void saveConfig(String devId, int channel, boolean enable, float duration);

    }

}
