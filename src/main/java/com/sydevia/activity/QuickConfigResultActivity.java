/*
 * Runs a one-tap Wi-Fi configuration with a visible countdown. The network's SSID, password,
 * encryption type and DHCP addressing go to FunSDK.DevStartAPConfig. A Timer thread posts the
 * remaining seconds (180 down to 0) to a main-thread handler; at 0 the configuration is stopped
 * and the screen closes with a failure toast. When OnFunSDKResult receives 5106 with a positive
 * arg1, the timer is dropped, the received config is stored in DataCenter and the device is added
 * under a unique default name. Success on the add (5004) records and broadcasts the device and
 * requests its SystemInfo, and the answer to that request (5128) opens a password page. A non-null
 * mTimer doubles as the "still waiting" flag that onResume checks.
 */
package com.sydevia.activity;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.widget.RadarSearchLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * WIFI一键配置结果界面
 *	@int N_MAX_TIME 配置失败闹钟时间
 */
public class QuickConfigResultActivity extends BaseActivity{
	private String ssid;
	private int pwdType;
	private String mDefaultName;
	private SDK_CONFIG_NET_COMMON_V2 common;
	private int N_MAX_TIME = 180;
	private String wifiPwd;
	private WifiInfo wifiInfo;
	private ScanResult wifiResult;
	private DhcpInfo wifiDhcp;
	private SDBDeviceInfo mDevInfo;
	private AnimatorSet animatorSet;
	private RadarSearchLayout mRadar;

	private XTitleBar mTitle;
	private TextView mTvTime;
	private BtnColorBK mBtnCancle;
	private Timer mTimer;

