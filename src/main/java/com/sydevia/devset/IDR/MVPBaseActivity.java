/*
 * Generic base activity that pairs a doorbell screen with a presenter through IDRBaseContract. It
 * builds the presenter before the wake-up cycle of IDRBaseActivity runs. It answers the view's
 * loading and failure calls with the shared loading dialog, ErrorManager or a toast. It releases
 * the presenter before the activity itself is torn down.
 */
package com.sydevia.devset.IDR;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lib.MsgContent;
import com.mobile.base.ErrorManager;
import com.sydevia.devset.IDRBaseActivity;

/**
 * A doorbell screen with a presenter: the presenter is made in initActivity (subclasses call super
 * first) and destroyed with the screen; the view's loading and error calls are answered here.
 */
public abstract class MVPBaseActivity<P extends IDRBaseContract.BasePresenter> extends IDRBaseActivity
        implements IDRBaseContract.BaseView<P> {
    protected P presenter;

    public abstract P createPresenter();

    @Override
    protected void initActivity() {
        // Runs from MyOnCreate before the device is woken, so presenter is set by the time
        // createWeakResult uses it.
        presenter = createPresenter();
    }

    @Override
    public void showLoading(boolean cancelable, String msg) {
        getLoadingDlg().setCanceledOnTouchOutside(cancelable);
        getLoadingDlg().show(msg);
    }

    @Override
    public void dismissLoading() {
        getLoadingDlg().dismiss();
    }

    @Override
    public void onFailed(Message msg, MsgContent ex, String extraStr) {
        // An SDK reply wins; extraStr is shown only when msg or ex is missing, and nothing is
        // shown when both are missing and extraStr is empty.
        if (msg != null && ex != null) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
        } else if (!TextUtils.isEmpty(extraStr)) {
            Toast.makeText(this, extraStr, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is null if createPresenter returned null or initActivity was overridden
        // without calling super.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
