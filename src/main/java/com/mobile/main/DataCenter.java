/*
 * Process-wide store shared by all screens. It holds the login type and credentials, the device
 * list parsed from SDK data, per-device info, and the device the user is working on. Screens reach
 * it through Instance(). setCurrentSDBDeviceInfo, or a direct write to strOptDevID, picks the
 * current device, and GetDevInfo, getCurrentSDBDeviceInfo and curDevLogout all key on that id.
 */
package com.mobile.main;

import android.net.wifi.ScanResult;

import com.basic.G;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.data.DownloadInfo;
import com.sydevia.entity.PushDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 全局数据: 当前登录方式/账号, 设备列表与当前操作的设备
 */
public class DataCenter {
	private static DataCenter mInstance;

	/** 1 账号, 2 本地/访客, 3 设备AP, 5 微信 */
	public int mLoginSType;
	/**
	 * Serial of the current device; it is the key for mDevInfos and for lookups in the device
	 * list.
	 */
	public String strOptDevID;
	public String snName;
	public String mTurnToAddDevSN;
	public int nOptChannel;
	public int mDevType;
	public SDK_CONFIG_NET_COMMON_V2 common;
	public Map<Integer, Boolean> mFileMap = new HashMap<Integer, Boolean>();
	public List<DownloadInfo> mDownloadList = new ArrayList<DownloadInfo>();
	public ArrayList<ScanResult> mWifiList = new ArrayList<ScanResult>();
	public Object mToBeTreatedPushMsg;
	public AlarmInfoBean mAlarmInfoBean;
	/**
	 * Index 0 mirrors the login user and index 1 the password, through the two setters below;
	 * writing the array directly does not update those fields.
	 */
	public String[] mUserInfo = new String[2];

	private List<SDBDeviceInfo> mDevList = new ArrayList<SDBDeviceInfo>();
	/**
	 * Per-device info keyed by serial, created on demand.
	 */
	private Map<String, DeviceInfo> mDevInfos = new HashMap<String, DeviceInfo>();
	private Vector<PushDeviceInfo> mPushVector = new Vector<PushDeviceInfo>();
	private SDBDeviceInfo mCurrentDevice;
	private String mCurrentLoginUser;
	private String mCurrentUserPassword;

	/**
	 * Created once on first use; synchronized so that two threads cannot create two instances.
	 */
	public static synchronized DataCenter Instance() {
		if (mInstance == null) {
			mInstance = new DataCenter();
		}
		return mInstance;
	}

	/**
	 * 解析设备列表结果(5000的pData: SDBDeviceInfo数组), 替换当前列表并返回它
	 */
	public List<SDBDeviceInfo> UpdateData(byte[] data) {
		List<SDBDeviceInfo> list = new ArrayList<SDBDeviceInfo>();
		// The record size is the length that G.ObjToBytes gives for a blank SDBDeviceInfo, so
		// count is how many whole records fit. Leftover bytes are ignored: 3 records plus 5 bytes
		// give 3 entries.
		int size = G.ObjToBytes(new SDBDeviceInfo()).length;
		// null, or a buffer shorter than one record, gives count 0.
		int count = data == null ? 0 : data.length / size;
		if (count > 0) {
			SDBDeviceInfo[] infos = new SDBDeviceInfo[count];
			for (int i = 0; i < count; i++) {
				infos[i] = new SDBDeviceInfo();
			}
			// The blank objects must exist before G.BytesToObj fills them from data.
			G.BytesToObj(infos, data);
			for (SDBDeviceInfo info : infos) {
				list.add(info);
			}
		}
		// The old list is replaced even when the new one is empty.
		setDevList(list);
		return list;
	}

	public List<SDBDeviceInfo> GetDevList() {
		return mDevList;
	}

	public void setDevList(List<SDBDeviceInfo> list) {
		mDevList = list;
	}

	public SDBDeviceInfo GetDBDeviceInfo(String sn) {
		for (SDBDeviceInfo info : mDevList) {
			// Returns the first entry whose st_0_Devmac, through G.ToString, equals sn. Returns
			// null when nothing matches, which includes a null sn.
			if (G.ToString(info.st_0_Devmac).equals(sn)) {
				return info;
			}
		}
		return null;
	}

	/** 当前操作设备的信息 */
	public DeviceInfo GetDevInfo() {
		// Creates and stores an empty entry for strOptDevID on first use, so the result is never
		// null and later calls get the same object.
		DeviceInfo info = mDevInfos.get(strOptDevID);
		if (info == null) {
			info = new DeviceInfo();
			info.devDevId = strOptDevID;
			mDevInfos.put(strOptDevID, info);
		}
		return info;
	}

	public void UpdateDeviceInfo(String sn, SystemInfoBean systemInfo, int netConnectType) {
		// Same on-demand creation as GetDevInfo, but for any serial; each call overwrites the
		// system info and the connection type.
		DeviceInfo info = mDevInfos.get(sn);
		if (info == null) {
			info = new DeviceInfo();
			info.devDevId = sn;
			mDevInfos.put(sn, info);
		}
		info.info = systemInfo;
		info.nNetConnnectType = netConnectType;
	}

	/** 当前设备退出登录: 丢弃它的设备信息 */
	public void curDevLogout(int userId, int seq) {
		// Only the current device's entry is dropped, so the next GetDevInfo starts a fresh one.
		mDevInfos.remove(strOptDevID);
	}

	public String getCurDevSN() {
		return strOptDevID;
	}

	public int getDeviceType(String sn) {
		SDBDeviceInfo info = GetDBDeviceInfo(sn);
		// 0 when the serial is not in the list.
		return info == null ? 0 : info.st_7_nType;
	}

	/** The list's entry of the device that strOptDevID names, e.g. live view's selected window */
	public SDBDeviceInfo getCurrentSDBDeviceInfo() {
		// When a device is stored, the list entry for strOptDevID wins, so a list refreshed by
		// UpdateData is seen. When no device is stored, the result is null. When the list has no
		// match, the stored object is returned.
		SDBDeviceInfo info = mCurrentDevice == null ? null : GetDBDeviceInfo(strOptDevID);
		return info != null ? info : mCurrentDevice;
	}

	public void setCurrentSDBDeviceInfo(SDBDeviceInfo info) {
		// null clears the stored device but leaves strOptDevID and mDevType as they were.
		mCurrentDevice = info;
		if (info != null) {
			strOptDevID = G.ToString(info.st_0_Devmac);
			mDevType = info.st_7_nType;
		}
	}

	public int getLoginSType() {
		return mLoginSType;
	}

	public void setLoginSType(int type) {
		mLoginSType = type;
	}

	public int getmLoginSType() {
		return mLoginSType;
	}

	/**
	 * Both setter pairs write the same field.
	 */
	public void setmLoginSType(int type) {
		mLoginSType = type;
	}

	public String getCurrentLoginUser() {
		return mCurrentLoginUser;
	}

	public void setCurrentLoginUser(String user) {
		mCurrentLoginUser = user;
		mUserInfo[0] = user;
	}

	public String getCurrentUserPassword() {
		return mCurrentUserPassword;
	}

	public void setCurrentUserPassword(String password) {
		mCurrentUserPassword = password;
		mUserInfo[1] = password;
	}

	public Vector<PushDeviceInfo> getPushVector() {
		return mPushVector;
	}
}
