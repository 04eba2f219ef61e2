/*
 * Wraps WifiManager in one instance per application context for reading the current connection,
 * scanning, listing results and adding a WPA network. startScan blocks while it scans, and
 * getWifiList then copies whatever results the system reports.
 */
package com.sydevia.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mobile.utils.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机 Wi-Fi 的封装: 当前连接, 扫描, 添加网络
 */
public class DeviceWifiManager {
	private static DeviceWifiManager mInstance;
	private Context mContext;
	private WifiManager mWifiManager;

	private DeviceWifiManager(Context context) {
		// Keeps the application context rather than the caller's, so the singleton never holds on
		// to an activity.
		mContext = context.getApplicationContext();
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized DeviceWifiManager getInstance(Context context) {
		// When the application context differs, a new instance replaces the old one.
		if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
			mInstance = new DeviceWifiManager(context);
		}
		return mInstance;
	}

	/** 设备自己的热点以其序列号为名 */
	public static boolean isXMDeviceWifi(String ssid) {
		return XUtils.isSn(XUtils.initSSID(ssid));
	}

	public WifiInfo getWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	public String getSSID() {
		WifiInfo info = getWifiInfo();
		// Gives "" when there is no connection info, while getBSSID gives null in that case.
		return info == null ? "" : info.getSSID();
	}

	public String getBSSID() {
		WifiInfo info = getWifiInfo();
		return info == null ? null : info.getBSSID();
	}

	public DhcpInfo getDhcpInfo() {
		return mWifiManager.getDhcpInfo();
	}

	public boolean isWiFiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	public void openWifi() {
		mWifiManager.setWifiEnabled(true);
	}

	/** 在 timeout 毫秒内扫描 times 次 (阻塞, 在工作线程调用) */
	public void startScan(int times, int timeout) {
		// With times 0 the loop never runs, so the division below never divides by zero; 3 scans
		// in 1000 ms sleep 333 ms each.
		for (int i = 0; i < times; i++) {
			mWifiManager.startScan();
			try {
				Thread.sleep(timeout / times);
			} catch (InterruptedException e) {
				// An interrupt ends the scanning early.
				return;
			}
		}
	}

	public ArrayList<ScanResult> getWifiList() {
		List<ScanResult> results = mWifiManager.getScanResults();
		// Always returns a new list, never null, so callers may change it.
		return results == null ? new ArrayList<ScanResult>() : new ArrayList<ScanResult>(results);
	}

	/** 扫描结果中的该网络; 没有扫描到时给出一个只有名称的结果 */
	public ScanResult getCurScanResult(String ssid) {
		for (ScanResult result : getWifiList()) {
			if (result.SSID != null && result.SSID.equals(ssid)) {
				return result;
			}
		}
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		// The made-up result has an empty capabilities string rather than null.
		result.capabilities = "";
		return result;
	}

	public WifiConfiguration createWifiInfo(String ssid, String password) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a text SSID and passphrase wrapped in double quotes.
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + password + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return config;
	}

	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork gives -1 on failure, and then enableNetwork is not called; passing true to
		// enableNetwork also disables the other saved networks.
		return netId >= 0 && mWifiManager.enableNetwork(netId, true);
	}
}
