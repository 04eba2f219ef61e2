/*
 * Shows the video download list and keeps each row's progress and state up to date. The list is
 * the same ArrayList object as DataCenter's mDownloadList, so rows removed here also leave the
 * shared list. A broadcast receiver registered for "com.sydevia.video_download" finds a row by
 * file name and updates its progress and state. Row clicks either delete a task, ask before
 * deleting one, or open a file whose state is 3.
 */
package com.sydevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.adapter.DownloadTaskAdapter;
import com.sydevia.data.DownloadInfo;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.Debug;
import com.sydevia.utils.FileUpdate;
import com.sydevia.widget.DividerItemDecoration;
import com.sydevia.widget.SwipeMenuRecyclerView;
import com.sydevia.xinterface.XMOnClickListener;

import java.util.ArrayList;

/**
 * 下载管理
 */
public class DownloadTaskActivity extends BaseActivity implements
		XMOnClickListener {

	/**
	 * Broadcasts for file names not in the list are ignored. A state of 3 also passes the file
	 * name to FileUpdate as a video file.
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String fileName = intent.getStringExtra("download_fileName");
			int po = seachPosition(fileName);
			Debug.E(TAG, "position:" + po);
			if( po >= 0 && po < mDatas.size() ) {
				int downloadType = intent.getIntExtra("download_status", 0);
				int progress = intent.getIntExtra("download_progress", 0);
				mDatas.get(po).setProgress(progress);
				mDatas.get(po).setDownloadState(downloadType);
				if (downloadType == 3) {
					FileUpdate.getInstance().onUpdateVideoFile(1, fileName);
				}
				mAdapter.downloadState(po);
			}
		}
	}

	private ArrayList<DownloadInfo> mDatas; // 存放下载列表的集合
	private SwipeMenuRecyclerView mListView; // 侧滑删除的recyclerview
	private DownloadTaskAdapter mAdapter; // recyclerview的adapter
	private DownloadReceiver mReceiver; // 接收下载的广播
	private LinearLayoutManager mLLManager;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_download_task);
		initLayout();
		initData();
	}

	/**
	 * Replaces the placeholder file_download_list with a SwipeMenuRecyclerView. The placeholder's
	 * layout params are read before it is removed, and the new view is inserted at index 1 so it
	 * takes the placeholder's position among layoutRoot's children.
	 */
	private void initLayout() {
		((XTitleBar) findViewById(R.id.download_title))
				.setLeftClick(new XTitleBar.OnLeftClickListener() {
					@Override
					public void onLeftclick() {
						finish();
					}
				});

		mLLManager = new LinearLayoutManager(this);
		mLLManager.setOrientation(LinearLayoutManager.VERTICAL);
		mListView = new SwipeMenuRecyclerView(this);
		ViewGroup.LayoutParams mLayoutParams = findViewById(R.id.file_download_list)
				.getLayoutParams();
		mListView.setLayoutParams(mLayoutParams);
		mListView.setLayoutManager(mLLManager);
		mListView.setOpenInterpolator(new BounceInterpolator());
		mListView.setCloseInterpolator(new BounceInterpolator());
		mListView.addItemDecoration(new DividerItemDecoration(this,
				mLLManager.getOrientation()));
		((RelativeLayout) findViewById(R.id.layoutRoot)).addView(mListView, 1);
		mListView.setSwipeDirection(1);
		((RelativeLayout) findViewById(R.id.layoutRoot))
				.removeView(findViewById(R.id.file_download_list));
	}

	private void initData() {
		// Registers only when no receiver exists yet, so it cannot be registered twice. onDestroy
		// unregisters it and sets it back to null.
		if (mReceiver == null) {
			mReceiver = new DownloadReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sydevia.video_download");
			registerReceiver(mReceiver, filter);
		}
		
		// No copy is made, so mDatas and seachPosition see the same items at the same positions.
		mDatas = (ArrayList<DownloadInfo>) DataCenter.Instance().mDownloadList;

		mAdapter = new DownloadTaskAdapter(this, mDatas, mListView, mLLManager);
		mAdapter.setXMOnClickListener(this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Linear search of the shared list that returns the position of the first item whose name
	 * matches according to StringUtils.contrast, or -1 if none does.
	 */
	public static int seachPosition(String fileName) {
		int position = 0;
		for (DownloadInfo mDownloadInfo : DataCenter.Instance().mDownloadList) {
			if (StringUtils.contrast(mDownloadInfo.getFileName(), fileName)) {
				return position;
			}
			position++;
		}
		return -1;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		mReceiver = null;
		super.onDestroy();
	}

	@Override
	public void OnClicked(int id) {
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onClick(View view, final int position) {
		// btDelete deletes at once. The download control button asks for confirmation first, but
		// only while the state is not 3. Any other click does something only when the state is 3.
		if (view.getId() == R.id.btDelete) {
			deleteTask(position);
		} else if (view.getId() == R.id.iv_download_ctrl
				&& mDatas.get(position).getDownloadState() != 3) {
			XMPromptDlg.onShow(this, FunSDK.TS("Delete_Task"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteTask(position);
						}
					}, null);
		} else {
			if (mDatas.get(position).getDownloadState() == 3) {
				String fileName = mDatas.get(position).getFileName();
				Debug.E(TAG, "FileName:" + fileName);
				if (fileName.endsWith(".mp4")) {// 播放mp4文件
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.parse("file://"
									+ mDatas.get(position).getFileName()),
							"video/mp4");
					startActivity(intent);
				} else if (fileName.endsWith(".fvideo")) {// 播放fvideo文件
					Intent intent = new Intent(this, LocalVideoActivity.class);
					intent.putExtra("filePaths", new String[] { fileName });
					startActivity(intent);
				}
			}
		}

	}

	@Override
	public void onClick(int pos1, int pos2) {
	}

	private void deleteTask(int position) {
		// The service receives the task with download_stop set before the row is removed; removing
		// it first would make position point at a different item.
		Intent it = new Intent(this, VideoDownLoadService.class);
		it.putExtra("download_info", mDatas.get(position));
		it.putExtra("download_stop", true);
		startService(it);
		mDatas.remove(position);
		mAdapter.notifyDataSetChanged();
		Toast.makeText(this, FunSDK.TS("Delete_S"),
				Toast.LENGTH_SHORT).show();
	}
}
