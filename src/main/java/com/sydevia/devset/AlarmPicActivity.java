/*
 * Shows a device's alarm pictures, passed in the "current" intent extra, as a thumbnail list with
 * a selection mode for downloading or sharing full pictures. LocalMedia turns each AlarmInfo into
 * a list row, and LocalFileImages binds the rows and handles their taps. A row whose temporary
 * file is missing queues a thumbnail download. There are three download queues, one per sequence
 * number: 1 for thumbnails, 0 for saved originals and 2 for sharing. Each queue sends one
 * MpsClient request at a time and moves on when OnFunSDKResult gets message 6004 back with the
 * same sequence number.
 */
package com.sydevia.devset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XImages.IImagesAdapter;
import com.ui.controls.XImages.XImagesItemData;
import com.ui.controls.XImages.XImagesListAdapter;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.XDlg;
import com.sydevia.entity.AlarmInfo;
import com.sydevia.entity.ItemData;
import com.sydevia.manager.MediaManager;
import com.sydevia.utils.ShareToPlatform;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmPicActivity extends BaseActivity implements XTitleBar.OnRightClickListener, ButtonCheck.OnButtonClickListener {

	private ListView mLv;
	private LocalMedia mLM;
	private XTitleBar mTitle;
	private RelativeLayout mBottomMenu;
	private ButtonCheck mBcDownload;
	private ButtonCheck mBcCancle;
	private ButtonCheck mBcShare;
	private ButtonCheck mBcSelect;
	/**
	 * Set by a long press, the title's right icon or the cancel button; it decides whether rows
	 * show check boxes and whether a tap selects or opens.
	 */
	boolean mShowCheck = false;// 是否显示选择框

	private MediaManager mMediaManeger;// 编辑，全选，取消
	private List<XImagesItemData> datas;

	private XPMS_SEARCH_ALARMPIC_REQ info;

	private String mInfoTime;
	private List<AlarmInfo> mAlarmInfo;
	//list for show
	class LocalFileImages implements IImagesAdapter,
			ButtonCheck.OnButtonClickListener, View.OnClickListener ,View.OnLongClickListener{
		public View NewView(Context context) {
			View root = LayoutInflater.from(context).inflate(R.layout.item_image, null);
			ButtonCheck bc = (ButtonCheck) root
					.findViewById(R.id.bcSelected);
			bc.setOnButtonClick(this);
			ImageView iv = (ImageView) root.findViewById(R.id.imageView1);
			iv.setOnClickListener(this);
			iv.setOnLongClickListener(this);
			return root;
		}

		public ImageView GetImageView(View v) {
			return (ImageView) v.findViewById(R.id.imageView1);
		}

		/**
		 * Restores the check box from the item's flag on every rebind, because views are reused.
		 * It shows the hour, minute and second parsed from the file name, e.g. "08:05:09". The
		 * image view also keeps its check box under the bcSelected key for onClick.
		 */
		public void OnShow(View v, Object obj) {
			ButtonCheck bc = (ButtonCheck) v.findViewById(R.id.bcSelected);
			AlarmItemData data = (AlarmItemData) obj;
			bc.setBtnValue(data.mChecked ? 1 : 0);
			bc.setVisibility(mShowCheck ? View.VISIBLE : View.INVISIBLE);
			bc.setTag(obj);
			int[] times = new int[6];
			getTitle(data.mPath, times);
			TextView tv = (TextView) v.findViewById(R.id.tvContext);
			String time = String.format("%02d:%02d:%02d", times[3], times[4],
					times[5]);
			tv.setText(time);

			v.setTag(obj);
			ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
			iv.setTag(obj);
			iv.setTag(R.id.bcSelected, bc);

			String path = AlarmPicActivity.this.getAlarmPath(data.info);
			File f = new File(path);
			// Thumbnails are fetched lazily when a row is shown; the request uses sequence number
			// 1, so the result goes to the mDownShowImages branch.
			if (!f.exists()) {
				AlarmPicActivity.this.downloadImage(path, data.info,
						mDownShowImages, 0, 1);
			}

		}

		public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
			AlarmItemData data = (AlarmItemData) bc.getTag();
			data.mChecked = bChecked;
			return true;
		}

		public void onClick(View v) {
			AlarmItemData data = (AlarmItemData) v.getTag();
			// In selection mode a tap only sets the item as checked and never clears it;
			// unchecking goes through the check box itself.
			if (mShowCheck) {
				data.mChecked = true;
				ButtonCheck bc = (ButtonCheck) v
						.getTag(R.id.bcSelected);
				bc.setBtnValue(1);
			} else {
				AlarmInfo info = data.info;
				if (info == null || info.getPicSize()==0 || info.getId()==null) {
					Toast.makeText(AlarmPicActivity.this, FunSDK.TS("No_Push_Pic"),
							Toast.LENGTH_SHORT).show();
					return;
				}else{
					Intent intent = new Intent(
							AlarmPicActivity.this,
							AlarmPicViewActivity.class);
					intent.putExtra("path", data.mPath);
					// The full alarm list is passed along with the tapped path so the viewer can
					// move between pictures.
					intent.putExtra("alarm", (Serializable) mAlarmInfo);
					AlarmPicActivity.this.startActivity(intent);
				}
			}
		}

		@Override
		public boolean onLongClick(View v) {
			
			// Entering selection mode checks the pressed item at once; leaving goes through
			// SetSelectedState(false), which clears every flag.
			if(!mShowCheck){
				AlarmItemData data = (AlarmItemData) v.getTag();
				data.mChecked = true;
				ButtonCheck bc = (ButtonCheck) v
						.getTag(R.id.bcSelected);
				bc.setBtnValue(1);
			}
			mShowCheck = !mShowCheck;
			SetSelectedState(mShowCheck);
			mBottomMenu.setVisibility(mShowCheck ? View.VISIBLE : View.GONE);

			return true;
		}

	}

	/**
	 * Only the views now on screen are updated; flags of off-screen items are cleared through the
	 * adapter's data list, so rebinding later shows them unchecked.
	 */
	void SetSelectedState(boolean bSelected) {
		View[] items = mLM.mLAT.GetShowItems();
		for (int i = 0; i < items.length; i++) {
			ButtonCheck bc = (ButtonCheck) items[i]
					.findViewById(R.id.bcSelected);
			bc.setVisibility(bSelected ? View.VISIBLE : View.INVISIBLE);
			if (!bSelected) {
				bc.setBtnValue(0);
			}
		}
		if (!bSelected) {
			List<XImagesItemData> datas = mLM.mLAT.GetItemsData();
			for (int i = 0; i < datas.size(); i++) {
				XImagesItemData item = datas.get(i);
				AlarmItemData data = (AlarmItemData) item.mUserObj;
				data.mChecked = false;
			}
		}

	}

	/**
	 * Toggled by the select-all button, so pressing it again reverses the last choice.
	 */
	private boolean mIsSelectedAll = false;

	@Override
	public void onRightClick() {
		// The bottom menu's visibility serves as the edit-mode state, so this stays in step with
		// long presses and the cancel button, which change the same view.
		if (mBottomMenu.getVisibility() == View.GONE) {
			mBottomMenu.setVisibility(View.VISIBLE);
			mShowCheck = true;
			mMediaManeger.SetEdit(mLM.mLAT, true);

		} else {
			mBottomMenu.setVisibility(View.GONE);
			mMediaManeger.SetCancelAll(mLM.mLAT);
			mShowCheck = false;
		}
	}

	// 本地影像
	class LocalMedia {
		ListView mLV;
		XImagesListAdapter mLAT;

		/**
		 * Needs mAlarmInfo to be set already, which is why MyOnCreate reads the extras before
		 * calling initView. Each row's path is the temporary thumbnail path, and its time fields
		 * come from that file name.
		 */
		public LocalMedia(ListView lv) {
			mLV = lv;
			mLAT = new XImagesListAdapter(AlarmPicActivity.this, mLV,
					new LocalFileImages());

			mLAT.SetDefBitmap(R.drawable.pic_bg);
			mLV.setAdapter(mLAT);

			for (int i = 0; i < mAlarmInfo.size(); i++) {
				AlarmItemData data = new AlarmItemData();
				data.mPath = getAlarmPath(mAlarmInfo.get(i));
				data.mChecked = false;
				data.info = mAlarmInfo.get(i);

				int[] times = new int[6];
				AlarmPicActivity.this.getTitle(data.mPath, times);
				mLAT.AddItem(data.mPath, times, data);
			}
			mLAT.Update();
		}

	}

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.devset_alarmpic);
		// Reading the extras before initView matters: LocalMedia's constructor loops over
		// mAlarmInfo.
		mAlarmInfo = (List<AlarmInfo>) getIntent().getSerializableExtra(
				"current");
		mInfoTime = getIntent().getStringExtra("time");
		initView();
		APP.DismissWait();
	}

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.alarm_mess_pic_title);
		mBottomMenu = (RelativeLayout) findViewById(R.id.mess_pic_bottom);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

			@Override
			public void onLeftclick() {
				finish();
			}
		});

		mTitle.setRightIvClick(this);
		mLv = (ListView) findViewById(R.id.alarm_mess_pic);
		mLM = new LocalMedia(mLv);
		// The adapter's load thread starts only after all items are added; onDestroy stops it.
		mLM.mLAT.StartLoadThread();
		datas = mLM.mLAT.GetItemsData();

		mMediaManeger = new MediaManager();

		mBcDownload = (ButtonCheck) findViewById(R.id.edit_download);
		mBcCancle = (ButtonCheck) findViewById(R.id.edit_cancle);
		mBcSelect = (ButtonCheck) findViewById(R.id.edit_select);
		mBcShare = (ButtonCheck) findViewById(R.id.edit_share);

		mBcDownload.setOnButtonClick(this);
		mBcCancle.setOnButtonClick(this);
		mBcSelect.setOnButtonClick(this);
		mBcShare.setOnButtonClick(this);
	}

	// 每个下载动作定义为DownItemData
	public class DownItemData {
		public AlarmInfo info;
		public String mPath;
		public int mType;
		public int mSeq;
	}

	/**
	 * Queues of pending downloads. Index 0 is always the item to request next, and the completion
	 * handler removes finished entries by path.
	 */
	List<DownItemData> mDownShowImages = new ArrayList<DownItemData>();
	List<DownItemData> mDownOrgImages = new ArrayList<DownItemData>();
	List<DownItemData> mShareOrgImages = new ArrayList<DownItemData>();

	// Queues a download; returns "0" when the alarm has no picture
	String downloadImage(String path, AlarmInfo alarmInfo,
			List<DownItemData> downList, int nType, int nSeq) {
		// Alarms with no picture size or no ID are never queued; the "0" result lets the share
		// handler leave their paths out.
		if (alarmInfo.getPicSize() == 0 || alarmInfo.getId()==null) {
			return "0";
		}

		DownItemData down = null;
		for (int i = 0; i < downList.size(); i++) {
			// A duplicate alarm is moved to the front and keeps its first path, type and sequence,
			// so the same picture is never queued twice.
			if (downList.get(i).info.equals(alarmInfo)) {
				down = downList.get(i);
				downList.remove(i);
				break;
			}
		}
		if (down == null) {
			down = new DownItemData();
			down.info = alarmInfo;
			down.mPath = path;
			down.mType = nType;
			down.mSeq = nSeq;
		}
		downList.add(0, down);

		// A new request is sent only when the queue was empty before this add. Otherwise one is
		// already in flight, and its completion starts the next.
		if (downList.size() == 1) {
			downloadImage(downList);
		}
		return "";

	}

	/**
	 * Requests the head of the queue without removing it. The alarm ID must be numeric, or
	 * Integer.parseInt throws. The item's path goes to the SDK as the destination, and its
	 * sequence number comes back in the result.
	 */
	void downloadImage(List<DownItemData> downList) {
		if (!downList.isEmpty()) {
			DownItemData down = downList.get(0);
			AlarmInfo alarmInfo = down.info;

			XPMS_SEARCH_ALARMPIC_REQ downInfo = new XPMS_SEARCH_ALARMPIC_REQ();
			G.SetValue(downInfo.st_0_Uuid, GetCurDevId());
			downInfo.st_2_ID = Integer.parseInt(alarmInfo.getId());
			downInfo.st_3_Res[0] = (byte) (down.mType);

			MpsClient.SearchAlarmPic(GetId(), down.mPath,
					G.ObjToBytes(downInfo), down.mSeq);
		}
	}

	/**
	 * Removes only the first entry whose path matches, so a result for a path no longer queued,
	 * e.g. after the cancel button cleared the list, changes nothing.
	 */
	void onComplete(List<DownItemData> downList, String path) {
		for (int i = 0; i < downList.size(); i++) {
			if (downList.get(i).mPath.equals(path)) {
				downList.remove(i);
				break;
			}
		}
	}

	void onCompleteShare(List<DownItemData> downList, String path) {
		for (int i = 0; i < downList.size(); i++) {
			if (downList.get(i).mPath.equals(path)) {
				downList.remove(i);
				break;
			}
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {

		System.out.println("" + msg.what + "arg" + msg.arg1);

		switch (msg.what) {
		// 6004 is the alarm picture result; msgContent.seq tells which queue the finished picture
		// belongs to, and msgContent.str carries its path.
		case 6004: {
			if (msgContent.seq == 1) {
				onComplete(mDownShowImages, msgContent.str);
				downloadImage(mDownShowImages);
				// A negative arg1 is treated as failure; the thumbnail is not refreshed, but the
				// queue still moves on.
				if (msg.arg1 >= 0) {
					System.out.println("down:" + msgContent.str);
					mLM.mLAT.ImageUpdate(msgContent.str);
				}
			} else if (msgContent.seq == 0) {
				onComplete(mDownOrgImages, msgContent.str);
				// Once the originals queue empties, the progress dialog closes. Until then it
				// shows the remaining count, e.g. "remain:2" after one of three finishes.
				if (mDownOrgImages.isEmpty()) {
					XDlg.Dismiss();
				} else {
					XDlg.setProgressPercent(FunSDK.TS("remain") + ":"
							+ mDownOrgImages.size());
					XDlg.setSecondaryProgress(mDownOrgImages.size());
					downloadImage(mDownOrgImages);
				}
			} else if (msgContent.seq == 2) {
				onCompleteShare(mShareOrgImages, msgContent.str);
				if (!mShareOrgImages.isEmpty()) {
					downloadImage(mShareOrgImages);
				} else {
					// Sharing starts only after every queued share download has finished;
					// mSharePath holds only the paths that were really queued.
					ShareToPlatform.getInstance(this).sharePicture(mSharePath);
				}
			}
		}
			break;
		}
		return 0;
	}

	public void OnClicked(int id) {

	}

	/**
	 * Always returns false.
	 */
	public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {

		switch (bc.getId()) {

		case R.id.edit_download: {
			mDownOrgImages.clear();

			datas = mLM.mLAT.GetItemsData();

			for (int n = 0; n < datas.size(); n++) {
				XImagesItemData item = datas.get(n);
				AlarmItemData data = (AlarmItemData) item.mUserObj;
				if (data.mChecked) {
					// Originals are saved under PATH_PHOTO as devId_id_startTime.jpg, separate
					// from the temporary thumbnails under PATH_PHOTO_TEMP.
					String path = MyApplication.PATH_PHOTO + File.separator
							+ GetCurDevId() + "_" + data.info.getId()+ "_" + data.info.getStartTime() + ".jpg";
					downloadImage(path, data.info, mDownOrgImages, 0, 0);
				}
			}
			if (mDownOrgImages.size() == 0) {
				Toast.makeText(this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
			}else{
				XDlg.showProgressBar(this, FunSDK.TS("wnd_download"), FunSDK.TS("wnd_download")
						+ ":" + mDownOrgImages.size(), FunSDK.TS("remain") + ":"
						+ mDownOrgImages.size(), FunSDK.TS("wnd_cancel"),
						new View.OnClickListener() {
							public void onClick(View arg0) {
								// Cancelling empties the queue, so the in-flight result finds
								// nothing left and dismisses the dialog.
								mDownOrgImages.clear();
							}
						});
				// The progress total is fixed from the number of items queued when the dialog
				// opens.
				XDlg.setProgressTotal(mDownOrgImages.size());
			}
			break;
		}

		case R.id.edit_cancle: {
			mBottomMenu.setVisibility(View.GONE);
			mShowCheck = false;
			mMediaManeger.SetCancelAll(mLM.mLAT);
			break;
		}

		case R.id.edit_select: {
			mIsSelectedAll = !mIsSelectedAll;
			mMediaManeger.SetSelectedAll(mLM.mLAT,mIsSelectedAll);
			break;
		}
		case R.id.edit_share:{
			mShareOrgImages.clear();
			mSharePath.clear();
			datas = mLM.mLAT.GetItemsData();
			for (int n = 0; n < datas.size(); n++) {
				XImagesItemData item = datas.get(n);
				AlarmItemData data = (AlarmItemData) item.mUserObj;
				if (data.mChecked) {
					String path = MyApplication.PATH_PUSH_DOWNLOAD_PHOTO + File.separator
							+ GetCurDevId() + "_" + data.info.getId()+ "_" + data.info.getStartTime() + ".jpg";
					// Uses sequence number 2 so the result goes to the share branch.
					if(!downloadImage(path, data.info, mShareOrgImages, 0, 2).equals("0")){
						mSharePath.add(path);
					}
					
				}
			}
			// If nothing was queued, a tip is shown and no share happens.
			if (mShareOrgImages.size() == 0) {
				Toast.makeText(this, FunSDK.TS("share_pic_tip"), Toast.LENGTH_SHORT).show();
			}
		}
		default:
			break;
		}
		return false;
	}

	List<String> mSharePath = new ArrayList<String>();
	
	
	/**
	 * The start time is the third "_" part of this name, which getTitle and getTime depend on. A
	 * device ID or alarm ID containing "_" would shift that index.
	 */
	String getAlarmPath(AlarmInfo info) {
		return MyApplication.PATH_PHOTO_TEMP + File.separator + GetCurDevId()
				+ "_" + info.getId() + "_" + info.getStartTime() + "_" +1+"_alarm_temp"+".jpg";
	}

	// Parses the date and time from the third "_" part of the file name into times
	// (year, month, day, hour, minute, second); returns "year/month/day"
	String getTitle(String filePath, int[] times) {
		File file = new File(filePath);
		String fileName = file.getName();
		String date = fileName
				.substring(0, fileName.lastIndexOf("."))
				.split("_")[2];
		String day = date.split(" ")[0];
		String clock = date.split(" ")[1];
		times[0] = Integer.parseInt(day.split("-")[0]);
		times[1] = Integer.parseInt(day.split("-")[1]);
		times[2] = Integer.parseInt(day.split("-")[2]);
		times[3] = Integer.parseInt(clock.split(":")[0]);
		times[4] = Integer.parseInt(clock.split(":")[1]);
		times[5] = Integer.parseInt(clock.split(":")[2]);

		return times[0] + "/" + times[1] + "/" + times[2];
	}

	/**
	 * Returns only the date part of the same field getTitle reads, without splitting it into
	 * numbers.
	 */
	String getTime(String filePath, int[] times) {
		File file = new File(filePath);
		String fileName = file.getName();
		return fileName
				.substring(0, fileName.lastIndexOf("."))
				.split("_")[2].split(" ")[0];
	}

	/**
	 * List item payload: the inherited path and checked flag plus the alarm it came from.
	 */
	public class AlarmItemData extends ItemData {
		public AlarmInfo info;
	}

	@Override
	public void onDestroy() {
		// The load thread is stopped and the queues are cleared before super.onDestroy; late 6004
		// results then find empty queues.
		mLM.mLAT.StopLoadThread();
		mLM.mLAT.Clear();

		this.mDownShowImages.clear();
		this.mDownOrgImages.clear();
		this.mShareOrgImages.clear();
		XDlg.Dismiss();
		super.onDestroy();
	}

}
