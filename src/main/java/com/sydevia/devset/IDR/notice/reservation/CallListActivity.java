/*
 * Shows the current device's reservation call list and lets the user open, add or delete entries.
 * initActivity only builds the views. The list is loaded through CallRepository when the
 * base-class hooks createWeakResult or restartWeakResult, or the resend callback onSendMsg, call
 * initData. The datas field and the adapter hold the same list object, so an entry removed from
 * datas after a delete is what the adapter sees when notified. On IDR-type devices a delete first
 * wakes the device and then sends the delete; other devices delete directly.
 */
package com.sydevia.devset.IDR.notice.reservation;

import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.devset.IDRBaseActivity;
import com.sydevia.manager.PwdErrorManager;

import java.util.ArrayList;
import java.util.List;

public class CallListActivity extends IDRBaseActivity implements PwdErrorManager.OnRepeatSendMsgListener {
    private CallListAdapter adapter;
    private RecyclerView list;
    private ImageView emptyView;
    private String devId;
    private CallRepository repository;
    /**
     * Starts as the list handed to the adapter. Each successful load replaces it, and the adapter
     * is given the same object again through setDatas.
     */
    private List<ReserveWakeUp.Parameter> datas = new ArrayList<>();

    private CallListAdapter.OnItemListener listener = new CallListAdapter.OnItemListener() {
        @Override
        public void onClick(View v, int position) {
            // Edit uses mode 1 with the tapped index; the title bar's right icon opens the same
            // screen with mode 0 and index -1.
            CallSetActivity.actionStart(CallListActivity.this, devId, 1,
                    (ArrayList<ReserveWakeUp.Parameter>) datas, position);
        }

        @Override
        public void onDelete(View v, int position) {
            deleteCall(position);
        }
    };

    @Override
    protected void initActivity() {
        setContentView(R.layout.idr_call_list_act);
        devId = GetCurDevId();
        initView();
    }

    private void initView() {
        XTitleBar title = findViewById(R.id.dev_set_title);
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        title.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                CallSetActivity.actionStart(CallListActivity.this, devId, 0,
                        (ArrayList<ReserveWakeUp.Parameter>) datas, -1);
            }
        });
        emptyView = findViewById(R.id.empty_iv);
        list = findViewById(R.id.call_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CallListAdapter(datas);
        list.setAdapter(adapter);
        adapter.setListener(listener);
    }

    private void initData() {
        // The repository is created on the first load and then reused, so onDestroy can find it
        // null if nothing was ever loaded.
        if (repository == null) {
            repository = new CallRepository();
        }
        getLoadingDlg().show();
        repository.getCallList(devId, new IDRCallback<List<ReserveWakeUp.Parameter>>() {
            @Override
            public void onSuccess(@Nullable List<ReserveWakeUp.Parameter> parameters) {
                getLoadingDlg().dismiss();
                // A null list, which is what an unparsable reply produces, leaves the previous
                // data and the empty-state image as they were; the loading dialog is still
                // dismissed.
                if (parameters != null) {
                    CallListActivity.this.datas = parameters;
                    adapter.setDatas(parameters);
                    // This reads the field assigned just above, so it tests the newly loaded list.
                    emptyView.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
                getLoadingDlg().dismiss();
                // Device errors carry both msg and ex and go to ErrorManager. Otherwise a
                // non-empty extraStr is shown as a toast, and a failure with neither shows
                // nothing.
                if (msg != null && ex != null) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true,
                            CallListActivity.this);
                } else if (!TextUtils.isEmpty(extraStr)) {
                    Toast.makeText(CallListActivity.this, extraStr, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void createWeakResult(boolean isSuccess) {
        initData();
    }

    @Override
    protected void restartWeakResult(boolean isSuccess) {
        super.restartWeakResult(isSuccess);
        // The empty image is hidden before reloading; initData shows it again only if the new list
        // is empty.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        initData();
    }

    @Override
    public void onDestroy() {
        if (repository != null) {
            repository.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSendMsg(int msgId) {
        initData();
    }

    private void deleteCall(int position) {
        getLoadingDlg().show();
        // IDR-type devices must be woken before the delete is sent. The loading dialog stays up
        // across both requests and is dismissed by whichever callback ends the chain.
        if (Define.isIDR(DataCenter.Instance().getDeviceType(devId))) {
            repository.idrWakeUp(devId, new SimpleCallback<Object>() {
                @Override
                public void onSuccess(@Nullable Object o) {
                    realDeleteCall(position);
                }

                @Override
                public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
                    getLoadingDlg().dismiss();
                    Toast.makeText(CallListActivity.this, FunSDK.TS("Wake_DoorBell_Failed"),
                            Toast.LENGTH_LONG).show();
                }
            });
        } else {
            realDeleteCall(position);
        }
    }

    private void realDeleteCall(int position) {
        // The position is the one captured when delete was tapped. On success the entry is removed
        // from the shared list and only that row is animated out; failures go to
        // SimpleCallback.onFailed.
        repository.deleteCall(devId, datas.get(position), new SimpleCallback() {
            @Override
            public void onSuccess(@Nullable Object o) {
                getLoadingDlg().dismiss();
                datas.remove(position);
                adapter.notifyItemRemoved(position);
            }
        });
    }

    /**
     * Callback base that supplies the shared failure handling, so each request only writes
     * onSuccess. It dismisses the loading dialog, then shows a device error or toasts extraStr by
     * the same rules as the load failure above.
     */
    private abstract class SimpleCallback<T> implements IDRCallback<T> {
        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
            getLoadingDlg().dismiss();
            if (msg != null && ex != null) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true,
                        CallListActivity.this);
            } else if (!TextUtils.isEmpty(extraStr)) {
                Toast.makeText(CallListActivity.this, extraStr, Toast.LENGTH_LONG).show();
            }
        }
    }
}
