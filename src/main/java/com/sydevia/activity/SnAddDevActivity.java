/*
 * Adds a device by serial number, which can be typed into SnEditText, scanned through
 * CaptureActivity or handed over by DataCenter's mTurnToAddDevSN. Every text change recomputes
 * isEnableOk with XUtils.isSn, and the OK click is refused while it is false. A valid click fills
 * an SDBDeviceInfo, keeps it in mDevInfo and sends it to FunSDK.SysAddDevice; the asynchronous
 * reply in OnFunSDKResult closes the loading dialog and, on message 5004, adds the kept record to
 * the device list, stores the password locally, broadcasts an update and opens MainActivity.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.dtr.zxing.activity.CaptureActivity;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.widget.SnEditText;

public class SnAddDevActivity extends BaseActivity {

	private XTitleBar mTitle;
	private SnEditText mEtSn;
	private TextView mTvOk;
	private ImageView mIvScan;
	// 序列号是否有效
	private boolean isEnableOk;
	
	/**
	 * Holds the record built on the OK click until the SDK reply, where that same object is added
	 * to the device list.
	 */
	private SDBDeviceInfo mDevInfo;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sn_add_device);
		initView();
	}

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.sn_add_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftclick() {
				SnAddDevActivity.this.finish();
			}
		});
		mEtSn = (SnEditText) findViewById(R.id.edit_serial);
		mTvOk = (TextView) findViewById(R.id.connect_sn_ok);
		mIvScan = (ImageView) findViewById(R.id.scan_btn);
		mTvOk.setOnClickListener(this);
		mIvScan.setOnClickListener(this);
		
		mEtSn.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Runs on every edit, including setText from a scan or from DataCenter, so those
				// paths also enable the OK button.
				isEnableOk = XUtils.isSn(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 网页打开的序列号
		if (XUtils.isSn(DataCenter.Instance().mTurnToAddDevSN)) {
			mEtSn.setText(DataCenter.Instance().mTurnToAddDevSN);
			// Cleared after use so the handed-over serial fills the field only once.
			DataCenter.Instance().mTurnToAddDevSN = null;
		}
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
			case R.id.connect_sn_ok: {
				if (!isEnableOk) {
					Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
					break;
				}
				
				getLoadingDlg().show("");
				mDevInfo = new SDBDeviceInfo();
				// The serial is read from the field's text and also used as the device name; the
				// login name is fixed to admin, while password and type come from SnEditText.
				G.SetValue(mDevInfo.st_0_Devmac, GetStringValue(R.id.edit_serial));
				G.SetValue(mDevInfo.st_4_loginName, "admin");
				G.SetValue(mDevInfo.st_1_Devname, mDevInfo.st_0_Devmac);
				G.SetValue(mDevInfo.st_5_loginPsw, mEtSn.getmDevPsd());
				mDevInfo.st_7_nType = mEtSn.getmType();
				// The loading dialog stays up until the reply arrives in OnFunSDKResult.
				FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
				break;
			}
			case R.id.scan_btn :{
				Intent it = new Intent(this, CaptureActivity.class);
				startActivityForResult(it, 1);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Dismissed for every reply, success or error, before anything else is checked.
		getLoadingDlg().dismiss();
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		} else {
			switch (msg.what){
				case 5004:{
					DataCenter.Instance().GetDevList().add(mDevInfo);
					FunSDK.DevSetLocalPwd(G.ToString(mDevInfo.st_0_Devmac), "admin",mEtSn.getmDevPsd());
					// The broadcast carries the serial, update flag 0 and the device type of the
					// added record.
					Intent add_intent = new Intent("com.sydevia.update_device");
					add_intent.putExtra("device_sn", G.ToString(mDevInfo.st_0_Devmac));
					add_intent.putExtra("device_update_flag", 0);
					add_intent.putExtra("device_type", mDevInfo.st_7_nType);
					sendBroadcast(add_intent);
					Toast.makeText(this,FunSDK.TS("Add_dev_s"),Toast.LENGTH_SHORT).show();
					openActivity(MainActivity.class);
					break;
				}
			}
		}
		return 0;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only resultCode is checked; a RESULT_OK whose result is not a valid serial leaves the
		// field unchanged and shows a toast.
		switch (resultCode) {
		case Activity.RESULT_OK: {
			String result = data.getStringExtra("result");
			if (XUtils.isSn(result)) {
				mEtSn.setText(result);
			} else {
				Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			break;
		}
	}
}
