/*
 * Centered Wi-Fi picker that shows scan results from DataCenter's shared mWifiList and reports the
 * chosen network name. The class extends Dialog, but everything is drawn in a separate inner
 * Dialog, mDlg, and show and dismiss are redirected to it. The refresh button replaces the shared
 * list with the current scan results from WifiManager and hands that list to the adapter. Tapping
 * a row passes its displayed SSID to the OnWifiListener and closes the picker.
 */
package com.sydevia.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class WifiListDialog extends Dialog implements View.OnClickListener {
	private Dialog mDlg;
	private View view;
	private LinearLayout rl;
	private DisplayMetrics dm;
	private ImageView mIvClose;
	private TextView mIvRefresh;
	private ListView mLvWifi;
	private Context mContext;
	private MyAdapter adapter;
	private OnWifiListener mOnWifiListener;
	private WifiManager mWifiManager;
	
	/**
	 * Reads the name from the row's TextView rather than from the list. It calls mOnWifiListener
	 * without a null check, so setWifiListener must be called before rows can be tapped.
	 */
	private AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			TextView tv = (TextView) itemView.findViewById(R.id.wifi_name);
			mOnWifiListener.setWifi(tv.getText().toString());
			dismiss();
		}
	};
	
	public WifiListDialog(Context mContext){
		super(mContext);
		this.mContext=mContext;
		init();
	}

	/**
	 * The context is cast to Activity to read the display size, so it must be an Activity.
	 */
	private void init(){
		mDlg = new Dialog(mContext, R.style.WifiDialog);
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_wifi_list, null);
		mDlg.setContentView(view);
		initView();
		Window dialogWindow = mDlg.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The size is taken from the screen: on a 1080 by 1920 pixel display the window becomes
		// 972 wide and 1344 tall.
		p.width = (int) (dm.widthPixels * 0.9); // 宽度为0.9屏幕宽
		p.height = (int)(dm.heightPixels * 0.7); 
		dialogWindow.setAttributes(p);
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL); //垂直居中
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}
	
	public void show(){
		mDlg.show();
	}
	
	public void dismiss(){
		mDlg.dismiss();
	}
	
	
	private void initView(){
		rl=(LinearLayout) view.findViewById(R.id.wifi_dlg);
		BaseActivity.InitItemLaguage(rl);
		mIvClose=(ImageView) view.findViewById(R.id.wifi_close);
		mLvWifi=(ListView) view.findViewById(R.id.wifi_list);
		mIvRefresh=(TextView) view.findViewById(R.id.wifi_refresh);
		mIvClose.setOnClickListener(this);
		mIvRefresh.setOnClickListener(this);
		// The adapter keeps the list object that exists at construction. Later changes to
		// DataCenter's field reach it only through onUpdateWifiData.
		adapter=new MyAdapter(DataCenter.Instance().mWifiList);
		mLvWifi.setAdapter(adapter);
		mLvWifi.setOnItemClickListener(mItemListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wifi_close:
				dismiss();
				break;
			case R.id.wifi_refresh:
				// getScanResults returns the results of the last scan the system completed; it
				// does not start a new scan.
				DataCenter.Instance().mWifiList = (ArrayList<ScanResult>) mWifiManager.getScanResults();
				onUpdateWifiData();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Can be called from outside after mWifiList has been replaced, so the open dialog shows the
	 * new list.
	 */
	public void onUpdateWifiData(){
		adapter.setList(DataCenter.Instance().mWifiList);
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	private class MyAdapter extends BaseAdapter {
		private List<ScanResult> list;

		public MyAdapter(List<ScanResult> list) {
			this.list = list;

		}
		
		public void setList(List<ScanResult> list){
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// A null list shows as empty instead of failing.
			return list == null ? 0 : list.size();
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
		public View getView(int pos, View v, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new view and holder are created only when none is passed in;
			// otherwise the holder stored in the view's tag is reused.
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_list, null);
				holder.name = (TextView) v.findViewById(R.id.wifi_name);
				holder.signal = (ImageView) v.findViewById(R.id.wifi_signal);
				holder.lock = (ImageView) v.findViewById(R.id.wifi_lock);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			ScanResult info = list.get(pos);
			holder.name.setText(info.SSID);
			
			// level is the signal strength in dBm, a negative number, so its absolute value grows
			// as the signal weakens. For example, -65 gives 65, which passes the greater-than-60
			// test and shows wifi_ss_2, while anything weaker than -100 shows wifi_ss_0. The
			// over-80 and over-70 bands both use wifi_ss_1.
			if (Math.abs(info.level) > 100) {
				holder.signal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_0));
			} else if (Math.abs(info.level) > 80) {
				holder.signal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_1));
			} else if (Math.abs(info.level) > 70) {
				holder.signal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_1));
			} else if (Math.abs(info.level) > 60) {
				holder.signal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_2));
			} else if (Math.abs(info.level) > 50) {
				holder.signal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_3));
			} else {
				holder.signal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_4));
			}
			return v;
		}
	}
	
	
	public void setWifiListener(OnWifiListener mOnWifiListener){
		this.mOnWifiListener=mOnWifiListener;
	}
	
	public interface OnWifiListener{
		public void setWifi(String name);
	}
	
	class ViewHolder{
		TextView name;
		ImageView lock;
		ImageView signal;
	}
		
}
