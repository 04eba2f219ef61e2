/*
 * Plain holder of a device's id, channel names, connection type and system info, where info starts
 * non-null.
 */
package com.mobile.main;

import com.lib.sdk.bean.SystemInfoBean;

public class DeviceInfo {
	public String devDevId;
	public String[] chnName;
	public SystemInfoBean info;
	//连接类型
	public int nNetConnnectType;

	public DeviceInfo(){
		info = new SystemInfoBean();
	}

}
