/*
 * Asks the alarm server for a device's alarms, then groups the reply by day for the list.
 * searchAlarm sends the request; OnFunSDKResult receives the reply as 6003, parses and sorts the
 * alarms, groups them and starts one thumbnail download per group, whose 6004 replies only redraw
 * the list. Both the first start and every new intent run the search again.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.adapter.AlarmMessAdapter;
import com.sydevia.entity.AlarmGroup;
import com.sydevia.entity.AlarmInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The alarm messages of a device over the last days, one row a day, newest first. A row opens
 * AlarmPicActivity with that day's alarms. Opened for the current device from the device list, or
 * from an alarm notification for "sn_val".
 */
public class AlarmMessActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final int SEARCH_DAYS = 30;
	private List<AlarmGroup> mGroups = new ArrayList<AlarmGroup>();
	private AlarmMessAdapter mAdapter;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.alarm_mess);
		XTitleBar title = (XTitleBar) findViewById(R.id.alarm_mess_title);
		title.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv_alarm_mess);
		lv.setEmptyView(findViewById(R.id.tv_alarm_mess_empty));
		mAdapter = new AlarmMessAdapter(this, mGroups);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		searchAlarm();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in searchAlarm would still return the first intent's
		// extras.
		setIntent(intent);
		searchAlarm();
	}

	private void searchAlarm() {
		// The pictures screens work on the current device, so a notification makes its device current.
		if (getIntent().getBooleanExtra("push_notice", false)) {
			DataCenter.Instance().strOptDevID = getIntent().getStringExtra("sn_val");
		}
		getLoadingDlg().show(FunSDK.TS("Waiting2"));
		XPMS_SEARCH_ALARMINFO_REQ info = new XPMS_SEARCH_ALARMINFO_REQ();
		G.SetValue(info.st_00_Uuid, GetCurDevId());
		Calendar c = Calendar.getInstance();
		info.st_03_EndTime.st_0_year = c.get(Calendar.YEAR);
		// Calendar months start at 0, the request's at 1.
		info.st_03_EndTime.st_1_month = c.get(Calendar.MONTH) + 1;
		info.st_03_EndTime.st_2_day = c.get(Calendar.DAY_OF_MONTH);
		info.st_03_EndTime.st_4_hour = 23;
		info.st_03_EndTime.st_5_minute = 59;
		info.st_03_EndTime.st_6_second = 59;
		// 1 - 30 moves back 29 days, so together with today the window covers 30 days.
		c.add(Calendar.DAY_OF_MONTH, 1 - SEARCH_DAYS);
		info.st_02_StarTime.st_0_year = c.get(Calendar.YEAR);
		info.st_02_StarTime.st_1_month = c.get(Calendar.MONTH) + 1;
		info.st_02_StarTime.st_2_day = c.get(Calendar.DAY_OF_MONTH);
		// -1 when the extra is missing.
		info.st_04_Channel = getIntent().getIntExtra("channel_val", -1);
		MpsClient.SearchAlarmInfo(GetId(), G.ObjToBytes(info), 0);
	}

	@Override
	public void OnClicked(int id) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlarmGroup group = mGroups.get(position);
		Intent it = new Intent(this, AlarmPicActivity.class);
		// Copied into an ArrayList so putExtra takes it as a Serializable list.
		it.putExtra("current", new ArrayList<AlarmInfo>(group.getInfoList()));
		it.putExtra("time", group.getDate());
		startActivity(it);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Thumbnail replies return before the dialog is dismissed, so only the search reply closes
		// it.
		if (msg.what == 6004) {
			if (msg.arg1 >= 0) {
				mAdapter.notifyDataSetChanged();
			}
			return 0;
		}
		getLoadingDlg().dismiss();
		// For this code the old rows are cleared and the not-found message shown, rather than the
		// general error.
		if (msg.arg1 == -222400) {
			mGroups.clear();
			mAdapter.notifyDataSetChanged();
			Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
		} else if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		} else if (msg.what == 6003) {
			List<AlarmInfo> infos = new ArrayList<AlarmInfo>();
			int[] next = {0};
			// ex.arg3 is used as the count of strings in pData; next carries the read offset from
			// one ArrayToString call to the next, and strings that onParse rejects are dropped.
			for (int i = 0; i < ex.arg3; i++) {
				AlarmInfo info = new AlarmInfo();
				if (info.onParse(G.ArrayToString(ex.pData, next[0], next))) {
					infos.add(info);
				}
			}
			// Newest first by start time string; the grouping below relies on this order.
			Collections.sort(infos, new Comparator<AlarmInfo>() {
				@Override
				public int compare(AlarmInfo a, AlarmInfo b) {
					return b.getStartTime().compareTo(a.getStartTime());
				}
			});
			mGroups.clear();
			for (AlarmInfo info : infos) {
				// The day is the text before the first space of the start time.
				String date = info.getStartTime().split(" ")[0];
				// Sorted input keeps one day's alarms together, so only the last group needs
				// checking.
				if (mGroups.isEmpty() || !mGroups.get(mGroups.size() - 1).getDate().equals(date)) {
					mGroups.add(new AlarmGroup(date));
				}
				mGroups.get(mGroups.size() - 1).getInfoList().add(info);
			}
			mAdapter.notifyDataSetChanged();
			if (mGroups.isEmpty()) {
				Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
			}
			for (AlarmGroup group : mGroups) {
				// Because of the sort, the first alarm of a group is its newest.
				downloadThumb(group.getInfoList().get(0));
			}
		}
		return 0;
	}

	/** The row picture: the day's newest alarm picture as PATH_PUSH_PHOTO/<id>.jpg. */
	private void downloadThumb(AlarmInfo info) {
		String path = MyApplication.PATH_PUSH_PHOTO + "/" + info.getId() + ".jpg";
		// Skipped when the alarm has no picture, no id, or its file is already saved.
		if (info.getPicSize() > 0 && info.getId() != null && !new File(path).exists()) {
			XPMS_SEARCH_ALARMPIC_REQ req = new XPMS_SEARCH_ALARMPIC_REQ();
			G.SetValue(req.st_0_Uuid, GetCurDevId());
			// The id must be numeric here; parseInt throws otherwise.
			req.st_2_ID = Integer.parseInt(info.getId());
			MpsClient.SearchAlarmPic(GetId(), path, G.ObjToBytes(req), 0);
		}
	}
}
