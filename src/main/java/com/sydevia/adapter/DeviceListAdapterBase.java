/*
 * Shared type for device list adapters: subclasses supply data updates and function clicks, while
 * the base keeps the located row.
 */
package com.sydevia.adapter;

import android.widget.BaseAdapter;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.widget.MyListView;
import com.sydevia.xinterface.DevFunClickListener;

import java.util.List;

/**
 * 设备列表(普通视图)适配器基类
 */
public abstract class DeviceListAdapterBase extends BaseAdapter {
	public MyListView mListView;
	/** 需要定位显示的设备位置 */
	protected int mLocation = -1;

	public abstract void updateData(List<SDBDeviceInfo> devInfoList);

	public abstract void setDevFunClickListener(DevFunClickListener listener);

	/**
	 * Passing -1 clears the mark; the redraw lets subclasses show the new row.
	 */
	public void setLocation(int position) {
		mLocation = position;
		notifyDataSetChanged();
	}
}
