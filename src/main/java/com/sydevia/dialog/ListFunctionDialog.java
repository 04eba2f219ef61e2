/*
 * Shows the actions for one device (share, alarm, message, setting, delete) in a DialogFragment
 * and reports the item at mPosition. The alarm-state setters store their values and refresh
 * through updateView, which does nothing until onCreateView has inflated mView, so they can be
 * called before or after showing. A click dismisses first and then calls the listener with the
 * stored position.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;

/**
 * 简洁视图长按设备弹出的功能列表: 分享, 布防, 消息, 设置, 删除
 */
public class ListFunctionDialog extends DialogFragment implements View.OnClickListener {
	private ItemOnClickListener mListener;
	private boolean mAlarmState;
	/**
	 * Defaults to true, so the alarm row shows unless setShowAlarmState(false) is called.
	 */
	private boolean mShowAlarmState = true;
	private int mPosition;
	private View mView;

	public interface ItemOnClickListener {
		void shareWithFamily(int position);

		void notifactionMessage(int position);

		void set(int position);

		void delete(int position);

		void lookHome(int position);

		void cloud(int position);
	}

	public void setOnItemOnClickListener(ItemOnClickListener listener) {
		mListener = listener;
	}

	public void setAlarmState(boolean alarmState) {
		mAlarmState = alarmState;
		updateView();
	}

	public void setShowAlarmState(boolean show) {
		mShowAlarmState = show;
		updateView();
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.dlg_list_function, container, false);
		BaseActivity.InitItemLaguage((ViewGroup) mView);
		// Every action row shares this listener, and onClick tells them apart by view id.
		for (int id : new int[]{R.id.lf_share, R.id.lf_alarm, R.id.lf_message, R.id.lf_setting, R.id.lf_delete}) {
			mView.findViewById(id).setOnClickListener(this);
		}
		updateView();
		return mView;
	}

	private void updateView() {
		if (mView != null) {
			// GONE takes the alarm row out of the layout instead of leaving an empty gap.
			mView.findViewById(R.id.lf_alarm).setVisibility(mShowAlarmState ? View.VISIBLE : View.GONE);
			((TextView) mView.findViewById(R.id.lf_alarm_state)).setText(FunSDK.TS(mAlarmState ? "alarm_open" : "alarm_close"));
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses even when there is no listener, so a tap always closes the list.
		dismiss();
		if (mListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.lf_share:
			mListener.shareWithFamily(mPosition);
			break;
		case R.id.lf_alarm:
			// The alarm row reports through lookHome.
			mListener.lookHome(mPosition);
			break;
		case R.id.lf_message:
			mListener.notifactionMessage(mPosition);
			break;
		case R.id.lf_setting:
			mListener.set(mPosition);
			break;
		case R.id.lf_delete:
			mListener.delete(mPosition);
			break;
		}
	}
}
