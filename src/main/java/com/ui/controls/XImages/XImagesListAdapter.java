/*
 * Builds a ListView of photo and video thumbnails grouped by calendar day, where each list row
 * holds a GridView of up to four items from one day. AddItem keeps groups and files sorted newest
 * first, getCount and GetGroud turn group sizes into row ranges, and the row getView hands each
 * grid its file range. Item views come from a fixed ring of preallocated cells, indexed by file
 * position modulo N_IMAGE_SIZE. Two loader threads poll GetTask, which recenters a load window on
 * the last shown position; they decode thumbnails, which are cached as PNG in an ximages_temp
 * folder beside the source. Decoded thumbnails are posted to a handler, which installs one only if
 * its cell still shows the same file; the task maps and window are guarded by the adapter's
 * monitor, and the data lists by mDatas.
 */
package com.ui.controls.XImages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ui.base.APP;
import com.ui.libs.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each list row is one line of a day group, so getCount reports rows, not files.
 */
@SuppressLint("UseSparseArrays")
public class XImagesListAdapter extends BaseAdapter {

	/**
	 * The load window spans about this many screens of items around the last shown position.
	 */
	static final int N_BUF_PAGE_COUNT = 3;
	/**
	 * Columns per grid row, also used by every group row calculation below.
	 */
	static final int N_COLUM_COUNT = 4;

	/**
	 * Static, so one callback set through SetOnFileTypeThumbnail serves every adapter;
	 * getImageThumbnail2 asks it for a substitute image path for file types it does not decode
	 * itself.
	 */
	static IOnFileThumbnail _onFileThumbnail = null;

	Context mContext;

	IImagesAdapter mImagesAdt;
	LayoutInflater mInflater;

	// 加载线程是否运行
	boolean mRunning = true;
	// 需要预显示的缓冲区数量
	int N_IMAGE_SIZE = 0; // 必须为4的倍数
	/**
	 * File position i always uses slot i % N_IMAGE_SIZE, and each slot's mBmp is the bitmap its
	 * view currently shows.
	 */
	ImageItem mBufViews[] = null;
	// 每屏显示的数量
	int mOnePageCount = 0;
	// 正在处理的数量
	int mDealBmpCount = 0;
	// 预缓冲位置信息
	int mStartPosition = 0;
	/**
	 * Half-open window [mStartPosition, mEndPosition) of file positions being loaded; PushTask
	 * ignores positions outside it.
	 */
	int mEndPosition = 0;

	// 最后位置信息
	int mLastPostion = -1;
	/**
	 * mLastPostion is written by the cell getView; GetTask compares it with mCurPostion to detect
	 * a scroll and move the window, so setting mCurPostion to -1 forces a rebuild.
	 */
	int mCurPostion = 0;

	int mItemSize = 180;
	int mImageSize = 180;

	// 默认显示图片
	Bitmap mDefBmp = null;
	// ListView显示的内容
	List<XImagesGroupData> mDatas = new ArrayList<XImagesGroupData>();
	/**
	 * mDatas holds day groups, newest day first; mFilesList holds every file, newest first, so a
	 * group's files form a contiguous run starting at its mFilesIndex.
	 */
	List<XImagesItemData> mFilesList = new ArrayList<XImagesItemData>();

