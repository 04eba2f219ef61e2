/*
 * Shows one row per device record, with its name, an online icon, a 16:9 preview and four function
 * buttons whose taps go to a DevFunClickListener as a type code plus the row position. getView
 * binds each row and tags its views with strings built from the device id, so updateDevState can
 * later find the state icon by tag without rebinding. Previews are decoded by UpdateImageTask off
 * the UI thread, and the path tag set on the image decides whether a finished task may still show
 * its bitmap. updateData swaps the backing list, while refreshIDRItem and idrWeakAnim only call
 * notifyDataSetChanged.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonTouch;
import com.ui.controls.XImages.XImagesListAdapter;
import com.sydevia.widget.MyListView;
import com.sydevia.xinterface.DevFunClickListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class DeviceListAdapter extends DeviceListAdapterBase {

	private Activity mActivity;
	private List<SDBDeviceInfo> mDevInfoList;
	private DisplayMetrics dm;

	private int mScreenWidth;
	private IDRListener mIDRListener;

	private DevFunClickListener mDevFunClickListener;
	/**
	 * Holds the last function type tapped (0 share, 1 alarm, 2 info, 3 setting). All rows'
	 * listeners share it, and it stays -1 until the first tap.
	 */
	private int type = -1;
    //保存所有的ViewHolder对象
	private List<ViewHolder> mViewBuf = new ArrayList<ViewHolder>();

	public DeviceListAdapter(Activity activity, MyListView listView,
			List<SDBDeviceInfo> devInfoList) {
		mActivity = activity;
		mDevInfoList = devInfoList;
		mListView = listView;

		// The screen width in pixels is read once here, and getView sizes every row from this
		// stored value.
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		if ( mDevInfoList == null ) {
			return 0;
		}
		return mDevInfoList.size();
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

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_device_list, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.layoutRoot);
			// Language setup runs only when a row is first inflated; recycled rows keep the texts
			// set at that time.
			BaseActivity.InitItemLaguage(viewHolder.rl);
			viewHolder.mIvBackground = (ImageView) convertView.findViewById(R.id.imageview);
			viewHolder.mTvName = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.mIvState = (ImageView) convertView.findViewById(R.id.state_tv);
			viewHolder.mIvPlay = (ImageView) convertView.findViewById(R.id.play);
			viewHolder.mBtShare = (ButtonTouch) convertView.findViewById(R.id.dev_share);
			viewHolder.mBtAlarm = (ButtonTouch) convertView.findViewById(R.id.dev_mode);
			viewHolder.mBtInfo = (ButtonTouch) convertView.findViewById(R.id.dev_mess);
			viewHolder.mBtSetting = (ButtonTouch) convertView.findViewById(R.id.dev_set);

			convertView.setTag(viewHolder);
			// 保存ViewHolder;
			mViewBuf.add(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The buttons are recycled with the row, so their position is reset on every bind, before
		// the click listeners are set.
		viewHolder.mBtShare.setPosition(position);
		viewHolder.mBtAlarm.setPosition(position);
		viewHolder.mBtInfo.setPosition(position);
		viewHolder.mBtSetting.setPosition(position);

		// 回调函数
		viewHolder.mBtShare.setOnClick(new ButtonTouch.OnTabClickListener() {
			@Override
			public void onTabClick(View btn, int position) {
				// Each bind replaces the listeners. Each listener records its type code in the
				// shared field and forwards it with the tapped position, and a tap is dropped when
				// no DevFunClickListener is set.
				type = 0;
				if (mDevFunClickListener != null) {
					mDevFunClickListener.onFunClick(type, position);
				}
			}
		});

		viewHolder.mBtAlarm.setOnClick(new ButtonTouch.OnTabClickListener() {
			@Override
			public void onTabClick(View btn, int position) {
				type = 1;
				if (mDevFunClickListener != null) {
					mDevFunClickListener.onFunClick(type, position);
				}
			}
		});

		viewHolder.mBtInfo.setOnClick(new ButtonTouch.OnTabClickListener() {
			@Override
			public void onTabClick(View btn, int position) {
				type = 2;
				if (mDevFunClickListener != null) {
					mDevFunClickListener.onFunClick(type, position);
				}
			}
		});

		viewHolder.mBtSetting.setOnClick(new ButtonTouch.OnTabClickListener() {
			@Override
			public void onTabClick(View btn, int position) {
				type = 3;
				if (mDevFunClickListener != null) {
					mDevFunClickListener.onFunClick(type, position);
				}
			}
		});

		// 更改tag
		String devId = G.ToString(mDevInfoList.get(position).st_0_Devmac);
		// The function prefixes keep the tags of one device's four buttons and state icon
		// distinct: device "abc" gives "share:abc" and "dev_state:abc", and updateDevState
		// searches for the latter.
		viewHolder.mBtShare.setTag("share:" + devId);
		viewHolder.mBtAlarm.setTag("alarm:" + devId);
		viewHolder.mBtInfo.setTag("info:" + devId);
		viewHolder.mBtSetting.setTag("setting:" + devId);
		// When a preview task is created below, it replaces this position tag with the file path,
		// so only rows without a preview keep it.
		viewHolder.mIvBackground.setTag(position);
		viewHolder.mIvState.setTag("dev_state:" + devId);

		// 初始化界面
		String devName = devId;
		// Rows with no stored name show devId. Otherwise the UTF-8 name is HTML-unescaped, so
		// "&amp;" becomes "&".
		if (mDevInfoList.get(position).st_1_Devname != null) {
			devName = StringEscapeUtils
					.unescapeHtml(G.ToString(mDevInfoList.get(position).st_1_Devname,"UTF-8"));
		}
		viewHolder.mTvName.setText(devName);
		// isOnline picks the icon at bind time. updateDevState can change it later without
		// touching the data list.
		viewHolder.mIvState
				.setBackgroundResource(
						mDevInfoList.get(position).isOnline ? R.drawable.icon_online
								: R.drawable.icon_offline);
		// mLocation marks the selected row. The state is set on every bind because recycled views
		// keep their old selected state.
		convertView.setSelected(position == mLocation);

		// When XUtils.contrast does not match devId with the empty string, a preview is loaded;
		// otherwise the image view is hidden.
		if (!XUtils.contrast(devId, "")) {
			// The preview file is named by device id and the channel currently selected in
			// DataCenter, so "abc" on channel 2 gives PATH_PHOTO_TEMP/abc_2.jpg. Every bind starts
			// a new task.
			String filePath = MyApplication.PATH_PHOTO_TEMP + File.separator + devId + "_" + DataCenter.Instance().nOptChannel + ".jpg";
			new UpdateImageTask(mActivity, viewHolder.mIvBackground, filePath).execute();
			viewHolder.mIvBackground.setVisibility(View.VISIBLE);
		}else {
			viewHolder.mIvBackground.setVisibility(View.GONE);
		}

		// 设置ListViewItem的宽高（16:9）
		ViewGroup.LayoutParams params = ((RelativeLayout) convertView).getChildAt(0).getLayoutParams();
		if ( params != null ) {
			if ( mScreenWidth > 0 ) {
				params.width = mScreenWidth;
				params.height = (mScreenWidth * 9) / 16;
			}
		}

		return convertView;
	}

	/**
	 * @Function: updateDevState
	 *
	 * @Description:
	 * 		更改设备在线状态
	 *
	 * @param devId
	 * @param onLine
	 */
	public void updateDevState(String devId, boolean onLine) {
		// The icon is found by its "dev_state:" tag among the list's current child views. A device
		// whose row is off screen is skipped, and its icon is set again from isOnline on the next
		// bind.
		ImageView state = (ImageView) mListView.findViewWithTag("dev_state:"+ devId);
		if ( state != null ) {
			state.setBackgroundDrawable(onLine ? mActivity.getResources().getDrawable(R.drawable.icon_online)
							: mActivity.getResources().getDrawable(R.drawable.icon_offline));
		}
	}

	/**
	 * @Function: updateData
	 *
	 * @param devInfoList
	 *            最新的设备列表
	 */
	public void updateData(List<SDBDeviceInfo> devInfoList) {
		// A null argument keeps the current list but still refreshes the rows. The new list is
		// held by reference, so later changes by the caller show on the next refresh.
		if ( devInfoList != null) {
			SoftReference<List<SDBDeviceInfo>> softRef = new SoftReference<List<SDBDeviceInfo>>(devInfoList);
			if ( softRef != null ) {
				this.mDevInfoList = softRef.get();
				if ( this.mDevInfoList == null ) {
					this.mDevInfoList = devInfoList;
				}
			}
		}
		this.notifyDataSetChanged();
	}

	public void setDevFunClickListener(DevFunClickListener mDevFunClickListener) {

		this.mDevFunClickListener = mDevFunClickListener;
	}

	public interface IDRListener {
		int getState(String sn);
	}

	public void setIDRListener(IDRListener listener) {
		mIDRListener = listener;
	}

	/**
	 * 门铃状态变化, 刷新列表
	 */
	public void refreshIDRItem(MyListView listView, String sn, int state) {
		// Rebinds every row, so each one reloads its name, state icon and preview from the data
		// list.
		notifyDataSetChanged();
	}

	public void idrWeakAnim(int position) {
		notifyDataSetChanged();
	}

	/**
	 * @Description: item缓存类
	 */
	class ViewHolder {
		RelativeLayout rl;
		ImageView mIvBackground;
		TextView mTvName;
		ImageView mIvState;
		ImageView mIvPlay;
		ButtonTouch mBtShare;
		ButtonTouch mBtAlarm;
		ButtonTouch mBtInfo;
		ButtonTouch mBtSetting;
	}

	/**
	 * Decodes a preview off the UI thread, bounded to 352x288. The path tag marks the current
	 * request: if the view was rebound to another path, or to a row with no preview (whose tag is
	 * its position), the result is recycled instead of shown.
	 */
	class UpdateImageTask extends AsyncTask<Void, Integer, Integer> {
		String mPath;
		ImageView mImage;
		Bitmap mBitmap = null;

		UpdateImageTask(Context context, ImageView iv, String path) {
			mImage = iv;
			mPath = path;

			iv.setTag(path);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Runs on a background thread. A null result is handled in onPostExecute by showing
			// the default monitor background.
			mBitmap = XImagesListAdapter.getImageThumbnail(mPath, 352, 288);
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread. The bitmap currently shown is kept under the R.id.state_tv
			// tag key, so it can be recycled after the new one replaces it. The file's
			// last-modified time is stored under R.id.imageview.
			Object CurPath = mImage.getTag();
			if (CurPath != null && mPath.equals(CurPath)) {
				Bitmap OrigBitmap = (Bitmap) mImage.getTag(R.id.state_tv);

				if (mBitmap != null) {
					mImage.setImageBitmap(mBitmap);					

					File file = new File(mPath);
					if (file != null) {
						Long lLastTime = file.lastModified();
						mImage.setTag(R.id.imageview, lLastTime);
					}

					mImage.setTag(R.id.state_tv, mBitmap);
				} else {
					mImage.setTag(R.id.state_tv, null);
					
					mImage.setImageResource(R.drawable.monitor_bg);
				}
				if (OrigBitmap != null) {
					OrigBitmap.recycle();
				}
			} else {
				// A stale result was never shown, so it is recycled here to free its memory at
				// once.
				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
				}
			}
		}
	};
}
