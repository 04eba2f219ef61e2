/*
 * Tracks the wake state of devices by serial number and manages preloaded playback for them,
 * combining a device-list model (state and wake requests) with a preload model (handles). The
 * constructor registers with EventBus, so destroy() must be called to unregister and release both
 * models. Sleep events arriving through receiverIDRSleep overwrite the stored state and tear down
 * that serial's preload. Each public method taking a serial rejects an empty one before reaching a
 * model. The nested callback adds a device to a sleep queue after a wake attempt unless the serial
 * is among the playing devices.
 */
package com.xm.device.idr.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.lib.MsgContent;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.WeakUp;
import com.xm.device.idr.model.IDRDevListModel;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.PreloadReviewModel;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IDRDevListPresenter
{
    private IDRDevListModel  mIDRDevListModel;
    private PreloadReviewModel mPreloadReviewModel;
    /**
     * Held weakly so the presenter does not keep the Context alive; getContext() returns null once
     * it is collected or destroy() clears it.
     */
    private WeakReference<Context> mContextWeakReference;

    public IDRDevListPresenter(Context context,String[] SNs)
    {
        mIDRDevListModel = new IDRDevListModel(SNs);
        mPreloadReviewModel = new PreloadReviewModel();
        mContextWeakReference = new WeakReference<Context>(context);
        // While registered, EventBus keeps this presenter reachable and delivers events to it,
        // which is why destroy() unregisters.
        EventBus.getDefault().register(this);
    }

    public boolean preload(String sn)
    {
        return (TextUtils.isEmpty(sn))?false:mPreloadReviewModel.preload(sn);
    }

    //获取连播句柄并销毁预加载
    public int getPreloadReviewHandle(String sn)
    {
        // Stays 0 when the serial is empty, so 0 is what callers get without a lookup.
        int handle = 0;
        if (!TextUtils.isEmpty(sn))
        {
            handle = mPreloadReviewModel.getPreloadReviewHandle(sn);
            // The handle is read first because the preload entry for the same serial is destroyed
            // straight after.
            mPreloadReviewModel.destroyPreload(sn);
        }
        return handle;
    }

    // 根据sn停止预登陆
    public void stopPreload(String sn)
    {
        if (!TextUtils.isEmpty(sn))
        {
            // Stopping comes before destroying; delIDR and receiverIDRSleep also rely on this
            // method to end a preload.
            mPreloadReviewModel.stopPreload(sn);
            mPreloadReviewModel.destroyPreload(sn);
        }
    }

    // Only devices currently asleep or in an unknown state take the server state
    public void refreshFromServerState(String sn, int status)
    {
        if (!TextUtils.isEmpty(sn))
        {
            int state = mIDRDevListModel.getIDRWeakState(sn);
            switch (state)
            {
                case IDRDevListModel.STATE_SLEEP:
                case IDRDevListModel.STATE_UNKNOWN:
                    mIDRDevListModel.refreshState(sn, status);
                    break;
                default:
                    break;
            }
        }
    }

    public int getIDRState(String sn)
    {
        // Integer.MIN_VALUE is returned for an empty serial instead of asking the model.
        return (TextUtils.isEmpty(sn))?Integer.MIN_VALUE:mIDRDevListModel.getIDRWeakState(sn);
    }

    public void addIDR(String sn)
    {
        if (!TextUtils.isEmpty(sn))
        {
            mIDRDevListModel.addDevice(sn);
        }
    }

    public void delIDR(String sn)
    {
        if (!TextUtils.isEmpty(sn))
        {
            mIDRDevListModel.delDevice(sn);
            // Removing a device also stops and destroys any preload started for it.
            stopPreload(sn);
        }
    }

    public boolean weakUp(String sn, CallBack callBack)
    {
        if (TextUtils.isEmpty(sn) || callBack == null)
        {
            return false;
        }

        // If the Context is gone, the sleep-queue removal is skipped but the wake request still
        // goes to the model.
        if (getContext() != null)
        {
            IDRModel.removeFromSleepQueue(getContext(), sn);
        }

        return mIDRDevListModel.weakUp(sn, callBack);
    }

    public boolean cancelWeakUp(String sn)
    {
        return (TextUtils.isEmpty(sn))?false:mIDRDevListModel.cancelWeakUp(sn);
    }

    public Context getContext()
    {
        return (mContextWeakReference == null)?null:mContextWeakReference.get();
    }

    @Subscribe
    public void receiverIDRSleep(IDRStateResult idrStatus)
    {
        // Unlike refreshFromServerState, this applies the new state whatever the current one is.
        mIDRDevListModel.refreshState(idrStatus.getSN(), idrStatus.getState());
        stopPreload(idrStatus.getSN());
    }

    public void destroy()
    {
        if (mIDRDevListModel != null)
        {
            mIDRDevListModel.destroy();
        }

        if (mPreloadReviewModel != null)
        {
            mPreloadReviewModel.onDestroy();
        }

        if (mContextWeakReference != null)
        {
            mContextWeakReference.clear();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Each instance releases its Context after the first outcome it handles, so it serves a single
     * wake attempt.
     */
    public static class WeakUpCallBack implements CallBack<WeakUp>
    {
        private WeakReference<Context> mContextWeakReference;

        public WeakUpCallBack(Context context)
        {
            mContextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        public void onError(Message msg, MsgContent ex)
        {
            // msg.obj is expected to be a WeakUp; the serial is read from it.
            if (Define.playDevicesContains(((WeakUp)msg.obj).getSN()))
            {
                mContextWeakReference.clear();
            }
            else
            {
                // Only error -11301 puts the device on the sleep queue; any other error just
                // releases the Context.
                if (msg.arg1 == -11301)
                {
                    IDRModel.addToSleepQueue(mContextWeakReference.get(), ((WeakUp) msg.obj).getSN());
                }

                mContextWeakReference.clear();
            }
        }

        @Override
        public void onFail(int errorId)
        {
            mContextWeakReference.clear();
        }

        @Override
        public void onSuccess(WeakUp result)
        {
            if (Define.playDevicesContains(result.getSN()))
            {
                mContextWeakReference.clear();
            }
            else
            {
                // The success path checks the Context before queueing, whereas the -11301 error
                // path passes get() directly.
                if (mContextWeakReference != null && mContextWeakReference.get() != null)
                {
                    IDRModel.addToSleepQueue(mContextWeakReference.get(), result.getSN());
                    mContextWeakReference.clear();
                }
            }
        }
    }
}
