/*
 * Shared contracts for the doorbell and door lock screens: views show loading and failures, and
 * presenters are released when the screen is destroyed.
 */
package com.sydevia.devset.IDR;

import android.os.Message;

import com.lib.MsgContent;

public class IDRBaseContract {
    public interface BaseView<P> {
        void showLoading(boolean cancelable, String msg);

        void dismissLoading();

        void onFailed(Message msg, MsgContent ex, String extraStr);
    }

    public interface BasePresenter {
        void onDestroy();
    }
}
