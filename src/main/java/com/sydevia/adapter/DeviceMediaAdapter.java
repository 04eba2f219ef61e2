/*
 * Lists the selected device's recorded files with a name, a start time and a thumbnail cached by
 * list position. getView shows a cached thumbnail or a placeholder, and loading runs on a single
 * worker thread. A pass starts the first time more than two rows are visible, or when onUpdate is
 * called. Each visible item is read from a local thumbnail, then from the original picture, or
 * else requested from the device through FunSDK. Results reach the UI thread through mHandler,
 * which finds the image by its position tag, and onDestroy must be called to release the FunSDK
 * registration.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPCompressPicBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.sydevia.utils.DataUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.widget.MyListView;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceMediaAdapter extends ImageBaseAdapter implements AbsListView.OnScrollListener, IFunSDKResult {
	private Context context;
	private LayoutInflater inflater;
	private List<H264_DVR_FILE_DATA> list;
	private int userId;
	private MyListView listView;

	private OPCompressPicBean opCompressPic;
	private String deviceId;
	
	/**
	 * A single worker thread, so loads of the visible range run one after another, never in
	 * parallel.
	 */
	private ExecutorService mThreads;
	private int mFirstVisibleItem;
    private int mVisibleItemCount;
    /**
     * True while a load pass should start on the next scroll with more than two visible items. It
     * starts true and onUpdate sets it back.
     */
    private boolean isFirstEnterThisActivity = true;
    private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			// Finds the row image by its Integer position tag; the result is null when that row is
			// off screen, in which case nothing is drawn and the cache keeps the bitmap.
			ImageView imageView = (ImageView) listView.findViewWithTag(msg.arg1);
			switch (msg.what) {
			case 0:
				Bitmap bitmap = getBitmapFromMemCache(msg.arg1);
				if(imageView != null && bitmap != null){
					imageView.setImageBitmap(bitmap);
					System.out.println("update ok:"+msg.arg1);
				}else{
					System.out.println("update error:"+msg.arg1);
				}
				
				break;
			case 1:// 放置默认的背景
				if(imageView != null){
					imageView.setImageResource(R.color.thumbnail_bg_color);
				}
				break;
			}
			super.handleMessage(msg);
		}
	 };
    
    

	public DeviceMediaAdapter(Context context, MyListView listView,
			List<H264_DVR_FILE_DATA> list) {
		this.context = context;
		this.listView = listView;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		initData();
	}

	/**
	 * @Function: initData
	 * 
	 * @Description:
	 * 	初始化数据
	 */
	private void initData() {
		// Registers this adapter for FunSDK callbacks. The returned id is used for picture
		// requests and is released in onDestroy.
		userId = FunSDK.RegUser(this);
		deviceId = DataCenter.Instance().strOptDevID;
		mThreads = Executors.newFixedThreadPool(1);
		// The adapter becomes the list view's scroll listener so it can track the visible range.
		this.listView.setOnScrollListener(this);
		opCompressPic = new OPCompressPicBean();
		// The requested size of the compressed pictures downloaded from the device.
		opCompressPic.Width = 160;
		opCompressPic.Height = 100;
	}

	public void onDestroy() {
		FunSDK.UnRegUser(userId);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		H264_DVR_FILE_DATA info = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_device_media, parent,
					false);
			holder = new ViewHolder();
			holder.baseLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_push_result_layout);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_push_result_checked);
			holder.id = (TextView) convertView
					.findViewById(R.id.tv_push_result_id);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_push_result_time);
			holder.status = (TextView) convertView
					.findViewById(R.id.tv_push_result_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String time = "";
		if(info != null){
			holder.baseLayout.setVisibility(View.VISIBLE);
			if (XUtils.notEmpty(info.getStartTimeOfDay())) {
				time = info.getStartTimeOfDay();
			}
			// mHandler finds this image by this position tag. A recycled row shows this
			// position's cached thumbnail or the placeholder, never the previous file's.
			holder.image.setTag(position);
			Bitmap bitmap = getBitmapFromMemCache(position);
			if (bitmap != null) {
				holder.image.setImageBitmap(bitmap);
			} else {
				holder.image.setImageResource(R.color.thumbnail_bg_color);
			}
			holder.time.setText(time);
			holder.id.setText(G.ToString(info.st_2_fileName));
		}else{
			holder.baseLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private Drawable setTopDrawable(int id) {
		Drawable topDrawable = context.getResources().getDrawable(id);
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
				topDrawable.getMinimumHeight());
		return topDrawable;
	}

	public void onUpdate(){
		// Clears every cached thumbnail, then reloads the last known visible range on the calling
		// thread rather than the worker. Setting the flag again makes the next scroll with more
		// than two visible rows start another worker pass.
		removeBitmapAllFromMemCache();
		loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		isFirstEnterThisActivity = true;
		this.notifyDataSetChanged();
	}
	
    private void setBitmaps(){
    	mThreads.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					// The visible range is read when the task runs, not when it is queued, so a
					// queued pass loads the latest range.
					loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
				}
			}
		});
	}
    
    /**
     * 根据当前可见的列表项位置，加载各项的缩略图
     * @param firstVisibleItem 当前可见的第一个列表项的位置
     * @param visibleItemCount 当前可见的列表项数目
     */
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		// Each visible index i loads item i; indices outside the list are ignored by loadBitmap.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			loadBitmap(i,true);
		}
	}

	private void loadBitmap(int tag, boolean bDownload) {
		if (XUtils.isTopActivity(context)) {
			// Out-of-range positions do nothing, and so do calls made while XUtils.isTopActivity
			// returns false.
			if ((tag >= 0) && (tag < list.size())) {
				// 从list里边取出视频的信息
				H264_DVR_FILE_DATA info = list.get(tag);
				// 缩略图的名字
				String filename_Thumb = MyApplication.PATH_CAPTURE_TEMP
						+ File.separator
						+ DataUtils.getDownloadFileNameByData(info, 1, true);
				// 原始图的名字
				String filename_Original = MyApplication.PATH_CAPTURE_TEMP
						+ File.separator
						+ DataUtils.getDownloadFileNameByData(info, 1, false);
				// 判断缩略图的大小
				long thumbSize = FileUtils.isFileExists(filename_Thumb);
				// 判断原始图的大小
				long originalSize = FileUtils
						.isFileExists(filename_Original);

				String filename = null;

				// A thumbnail with size above zero wins, then the original picture; with neither,
				// the thumbnail path becomes the download target. For example, a thumbnail size of
				// 0 and an original size of 20480 decode the original.
				if (thumbSize > 0) {
					filename = filename_Thumb;
				} else if (originalSize > 0) {
					filename = filename_Original;
				} else {
					filename = filename_Thumb;
				}
				Bitmap bitmap;
				if (thumbSize > 0 || originalSize > 0) {
					bitmap = getBitmapFromMemCache(tag);
					// A bitmap already in the cache is reused and posted again; otherwise the file
					// is decoded.
					if(bitmap == null ){
						bitmap = dealBitmap(filename);
					}
					if (bitmap != null) {
						addBitmapToMemoryCache(tag, bitmap);
						Message msg = Message.obtain();
						msg.what = 0;
						msg.arg1 = tag;
						mHandler.sendMessage(msg);
					} else {
						// A file that cannot be decoded is deleted, so the next pass with download
						// enabled requests it again.
						FileUtils.deleteFile(filename);
					}
				} else {
					// The placeholder is shown before the request; OnFunSDKResult shows the thumbnail.
					if (bDownload) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.arg1 = tag;
						mHandler.sendMessage(msg);
						// The file name selects the picture on the device. The thumbnail path is
						// where the result is saved, and the position goes as the sequence value
						// so the reply names the item to load.
						opCompressPic.PicName = G.ToString(list.get(tag).st_2_fileName);
						FunSDK.DevSearchPicture(userId,
								deviceId,
								1448, 50000, 2000, HandleConfigData
										.getSendData("OPCompressPic", "0x01",
												opCompressPic).getBytes(),
								mVisibleItemCount, -1, filename_Thumb, tag);
						System.out.println("download:"+tag);
					}
				}
			}
		}
		
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Only a reply with message id 5133 and a non-negative arg1 counts as success. The item at
		// ex.seq is then loaded with download off, so a missing or undecodable file does not start
		// another request.
		if ((msg.arg1 >= 0) && (msg.what == 5133)) {
			System.out.println("download ok:" + ex.str +" seq:"+ ex.seq);
			loadBitmap(ex.seq, false);
		} else {
			//失败
			System.out.println("download error:" + msg.arg1);
		}
		return 0;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The visible range is stored for later use by setBitmaps and onUpdate.
		this.mFirstVisibleItem = firstVisibleItem;
        this.mVisibleItemCount = visibleItemCount;
        // The first time more than two items are visible, their thumbnails are loaded.
        if (isFirstEnterThisActivity && visibleItemCount > 2) {
            isFirstEnterThisActivity = false;
            setBitmaps();
        }
	}

	class ViewHolder {
		RelativeLayout baseLayout;
		TextView event;
		TextView time;
		TextView id;
		TextView status;
		ImageView image;
	}
}
