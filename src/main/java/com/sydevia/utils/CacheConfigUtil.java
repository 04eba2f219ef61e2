/*
 * Builds per-account cache file names for the device sort order and the temporary device list, and
 * merges cached temporary devices into the live device list held by DataCenter. The names must
 * match between save and load, so both the writers and addTempDev depend on the same
 * login-dependent suffix.
 */
package com.sydevia.utils;

import android.content.Context;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 缓存配置，关联缓存文件名的变化，减少或者统一管理
 * 
 */
public class CacheConfigUtil {
	
	private static final String TAG = "zyy--CacheConfigUtil   ";
	
	private CacheConfigUtil(){}
	
	/**
	 * 获取设备排序缓存文件名
	 * @return
	 */
	public static String getSortCacheFileName(){
		String cahceFileName = "device_list_sort";
		// With login type 2 the suffix is the current login user. Otherwise it is the FunSDK
		// string attribute 12.
		if(DataCenter.Instance().getLoginSType() == 2){
			cahceFileName += DataCenter.Instance().getCurrentLoginUser();
		}else{
			cahceFileName += FunSDK.GetFunStrAttr(12);
		}	
		return cahceFileName;
	}
	
	/**
	 * 获取设备临时列表缓存文件名
	 * @return
	 */
	public static String getTempDeviceListCacheName(){
		String cahceFileName = "tempDeviceList_";
		if(DataCenter.Instance().getLoginSType() == 2){
			cahceFileName += DataCenter.Instance().getCurrentLoginUser();
		}else{
			cahceFileName += FunSDK.GetFunStrAttr(12);
		}	
		return cahceFileName;
	}
	
	public static void addTempDev(Context context){
		if (CacheUtil.isExistDataCache(context, CacheConfigUtil.getTempDeviceListCacheName())) {
			List<SDBDeviceInfo> cacheList = (List<SDBDeviceInfo>) CacheUtil.getObjectFromFile(context, CacheConfigUtil.getTempDeviceListCacheName());
			if (null != cacheList && cacheList.size() > 0) {
				Iterator<SDBDeviceInfo> iter = cacheList.iterator();
				while(iter.hasNext()){
					SDBDeviceInfo cacheDevice = iter.next();
					boolean isExit = false;
					if (cacheDevice != null) {
						// Devices are matched by MAC address converted to a string.
						for (SDBDeviceInfo liveDevice : DataCenter.Instance().GetDevList()) {
							if (G.ToString(liveDevice.st_0_Devmac)
									.equals(G.ToString(cacheDevice.st_0_Devmac))) {
								isExit = true;
								break;
							}
						}
						// A cached device that is not in the live list is appended to it. One that
						// is already live is dropped from the cache, so after saving, the cache
						// holds only devices that are missing from the live list.
						if (!isExit) {
							DataCenter.Instance().GetDevList().add(cacheDevice);
						}else{
							iter.remove();
						}
					}
				}
			}
			
			// 更新临时缓存设备数据
			CacheUtil.saveObjectToFile(context, (Serializable) cacheList, CacheConfigUtil.getTempDeviceListCacheName());
		}
	}
	
}
