/*
 * Pairs the breath lamp screen's view callbacks with its presenter calls. The view receives the
 * lamp state as 0 or 1 and a save-success signal.
 */
package com.sydevia.devset.IDR.nodisturb;

import com.sydevia.devset.IDR.IDRBaseContract;

public class NoDisturbContract {
    public interface View extends IDRBaseContract.BaseView<Presenter> {
        void onUpdateBreathLamp(int type);
        void onSaveSuccess();
    }

    public interface Presenter extends IDRBaseContract.BasePresenter {
        void getConfig(String devId, int chn);
        void saveConfig(String devId, int chn, int type);
    }
}
