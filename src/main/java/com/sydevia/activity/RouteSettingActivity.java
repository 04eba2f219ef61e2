/*
 * Lets the user choose the Wi-Fi network and password that a device will be configured with, then
 * hands both to QuickConfigResultActivity. On creation the phone's current connection is read from
 * DeviceWifiManager; if there is none, the drop arrow is shown so the user can open
 * WifiListDialog, which reports a choice back through setWifi. Scanning runs on a pool thread and
 * posts message 1 to mHandler, which refreshes and shows the dialog. Passwords are cached in
 * SPUtil under "wifi_pwd_" plus the SSID: they are read when a network is selected and written
 * when the user continues.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.WifiListDialog;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.utils.SPUtil;

public class RouteSettingActivity extends BaseActivity implements
		WifiListDialog.OnWifiListener {
	public final static int TYPE_NO = 0x01;
	public final static int TYPE_WEP = 0x02;
	public final static int TYPE_WPA = 0x03;

	private int mType = -1;

	private XTitleBar mTitle;
	private TextView mTvWifi;
	private ImageView mIvDrop;
	private EditText mEtPsd;
	private ButtonCheck mTcShowPsd;
	private BtnColorBK mBtnOk;

	private WifiListDialog mWifiDlg;
	private DeviceWifiManager mWifiManager;

	private String mWifiSsid;
	private String mWifiPwd;

	/**
	 * Set when the user opens the network list; it tells redirectTo to add the chosen network with
	 * its password to the phone before continuing, and is cleared once that is done.
	 */
	private boolean isChangeWifi;

	/**
	 * Created on the activity's thread, so the dialog and loading views it touches are updated on
	 * the UI thread; message 1 is posted only by the scanWifi worker, after DataCenter's Wi-Fi
	 * list has been filled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog is refreshed from the list just stored before it is shown; otherwise
				// it would still show the previous scan.
				mWifiDlg.onUpdateWifiData();
				getLoadingDlg().dismiss();
				mWifiDlg.show();
				break;
			}
		}
	};

	/****************  信息确认弹窗相关 *********************/
	private TextView title;
	private TextView content;
	private TextView prompt;
	private TextView cancel;
	private TextView connect_que;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_route_set);
		initView();
		initListener();
		initWifi();
	}

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.route_title);
		mTvWifi = (TextView) findViewById(R.id.wifi);
		mEtPsd = (EditText) findViewById(R.id.wifi_psd);
		mTcShowPsd = (ButtonCheck) findViewById(R.id.psd_show);
		mBtnOk = (BtnColorBK) findViewById(R.id.btn_route_set);

		mWifiDlg = new WifiListDialog(this);
		mWifiDlg.setWifiListener(this);
		mIvDrop = (ImageView) findViewById(R.id.wifi_drop);
		connect_que = (TextView)findViewById(R.id.connect_que);
		connect_que.setOnClickListener(this);

		// The confirm button stays disabled until initWifi finds a connected network or setWifi
		// reports a picked one.
		SetEnable(R.id.btn_route_set, false);
	}

	private void initWifi() {
		mWifiManager = DeviceWifiManager.getInstance(this);
		mWifiSsid = XUtils.initSSID(mWifiManager.getSSID());
		mWifiPwd = SPUtil.getInstance(this).getSettingParam(
				"wifi_pwd_" + mWifiSsid, "");
		// No BSSID, an IP address of 0 or the SSID "0x" each count as not connected: the label
		// shows the prompt key and the drop arrow is offered. Otherwise the current SSID is shown
		// and the button is enabled.
		if (mWifiManager.getBSSID() == null
				|| mWifiManager.getWifiInfo().getIpAddress() == 0
				|| mWifiSsid.equals("0x")) {
			mTvWifi.setText("connect_wifi");
			SetViewVisibility(R.id.wifi_drop, View.VISIBLE);
		} else {
			SetViewVisibility(R.id.wifi_drop, View.GONE);
			SetEnable(R.id.btn_route_set, true);
			mTvWifi.setText(mWifiSsid);
		}
		// The cached password, or an empty string if there is none, is filled in for both
		// branches.
		mEtPsd.setText(mWifiPwd);
	}

	private void initListener() {
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});

		mIvDrop.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		mTcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				SetShowPsd(R.id.wifi_psd);
				return true;
			}
		});

	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.wifi_drop:
			// Marks the network as picked from the list, so that redirectTo registers it with the
			// phone.
			isChangeWifi = true;
			// Scanning needs Wi-Fi on, so it is switched on first if it is off.
			if (!mWifiManager.isWiFiEnabled()) {
				mWifiManager.openWifi();
			}
			scanWifi();
			break;
		case R.id.btn_route_set:
			redirectTo(QuickConfigResultActivity.class, true, mType);
			break;
		case R.id.connect_que:
			// Builds a help dialog whose title, content and prompt come from FunSDK.TS; the four
			// view fields are replaced on each click, and the cancel view only dismisses this
			// dialog.
			LayoutInflater inflater = getLayoutInflater();  
			View layout = inflater.inflate(R.layout.activity_connect_que,  
			                               (ViewGroup) findViewById(R.id.conn_que));  
			title = (TextView) layout.findViewById(R.id.title_que);
			content = (TextView) layout.findViewById(R.id.content_que);
			prompt = (TextView) layout.findViewById(R.id.prompt_que);
			cancel = (TextView) layout.findViewById(R.id.cancel_que);
			
			title.setText( FunSDK.TS("title_que"));
			content.setText( FunSDK.TS("content_que"));
			prompt.setText( FunSDK.TS("prompt_que"));
			
			final AlertDialog build = new AlertDialog.Builder(this).setView(layout)  
			.show();// 创建对话框  
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					build.dismiss();
				}
			});
			
			break;
		}
	}

	private void scanWifi() {
		// The loading dialog stays up until mHandler handles message 1.
		getLoadingDlg().show("获取Wifi中...");
		BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {

			@Override
			public void run() {
				// startScan(2, 2000) runs on the pool thread, not the UI thread. Its list is
				// stored in DataCenter.mWifiList before the handler is notified, so the data is in
				// place when the dialog refreshes.
				mWifiManager.startScan(2, 2000);
				DataCenter.Instance().mWifiList = mWifiManager.getWifiList();
				mHandler.sendEmptyMessage(1);
			}
		}, 1);

	}

	/**
	 * Reads the password afresh from the field and rejects an empty one with a toast. Otherwise it
	 * starts clz with configType, the phone's Wi-Fi info, the scan result matching mWifiSsid, the
	 * DHCP info and the password. The password is saved under the SSID's key so that the next
	 * visit pre-fills it.
	 */
	private void redirectTo(Class<? extends Activity> clz, boolean isCheck,
			int configType) {
		mWifiPwd = mEtPsd.getText().toString();
		if (XUtils.isEmpty(mWifiPwd)) {
			Toast.makeText(RouteSettingActivity.this,
					FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
		} else {
			// Only a network picked from the list is added to the phone, and only once; a network
			// already connected at start is used as it is.
			if(isChangeWifi){
				mWifiManager.addNetwork(mWifiManager.createWifiInfo(mWifiSsid,
						mWifiPwd));
				isChangeWifi = false;
			} 
			Intent intent = new Intent(RouteSettingActivity.this, clz);
			intent.putExtra("configType", configType);
			intent.putExtra("wifiInfo", mWifiManager.getWifiInfo());
			intent.putExtra("wifiResult",
					mWifiManager.getCurScanResult(mWifiSsid));
			intent.putExtra("wifiDhcp", mWifiManager.getDhcpInfo());
			intent.putExtra("password", mWifiPwd);
			SPUtil.getInstance(RouteSettingActivity.this).setSettingParam(
					"wifi_pwd_" + mWifiSsid, mWifiPwd);
			startActivity(intent);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	@Override
	public void setWifi(String wifi) {
		mTvWifi.setText(wifi);
		mWifiSsid = wifi;
		mWifiPwd = SPUtil.getInstance(this).getSettingParam(
				"wifi_pwd_" + mWifiSsid, "");
		mEtPsd.setText(mWifiPwd);
		SetEnable(R.id.btn_route_set, true);
	}

}
