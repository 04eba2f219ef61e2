package com.sydevia.xinterface;

/**
 * DeviceManager 通知设备列表界面
 */
public interface DeviceRefreshListener {
	/** 结束下拉刷新动画 */
	void onResetRefreshLayout(boolean b);

	/** 设备状态更新后重新排序 */
	void sortDeviceList();

	/** 布防状态更新 */
	void UpdateDeviceAlarmState();

	/** 门铃服务器状态 */
	void idrStateChange(String sn, int state);
}
