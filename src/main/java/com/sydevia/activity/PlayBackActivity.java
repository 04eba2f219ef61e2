/*
 * Plays back a device's recorded video for a chosen day and keeps a timeline fragment, a file-list
 * fragment and two toolbars in step with one DevRecordPlayer. MyOnCreate reads the device id,
 * builds the views and only then creates the player on mSurface, because the player needs both.
 * Each search runs through searchFile, and its result arrives in searchResult, which fills or
 * clears both fragments. Seeks from either fragment go through onSeekToTime, and progress flows
 * back through onPlayInfo. mCalender holds the selected day, and flag with mSharePath carry the
 * last snapshot or recording to the notice bar.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.fragment.PlayBackByFileFragment;
import com.sydevia.fragment.PlayBackByTimeFragment;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.media.playback.DevRecordPlayer;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.utils.MyToast;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.PlayBackGuideHover;
import com.sydevia.widget.RingProgressView;
import com.sydevia.xinterface.OnNetPlayBackListener;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.sydevia.xinterface.OnPlayStateListener;

import java.util.Calendar;
import java.util.Date;

/**
 * 远程回放界面
 * 
 */
public class PlayBackActivity extends BaseActivity implements
		SearchFile.OnSearchResultListener,
		OnNetPlayBackListener,
		OnPlayInfoListener,
		ButtonCheck.OnButtonClickListener,
		OnPlayStateListener,
		VideoWndCtrl.OnViewSimpleGestureListener,/* 实现手势监听 */
		CalendarDlg.OnCalendarListener {

	/** Fragment管理器 */
	private FragmentManager mFragmentManager;
	/** 文件回放Fragment */
	private PlayBackByFileFragment mFileFragment;
	/** 时间回放Fragment */
	private PlayBackByTimeFragment mTimeFragment;
	/** 播放器 */
	public DevRecordPlayer mRecordPlayer;
	/** 标题 */
	private XTitleBar mXtbTitle;
	/** 显示区域 */
	private RelativeLayout mSurface;
	/**
	 * Holds the video window; its layout params (mWndLP) switch between a 4:3 height and full
	 * screen.
	 */
	private FrameLayout mWndLayout;
	private LinearLayout mToolbar; // 依附于显示区域的操作面板
	/**
	 * Inline toolbar buttons; the *Scr fields below mirror them on the full-screen panel, and both
	 * sets reach the same cases in onButtonClick and OnClicked.
	 */
	private ButtonCheck mBcAudio, mBcSnapshot, mBcFull, mBcStop;
	private RingProgressView mBcMontage;
	private ButtonCheck mBcAudioScr, mBcSnapshotScr, mBcStopScr, mBcFullScr;
	private RingProgressView mBcMontageScr;
	private LinearLayout mFullLayout; // 全屏时依附于屏幕的操作面板
	private TextView mNoticeMessage;
	private ImageView mIvInterval;
	/** 窗口参数 */
	private ViewGroup.LayoutParams mWndLP;
	/** 是否是全屏显示 */
	private boolean isFullScreen = false;
	/** 设备Id */
	private String mDevId;
	/** 搜索日期 */
	private Calendar mCalender;
	/**
	 * Copy of the searched date written only by searchFile; the month is 0-based as Calendar
	 * returns it.
	 */
	private int mYear, mMonth, mDay;
	/** 分享类型：1 图片，2 视频 */
	private int flag = 0;
	/** 分享文件地址 */
	private String mSharePath;
	/** 显示/自动隐藏控件 */
	private AutoHideManager mViewHideManager;
	/** 时间间隔 */
	private static final int HRS_UNIT = 60;
	/**
	 * Interval values handed to the time fragment's changeInterval: HRS_UNIT is 60 and MIN_UNIT is
	 * 10.
	 */
	private static final int MIN_UNIT = 10;
	/**
	 * Starts false and becomes true once the timeline has been switched to MIN_UNIT with the
	 * remoteplay_min icon; it goes back to false on the next tap.
	 */
	private boolean isHrs;
	/**
	 * Used only by showOperateMsg to hide the notice bar after a delay.
	 */
	public Handler mhandler = new Handler();
	/** 是否静音，默认不静音 */
	private int isAudio = 0;
	/** Set when leaving the screen paused a playing video, so coming back resumes only that. */
	private boolean mPausedOnLeave;

	/**
	 * The call order matters: mCalender must exist before initPlayer reads its date fields, and
	 * initData and initLayout must set mDevId and mSurface before initPlayer passes them to the
	 * player.
	 */
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remoteplayback);
		mCalender = Calendar.getInstance();
		initData();
		initLayout();
		initPlayer();
	}

	/**
	 * Looks up both fragments and every control, routing button callbacks to onButtonClick and
	 * plain clicks to OnClicked. It also sizes the video window and hides the title bar when the
	 * screen starts out in landscape.
	 */
	private void initLayout() {
		mViewHideManager = new AutoHideManager();

		mFragmentManager = getSupportFragmentManager();
		mFileFragment = (PlayBackByFileFragment) mFragmentManager
				.findFragmentById(R.id.record_by_file_fragment);
		mTimeFragment = (PlayBackByTimeFragment) mFragmentManager
				.findFragmentById(R.id.record_by_time_fragment);
		mFileFragment.setOnPlayBackListener(this);
		mTimeFragment.setOnPlayBackListener(this);
		mFileFragment.setSupportThumb(true);

		mToolbar = (LinearLayout) findViewById(R.id.playback_controls_layout);
		mBcAudio = (ButtonCheck) findViewById(R.id.playback_voice);
		mBcAudio.setOnButtonClick(this);

		// 操作提示栏，点击可分享截图或录像
		mNoticeMessage = (TextView) findViewById(R.id.show_notice_message);
		// An alpha of 76 out of 255 gives black at about 30% opacity over the video.
		mNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
		mNoticeMessage.setOnClickListener(this);

		mBcSnapshot = (ButtonCheck) findViewById(R.id.playback_takephoto);
		mBcSnapshot.setOnButtonClick(this);
		mBcStop = (ButtonCheck) findViewById(R.id.playback_stop);
		mBcStop.setOnButtonClick(this);
		//动态实现图标效果
		mBcMontage = (RingProgressView) findViewById(R.id.playback_montage);
		mBcMontage.setOnClickListener(this);
		mBcFull = (ButtonCheck) findViewById(R.id.playback_scr);
		mBcFull.setOnButtonClick(this);

		mBcAudioScr = (ButtonCheck) findViewById(R.id.playback_voice_scr);
		mBcAudioScr.setOnButtonClick(this);
		mBcSnapshotScr = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
		mBcSnapshotScr.setOnButtonClick(this);
		mBcStopScr = (ButtonCheck) findViewById(R.id.playback_stop_scr);
		mBcStopScr.setOnButtonClick(this);
		mBcMontageScr = (RingProgressView) findViewById(R.id.playback_montage_scr);
		mBcMontageScr.setOnClickListener(this);
		mBcFullScr = (ButtonCheck) findViewById(R.id.playback_scr_scr);
		mBcFullScr.setOnButtonClick(this);

		mFullLayout = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);

		((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
		((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
		((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
		((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);

		mXtbTitle = (XTitleBar) findViewById(R.id.playback_title);
		// Leaving via the back icon finishes the activity, so onDestroy then releases the player.
		mXtbTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

			@Override
			public void onLeftclick() {
				finish();
			}
		});
		// The right icon opens the calendar dialog, and the chosen day comes back in onDate.
		mXtbTitle.setRightIvClick(mDataPickClick);
		mViewHideManager.addView(mXtbTitle);// 标题栏自动显示或者隐藏

		mIvInterval = (ImageView) findViewById(R.id.remoteplay_interval_iv);
		mIvInterval.setOnClickListener(this);

		mWndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
		// Keeping this params object lets setFullScreen and quitFullScreen change the window size
		// later.
		mWndLP = mWndLayout.getLayoutParams();
		// 适配全屏和半屏（高度比例）
		mWndLP.height = (int) (mScreenWidth / (4f / 3));
		mSurface = (RelativeLayout) findViewById(R.id.mywndviews);

		int orient = getRequestedOrientation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// In landscape, or when the window already fills the display height, the title bar starts
		// hidden.
		if ((orient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				|| (mWndLP.height == dm.heightPixels)) {
			mViewHideManager.hide();
		}
	}

	/**
	 * Returns x, y and height of the inline toolbar as floats to position the guide hover; all
	 * three are zero until the toolbar has been laid out.
	 */
	private float[] getToolBarLoc() {
		return new float[] { mToolbar.getX(), mToolbar.getY(),
				mToolbar.getHeight() };
	}

	/**
	 * Requires the launching intent to carry extras with a "devId" string.
	 */
	private void initData() {
		mDevId = getIntent().getExtras().getString("devId");
	}

	@Override
	protected void onResume() {
		// Managed views such as the title bar are shown again on every return to the screen.
		mViewHideManager.show();
		// Play state 1 resumes only a video paused by onPause. Any other state starts a new search
		// for the date in the intent's extras, falling back to the current calendar fields. The
		// "month" extra goes straight into Calendar.set, so it is 0-based.
		if (mRecordPlayer.getPlayState(0) == 1) {
			if (mPausedOnLeave) {
				pausePlayBack();
			}
		} else {
			// Each extra falls back to the matching mCalender field, so an intent without date
			// extras searches the day already held in mCalender.
			int time[] = { getIntent().getIntExtra("year",
					mCalender.get(Calendar.YEAR)),
					getIntent().getIntExtra("month",
							mCalender.get(Calendar.MONTH)),
					getIntent().getIntExtra("day",
							mCalender.get(Calendar.DAY_OF_MONTH)),
					getIntent().getIntExtra("hour",
							mCalender.get(Calendar.HOUR)),
					getIntent().getIntExtra("min",
							mCalender.get(Calendar.MINUTE)),
					getIntent().getIntExtra("sec",
							mCalender.get(Calendar.SECOND)) };
			// Of these values, only the year, month and day are read later, by searchFile and
			// seekToTime.
			mCalender.set(time[0], time[1], time[2], time[3], time[4], time[5]);
			searchFile(0);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Only play state 0 is remembered and paused here, so a video that was not in state 0
		// stays as it was when the screen returns.
		mPausedOnLeave = mRecordPlayer.getPlayState(0) == 0;
		if (mPausedOnLeave) {
			pausePlayBack();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The player is released before the base class tears the activity down.
		mRecordPlayer.destroy();
		super.onDestroy();
	}

	/**
	 * Builds the search info from mCalender's date and the channel chosen in DataCenter, then
	 * creates the player on mSurface. It registers this activity for search, progress, state and
	 * gesture callbacks.
	 */
	private void initPlayer() {
		// 1. 初始化播放器结构体，设置默认时间
		H264_DVR_FINDINFO fileInfo = new H264_DVR_FINDINFO();
		fileInfo.st_2_startTime.st_0_dwYear = mCalender.get(Calendar.YEAR);
		// Calendar的月份从0开始，所以需要加1
		fileInfo.st_2_startTime.st_1_dwMonth = mCalender.get(Calendar.MONTH) + 1;
		fileInfo.st_2_startTime.st_2_dwDay = mCalender
				.get(Calendar.DAY_OF_MONTH);
		fileInfo.st_0_nChannelN0 = DataCenter.Instance().nOptChannel; // 选择通道
		// 2. 使用主码流
		fileInfo.st_6_StreamType = 0;
		// 3. 创建回放播放器
		mRecordPlayer = new DevRecordPlayer(this, 1, mSurface, fileInfo, mDevId);
		// 4. 设置搜索结果监听器、播放信息监听器、播放状态监听器和手势监听器
		mRecordPlayer.setOnSearchResultListener(this);
		// These registrations are what route the player's events to searchResult, onPlayInfo,
		// onState and the gesture methods below.
		mRecordPlayer.setOnPlayInfoListener(this);
		mRecordPlayer.setOnPlayStateListener(this);
		mRecordPlayer.setOnViewSimpleGestureListener(this);
	}

	/**
	 * Shows the loading dialog and asks the player for the day's recordings, whose result comes
	 * back in searchResult. It also points the file fragment at the same day, passing searchType
	 * only to that fragment; every caller here passes 0.
	 */
	private void searchFile(int searchType) {
		getLoadingDlg().show(FunSDK.TS("Searching"));
		mYear = mCalender.get(Calendar.YEAR);
		mMonth = mCalender.get(Calendar.MONTH);
		mDay = mCalender.get(Calendar.DAY_OF_MONTH);
		// 搜索日期，月份从1开始
		int time[] = { mYear, mMonth + 1, mDay };
		mRecordPlayer.searchFileByTime(time);

		// 更新文件列表的日期
		mFileFragment.onUpdateTime(mDevId, mCalender.getTime(), searchType);
	}

	/**
	 * 处理提示栏、录像和时间间隔控件的点击
	 **/
	@Override
	public void OnClicked(int viewId) {

		// Handles views registered with setOnClickListener: the notice bar, both recording rings
		// and the interval image.
		switch (viewId) {
		case R.id.show_notice_message:// 点击截图提示后的操作，分享图片和视频
			// flag 0 means nothing has been captured yet, so tapping the notice then does nothing.
			if (flag == 1) {
				ShareToPlatform.getInstance(PlayBackActivity.this).sharePicture(
						mSharePath);
			}

			if (flag == 2) {
				ShareToPlatform.getInstance(PlayBackActivity.this).shareVideo(
						mSharePath);
			}

			break;
		case R.id.playback_montage:
		case R.id.playback_montage_scr:

			montage();
			break;
		case R.id.remoteplay_interval_iv:

			// Each tap flips between the two units: from isHrs false it moves to MIN_UNIT (10),
			// and the next tap goes back to HRS_UNIT (60).
			if (isHrs == false) {
				isHrs = true;
				mIvInterval
						.setBackgroundResource(R.drawable.remoteplay_min);
				mTimeFragment.changeInterval(MIN_UNIT);
			} else {
				mIvInterval
						.setBackgroundResource(R.drawable.remoteplay_hrs);
				mTimeFragment.changeInterval(HRS_UNIT);
				isHrs = false;
			}

			break;
		}
	}

	/**
	 * SDK messages reaching this method are ignored; search and playback events arrive through the
	 * listener callbacks registered in initPlayer.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	/** 显示日期控件 */
	XTitleBar.OnRightClickListener mDataPickClick = new XTitleBar.OnRightClickListener() {

		@Override
		public void onRightClick() {
			// The dialog opens on the day currently held in mCalender.
			CalendarDlg dialog = new CalendarDlg(PlayBackActivity.this,
					mCalender, "h264", 0, 0);
			dialog.setOnCalendarListener(PlayBackActivity.this);
			dialog.onShow();
		}
	};

	/**
	 * Clears the old timeline first so nothing from the previous day stays on screen. A null
	 * result empties and hides both fragments and shows a not-found toast; otherwise the result
	 * must be a char[][] of timeline data.
	 */
	@Override
	public void searchResult(Object result) {
		// 清空旧的时间轴数据
		mTimeFragment.clearData();
		if (null == result) {
			// 释放资源
			mRecordPlayer.destroy();

			mTimeFragment.setShow(false);
			mTimeFragment.resetTime();
			mFileFragment.onClearData();
			mFileFragment.setShow(false);
			MyToast.makeTextLong(this,
					FunSDK.TS("Video_Not_Found"), true);
		} else {
			mTimeFragment.setData((char[][]) result);
			mTimeFragment.setShow(true);
			// 查询到录像显示录像
			mFileFragment.setShow(true);
			// The guide appears only while SPUtil reports first use of playback.
			if (SPUtil.getInstance(this).isFirstTimeUsePlayBack()) {
				// 显示首次使用向导
				showFistUseHover();
			}
		}
	}

	/** 显示首次使用向导 */
	private void showFistUseHover() {
		PlayBackGuideHover hover = new PlayBackGuideHover(this, getToolBarLoc());
		hover.showHover();
	}

	@Override
	public void searchError(Message msg, MsgContent ex) {
		// Forwards the message codes and the SDK's text to the shared error display.
		ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
	}

	/** 暂停回放 */
	private void pausePlayBack() {
		// Every player call in this activity uses channel 0.
		mRecordPlayer.pause(0);
	}

	/** 停止回放 */
	private void stopPlayBack() {
		mRecordPlayer.stop(0);
	}

	/** 跳转到指定时间点 */
	private void seekToTime(int time) {
		// Re-enables the timeline's scroll flag so onPlayInfo resumes pushing progress. The date
		// fields with zero hour, minute and second give the start of the selected day, and time is
		// added to that start as an offset.
		mTimeFragment.setScroll(true);
		int times[] = new int[6];
		times[0] = mCalender.get(Calendar.YEAR);
		times[1] = mCalender.get(Calendar.MONTH) + 1;
		times[2] = mCalender.get(Calendar.DAY_OF_MONTH);
		int timestamp = FunSDK.ToTimeType(times) + time;
		mRecordPlayer.seekToTime(time, timestamp);
		mTimeFragment.setSecond(0);
	}

	/**
	 * The source class shows which fragment started the seek, and only the other fragment is
	 * updated, since the source already shows the new time; a timeline drag, for example, updates
	 * the file list.
	 */
	@Override
	public void onSeekToTime(Class<?> source, int time) {
		seekToTime(time);
		if (source == mFileFragment.getClass()) {
			mTimeFragment.updateTime(time);
		} else {
			mFileFragment.onUpdateTime(time);
		}
	}

	/**
	 * isFirstPlay, onLive and isSortFileShow give fixed answers: true, nothing and true.
	 */
	@Override
	public boolean isFirstPlay() {
		return true;
	}

	@Override
	public void onLive(boolean isLive) {
	}

	@Override
	public boolean isSortFileShow() {
		return true;
	}

	/**
	 * 远程回放进度更新
	 */
	@Override
	public void onPlayInfo(String[] total, String[] currTime) {
		// Progress reaches the fragments only while the timeline's scroll flag is set and currTime
		// has at least three fields; the total argument is not used.
		if (mTimeFragment.isScroll()) {
			if (currTime.length >= 3) {
				mTimeFragment.updateTime(currTime);
				mFileFragment.onUpdateTime(currTime);
			}
		}
	}

	@Override
	public boolean onButtonClick(ButtonCheck button, boolean state) {
		boolean ret = false;
		switch (button.getId()) {
		case R.id.playback_voice:
		case R.id.playback_voice_scr:
			// isAudio flips between 0 and 1 and is copied onto the other panel's audio button when
			// the screen mode changes.
			isAudio = (isAudio == 1 ? 0 : 1);
			changeAudio();
			ret = true;
			break;
		case R.id.playback_takephoto:
		case R.id.playback_takephoto_scr:
			snapshot();
			break;
		case R.id.playback_stop:
		case R.id.playback_stop_scr:
			// The stop buttons pause rather than stop; onState then sets both stop buttons from
			// the player's state.
			pausePlayBack();
			break;
		case R.id.playback_scr:
		case R.id.playback_scr_scr:
			fullScreen();
			break;
		case R.id.edit_share:
			Toast.makeText(this, FunSDK.TS("NO_Support_Share"),
					Toast.LENGTH_LONG).show();  // 远程回放不支持分享
			break;
		case R.id.edit_cancle:
			// Toggles the bottom menu, which also stops playback, switches the file fragment's
			// mode and clears any selection.
			showFileMenu();
			mFileFragment.changeMode();
			mFileFragment.selectedAllFile(false); // 取消全选
			((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0); // 不选中全部
			break;
		case R.id.edit_select:

			// Selects all files when the select button's value is 0 and deselects them otherwise.
			mFileFragment.selectedAllFile(((ButtonCheck) findViewById(R.id.edit_select))
					.getBtnValue() == 0);
			ret = true;
			break;
		case R.id.edit_download:

			// Queues the selected files for download, then opens the download task screen.
			mFileFragment.downloadFiles();
			startActivity(new Intent(this, DownloadTaskActivity.class));
			break;
		}
		return ret;
	}

	/** 声音播放 */
	private void changeAudio() {
		// Goes by the player's own voice state, not by isAudio.
		if (mRecordPlayer.isVoice(0)) {
			mRecordPlayer.closeVoice(0);
		} else {
			mRecordPlayer.openVoice(0);
		}
	}

	/** 开始/停止录像 */
	private void montage() {
		// Toggles recording on channel 0. A running recording stops only once either ring's cut
		// count has reached 4, and otherwise a minimum-time toast appears. A new recording starts
		// the ring animations only if startRecord succeeds.
		if (mRecordPlayer.isRecord(0)) {
			if (mBcMontage.getCutTimes() >= 4
					|| mBcMontageScr.getCutTimes() >= 4) {
				// A non-null path means the file was written: the notice offers it for sharing as
				// a video, with flag 2.
				if ((mSharePath = mRecordPlayer.stopRecord(0)) != null) {
					showOperateMsg("montage_notice");
					mBcMontage.onStop();
					mBcMontageScr.onStop();
					flag = 2;
				}
			} else {
				Toast.makeText(getBaseContext(),
						FunSDK.TS("Minimum_recording_time"),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if(mRecordPlayer.startRecord(0, MyApplication.PATH_VIDEO)){
				mBcMontage.onStart();
				mBcMontageScr.onStart();
			}
		}
	}

	/** 截屏 */
	private void snapshot() {
		// A non-null capture path is kept in mSharePath, and flag 1 marks it as a picture for the
		// notice bar.
		if ((mSharePath = mRecordPlayer.capture(0,
				MyApplication.PATH_PHOTO)) != null) {
			showOperateMsg("snapshot_notice");
			flag = 1;
		}
	}

	/**
	 *  切换横竖屏，3秒后恢复为随传感器旋转
	 */
	private void fullScreen() {
		// Forces the orientation opposite to the current mode, then returns to sensor rotation
		// after 3000 ms so the device can rotate freely again.
		setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}, 3000);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only landscape and portrait change the mode; any other orientation value leaves the
		// layout as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreen();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			quitFullScreen();
		}
		super.onConfigurationChanged(newConfig);
	}

	private void setFullScreen() {
		// The full-screen panel is managed for auto-hide only while in full screen.
		mViewHideManager.addView(mFullLayout);
		mViewHideManager.show();
		mBcAudioScr.setBtnValue(isAudio); // 静音状态
		mWndLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mWndLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		isFullScreen = true;
	}

	private void quitFullScreen() {
		// hide runs while mFullLayout is still managed and show runs after it is removed, so the
		// final show covers only the remaining views.
		mViewHideManager.hide();
		mViewHideManager.removeView(mFullLayout);
		mViewHideManager.show();
		mBcAudio.setBtnValue(isAudio); // 静音状态
		// Restores the same 4:3 size that initLayout computes, at the full screen width.
		mWndLP.height = (int) (mScreenWidth / (4f / 3));
		mWndLP.width = mScreenWidth;
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// FLAG_FULLSCREEN is cleared through the window attributes, and FLAG_LAYOUT_NO_LIMITS is
		// cleared as well.
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attr);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		isFullScreen = false;
	}

	private void showOperateMsg(String msg) {
		// msg is a translation key resolved by FunSDK.TS, and the bar is hidden again 3000 ms
		// after each call.
		mNoticeMessage.setText(FunSDK.TS(msg));
		if (mNoticeMessage.getVisibility() == View.GONE) {
		}
		mNoticeMessage.setVisibility(View.VISIBLE);
		mhandler.postDelayed(new Runnable() { // 3秒后隐藏

			@Override
			public void run() {
				mNoticeMessage.setVisibility(View.GONE);
			}
		}, 3000);
	}

	public void showFileMenu() {
		// Opening or closing the bottom menu both stop playback.
		findViewById(R.id.playback_bottom_menu).setVisibility(
				(findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE) ? View.GONE
						: View.VISIBLE);
		stopPlayBack();
	}

	@Override
	public void onState(int type, int channel, int state) {
		// Reads the player's state for the channel instead of using the state argument. State 0
		// sets both stop buttons to 0; any other state sets them to 1 and stops both recording
		// rings.
		if (mRecordPlayer.getPlayState(channel) == 0) {
			mBcStop.setBtnValue(0);
			mBcStopScr.setBtnValue(0);
		} else {
			mBcStop.setBtnValue(1);
			mBcStopScr.setBtnValue(1);
			mBcMontage.onStop();
			mBcMontageScr.onStop();
		}
	}

	// implement CalendarDlg.OnCalendarListener:
	@Override
	public void onDate(Date date) {
		// Date.getYear counts years from 1900, so 1900 is added, and getMonth is 0-based like
		// Calendar.MONTH.
		mCalender.set(date.getYear() + 1900, date.getMonth(), date.getDate());
		// The open stream belongs to the old day, so the next seek reopens on the new one.
		stopPlayBack();
		searchFile(0);
	}

	@Override
	public boolean onSingleTapUp(View v, MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(View v, MotionEvent e) {

	}

	@Override
	public boolean onDown(View v, MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(View v, MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(View v, MotionEvent e) {
		return false;
	}

	/**
	 * 点击Wnd, 控制标题栏/控制条显示和隐藏
	 */
	@Override
	public boolean onSingleTapConfirmed(View v, MotionEvent e) {
		// Tapping the video toggles every managed view, which in full screen also includes the
		// full-screen panel.
		if (mViewHideManager.isVisible()) {
			mViewHideManager.hide();
		} else {
			mViewHideManager.show();
		}
		return false;
	}

	@Override
	public boolean onFling(View v, MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(View v, MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}
}
