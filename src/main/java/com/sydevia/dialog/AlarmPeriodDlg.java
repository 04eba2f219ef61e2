/*
 * Dialog for editing motion-alarm periods. show copies DataCenter's AlarmInfoBean and lists one
 * row per slot. Tapping a row starts TimingTaskDateSelectActivity with that slot and its position,
 * and update later relabels the row. The OK button copies the edited TimeSection into DataCenter's
 * bean and saves it through AlarmTypeDlg.saveConfig.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.mobile.main.DataCenter;
import com.sydevia.devset.TimingTaskDateSelectActivity;
import com.sydevia.entity.TimeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Motion alarm periods: one row a slot of EventHandler.TimeSection. A row opens
 * TimingTaskDateSelectActivity (request 5); the activity hands the result to update(). OK saves.
 */
public class AlarmPeriodDlg implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set only by OK; callers can read it to tell a save from a plain dismiss.
	 */
	public boolean isSave;
	/** A copy of the config being edited; OK puts its periods into the device's config. */
	public AlarmInfoBean mAlarmInfo;
	private Activity mActivity;
	private Dialog mDlg;
	private List<String> mItems = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	public AlarmPeriodDlg(Activity act) {
		mActivity = act;
		mDlg = new Dialog(act);
		mDlg.setContentView(R.layout.dlg_alarm_period);
		mDlg.setTitle(FunSDK.TS("alarm_time"));
		mAdapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, mItems);
		ListView lv = (ListView) mDlg.findViewById(R.id.lv_alarm_period);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		mDlg.findViewById(R.id.btn_alarm_period_ok).setOnClickListener(this);
	}

	public void show() {
		AlarmInfoBean info = DataCenter.Instance().mAlarmInfoBean;
		// With no config loaded, show does nothing and the dialog stays hidden.
		if (info != null) {
			// The JSON round trip gives a deep copy, so edits stay off DataCenter's bean until OK.
			mAlarmInfo = JSON.parseObject(JSON.toJSONString(info), AlarmInfoBean.class);
			mItems.clear();
			String[][] sections = mAlarmInfo.EventHandler.TimeSection;
			// The slot count comes from the first row of TimeSection; getTimeSection takes 1-based
			// slots, so row i is slot i + 1.
			for (int i = 0; i < sections[0].length; i++) {
				mItems.add(getText(TimeItem.getTimeSection(i + 1, sections)));
			}
			mAdapter.notifyDataSetChanged();
			mDlg.show();
		}
	}

	public void dismiss() {
		mDlg.dismiss();
	}

	/**
	 * Only the row text changes here; this method does not touch mAlarmInfo.
	 */
	public void update(int position, TimeItem t) {
		mItems.set(position, getText(t));
		mAdapter.notifyDataSetChanged();
	}

	private String getText(TimeItem t) {
		// weeks[0] is Monday and weeks[6] Sunday; e.g. a slot on Monday and Friday reads as its
		// time text followed by those two translated day names.
		String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
		StringBuilder sb = new StringBuilder(t.getTimeText());
		for (int i = 0; i < days.length; i++) {
			if (t.weeks[i]) {
				sb.append(' ').append(FunSDK.TS(days[i]));
			}
		}
		return sb.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(mActivity, TimingTaskDateSelectActivity.class);
		// Row 0 sends slot 1; mPosition lets the result find its row again.
		it.putExtra("timeInfo", TimeItem.getTimeSection(position + 1, mAlarmInfo.EventHandler.TimeSection));
		it.putExtra("mPosition", position);
		mActivity.startActivityForResult(it, 5);
	}

	@Override
	public void onClick(View v) {
		// Puts the copy's TimeSection array into the live bean, then saves the live bean.
		AlarmInfoBean info = DataCenter.Instance().mAlarmInfoBean;
		info.EventHandler.TimeSection = mAlarmInfo.EventHandler.TimeSection;
		AlarmTypeDlg.saveConfig(mActivity, info);
		isSave = true;
		dismiss();
	}
}