	// 加载图片线程
	PreImageThread mImageLoad[] = new PreImageThread[2];
	// ListView
	ListView mListView;
	// 处理显示
	Handler mHandler;
	// 显示的View对像
	List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
	// 待加载与加载中的图片任务
	Map<Integer, ImageItem> mTasks = new HashMap<Integer, XImagesListAdapter.ImageItem>();
	/**
	 * Tasks handed to a loader thread but not yet applied by the handler, keyed by file position;
	 * PopTask removes them.
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer, ImageItem> mTasking = new HashMap<Integer, XImagesListAdapter.ImageItem>();

	/**
	 * Registers itself as the adapter of the given view, which must be a ListView, and starts the
	 * loader threads before returning; the handler binds to the calling thread's Looper, so
	 * construction belongs on the UI thread.
	 */
	public XImagesListAdapter(Context context, View listView, IImagesAdapter adapter) {
		mContext = context;
		mImagesAdt = adapter;
		mInflater = LayoutInflater.from(context);
		mListView = (ListView) listView;
		mListView.setAdapter(this);
		
		// Cell side is a quarter of the screen width less a small margin, and a page is the rows
		// that fit the height, rounded to nearest, times four: 1080x1920 gives (1080-14)/4 = 266,
		// (1920+133)/266*4 = 28, and N_IMAGE_SIZE = 84.
		mItemSize = (APP.GetScreenWidth() - 10 - N_COLUM_COUNT) / N_COLUM_COUNT;
		mImageSize = mItemSize -1;
		
		mOnePageCount = (APP.GetScreenHeight() + (mItemSize / 2)) / mItemSize
				* N_COLUM_COUNT;
		N_IMAGE_SIZE = mOnePageCount * N_BUF_PAGE_COUNT;
		System.out.println("N_IMAGE_SIZE:" + N_IMAGE_SIZE);
		// All cells are created up front at the cell size and then reused for the adapter's
		// lifetime.
		mBufViews = new ImageItem[N_IMAGE_SIZE];
		for (int i = 0; i < N_IMAGE_SIZE; i++) {
			mBufViews[i] = new ImageItem();
			mBufViews[i].mView = adapter.NewView(context);
			mBufViews[i].mView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
		}

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 carries a finished ImageItem task from a loader thread.
				if (msg.what == 1) {
					mDealBmpCount--;
					ImageItem item = (ImageItem) msg.obj;
					ImageItem curitem = mBufViews[item.mImageIndex];
					// The slot was reassigned to another file while this one loaded, so the result
					// is dropped and PopTask recycles its bitmap.
					if (curitem.mObj != item.mObj) {
						PopTask(item);
					} else {
						// 显示图片
						ImageView iv = mImagesAdt.GetImageView(curitem.mView);
						if (iv != null) {
							// The old slot bitmap is recycled only after the view switches to the
							// new one; the shared default bitmap is skipped.
							if (curitem.mBmp != item.mBmp) {
								iv.setImageBitmap(item.mBmp);
								if (curitem.mBmp != null) {
									if (!curitem.mBmp.equals(mDefBmp)) {
										curitem.mBmp.recycle();
									}
									curitem.mBmp = null;
								}
								curitem.mBmp = item.mBmp;
							}
							// The slot now owns the bitmap, and clearing the task's reference
							// keeps PopTask from recycling what is on screen; with no ImageView
							// the bitmap stays on the task and PopTask recycles it.
							item.mBmp = null;
							System.gc();
						}
						PopTask(item);
					}

				}
			}
		};
		// Start Load
		StartLoadThread();
	}

	public int GetOnPageCount() {
		return mOnePageCount;
	}

	public View[] GetShowItems() {
		View[] vs = new View[mBufViews.length];
		for (int i = 0; i < mBufViews.length; i++) {
			vs[i] = mBufViews[i].mView;
		}

		return vs;
	}

	public List<XImagesItemData> GetItemsData() {
		return mFilesList;
	}

	/**
	 * Each call creates two new threads; threads from an earlier call that still see mRunning true
	 * keep polling as well.
	 */
	public void StartLoadThread() {
		mRunning = true;

		for (int i = 0; i < mImageLoad.length; i++) {
			mImageLoad[i] = new PreImageThread(mHandler);
			mImageLoad[i].Start();
		}
	}

	/**
	 * Threads check the flag only at the top of their loop, so one may still finish its current
	 * decode and post it; clearing the array only drops references.
	 */
	public void StopLoadThread() {
		mRunning = false;

		for (int i = 0; i < mImageLoad.length; i++) {
			if (mImageLoad[i] != null) {
				mImageLoad[i] = null;
			}
		}

	}

	public ListView GetView() {
		return mListView;
	}

	/**
	 * Serves both as a cell slot and as a load task; a task copies the slot's mImageIndex,
	 * mPosition and mObj so the handler can check that the slot still shows the same file.
	 */
	class ImageItem {
		View mView = null;
		Bitmap mBmp = null;
		Object mObj = null;
		String mPath = "";
		int mImageIndex = 0;
		int mPosition = 0;
	}

	class PreImageThread extends Thread {
		Handler mHandler;

		public PreImageThread(Handler handler) {
			mHandler = handler;
		}

		public void Start() {
			start();
		}

		@Override
		public void run() {
			// GetTask never blocks, so an idle thread polls every 4 ms.
			while (mRunning) {
				ImageItem item = GetTask();

				if (item == null) {
					try {
						Thread.sleep(4);
						continue;

					} catch (InterruptedException e) {
						continue;
					}

				}

				// The task's own file, so a list cleared or shortened meanwhile is not read.
				String path = ((XImagesItemData) item.mObj).mFilePath;
				// Only absolute paths to existing regular files are decoded; anything else, or a
				// failed decode, falls back to mDefBmp, which may itself be null.
				if (path.startsWith("/")) {
					File file = new File(path);
					if (file.isFile()) {
						item.mBmp = getThumbnail(path, mImageSize, mImageSize);
					}
				}

				if (item.mBmp == null) {
					item.mBmp = mDefBmp;
				}

				mDealBmpCount++;
				Message message = new Message();
				message.what = 1;
				message.obj = item;
				// The bitmap goes through the handler so views are touched only on its thread.
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Clears only the data lists; cells, task maps and their bitmaps are untouched, and Update
	 * recycles cell bitmaps and refreshes the list.
	 */
	public void Clear() {
		synchronized (mDatas) {
			mDatas.clear();
			mFilesList.clear();
		}
	}

	/**
	 * times holds year, month, day, hour, minute and second; the day key packs the date as
	 * year*480 + month*40 + day, e.g. 2020/5/17 gives 969600 + 200 + 17 = 969817. Returns the
	 * index the file got in mFilesList.
	 */
	public int AddItem(String path, int times[], Object obj) {
		String title = times[0] + "/" + times[1] + "/" + times[2];
		int seconds = times[3] * 60 * 60 + times[4] * 60 + times[5];
		int days = times[0] * 12 * 40 + times[1] * 40 + times[2];
		XImagesGroupData groupItem = null;
		synchronized (mDatas) {
			for (int i = 0; i < mDatas.size(); i++) {
				XImagesGroupData item = mDatas.get(i);
				if (item.mDays == days) {
					groupItem = item;
					break;
				}
			}

			if (groupItem == null) {
				groupItem = new XImagesGroupData();
				groupItem.mTitle = title;
				groupItem.mDays = days;
				// A new group goes before the first group with a smaller day key, or at the end,
				// keeping groups in descending day order.
				int nInsert = mDatas.size();
				for (int i = 0; i < mDatas.size(); i++) {
					if (mDatas.get(i).mDays <= days) {
						nInsert = i;
						break;
					}
				}
				mDatas.add(nInsert, groupItem);
			}
			groupItem.mCount++;
			XImagesItemData newItem = new XImagesItemData();
			newItem.mDays = days;
			// The ordering key adds the day key in seconds, computed in long because 969817 *
			// 86400 exceeds the int range.
			newItem.mSeconds = seconds + newItem.mDays * 24L * 60 * 60;
			newItem.mFilePath = path;
			newItem.mUserObj = obj;
			newItem.parent = groupItem;

			int i = 0;
			// Inserts before the first file that is not newer, so files with equal keys end up
			// with the latest added first.
			for (i = 0; i < mFilesList.size(); i++) {
				XImagesItemData item = mFilesList.get(i);
				if (item.mSeconds <= newItem.mSeconds) {
					break;
				}
			}

			mFilesList.add(i, newItem);

			return i;
		}
	}

	/**
	 * Removes only the first file with that path.
	 */
	public void RemoveItem(String path) {
		int nIndex = GetIndexByPath(path);
		if (nIndex != -1) {
			synchronized (mDatas) {
				RemoveItemByIndex(nIndex);
			}
		}
	}

	/**
	 * An emptied group is dropped, which shifts later groups' rows at the next getCount.
	 */
	private void RemoveItemByIndex(int nIndex) {
		if (nIndex < 0 || nIndex >= mFilesList.size()) {
			return;
		}
		XImagesItemData item = mFilesList.get(nIndex);
		mFilesList.remove(nIndex);
		XImagesGroupData itemGroup = item.parent;
		itemGroup.mCount--;
		if (itemGroup.mCount == 0) {
			mDatas.remove(itemGroup);
		}

	}

	private int GetIndexByPath(String path) {
		for (int i = 0; i < mFilesList.size(); i++) {
			XImagesItemData item = mFilesList.get(i);
			if (item.mFilePath.equals(path)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Recycles every cell bitmap and resets mCurPostion so the next GetTask sees a changed
	 * position and re-queues the whole window, unless mLastPostion is also -1.
	 */
	public void Update() {
		synchronized (this) {
			for (int i = 0; i < mBufViews.length; i++) {
				RecyClyBmp(mBufViews[i]);
			}
			notifyDataSetChanged();
			mCurPostion = -1;
		}
	}

	/**
	 * Reloads only the first cell showing filePath; PushTask skips it if its position has left the
	 * window.
	 */
	public void ImageUpdate(String filePath) {
		synchronized (this) {
			for (int i = 0; i < mBufViews.length; i++) {
				if (mBufViews[i].mPath != null
						&& mBufViews[i].mPath.equals(filePath)) {
					RecyClyBmp(mBufViews[i]);
					PushTask(mBufViews[i].mPosition);
					break;
				}
			}
		}
	}

	/**
	 * The view is cleared before its bitmap is recycled, and mDefBmp is skipped because any number
	 * of cells may show it.
	 */
	void RecyClyBmp(ImageItem item) {
		ImageView iv = mImagesAdt.GetImageView(item.mView);
		if (item.mBmp != null) {
			iv.setImageBitmap(null);
			if (!item.mBmp.equals(mDefBmp)) {
				item.mBmp.recycle();
			}
			item.mBmp = null;
		}
	}

	/**
	 * Because files are sorted newest first, the first match is the newest file of that day; -1 if
	 * none.
	 */
	public int getDaysPosition(int times[]) {
		int nDays = times[0] * 12 * 40 + times[1] * 40 + times[2];
		for (int i = 0; i < mFilesList.size(); i++) {
			if (mFilesList.get(i).mDays == nDays) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each day needs ceil(count/4) rows, and each group's row range and first file index are
	 * recorded as a side effect: groups of 5 and 3 files give rows [0,2) from file 0 and [2,3)
	 * from file 5, so 3 rows.
	 */
	@Override
	public int getCount() {
		int nStartPos = 0;
		int nFilesIndex = 0;
		synchronized (mDatas) {
			for (int i = 0; i < mDatas.size(); i++) {
				XImagesGroupData item = mDatas.get(i);
				int nGroupCount = (item.mCount + (N_COLUM_COUNT - 1)) / N_COLUM_COUNT;
				item.mStartGroup = nStartPos;
				item.mEndGroup = nStartPos + nGroupCount;
				item.mFilesIndex = nFilesIndex;
				nStartPos += nGroupCount;
				nFilesIndex += item.mCount;
			}
		}
		return nStartPos;
	}

	/**
	 * Sums the file counts of the first nPosition groups, so nPosition here is a group index, not
	 * a row.
	 */
	int GetStartIndex(int nPosition) {
		synchronized (mDatas) {
			int nStartIndex = 0;
			for (int i = 0; i < nPosition; i++) {
				XImagesGroupData item = mDatas.get(i);
				nStartIndex += item.mCount;
			}
			return nStartIndex;
		}
	}

	/**
	 * Same walk as getCount, but it stops at the group whose row range contains nPosition and
	 * refreshes only its offsets; past the last row it returns null.
	 */
	XImagesGroupData GetGroud(int nPosition) {
		int nStartPos = 0;
		int nFilesIndex = 0;
		synchronized (mDatas) {
			for (int i = 0; i < mDatas.size(); i++) {
				XImagesGroupData item = mDatas.get(i);
				int nGroupCount = (item.mCount + (N_COLUM_COUNT - 1)) / N_COLUM_COUNT;
				if (nStartPos + nGroupCount > nPosition) {
					item.mStartGroup = nStartPos;
					item.mEndGroup = nStartPos + nGroupCount;
					item.mFilesIndex = nFilesIndex;
					return item;
				}

				nStartPos += nGroupCount;
				nFilesIndex += item.mCount;
			}
		}
		return null;
	}
	
	/**
	 * mDays is the packed day key and mCount its file count; the last three fields are the row
	 * range [mStartGroup, mEndGroup) and the first file index, filled by getCount and GetGroud.
	 */
	class XImagesGroupData {
		public String mTitle;
		
		public int mDays;
		public int mCount;
		
		public int mStartGroup;
		public int mEndGroup;
		public int mFilesIndex; 
	}
	
	/**
	 * The grid adapter is created once per holder and reused when the row is recycled for another
	 * position.
	 */
	class ViewHolder {
		TextView mTextView;
		View mLine;
		GridView mGridView;
		int mDays;
		int mPosition;
		XImagesGridViewAdt mImagesAdt = null;
		
		public void InitParams(int nPosition, TextView tvTitle, View line,
				GridView images) {
			mPosition = nPosition;
			mTextView = tvTitle;
			mLine = line;
			mGridView = images;
			
			if (mImagesAdt == null) {
				mImagesAdt = new XImagesGridViewAdt(mGridView, XImagesListAdapter.this, mContext, N_COLUM_COUNT, mItemSize);
			}
			
			mGridView.setAdapter(mImagesAdt);
		}
	}

	@Override
	public Object getItem(int position) {
		if (position > 0 && position < mFilesList.size()) {
			return mFilesList.get(position).mUserObj;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The title and divider show only on a group's first row; in the 5-file group above, row 1
	 * gets files from 0 + 1*4 = 4 and, as the group's last row, 5 % 4 = 1 file.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("TEST_CC:" + position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_images, null);
			holder = new ViewHolder();
			mHolderList.add(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		XImagesGroupData item = GetGroud(position);
		holder.InitParams(position, (TextView) convertView.findViewById(R.id.tvTitle), convertView.findViewById(R.id.img_line), (GridView) convertView.findViewById(R.id.gvImages));
		if (item.mStartGroup != position) {
			holder.mTextView.setVisibility(View.GONE);
			holder.mLine.setVisibility(View.GONE);
		} else {
			holder.mTextView.setVisibility(View.VISIBLE);
			holder.mLine.setVisibility(View.VISIBLE);
			holder.mTextView.setText(item.mTitle);
		}
		int nStartIndex = item.mFilesIndex + (position - item.mStartGroup) * N_COLUM_COUNT;
		int nCount = N_COLUM_COUNT;
		if (position == item.mEndGroup - 1) {
			if (item.mCount % N_COLUM_COUNT > 0) {
				nCount = item.mCount % N_COLUM_COUNT;
			}
		}
		holder.mImagesAdt.Update(nStartIndex, nCount);

		 return convertView;
	}

	/**
	 * Returns the preallocated slot view for file nStartIndex + nPosition and records that
	 * position so loader threads move the window toward it; the bitmap arrives later through the
	 * handler.
	 */
	public View getView(int nStartIndex, int nPosition, View convertView, ViewGroup parent) {
		final int nCurPostion = nStartIndex + nPosition;
		System.out.println("TEST_AA:" + nStartIndex + "/" + nPosition + "/" + nCurPostion);
		View iv = mBufViews[nCurPostion % N_IMAGE_SIZE].mView;
		mLastPostion = nCurPostion;
		mImagesAdt.OnShow(iv, mFilesList.get(nCurPostion).mUserObj);
		return iv;
	}

	/**
	 * If the task is still in flight, its bitmap, when not already taken by a slot, is recycled
	 * unless it is the default, and the task is removed.
	 */
	void PopTask(ImageItem item) {
		synchronized (this) {
			if (mTasking.containsKey(item.mPosition)) {
				if (item.mBmp != null) {
					if (!item.mBmp.equals(mDefBmp)) {
						item.mBmp.recycle();
					}
					item.mBmp = null;
				}
				mTasking.remove(item.mPosition);
			}
		}
	}

	/**
	 * A slot already showing a bitmap for i needs nothing; otherwise the slot is retargeted to i
	 * and the load goes to the queue.
	 */
	void PushTask(int i) {
		if (i < mStartPosition || i >= mEndPosition) {
			return;
		}
		int j = i % N_IMAGE_SIZE;
		final ImageItem item = mBufViews[j];
		if (item.mPosition == i && item.mBmp != null) {
			return;
		}
		item.mPosition = i;
		item.mImageIndex = j;
		item.mObj = mFilesList.get(i);
		item.mPath = mFilesList.get(item.mPosition).mFilePath;
		// Loader threads call this from GetTask, so the view is cleared and its bitmap recycled on
		// the handler's (UI) thread, ahead of the load's result.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				RecyClyBmp(item);
			}
		});
		// A queued task for i is retargeted in place rather than duplicated.
		if (mTasks.containsKey(i)) {
			ImageItem taskItem = mTasks.get(i);

			taskItem.mImageIndex = j;
			taskItem.mPosition = i;
			taskItem.mObj = item.mObj;
			taskItem.mPath = item.mPath;

		} else {
			// An in-flight task for a different file is discarded, while one for the same file
			// makes this call return without queuing a duplicate.
			if (mTasking.containsKey(i)) {
				ImageItem taskItem = mTasking.get(i);
				if (taskItem.mObj != item.mObj) {
					if (taskItem.mBmp != null) {
						if (!taskItem.mBmp.equals(mDefBmp)) {
							taskItem.mBmp.recycle();
						}
						taskItem.mBmp = null;
					}
					mTasking.remove(i);
				} else {
					return;
				}
			}

			// mPath is left unset; the loader reads the path from mObj.
			ImageItem taskItem = new ImageItem();
			taskItem.mImageIndex = j;
			taskItem.mPosition = i;
			taskItem.mObj = item.mObj;
			taskItem.mBmp = null;
			mTasks.put(i, taskItem);
		}

	}

	/**
	 * When the last shown position changed, the window becomes start = position - N/2 (at least 0)
	 * and end = start + N - 4 (at most the file count), spanning fewer than N positions so no two
	 * share a slot; with N = 84 and position 100, positions 58 to 137 are queued.
	 */
	ImageItem GetTask() {
		synchronized (this) {
			if (mLastPostion != mCurPostion) {
				mCurPostion = mLastPostion;
				mStartPosition = mCurPostion - N_IMAGE_SIZE / 2;
				if (mStartPosition < 0) {
					mStartPosition = 0;
				}

				mEndPosition = mStartPosition + N_IMAGE_SIZE - N_COLUM_COUNT;
				synchronized (mDatas) {
					if (mEndPosition > mFilesList.size()) {
						mEndPosition = mFilesList.size();
					}

					for (int i = mStartPosition; i < mEndPosition; i++) {
						PushTask(i);
					}
				}
			}

			// Hands out one queued task in the window and moves it to mTasking, discarding
			// out-of-window keys on the way; HashMap order is unspecified, so loads need not
			// follow scroll order.
			Iterator<Integer> it = mTasks.keySet().iterator();
			while (it.hasNext()) {
				int key = it.next();
				if (key < mStartPosition || key > mEndPosition) {
					mTasks.remove(key);

					it = mTasks.keySet().iterator();// 不移除，用此方法无法遍历，会抛异常。
					continue;
				} else {
					ImageItem item = mTasks.get(key);
					mTasks.remove(key);
					mTasking.put(key, item);
					return item;
				}

			}
			return null;
		}

	}

	/**
	 * Creates only the last folder level; returns true if it exists or was made, false if mkdir
	 * fails.
	 */
	static boolean isFolderExists(String strFolder) {

		File file = new File(strFolder);

		if (!file.exists()) {

			if (file.mkdir()) {

				return true;
			} else

				return false;

		}
		return true;
	}

	/**
	 * Replaces any file at path with a PNG, for which the quality argument is ignored; write
	 * errors are only printed.
	 */
	public static void saveBitmap(Bitmap bm, String path) {
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}

		try {

			FileOutputStream out = new FileOutputStream(f);

			bm.compress(Bitmap.CompressFormat.PNG, 90, out);

			out.flush();

			out.close();

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}
	}

	/**
	 * The cache file sits in ximages_temp beside the source and is named by base name, size and
	 * modification time, e.g. /sdcard/a/b.jpg at 265x265 becomes
	 * /sdcard/a/ximages_temp/b_265_265_<mtime>.png, so an edited source misses the old entry.
	 * Paths lacking a dot, or a slash before it, give null, as do missing files.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width,
			int height) {
		Bitmap bitmap = null;
		int nT = imagePath.lastIndexOf('.');
		if (nT == -1) {
			return null;
		}
		int nP = imagePath.lastIndexOf('/', nT);
		if (nP == -1) {
			return null;
		}

		File f = new File(imagePath);
		if (f == null || !f.exists()) {
			return null;
		}

		String suffix = imagePath.substring(nT, imagePath.length());
		String path = imagePath.substring(0, nP + 1);
		String name = imagePath.substring(nP + 1, nT);
		String temp = path + "ximages_temp/" + name + "_" + width + "_" + height + "_" + f.lastModified() + ".png";

		File fTemp = new File(temp);
		if (fTemp != null && fTemp.exists()) {
			bitmap = getImageThumbnail2(temp, width, height);
		}
		if (bitmap == null) {
			bitmap = getImageThumbnail2(imagePath, width, height);
			if (bitmap != null) {
				String folder = path + "ximages_temp/";
				isFolderExists(folder);
				saveBitmap(bitmap, temp);
			}
		}

		return bitmap;
	}

	/**
	 * Decodes the listed extensions (case-sensitive) at a reduced sample size, then center-crops
	 * to width x height; sizes of zero or less mean the image's own size. The sample is the
	 * smaller ratio, at least 1: 4000x3000 at 265x265 gives min(15, 11) = 11.
	 */
	public static Bitmap getImageThumbnail2(String imagePath, int width,
			int height) {
		Bitmap bitmap = null;
		if (imagePath == null) {
			return null;
		}
		if (imagePath.endsWith(".mp4") || imagePath.endsWith(".jpg") || imagePath.endsWith(".jpeg") || imagePath.endsWith(".bmp") || imagePath.endsWith(".png")) {
			// 获取这个图片的宽和高
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			options.inJustDecodeBounds = false;
			int h = options.outHeight;
			int w = options.outWidth;
			if (width <= 0) {
				width = w;
			}
			if (height <= 0) {
				height = h;
			}
			int beWidth = w / width;
			int beHeight = h / height;
			int be = 0;
			if (beWidth < beHeight) {
				be = beWidth;
			} else {
				be = beHeight;
			}
			if (be <= 0) {
				be = 1;
			}
			options.inSampleSize = be;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
			if (bitmap != null) {
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}

		} else if (_onFileThumbnail != null) {
			String thumbnailPath = _onFileThumbnail.Thumbnail(imagePath);
			if (thumbnailPath.endsWith(".jpg") || thumbnailPath.endsWith(".jpeg")) {
				bitmap = getImageThumbnail2(thumbnailPath, width, height);
			}
		}
		return bitmap;
	}

	/**
	 * Paths ending in .mp4 take the video route, all others the image route; both cache their
	 * result on disk.
	 */
	public static Bitmap getThumbnail(String path, int width, int height) {
		Bitmap bitmap = null;
		if (path.endsWith(".mp4")) {
			// 创建缩略图
			bitmap = getVideoThumbnail(path, width, height, MediaStore.Video.Thumbnails.MINI_KIND);
		} else {
			bitmap = getImageThumbnail(path, width, height);
		}
		return bitmap;
	}

	/**
	 * Like getImageThumbnail, but the cache name omits the modification time; a missing cache file
	 * just decodes to null and falls through to extracting a frame.
	 */
	static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = null;

		int nT = videoPath.lastIndexOf('.');
		if (nT == -1) {
			return null;
		}
		int nP = videoPath.lastIndexOf('/', nT);
		if (nP == -1) {
			return null;
		}
		String suffix = videoPath.substring(nT, videoPath.length());
		String path = videoPath.substring(0, nP + 1);
		String name = videoPath.substring(nP + 1, nT);
		String temp = path + "ximages_temp/"
				+ name + "_" + width + "_"
				+ height + ".png";
		bitmap = getImageThumbnail2(temp, width, height);
		if (bitmap == null) {
			bitmap = getVideoThumbnail2(videoPath, width, height, kind);
			if (bitmap != null) {
				String folder = path + "ximages_temp/";
				isFolderExists(folder);
				saveBitmap(bitmap, temp);
			}
		}
		return bitmap;
	}

	/**
	 * Extracts a frame of the given kind and center-crops it, recycling the full-size frame.
	 */
	static Bitmap getVideoThumbnail2(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		

		return bitmap;
	}

	/**
	 * Loads the fallback bitmap for files that cannot be decoded, and an id of 0 keeps the current
	 * one; every recycle site in this class skips this bitmap.
	 */
	public void SetDefBitmap(int nResId) {
		if (nResId != 0) {
			Resources r = mContext.getResources();
			InputStream is = r.openRawResource(nResId);
			BitmapDrawable bmpDraw = new BitmapDrawable(is);
			mDefBmp = bmpDraw.getBitmap();
		}
	}

	/**
	 * Static, so it applies to every adapter and to all later decodes.
	 */
	public static void SetOnFileTypeThumbnail(IOnFileThumbnail obj) {
		_onFileThumbnail = obj;
	}
}
