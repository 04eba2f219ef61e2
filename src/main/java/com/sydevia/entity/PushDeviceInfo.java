/*
 * Pairs a device serial number with its SDBDeviceInfo and keeps a per-device push flag in SPUtil
 * settings under the key "device_push_" plus the serial, so getPush and setPush share that key.
 */
package com.sydevia.entity;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.utils.XUtils;
import com.sydevia.utils.SPUtil;

/**
 * 设备推送数据
 */
public class PushDeviceInfo {

	private String sn;
	private SDBDeviceInfo info;

	public PushDeviceInfo() {
	}

	public PushDeviceInfo(String sn, SDBDeviceInfo info) {
		this.sn = sn;
		this.info = info;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public SDBDeviceInfo getInfo() {
		return info;
	}

	public void setInfo(SDBDeviceInfo info) {
		this.info = info;
	}

	/**
	 * 获取设备状态推送值
	 */
	public boolean getPush(Context context, boolean def) {
		SPUtil pref = SPUtil.getInstance(context);
		// With an empty serial no key can be built, so false is returned and def is ignored.
		if (this != null && !XUtils.isEmpty(getSn())) {
			// For serial "ABC" the key is "device_push_ABC", and def is passed as the default.
			return pref.getSettingParam("device_push_" + getSn(), def);
		}
		return false;
	}

	public void setPush(Context context, boolean push) {
		SPUtil pref = SPUtil.getInstance(context);
		// With an empty serial nothing is written.
		if (XUtils.notEmpty(getSn())) {
			pref.setSettingParam("device_push_" + getSn(), push);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof PushDeviceInfo) {
			// Only serial numbers are compared, and info is ignored.
			return this.getSn().equals(((PushDeviceInfo) o).getSn());
		}
		return false;
	}

	@Override
	public String toString() {
		return "PushDeviceInfo [sn=" + sn + ", info=" + info + "]";
	}
	
}
