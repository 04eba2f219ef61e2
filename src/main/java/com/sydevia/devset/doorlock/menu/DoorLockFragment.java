/*
 * Shows a two-page swipeable strip of controls. The first page holds the door lock unlock and
 * temporary password buttons; the second holds view, intercom and snapshot buttons wired to the
 * hosting activity. devId and doorlockId arrive through update and survive recreation through the
 * saved state bundle. Unlock and temporary password are enabled only when
 * FunSDK.SysDevIsMasterAccount returns 1 for the device, and this check runs both when the views
 * are built and on each update call.
 */
package com.sydevia.devset.doorlock.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.xm.csee.R;
import com.sydevia.activity.MonitorActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.widget.DotView;

import java.util.ArrayList;
import java.util.List;

public class DoorLockFragment extends BaseFragment implements View.OnClickListener {

    private View root;
    private String devId;
    private String doorlockId;

    private ViewPager vp;
    private DotView dot;
    private View generalView;
    private View doorLockView;
    private ButtonCheck mBcView;
    private RippleButton mBcIntercom;
    private ButtonCheck mBcSnapshot;
    private ImageView mIvUnlock;
    private ImageView mIvTempPsd;
    private DoorlockUnlockDialog unlockDlg;

    public static DoorLockFragment newInstance() {
        return new DoorLockFragment();
    }

    /**
     * May be called before the view exists, so the buttons are only touched when non-null.
     * initView later repeats the same enable check with the stored devId.
     */
    public void update(String devId, String doorlockId) {
        this.devId = devId;
        this.doorlockId = doorlockId;
        boolean enable = (FunSDK.SysDevIsMasterAccount(devId) == 1);
        if (mIvUnlock != null) {
            mIvUnlock.setEnabled(enable);
        }
        if (mIvTempPsd != null) {
            mIvTempPsd.setEnabled(enable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("devId", devId);
        outState.putString("doorlockId", doorlockId);
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the ids written in onSaveInstanceState, so initView below sees them when it
        // computes the enabled state.
        if (savedInstanceState != null) {
            devId = savedInstanceState.getString("devId");
            doorlockId = savedInstanceState.getString("doorlockId");
        }
        root = inflater.inflate(R.layout.doorlock_menu_fra, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View v) {
        vp = (ViewPager) v.findViewById(R.id.vp);
        dot = (DotView) v.findViewById(R.id.dot);
        // Both pages are inflated against the root for layout params but are not attached; the
        // pager adapter attaches them.
        generalView = LayoutInflater.from(mActivity).inflate(R.layout.item_monitor_bottom_view, (ViewGroup) v, false);
        doorLockView = LayoutInflater.from(mActivity).inflate(R.layout.item_monitor_bottom_doorlock, (ViewGroup) v, false);
        BaseActivity.InitItemLaguage((ViewGroup) generalView);
        BaseActivity.InitItemLaguage((ViewGroup) doorLockView);

        mBcView = (ButtonCheck) generalView.findViewById(R.id.monitor_view);
        mBcIntercom = (RippleButton) generalView.findViewById(R.id.monitor_talk);
        mBcSnapshot = (ButtonCheck) generalView.findViewById(R.id.monitor_snapshot);

        mIvUnlock = (ImageView) doorLockView.findViewById(R.id.dl_unlock);
        mIvTempPsd = (ImageView) doorLockView.findViewById(R.id.dl_temp_psd);

        // Button callbacks go to the activity only if it implements the listener; otherwise this
        // class gives these buttons no handler.
        if (mActivity instanceof ButtonCheck.OnButtonClickListener) {
            mBcView.setOnButtonClick((ButtonCheck.OnButtonClickListener) mActivity);
            mBcSnapshot.setOnButtonClick((ButtonCheck.OnButtonClickListener) mActivity);
        }
        if (mActivity instanceof MonitorActivity) {
            // Intercom is driven by touch events through the listener the monitor activity
            // exposes, and only when the host is a MonitorActivity.
            mBcIntercom.setOnTouchListener(((MonitorActivity) mActivity).mIntercomTouchLs);
        }

        mIvUnlock.setOnClickListener(this);
        mIvTempPsd.setOnClickListener(this);
        boolean enable = (FunSDK.SysDevIsMasterAccount(devId) == 1);
        mIvUnlock.setEnabled(enable);
        mIvTempPsd.setEnabled(enable);

        // List order sets the pages: index 0 is the door lock page, so it shows first.
        List<View> views = new ArrayList<>();
        views.add(doorLockView);
        views.add(generalView);
        vp.setAdapter(new SimpleViewPagerAdapter(views));
        // The dot indicator follows the pager's current page.
        dot.setupWithViewPager(vp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dl_unlock:
                unlock();
                break;
            case R.id.dl_temp_psd:
                // The temporary password screen receives the ids under the extras keys devId and
                // doorlockId.
                startActivity(new Intent(mActivity, TempPwdActivity.class).putExtra("devId", devId).putExtra("doorlockId", doorlockId));
                break;
            default:
                break;
        }
    }

    private void unlock() {
        // Both ids must be set through update or restored state before unlocking; otherwise this
        // throws.
        if (TextUtils.isEmpty(doorlockId) || TextUtils.isEmpty(devId)) {
            throw new RuntimeException("无设备ID，无门锁ID");
        }
        // One dialog instance is created on first use and reused on later taps.
        if (unlockDlg == null) {
            unlockDlg = new DoorlockUnlockDialog();
        }
        unlockDlg.show(getFragmentManager(), "unlock");
        // Ids are passed right after each show, so a reused dialog gets the current lock.
        unlockDlg.update(devId, doorlockId);
    }

    /**
     * Adapter over a fixed list of prebuilt views, where each position always maps to the same
     * view object.
     */
    public class SimpleViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        public SimpleViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view, so the same object can be added again when the page comes
            // back.
            container.removeView(views.get(position));
        }
    }
}
