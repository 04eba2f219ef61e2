/*
 * Lists the devices found by a network search, one row per device with its host name and serial
 * number. updateData replaces the list and triggers a redraw, and rows reuse their child views
 * through a ViewHolder kept in the view tag.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 设备搜索适配器
 */
public class SearchDevAdapter extends BaseAdapter {

	private List<SDK_CONFIG_NET_COMMON_V2> devlist;	
	
	private Context mContext;
	
	public SearchDevAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		// Stays empty until updateData receives a non-null list.
		return devlist == null ? 0 : devlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_device, null);
			viewHolder.devname_tv = (TextView) convertView.findViewById(R.id.devname_tv);
			viewHolder.ip_sn_tv = (TextView) convertView.findViewById(R.id.ip_sn_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// When G.ToString returns null for the host name, the translated "devname" text is shown
		// instead.
		String st = G.ToString(devlist.get(position).st_00_HostName);
		if(null != st){
			viewHolder.devname_tv.setText(st);
		}else{
			viewHolder.devname_tv.setText(FunSDK.TS("devname"));
		}
		
		st = G.ToString(devlist.get(position).st_14_sSn);		
		viewHolder.ip_sn_tv.setText(st);
		
		return convertView;
	}

	public void updateData(List<SDK_CONFIG_NET_COMMON_V2> devinfolist) {
		if(null != devinfolist){
			// The local devinfolist still strongly holds the list, so get returns it, and the null
			// branch falls back to the same list; either way devlist becomes devinfolist. A null
			// argument leaves the old list and skips the redraw.
			SoftReference<List<SDK_CONFIG_NET_COMMON_V2>> sr = new SoftReference<List<SDK_CONFIG_NET_COMMON_V2>>(devinfolist);

			if(sr != null){
				devlist = sr.get();
				if(null == devlist){
					devlist = devinfolist;
				}
				notifyDataSetChanged();
			}
		}
	}

	class ViewHolder {
		TextView devname_tv;
		TextView ip_sn_tv;
	}
}
