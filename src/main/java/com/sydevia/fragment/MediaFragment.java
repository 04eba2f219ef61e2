/*
 * Shows locally stored photos and videos in two lists switched by a tab bar, with a shared edit
 * mode for selecting, deleting and sharing items. Each list is backed by a LocalMedia task that
 * scans one directory on a background thread and fills an XImagesListAdapter whose rows are built
 * and bound by LocalFileImages; tasks live in mLM by tab index. The video task is created only on
 * the first switch to tab 1. The flag mShowCheck is shared by the fragment and the row callbacks,
 * so checkbox visibility, the bottom edit menu and the host activity's bottom bar change together.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jf.csee.debug.R;
import com.mobile.base.BaseFragment;
import com.mobile.main.MyApplication;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XImages.IImagesAdapter;
import com.ui.controls.XImages.XImagesItemData;
import com.ui.controls.XImages.XImagesListAdapter;
import com.ui.controls.XTabBar;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.LocalVideoActivity;
import com.sydevia.entity.ItemData;
import com.sydevia.manager.MediaManager;
import com.sydevia.utils.FileUpdate;

import java.io.File;
import java.util.List;

public class MediaFragment extends BaseFragment implements XTabBar.OnTabBarClickListener, XTitleBar.OnRightClickListener, ButtonCheck.OnButtonClickListener {
	/**
	 * Index 0 holds the picture task and index 1 the video task; slot 1 stays null until the video
	 * tab is first opened.
	 */
	LocalMedia[] mLM = new LocalMedia[2];
	/**
	 * Index of the shown tab and ViewFlipper child; every edit button acts on mLM at this index.
	 */
	int mShowIndex = 0;
	/**
	 * True while edit mode is on; OnShow reads it so rows rebound during scrolling get the right
	 * checkbox visibility.
	 */
	boolean mShowCheck = false;
	/**
	 * Flipped on each press of the select button, so presses alternate between selecting and
	 * clearing all.
	 */
	private boolean mIsSelectedAll = false;

	private ListView mPictureList;
	private ListView mVideoList;
	private RelativeLayout mBottomMenu;
	ViewFlipper mVF;
	private XTitleBar mTitleBar;
	private ButtonCheck mBcSelect;
	private ButtonCheck mBcCancle;
	private ButtonCheck mBcDelete;
	private ButtonCheck mShare;
	private MediaManager mMediaManeger;
	private LocalFileImages mLocalFileImages;

	private FileUpdate mFileUpdate;

	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_media, container, false);

		XTabBar tb = (XTabBar) v.findViewById(R.id.xTabBar1);
		tb.setOnTabBarClickListener(this);

		mTitleBar = (XTitleBar) v.findViewById(R.id.media_title);
		mTitleBar.setRightIvClick(this);

		mBottomMenu = (RelativeLayout) v.findViewById(R.id.media_edit_bottom);
		mBcDelete = (ButtonCheck) v.findViewById(R.id.edit_delete);

		mBcCancle = (ButtonCheck) v.findViewById(R.id.edit_cancle);
		mBcSelect = (ButtonCheck) v.findViewById(R.id.edit_select);
		mShare = (ButtonCheck) v.findViewById(R.id.edit_share);

		mBcDelete.setOnButtonClick(this);
		mBcCancle.setOnButtonClick(this);
		mBcSelect.setOnButtonClick(this);
		mShare.setOnButtonClick(this);

		mMediaManeger = new MediaManager();
		mLocalFileImages = new LocalFileImages();

		mPictureList = (ListView) v.findViewById(R.id.lvPicture);
		mVideoList = (ListView) v.findViewById(R.id.lvRecord);
		mVF = (ViewFlipper) v.findViewById(R.id.viewflipper);

		// New files reported through these listeners are appended to whichever task already
		// exists.
		mFileUpdate = FileUpdate.getInstance();
		mFileUpdate.setOnImageUpdateListener(onImageUpdateLs);
		mFileUpdate.setOnVideoUpdateListener(onVideoUpdateLs);

		mLM[0] = new LocalMedia(mPictureList, MyApplication.PATH_PHOTO, "jpg");
		mLM[0].execute();
		// Leaving the video slot empty defers scanning the video directory until its tab is
		// chosen.
		mLM[1] = null;
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTabBarClickClick(XTabBar tabBar, int nIndex, String text) {
		if (mShowIndex != nIndex) {
			if (1 == nIndex) {
				if (mLM[1] == null) {
					// The type string is split on "&" in doInBackground into three suffixes.
					mLM[1] = new LocalMedia(mVideoList, MyApplication.PATH_VIDEO, "mp4&fvideo&fyuv");
					mLM[1].execute();
				}
			}
			// Runs while mShowIndex still names the old tab, so onBtnComplete clears the selection
			// of the list being left.
			if (mBottomMenu.getVisibility() == View.VISIBLE) {
				onBtnComplete();
			}
			if (mLM[mShowIndex] != null) {
				mLM[mShowIndex].mLAT.StopLoadThread();
			}
			mLM[nIndex].mLAT.StartLoadThread();
			// Updated only after the stop and start calls above, which rely on the old value.
			mShowIndex = nIndex;

			Animation rInAnim = AnimationUtils.loadAnimation(getActivity(), com.ui.libs.R.anim.push_right_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(getActivity(), com.ui.libs.R.anim.push_right_out);
			mVF.setInAnimation(rInAnim);
			mVF.setOutAnimation(rOutAnim);
			mVF.setDisplayedChild(nIndex);
		}
	}

	/**
	 * Shows or hides the check button on each row currently displayed. When hiding, it also resets
	 * those buttons to 0 and clears mChecked on every item, including rows not on screen, so the
	 * next edit session starts with nothing selected.
	 */
	void SetSelectedState(boolean bSelected) {

		View[] items = mLM[mShowIndex].mLAT.GetShowItems();

		for (int i = 0; i < items.length; i++) {
			ButtonCheck bc = (ButtonCheck) items[i].findViewById(R.id.bcSelected);
			bc.setVisibility(bSelected ? View.VISIBLE : View.INVISIBLE);
			if (!bSelected) {
				bc.setBtnValue(0);
			}
		}

		if (!bSelected) {
			List<XImagesItemData> d = mLM[mShowIndex].mLAT.GetItemsData();
			for (int i = 0; i < d.size(); i++) {
				XImagesItemData indata = d.get(i);
				ItemData data = (ItemData) indata.mUserObj;
				data.mChecked = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		// The video slot may still be null if its tab was never opened.
		for (int i = 0; i < mLM.length; i++) {
			if (mLM[i] != null) {
				mLM[i].mLAT.StopLoadThread();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (mLM[mShowIndex] == null || mLM[mShowIndex].mLAT == null)
			return;
		if (hidden) {
			mLM[mShowIndex].mLAT.StopLoadThread();
		} else {
			mLM[mShowIndex].mLAT.StartLoadThread();
			mLM[mShowIndex].onShow();
		}
	}

	@Override
	public void onRightClick() {
		if (mBottomMenu.getVisibility() == View.GONE) {
			mBottomMenu.setVisibility(View.VISIBLE);
			mShowCheck = true;
			((MainActivity) mActivity).onHideBottom();
			mMediaManeger.SetEdit(mLM[mShowIndex].mLAT, mShowCheck);
		} else {
			((MainActivity) mActivity).onShowBottom();
			mBottomMenu.setVisibility(View.GONE);
			mMediaManeger.SetCancelAll(mLM[mShowIndex].mLAT);
			mShowCheck = false;
			// Closing from here also resets the select-all toggle, so the next select press
			// selects all.
			mIsSelectedAll = false;
		}
	}

	/**
	 * Closes edit mode and clears all selection, but leaves mIsSelectedAll unchanged.
	 */
	void onBtnComplete() {
		mShowCheck = false;
		((MainActivity) mActivity).onShowBottom();
		mBottomMenu.setVisibility(View.GONE);
		mMediaManeger.SetCancelAll(mLM[mShowIndex].mLAT);
	}

	@Override
	public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
		switch (bc.getId()) {
		case R.id.edit_delete:
			if (mMediaManeger.SetDelete(mLM[mShowIndex].mLAT)) {
				mLM[mShowIndex].mLAT.Update();
			}
			mMediaManeger.setIsDelete(false);
			onBtnComplete();
			break;
		case R.id.edit_cancle:
			onBtnComplete();
			break;
		case R.id.edit_select:
			mIsSelectedAll = !mIsSelectedAll;
			mMediaManeger.SetSelectedAll(mLM[mShowIndex].mLAT, mIsSelectedAll);
			break;
		case R.id.edit_share:
			mMediaManeger.SetShare(mLM[mShowIndex].mLAT, mShowIndex, mActivity);
			onBtnComplete();
			break;
		}
		return false;
	}

	/**
	 * One instance serves both lists: NewView builds a row and registers this object for all its
	 * clicks, OnShow binds an ItemData into it, and the click handlers read that ItemData back
	 * from view tags.
	 */
	class LocalFileImages implements IImagesAdapter, ButtonCheck.OnButtonClickListener, View.OnClickListener, View.OnLongClickListener {

		@Override
		public View NewView(Context context) {
			View root = LayoutInflater.from(context).inflate(R.layout.item_image, null);
			ButtonCheck bc = (ButtonCheck) root.findViewById(R.id.bcSelected);
			bc.setOnButtonClick(this);
			ImageView iv = (ImageView) root.findViewById(R.id.imageView1);
			iv.setOnClickListener(this);
			iv.setOnLongClickListener(this);
			return root;
		}

		@Override
		public ImageView GetImageView(View v) {
			return (ImageView) v.findViewById(R.id.imageView1);
		}

		/**
		 * Tags the row, button and image with the ItemData, and tags the image with its button
		 * under the bcSelected key, so onClick and onLongClick can reach both from the image
		 * alone.
		 */
		@Override
		public void OnShow(View v, Object obj) {
			ButtonCheck bc = (ButtonCheck) v.findViewById(R.id.bcSelected);
			ItemData data = (ItemData) obj;
			bc.setBtnValue(data.mChecked ? 1 : 0);
			bc.setVisibility(mShowCheck ? View.VISIBLE : View.INVISIBLE);
			bc.setTag(obj);

			int[] times = new int[6];
			mMediaManeger.getTitle(data.mPath, times);
			TextView tv = (TextView) v.findViewById(R.id.tvContext);
			// getTitle fills times from the path; fields 3 to 5 are shown as two digits each, so
			// 9, 5 and 3 give "09:05:03".
			tv.setText(String.format("%02d:%02d:%02d", times[3], times[4], times[5]));
			v.setTag(obj);
			ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
			iv.setTag(obj);
			iv.setTag(com.jf.csee.debug.R.id.bcSelected, bc);
		}

		@Override
		public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
			ItemData data = (ItemData) bc.getTag();
			data.mChecked = !data.mChecked;
			return true;
		}

		@Override
		public void onClick(View v) {
			ItemData data = (ItemData) v.getTag();
			if (data != null) {
				if (mShowCheck) {
					data.mChecked = !data.mChecked;
					ButtonCheck bc = (ButtonCheck) v.getTag(com.jf.csee.debug.R.id.bcSelected);
					bc.setBtnValue(data.mChecked ? 1 : 0);
				} else {
					if (data.mPath.endsWith(".mp4")) {
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://" + data.mPath), "video/mp4");
						startActivity(intent);
					} else if (data.mPath.endsWith(".jpg")) {
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://" + data.mPath), "image/*");
						startActivity(intent);
					} else if (data.mPath.endsWith(".fvideo") || data.mPath.endsWith(".fyuv")) {
						Intent intent = new Intent(getActivity(), LocalVideoActivity.class);
						intent.putExtra("filePaths", new String[] { data.mPath });
						startActivity(intent);
					}
				}
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if (!mShowCheck) {
				ItemData data = (ItemData) v.getTag();
				data.mChecked = true;
				ButtonCheck bc = (ButtonCheck) v.getTag(com.jf.csee.debug.R.id.bcSelected);
				bc.setBtnValue(data.mChecked ? 1 : 0);
			}

			mShowCheck = !mShowCheck;
			SetSelectedState(mShowCheck);
			mBottomMenu.setVisibility(mShowCheck ? View.VISIBLE : View.GONE);
			if (mShowCheck)
				((MainActivity) mActivity).onHideBottom();
			else
				((MainActivity) mActivity).onShowBottom();
			return true;
		}

	}

	/**
	 * Scans one directory once and adds each file with a matching suffix to its own adapter, with
	 * the wait indicator shown from start to finish. The constructor attaches the adapter to the
	 * list view at creation. bChanged marks additions that onShow has not yet refreshed.
	 */
	class LocalMedia extends AsyncTask<Void, Integer, Integer> {
		ListView mLV;
		String mDir;
		String mType;
		XImagesListAdapter mLAT;
		boolean bChanged = true;
		boolean bInited = true;

		public LocalMedia(ListView lv, String dir, String type) {
			mLV = lv;
			mDir = dir;
			mType = type;
			mLAT = new XImagesListAdapter(getActivity(), mLV, mLocalFileImages);
			mLAT.SetDefBitmap(R.drawable.pic_bg);
			mLV.setAdapter(mLAT);
		}

		@Override
		protected void onPreExecute() {
			APP.ShowWait();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer integer) {
			mLAT.Update();
			APP.DismissWait();
		}

		/**
		 * Adds the file only when getTitle returns a non-empty string for it, but marks the list
		 * changed either way.
		 */
		void AddFile(String path) {
			bChanged = true;
			int[] times = new int[6];
			if (!mMediaManeger.getTitle(path, times).equals("")) {
				ItemData data = new ItemData();
				data.mPath = path;
				data.mChecked = false;
				mLAT.AddItem(path, times, data);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			SystemClock.sleep(500);
			bChanged = true;
			// With an empty query the name filter below passes every file.
			String query = "";
			File baseFile = new File(mDir);
			String fName = "";
			if (baseFile == null || !baseFile.exists())
				return null;
			File[] file = baseFile.listFiles();
			if (file != null) {
				for (int i = file.length - 1; i > -1; i--) {
					fName = file[i].getPath();
					if (file[i].isFile()) {
						if (query.equals("") || file[i].getName().contains(query)) {
							// "mp4&fvideo&fyuv" gives three suffixes to test; a single type such
							// as "jpg" is matched directly.
							if (mType.contains("&")) {
								String[] types = mType.split("&");

								if (fName.endsWith(types[0]) || fName.endsWith(types[1]) || fName.endsWith(types[2])) {
									AddFile(fName);
								}

							} else {
								if (fName.endsWith(mType)) {
									AddFile(fName);
								}
							}
						}
					}
				}
				return null;
			}
			return null;
		}

		/**
		 * Refreshes the adapter at most once per batch of additions, then clears the flag.
		 */
		public void onShow() {
			if (bChanged) {
				mLAT.Update();
				bChanged = false;
			}
		}
	}

	/**
	 * Adds each newly reported image path to the picture list; the device flag is not used.
	 */
	private FileUpdate.OnImageUpdateListener onImageUpdateLs = new FileUpdate.OnImageUpdateListener() {

		@Override
		public void onImageUpdate(int devFlage, String filePath) {
			if (mLM[0] != null) {
				mLM[0].AddFile(filePath);
			}
		}
	};

	/**
	 * Video paths reported before the video tab was first opened are not added, since slot 1 is
	 * still null then.
	 */
	private FileUpdate.OnVideoUpdateListener onVideoUpdateLs = new FileUpdate.OnVideoUpdateListener() {

		@Override
		public void onVideoUpdate(int devFlage, String filePath) {
			if (mLM[1] != null) {
				mLM[1].AddFile(filePath);
			}
		}
	};
}
