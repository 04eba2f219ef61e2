/*
 * Dialog that lists devices found by a FunSDK LAN search and adds the one the user taps. Showing
 * the dialog triggers initData, which registers this object with FunSDK for callbacks, clears the
 * result list and starts a search; pull-to-refresh repeats the search. Both search results and the
 * add-device outcome arrive in OnFunSDKResult. It either fills the list and adapter or, after an
 * add, records the device, broadcasts it and returns to MainActivity. onItemClick fills mDevInfo
 * for the tapped row, and the add result reads that same object.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.sydevia.MainActivity;
import com.sydevia.adapter.SearchDevAdapter;
import com.sydevia.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SearchDevDlg extends BaseDlg implements MyListView.IXListViewListener, AdapterView.OnItemClickListener {
	private int mUserId;
	private Activity mActivity;
	private Dialog mDlg;
	private View view;
	private XTitleBar mTitle;
	private MyListView mListView;
	private Button mBtnCancel;
	private List<SDK_CONFIG_NET_COMMON_V2> list;
	private SearchDevAdapter adapter;
	/**
	 * Device being added. It is set in onItemClick and read by the 5004 branch of OnFunSDKResult,
	 * so it must be filled before SysAddDevice is called.
	 */
	private SDBDeviceInfo mDevInfo;

	public SearchDevDlg(Activity mActivity) {
		this.mActivity = mActivity;
		initView();
	}

	private void initView() {
		mDlg = new Dialog(mActivity,R.style.MyDialog);
		view = LayoutInflater.from(mActivity).inflate(R.layout.dlg_search_dev, null);
		BaseActivity.InitItemLaguage(GetRootLayout(view));
		mDlg.setContentView(view);
		mTitle = (XTitleBar) view.findViewById(R.id.search_dev_title);
		mListView = (MyListView) view.findViewById(R.id.search_dev_list);
		mBtnCancel = (Button) view.findViewById(R.id.search_dev_cancel);
		adapter = new SearchDevAdapter(mActivity);
		mListView.setAdapter(adapter);
		// Only pull-to-refresh is enabled, which is why onLoadMore has nothing to do.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		initListener();
	}

	private void initListener() {
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftclick() {
				mDlg.dismiss();
				
			}
		});
		mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
			
			@Override
			public void onRightClick() {
				mDlg.dismiss();
			}
		});
		mBtnCancel.setOnClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// The search starts on every show rather than in the constructor, so each opening gets a
		// new FunSDK user id and an empty result list.
		mDlg.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				initData();				
			}
		});
	}

	private void initData() {
		mUserId = FunSDK.RegUser(this);
		list = new ArrayList<SDK_CONFIG_NET_COMMON_V2>();
		onSearchDev();
	}

	private void onSearchDev() {
		LoadingDialog.getInstance(mActivity).show(FunSDK.TS("search_dev"));
		FunSDK.DevSearchDevice(mUserId, 0, 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		LoadingDialog.getInstance(mActivity).dismiss();
		if(mListView!=null&&mListView.isRefresh())   //消息收到后才停止刷新
			mListView.stopRefresh();
		// A negative arg1 is treated as an error code for the request in msg.what and handed to
		// ErrorManager; the list and adapter are left unchanged.
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		} else {
			switch (msg.what) {
				case 5004: // device added
					DataCenter.Instance().GetDevList().add(mDevInfo);
					Toast.makeText(mActivity, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
					Intent add_intent = new Intent("com.sydevia.update_device");
					add_intent.putExtra("device_sn", G.ToString(mDevInfo.st_0_Devmac));
					add_intent.putExtra("device_update_flag", 0);
					add_intent.putExtra("device_type", mDevInfo.st_7_nType);
					mActivity.sendBroadcast(add_intent);
					mActivity.startActivity(new Intent(mActivity, MainActivity.class));
					mActivity.finish();
					break;
				case 5126: // device search result
					// arg2 holds the number of devices found. With 3 devices, three empty structs
					// are allocated and BytesToObj fills them in order from pData.
					int length = msg.arg2;
					if (length == 0) {
						Toast.makeText(mActivity, FunSDK.TS("No_device"), Toast.LENGTH_SHORT).show();
					} else {
						SDK_CONFIG_NET_COMMON_V2[] infos = new SDK_CONFIG_NET_COMMON_V2[length];
						for (int i = 0; i < infos.length; i++) {
							infos[i] = new SDK_CONFIG_NET_COMMON_V2();
						}
						G.BytesToObj(infos, ex.pData);
						// Results are merged into the existing list instead of replacing it. A
						// refresh therefore keeps earlier entries and skips ones the list already
						// contains.
						for (SDK_CONFIG_NET_COMMON_V2 info : infos) {
							if (!list.contains(info)) {
								list.add(info);
							}
						}
						adapter.updateData(list);
					}
					break;

				default:
					break;
			}
		}
		return 0;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_dev_cancel:
			mDlg.dismiss();
			break;
		default:
			break;
		}
	}

	public void dismiss() {
		mDlg.dismiss();
	}

	public void show() {
		mDlg.show();
	}

	public void onRefresh() {
		onSearchDev();
	}

	public void onLoadMore() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int pos, long id) {
		// pos is used directly as an index into this.list, the same list last passed to
		// adapter.updateData.
		LoadingDialog.getInstance(mActivity).show(FunSDK.TS(""));
		SDK_CONFIG_NET_COMMON_V2 netInfo = this.list.get(pos);
		DataCenter.Instance().common = netInfo;
		mDevInfo = new SDBDeviceInfo();
		String snName = G.ToString(netInfo.st_00_HostName);
		// The display name falls back to the serial number when the host name is empty. The serial
		// is always copied into the Devmac field.
		if(XUtils.isEmpty(snName)){
			snName = G.ToString(netInfo.st_14_sSn);
		}
		G.SetValue(mDevInfo.st_0_Devmac, netInfo.st_14_sSn);
		G.SetValue(mDevInfo.st_1_Devname, snName);
		G.SetValue(mDevInfo.st_4_loginName, "admin");
		G.SetValue(mDevInfo.st_5_loginPsw, "");
		mDevInfo.st_6_nDMZTcpPort = 34567;
		mDevInfo.st_7_nType = netInfo.st_15_DeviceType;
		// The outcome comes back asynchronously through OnFunSDKResult, as message 5004 or as a
		// negative arg1, and is handled there.
		FunSDK.SysAddDevice(mUserId, G.ObjToBytes(mDevInfo), "", "", 0);
	}
}
