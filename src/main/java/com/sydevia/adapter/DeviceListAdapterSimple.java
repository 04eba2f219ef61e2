/*
 * Draws one row per device from a list the caller keeps: the name, an online or offline badge, a
 * drag handle while sorting, and the located row as selected. Remove, insert and updateData change
 * that list and redraw at once.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.widget.DragListView;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.List;

/**
 * 设备列表简洁视图适配器: 一行一个设备 (名称, 在线状态), 排序时显示拖动把手
 */
public class DeviceListAdapterSimple extends BaseAdapter {
	private Activity mActivity;
	private List<SDBDeviceInfo> mDevInfoList;
	private boolean mDragEnable;
	private int mLocation = -1;
	private DeviceListAdapter.IDRListener mIDRListener;

	public DeviceListAdapterSimple(Activity activity, DragListView listView, List<SDBDeviceInfo> devInfoList) {
		mActivity = activity;
		// The list is kept by reference, so remove and insert change the caller's list as well.
		mDevInfoList = devInfoList;
	}

	@Override
	public int getCount() {
		return mDevInfoList == null ? 0 : mDevInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_device_list_simple, parent, false);
		}
		// The name arrives as bytes: it is read as UTF-8, then HTML entities such as &amp; are
		// turned back into characters.
		SDBDeviceInfo info = mDevInfoList.get(position);
		((TextView) convertView.findViewById(R.id.name_tv))
				.setText(StringEscapeUtils.unescapeHtml(G.ToString(info.st_1_Devname, "UTF-8")));
		convertView.findViewById(R.id.state_tv)
				.setBackgroundResource(info.isOnline ? R.drawable.icon_online : R.drawable.icon_offline);
		ImageView drag = (ImageView) convertView.findViewById(R.id.show_drag_view);
		drag.setVisibility(mDragEnable ? View.VISIBLE : View.GONE);
		// Only the row equal to mLocation is selected; with -1 none is.
		convertView.setSelected(position == mLocation);
		return convertView;
	}

	public void updateData(List<SDBDeviceInfo> devInfoList) {
		// A null list keeps the current one, though the rows still redraw.
		if (devInfoList != null) {
			mDevInfoList = devInfoList;
		}
		notifyDataSetChanged();
	}

	public void remove(int position) {
		mDevInfoList.remove(position);
		notifyDataSetChanged();
	}

	public void insert(int position, SDBDeviceInfo info) {
		mDevInfoList.add(position, info);
		notifyDataSetChanged();
	}

	/**
	 * Takes effect only on the next redraw, since nothing is notified here.
	 */
	public void setDragEnable(boolean enable) {
		mDragEnable = enable;
	}

	public void setLocation(int position) {
		mLocation = position;
		notifyDataSetChanged();
	}

	public void setIDRListener(DeviceListAdapter.IDRListener listener) {
		mIDRListener = listener;
	}

	public void refreshIDRItem(String sn) {
		notifyDataSetChanged();
	}

	public void idrWeakAnim(int position) {
		notifyDataSetChanged();
	}
}
