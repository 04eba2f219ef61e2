/*
 * The notification settings screen, covering alarm push, WeChat alarm, ring, shock and call
 * reservation items. Alarm push and shock are kept in local storage, read at load and written at
 * save, and alarm push is also sent to the presenter. The ring is picked in a fragment and only
 * displayed here. The presenter reports whether the WeChat alarm and call reservation items are
 * supported, and shows or hides them to match. Back closes the ring picker first, then asks before
 * leaving if anything was changed.
 */
package com.sydevia.devset.IDR.notice;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.utils.RingUtils;
import com.sydevia.devset.IDR.MVPBaseActivity;
import com.sydevia.devset.IDR.notice.reservation.CallListActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.IDRSelectRingFragment;
import com.sydevia.utils.SPUtil;

import java.util.List;

public class NoticeActivity extends MVPBaseActivity<NoticeContract.Presenter>
        implements NoticeContract.View {

    ListSelectItem lsiWXAlarm;
    ListSelectItem lsiAlarm;
    ListSelectItem lsiRing;
    ListSelectItem lsiShock;
    ListSelectItem lsiCallReservation;

    /**
     * Set by any right-image click and cleared on save success.
     */
    private boolean hasModified = false;

    @Override
    protected void initActivity() {
        super.initActivity();
        setContentView(R.layout.idrset_notice_act);
        initView();
    }

    private void initView() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                onBackPressed();
            }
        });

        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveConfig();
            }
        });

        lsiAlarm = (ListSelectItem) findViewById(R.id.notice_alarm);
        lsiWXAlarm = (ListSelectItem) findViewById(R.id.notice_wx_alarm);
        lsiRing = (ListSelectItem) findViewById(R.id.notice_ring);
        lsiShock = (ListSelectItem) findViewById(R.id.notice_shock);
        lsiCallReservation = (ListSelectItem) findViewById(R.id.notice_call_reservation);

        // These route to OnClicked, which dispatches by view id.
        lsiRing.setOnClickListener(this);
        lsiCallReservation.setOnClickListener(this);

        lsiAlarm.setOnRightClick(onRightImageClickListener);
        lsiWXAlarm.setOnRightClick(onRightImageClickListener);
        lsiRing.setOnRightClick(onRightImageClickListener);
        lsiShock.setOnRightClick(onRightImageClickListener);

        // The alarm, ring and shock items are enabled in createWeakResult. The WeChat and
        // reservation items are enabled in the presenter callbacks.
        lsiAlarm.setEnabled(false);
        lsiWXAlarm.setEnabled(false);
        lsiRing.setEnabled(false);
        lsiShock.setEnabled(false);
        lsiCallReservation.setEnabled(false);
    }

    private void saveConfig() {
        // Local values are written before the presenter save, so they stay stored even if the
        // remote save fails. initLocalSavedConfig reads this same key back.
        SPUtil.getInstance(this).setSettingParam("device_push_" + GetCurDevId(), lsiAlarm.getRightValue() == 1);
        Define.putCallShock(this, GetCurDevId(), lsiShock.getRightValue() == 1);
        // hasWXAlarm comes from the visibility set in onUpdateWXAlarm. A hidden, unsupported item
        // therefore passes false.
        presenter.saveConfig(GetCurDevId(),
                lsiAlarm.getRightValue() == 1,
                lsiWXAlarm.getVisibility() == View.VISIBLE,
                lsiWXAlarm.getRightValue() == 1
        );
    }

    @Override
    protected void createWeakResult(boolean isSuccess) {
        // These are enabled whatever isSuccess is, since their values come from local storage.
        lsiAlarm.setEnabled(true);
        lsiRing.setEnabled(true);
        lsiShock.setEnabled(true);

        // Local values are shown before the remote config is requested.
        initLocalSavedConfig();
        presenter.getConfig(GetCurDevId(), 0);
    }

    @Override
    protected void restartWeakResult(boolean isSuccess) {
        super.restartWeakResult(isSuccess);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.notice_ring:
                // Each click creates a new picker and overlays it on the content root. It goes on
                // the back stack so back pops it.
                IDRSelectRingFragment fragment = new IDRSelectRingFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(android.R.id.content, fragment)
                        .addToBackStack(IDRSelectRingFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.notice_call_reservation:
                startActivity(new Intent(this, CallListActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment in the content root means the ring picker is open. The ring text is refreshed
        // from the stored choice before the fragment is popped.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            initRings();
            super.onBackPressed();
        } else if (hasModified) {
            XMPromptDlg.onShow(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticeActivity.this.finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public NoticeContract.Presenter createPresenter() {
        return new NoticePresenter(this, this);
    }

    @Override
    public void onUpdateWXAlarm(boolean support, boolean open) {
        lsiWXAlarm.setEnabled(true);
        lsiWXAlarm.setVisibility(support ? View.VISIBLE : View.GONE);
        lsiWXAlarm.setRightImage(open ? 1 : 0);
    }

    @Override
    public void onUpdateCallReservation(boolean support) {
        lsiCallReservation.setVisibility(support ? View.VISIBLE : View.GONE);
        lsiCallReservation.setEnabled(true);
    }

    @Override
    public void onSaveSuccess() {
        hasModified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    private ListSelectItem.OnRightImageClickListener onRightImageClickListener = new ListSelectItem.OnRightImageClickListener() {
        @Override
        public void onClick(ListSelectItem parent, View v) {
            hasModified = true;
            // The WeChat check below reads getRightValue after performClick has run.
            parent.performClick();

            // Show the WeChat alarm guide when that switch is turned on
            if ((parent.getId() == R.id.notice_wx_alarm)
                    && (parent.getRightValue() == 1)
                    && !SPUtil.getInstance(NoticeActivity.this).getSettingParam("WECHAT_ALARM_NO_AGAIN", false)) {
                // The dialog is created once and reused. Confirming stores the flag that stops the
                // guide from showing again, and cancelling does nothing. The isAdded check keeps
                // it from being shown twice.
                if (mAlarmGuideDialog == null) {
                    mAlarmGuideDialog = new AlarmGuideDialog();
                    mAlarmGuideDialog.setOperateListener(new AlarmGuideDialog.RespondResultListener() {
                        @Override
                        public void onConfirm() {
                            SPUtil.getInstance(NoticeActivity.this)
                                    .setSettingParam("WECHAT_ALARM_NO_AGAIN", true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                if (!mAlarmGuideDialog.isAdded()) {
                    mAlarmGuideDialog.show(getFragmentManager(), "mAlarmGuideDialog");
                }
            }

        }
    };

    AlarmGuideDialog mAlarmGuideDialog;
    /**
     * Shows the title of the first system ring whose pos equals the stored one. If none match, the
     * current text is left unchanged.
     */
    public void initRings() {
        List<RingUtils.Ring> rings = RingUtils.getSystemRings(this);
        int pos = Define.getRing(this, GetCurDevId());
        for (int i = 0; i < rings.size(); i++) {
            if (rings.get(i).getPos() == pos) {
                lsiRing.setRightText(rings.get(i).getTitle());
                break;
            }
        }
    }

    public void initLocalSavedConfig() {
        // Defaults to off when nothing has been stored for this device.
        boolean open = SPUtil.getInstance(this).getSettingParam("device_push_" + GetCurDevId(), false);

        lsiAlarm.setRightImage(open ? 1 : 0);
        initRings();
        lsiShock.setRightImage(Define.getCallShock(this, GetCurDevId()) ? 1 : 0);
    }
}
