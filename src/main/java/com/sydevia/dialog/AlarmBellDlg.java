/*
 * Dialog for choosing the alarm ring, backed by SPUtil settings. The constructor labels the three
 * radio buttons and loads the stored choice, and show reloads it each time. A buzz or alarm pick
 * stores the URI, flag and title, sets the ringtone through AlarmRingManager and relabels the host
 * activity's ring row. A custom pick only launches the system picker.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.sydevia.manager.AlarmRingManager;
import com.sydevia.utils.SPUtil;

/**
 * Alarm ring: buzz (flag 1), the app's alarm sound (flag 2) or a ringtone picked from the system
 * picker (flag 3, request 1; the activity stores the pick).
 */
public class AlarmBellDlg implements View.OnClickListener {
	public TextView mShowRingTitle;
	private Activity mActivity;
	private Dialog mDlg;
	/**
	 * The order matches the flags: index 0 buzz (1), index 1 alarm (2), index 2 custom (3).
	 */
	private RadioButton[] mRbs = new RadioButton[3];

	public AlarmBellDlg(Activity act) {
		mActivity = act;
		mDlg = new Dialog(act);
		mDlg.setContentView(R.layout.dlg_alarm_bell);
		mDlg.setTitle(FunSDK.TS("alarm_mess_ring"));
		int[] ids = {R.id.rb_ring_buzz, R.id.rb_ring_alarm, R.id.rb_ring_custom};
		String[] keys = {"ring_buzz", "ring_alarm", "ring_custom"};
		for (int i = 0; i < mRbs.length; i++) {
			mRbs[i] = (RadioButton) mDlg.findViewById(ids[i]);
			mRbs[i].setText(FunSDK.TS(keys[i]));
			mRbs[i].setOnClickListener(this);
		}
		mShowRingTitle = (TextView) mDlg.findViewById(R.id.tv_ring_title);
		getConfig();
	}

	/** Shows the stored choice. */
	public void getConfig() {
		int flag = SPUtil.getInstance(mActivity).getSettingParam("ring_selcet_flag", 2);
		// Flag to index: 1 gives 0, 3 gives 2, anything else gives 1, so the default 2 selects the
		// alarm sound.
		mRbs[flag == 1 ? 0 : flag == 3 ? 2 : 1].setChecked(true);
		mShowRingTitle.setText(SPUtil.getInstance(mActivity).getSettingParam("ring_title", ""));
		// The ring title is shown only for a custom pick.
		mShowRingTitle.setVisibility(flag == 3 ? View.VISIBLE : View.GONE);
	}

	public void show() {
		getConfig();
		mDlg.show();
	}

	public void dismiss() {
		mDlg.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Returns without saving or dismissing, so the dialog stays open while the picker runs.
		if (v.getId() == R.id.rb_ring_custom) {
			Intent it = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			it.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
			mActivity.startActivityForResult(it, 1);
			return;
		}
		boolean buzz = v.getId() == R.id.rb_ring_buzz;
		// Buzz uses the system's default notification sound; alarm uses the app's raw alarm_ring
		// resource.
		String uri = buzz ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()
				: "android.resource://" + mActivity.getPackageName() + "/" + R.raw.alarm_ring;
		String title = FunSDK.TS(buzz ? "ring_buzz" : "ring_alarm");
		SPUtil.getInstance(mActivity).setSettingParam("RingTongUri", uri);
		SPUtil.getInstance(mActivity).setSettingParam("ring_selcet_flag", buzz ? 1 : 2);
		SPUtil.getInstance(mActivity).setSettingParam("ring_title", title);
		// Applies the URI to the ring manager at once and then relabels the host's alarm_mess_ring
		// row, which the host layout must contain.
		AlarmRingManager.getInstance(mActivity).createRingtone(uri);
		((ListSelectItem) mActivity.findViewById(R.id.alarm_mess_ring)).setRightText(title);
		dismiss();
	}
}