	/**
	 * The handler is created on the main thread, so the timer's ticks update views here. msg.what
	 * is the remaining seconds, so every tick relabels the counter, and only 0 ends the search.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mTvTime.setText(msg.what + "'");
			switch (msg.what) {
			case 0:
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				FunSDK.DevStopAPConfig();
				Toast.makeText(QuickConfigResultActivity.this,
						FunSDK.TS("WiFi_Config_Failed"), Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		};
	};

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quick_config_result);
		// Keeps the screen on for the whole wait, which can last up to three minutes.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.quick_page_title);
		mTvTime = (TextView) findViewById(R.id.tvSecond);
		mBtnCancle = (BtnColorBK) findViewById(R.id.quick_config_result_cancel);
		mBtnCancle.setOnClickListener(this);
		mRadar = (RadarSearchLayout) findViewById(R.id.radar);

		initAnimation();
		initTimer();
	}

	private void initTimer() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Posts the current value, then decrements it. With a 0 ms delay and a 1000 ms
				// period, the first tick shows 180' and the tick carrying 0 arrives about 180
				// seconds later.
				mHandler.sendEmptyMessage(N_MAX_TIME--);
			}
		}, 0, 1000);
	}

	private void initListener() {
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				// The back button on the title bar opens MainActivity and asks the application to
				// return to it.
				openActivity(MainActivity.class);
				MyApplication.getInstance()
						.returnToActivity(MainActivity.class.getSimpleName());
			}
		});

	}

	private void initData() {
		// startSearch reads all four values; wifiResult, wifiDhcp and wifiInfo are dereferenced
		// directly, so the caller must supply them.
		wifiInfo = getIntent().getParcelableExtra("wifiInfo");
		wifiResult = getIntent().getParcelableExtra("wifiResult");
		wifiDhcp = getIntent().getParcelableExtra("wifiDhcp");
		wifiPwd = getIntent().getStringExtra("password");
	}

	private void initAnimation() {
		animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Configuration starts on every resume while no device has answered yet (the countdown
		// still runs); coming back after an answer, e.g. from the password page, starts none.
		if (mTimer != null) {
			startSearch();
		}
	}

	/**
	 * 开启广播搜索
	 */
	private void startSearch() {
		mRadar.setSearching(true);
		ssid = XUtils.initSSID(wifiResult.SSID);
		pwdType = XUtils.getEncrypPasswordType(wifiResult.capabilities);

		// For encryption type 3, a password of 10 or 26 characters is converted by
		// XUtils.asciiToString before packing, and the field itself is overwritten.
		if (pwdType == 3) {
			if (wifiPwd.length() == 10 || wifiPwd.length() == 26) {
				wifiPwd = XUtils.asciiToString(wifiPwd);
			}
		}
		StringBuffer data = new StringBuffer();
		// Fields are concatenated without separators: SSID "Home", password "abc" and type 1 give
		// "S:HomeP:abcT:1".
		data.append("S:").append(ssid).append("P:").append(wifiPwd).append("T:")
				.append(pwdType);
		String submask;
		// A zero netmask is replaced by 255.255.255.0. Formatter.formatIpAddress reads the int in
		// the little-endian byte order that DhcpInfo uses.
		if (wifiDhcp.netmask == 0) {
			submask = "255.255.255.0";
		} else {
			submask = Formatter.formatIpAddress(wifiDhcp.netmask);
		}
		String gateway = Formatter.formatIpAddress(wifiDhcp.gateway);
		String ip = Formatter.formatIpAddress(wifiDhcp.ipAddress);
		String dns1 = Formatter.formatIpAddress(wifiDhcp.dns1);
		String dns2 = Formatter.formatIpAddress(wifiDhcp.dns2);
		String mac = wifiInfo.getMacAddress();
		StringBuffer info = new StringBuffer();
		info.append("gateway:").append(gateway).append("ip:").append(ip)
				.append("submask:").append(submask).append("dns1:").append(dns1)
				.append("dns2:").append(dns2).append("mac:").append(mac)
				.append(" ");
		int nGetType = 2;
		FunSDK.DevStartAPConfig(GetId(), nGetType, ssid, data.toString(),
				info.toString(), gateway, pwdType, 0, mac, -1);
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops the Timer thread from posting further ticks after the screen is
		// gone; the SDK configuration is also stopped.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mRadar.setSearching(false);
		FunSDK.DevStopAPConfig();
		super.onDestroy();
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.quick_config_result_cancel:
			finish();
			break;
		}
	}

	/**
	 * Reads DataCenter.common, so it must run after the 5106 branch has stored it. The serial goes
	 * into the MAC field, the login is "admin" with an empty password, and the port is 34567. The
	 * result comes back through OnFunSDKResult.
	 */
	private void addDevice() {
		mDevInfo = new SDBDeviceInfo();
		G.SetValue(mDevInfo.st_0_Devmac, DataCenter.Instance().common.st_14_sSn);
		G.SetValue(mDevInfo.st_1_Devname, GetDeviceDefaultName());
		G.SetValue(mDevInfo.st_4_loginName, "admin");
		G.SetValue(mDevInfo.st_5_loginPsw, "");
		mDevInfo.st_6_nDMZTcpPort = 34567;
		mDevInfo.st_7_nType = DataCenter.Instance().common.st_15_DeviceType;
		FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
	}

	/**
	 * Chooses a label by device type, then tries label1, label2, … up to numDevice+1 against the
	 * HTML-unescaped names of existing devices, and keeps the first one that matches none. For
	 * example, with devices "device1" and "device3", the result is "device2". With an empty list
	 * the inner loop never runs and the result is label1. The name is also stored in
	 * DataCenter.snName.
	 */
	private String GetDeviceDefaultName() {
		if (DataCenter.Instance().common.st_15_DeviceType == 6
				|| DataCenter.Instance().common.st_15_DeviceType == 601) {
			mDefaultName = FunSDK.TS("xiao_yu_dian");
		}else if(DataCenter.Instance().common.st_15_DeviceType == 7){
			mDefaultName = FunSDK.TS("ji_qi_ren");
		}else if(DataCenter.Instance().common.st_15_DeviceType == 11){
			mDefaultName = FunSDK.TS("xiao_huang_ren");
		}else if(DataCenter.Instance().common.st_15_DeviceType == 9){
			mDefaultName = FunSDK.TS("device_feye");
		}else if(DataCenter.Instance().common.st_15_DeviceType == 10){
			mDefaultName = FunSDK.TS("device_fbulb");
		}else{
			mDefaultName = FunSDK.TS("device");
		}
		String tempDefaultDeviceName = null;
		boolean mEnabled = false;
		
		int numDevice =DataCenter.Instance().GetDevList().size();
		for (int i = 1; i <= numDevice + 1; i++) {
			tempDefaultDeviceName = mDefaultName + i;
			for (int j = 0; j < numDevice; j++) {
			    StringEscapeUtils.unescapeHtml(G.ToString(DataCenter.Instance().GetDevList().get(j).st_1_Devname));
				String tempDevName =StringEscapeUtils.unescapeHtml(G.ToString(DataCenter.Instance().GetDevList().get(j).st_1_Devname));
				if (tempDefaultDeviceName.equals(tempDevName)) {
					break;
				} else {
					if (j == numDevice - 1) {
						mEnabled = true;
						break;
					}
					continue;
				}
			}
			if (mEnabled)
				break;
		}
		mDefaultName = tempDefaultDeviceName;

		DataCenter.Instance().snName = mDefaultName;

		return mDefaultName;
	}


	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5106: {
			// Only a positive arg1 counts as a found device. Nulling the timer also stops onResume
			// from starting the search again.
			if(msg.arg1 > 0){
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				common = new SDK_CONFIG_NET_COMMON_V2();
				// The struct is decoded and published in DataCenter before addDevice, because
				// addDevice reads DataCenter rather than this field.
				G.BytesToObj(common, ex.pData);
				DataCenter.Instance().common = common;
				System.out.println("add_sn--->"+G.ToString(common.st_14_sSn));
				addDevice();
			}
		break;
		}
		case 5004: {
			if (msg.arg1 < 0) {
				ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str,
						true);
			} else {
				// On success the device is appended locally, marked as the selected ID and
				// announced by broadcast with flag 0. Its SystemInfo JSON config is then
				// requested.
				DataCenter.Instance().GetDevList().add(mDevInfo);
				DataCenter.Instance().strOptDevID = G
						.ToString(mDevInfo.st_0_Devmac);
				Intent add_intent = new Intent("com.sydevia.update_device");
				add_intent.putExtra("device_sn",
						G.ToString(mDevInfo.st_0_Devmac));
				add_intent.putExtra("device_update_flag", 0);
				add_intent.putExtra("device_type", mDevInfo.st_7_nType);
				sendBroadcast(add_intent);
				System.out.println("add_--->"+G.ToString(common.st_14_sSn));
				FunSDK.DevGetConfigByJson(GetId(), G.ToString(mDevInfo.st_0_Devmac), "SystemInfo", 1024, -1, 5000, 0);
			}
			break;
		}
		case 5128: {
			System.out.println("add--->"+G.ToString(common.st_14_sSn));
			if (msg.arg1 < 0) {
				// -11301 leads to the page for entering an existing device password. Other
				// failures show an error, and any non-negative result opens the page for setting a
				// new password.
				if (msg.arg1 == -11301) {
					openActivity(InputDevicePsdActivity.class);
				} else {
					ErrorManager.Instance().ShowError(msg.what, msg.arg1,
							ex.str, false);
				}
			} else {
				openActivity(SetDevPsdActivity.class);
			}
			break;
		}
		default:
			break;
		}
		return 0;
	}
}
