/*
 * Shows a dialog with two check boxes for the motion alarm's snapshot and record switches, filled
 * from DataCenter's shared AlarmInfoBean each time show runs. OK copies both boxes back into that
 * same bean and sends the whole bean to the current device through saveConfig. It then sets
 * isSave, gives the listener a text for the chosen type and closes. While the bean is still null,
 * show does nothing.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

/**
 * Motion alarm type: take a snapshot and/or record. OK saves "Detect.MotionDetect" to the device;
 * the result (5129) goes to the activity.
 */
public class AlarmTypeDlg implements View.OnClickListener {
	/**
	 * Set true on OK as soon as the config is sent, before any answer from the device.
	 */
	public boolean isSave;
	private Activity mActivity;
	private Dialog mDlg;
	private CheckBox mCbSnap;
	private CheckBox mCbRecord;
	private OnSetTypeLs mTypeLs;

	public interface OnSetTypeLs {
		void setType(String type);
	}

	public AlarmTypeDlg(Activity act) {
		mActivity = act;
		mDlg = new Dialog(act);
		mDlg.setContentView(R.layout.dlg_alarm_type);
		mDlg.setTitle(FunSDK.TS("alarm_type"));
		mCbSnap = (CheckBox) mDlg.findViewById(R.id.cb_alarm_snap);
		mCbSnap.setText(FunSDK.TS("type_img"));
		mCbRecord = (CheckBox) mDlg.findViewById(R.id.cb_alarm_record);
		mCbRecord.setText(FunSDK.TS("type_video"));
		mDlg.findViewById(R.id.btn_alarm_type_ok).setOnClickListener(this);
	}

	public void setTypeLs(OnSetTypeLs ls) {
		mTypeLs = ls;
	}

	public void show() {
		AlarmInfoBean info = DataCenter.Instance().mAlarmInfoBean;
		if (info != null) {
			mCbSnap.setChecked(info.EventHandler.SnapEnable);
			mCbRecord.setChecked(info.EventHandler.RecordEnable);
			mDlg.show();
		}
	}

	public void dismiss() {
		mDlg.dismiss();
	}

	@Override
	public void onClick(View v) {
		AlarmInfoBean info = DataCenter.Instance().mAlarmInfoBean;
		boolean snap = mCbSnap.isChecked();
		boolean record = mCbRecord.isChecked();
		// The shared bean itself is changed, so every reader of DataCenter sees the new switches
		// whatever the device later answers.
		info.EventHandler.SnapEnable = snap;
		info.EventHandler.RecordEnable = record;
		saveConfig(mActivity, info);
		isSave = true;
		if (mTypeLs != null) {
			// Both boxes checked gives "alarm_type_text", only snapshot gives "type_img", only
			// record gives "type_video", and neither passes an empty key.
			mTypeLs.setType(FunSDK.TS(snap && record ? "alarm_type_text"
					: snap ? "type_img" : record ? "type_video" : ""));
		}
		dismiss();
	}

	/** Sends the motion alarm config of the current device; 5129 goes to the activity. */
	static void saveConfig(Activity act, AlarmInfoBean info) {
		// The activity must be a BaseActivity, or the cast throws; its GetId decides which
		// receiver gets the result message.
		FunSDK.DevSetConfigByJson(((BaseActivity) act).GetId(), DataCenter.Instance().strOptDevID,
				"Detect.MotionDetect", new HandleConfigData<Object>().getSendData(
						BaseActivity.getFullName("Detect.MotionDetect"), info), 0, 5000, 0);
	}
}
