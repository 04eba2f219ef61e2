/*
 * Plays a local video file in a window sized 4:3, with a title bar and seek bar that a single tap
 * shows or hides. MyOnCreate reads the "filePaths" Intent extra, builds the views, then creates
 * one LocalVideoPlayer per window and binds them to the MultiWinLayout. Players start in onResume,
 * stop in onStop and are destroyed in onDestroy. They report time through onPlayInfo and state
 * through onState, which drive the seek bar, its labels and the play button, while seeking and
 * play/pause from the user go to the first player.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.utils.TimeUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.media.video.LocalVideoPlayer;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.sydevia.xinterface.OnPlayStateListener;

import java.util.Date;

public class LocalVideoActivity extends BaseActivity implements MultiWinLayout.OnMultiWndListener, OnPlayInfoListener, OnPlayStateListener,
		SeekBar.OnSeekBarChangeListener, ButtonCheck.OnButtonClickListener {

	/**
	 * mWndCount starts from this and is never reassigned here, so only mFilePaths[0] is played.
	 */
	private static final int DEFAULT_WND_COUNT = 1;

	private XTitleBar mTitleBar;
	private AutoHideManager mViewHideManager; //需要处理自动显示和隐藏的控件管理
	private MultiWinLayout mSurface; //播放窗口

	private FrameLayout mWndLayout;//窗口父控件
	private RelativeLayout.LayoutParams mWndLP;//窗口参数，用于动态调整窗口大小

	private SeekBar mTimeSB; //时间进度控件
	private ButtonCheck mPlayBtn; //播放暂停

	private int mWndCount = DEFAULT_WND_COUNT; //窗口个数
	/**
	 * Must hold at least mWndCount paths; initView reads index 0 and initPlayer one per window.
	 */
	private String[] mFilePaths; //所有播放文件的路径
	private LocalVideoPlayer[] mLocalVideoPlayers; //本地播放器
	/**
	 * Set only by user drags, so onStopTrackingTouch seeks only after a drag and not when
	 * onPlayInfo moves the bar.
	 */
	private boolean mIsSeek; //是否拖动播放进度

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		// initView runs before initPlayer because initPlayer binds the players into mSurface,
		// which initView looks up.
		setContentView(R.layout.activity_lcoal_video);
		//获得文件路径
		mFilePaths = getIntent().getStringArrayExtra("filePaths");
		//初始化UI
		initView();
		//初始化播放器
		initPlayer();
	}

	private void initView() {
		//自动显示和隐藏控件管理器
		mViewHideManager = new AutoHideManager();
		//标题
		mTitleBar = (XTitleBar) findViewById(R.id.local_video_title);
		mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		// The title is the last path segment, e.g. "/a/b/clip.fvideo" gives "clip.fvideo".
		String[] strs = mFilePaths[0].split("/");
		if (strs != null) {
			mTitleBar.setLeftTitleText(strs[strs.length - 1]);
		}
		mViewHideManager.addView(mTitleBar);
		// Only .fvideo files put the bottom seek bar under the auto-hide manager; for other files
		// it is not shown or hidden by taps.
		if (mFilePaths[0].endsWith(".fvideo")) {
			//底部菜单
			mViewHideManager.addView(findViewById(R.id.local_video_bottom_sb));
		}
		mSurface = (MultiWinLayout) findViewById(R.id.mywndviews);
		mSurface.setViewCount(DEFAULT_WND_COUNT);

		mWndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
		mWndLayout.setOnClickListener(this);
		//动态调整窗口大小，按4:3的比例
		mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
		// Height is the screen width divided by 4/3, about 810 px for a 1080 px width; the cast
		// truncates.
		mWndLP.height = (int) (mScreenWidth / (4.0f / 3.0f));
		//播放进度
		mTimeSB = (SeekBar) findViewById(R.id.bottom_seekbar);
		mTimeSB.setOnSeekBarChangeListener(this);
		//播放暂停按钮
		mPlayBtn = (ButtonCheck) findViewById(R.id.play_iv);
		mPlayBtn.setOnButtonClick(this);
		//显示控件
		mViewHideManager.show();
	}

	/**
	 * 初始化播放器
	 */
	private void initPlayer() {
		//创建播放器，并设置播放进度和状态监听
		mLocalVideoPlayers = new LocalVideoPlayer[mWndCount];
		for (int i = 0; i < mWndCount; ++i) {
			mLocalVideoPlayers[i] = new LocalVideoPlayer(this, 1, mFilePaths[i]);
			mLocalVideoPlayers[i].setOnPlayInfoListener(this);
			mLocalVideoPlayers[i].setOnPlayStateListener(this);
		}
		//绑定播放器，并设置窗口监听
		mSurface.bindingPlayer(mLocalVideoPlayers);
		mSurface.setOnMultiWndListener(this);
	}

	/**
	 * These helpers act on every player whose index differs from id; passing -1 covers all
	 * players.
	 */
	private void startPlayers(int id) {
		for (int i = 0; i < mWndCount; ++i) {
			if (id != i) {
				mLocalVideoPlayers[i].start();
			}
		}
	}

	private void pausePlayers(int id) {
		for (int i = 0; i < mWndCount; ++i) {
			if (id != i) {
				mLocalVideoPlayers[i].pause();
			}
		}
	}

	private void stopPlayers(int id) {
		for (int i = 0; i < mWndCount; ++i) {
			if (id != i) {
				mLocalVideoPlayers[i].stop();
			}
		}
	}

	private void destroyPlayers() {
		for (LocalVideoPlayer mLocalVideoPlayer : mLocalVideoPlayers) {
			mLocalVideoPlayer.destroy();
		}
	}

	@Override
	protected void onResume() {
		startPlayers(-1);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Nothing is paused here; playback keeps running until onStop stops it.
		super.onPause();
	}

	@Override
	protected void onStop() {
		stopPlayers(-1);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		destroyPlayers();
		super.onDestroy();
	}

	@Override
	public void OnClicked(int id) {

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	@Override
	public void onSingleWnd(int id, boolean isSingleWnd) {

	}

	@Override
	public boolean onSelectedWnd(int id, boolean isSelected) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(View view, MotionEvent e) {
		if (mViewHideManager.isVisible()) {
			mViewHideManager.hide();
		} else {
			mViewHideManager.show();
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(View view, MotionEvent e) {
		return false;
	}

	@Override
	public void onPlayInfo(String[] days, String[] times) {
		int year = Integer.parseInt(days[0]);
		int month = Integer.parseInt(days[1]);
		int day = Integer.parseInt(days[2]);

		int hour = Integer.parseInt(times[0]);
		int minute = Integer.parseInt(times[1]);
		int second = Integer.parseInt(times[2].substring(0, 2));
		// The Date constructor takes years from 1900 and zero-based months in local time; only the
		// first two characters of times[2] are read as seconds.
		Date date = new Date(year - 1900, month - 1, day, hour, minute, second);
		// Elapsed seconds since the player's start time, e.g. 12:00:30 against a start at 12:00:00
		// gives 30, used both as the label and the seek position.
		int time = (int) (date.getTime() / 1000 - mLocalVideoPlayers[0].getStartTime());
		((TextView) findViewById(R.id.seekbar_left_tv)).setText(TimeUtils.formatTimes(time));
		mTimeSB.setProgress(time);
	}

	@Override
	public void onState(int mediaType, int chn, int state) {
		// The state is read from the player, not from the state argument. Play sets the seek bar
		// range and button value 1, pause sets value 0, which onButtonClick reads.
		if (mLocalVideoPlayers[0].getPlayState(chn) == 0) {
			//播放中
			mTimeSB.setMax(mLocalVideoPlayers[0].getTotalTimes());
			((TextView) findViewById(R.id.seekbar_right_tv)).setText(TimeUtils.formatTimes(mLocalVideoPlayers[0].getTotalTimes()));
			mPlayBtn.setBtnValue(1);
		} else if (mLocalVideoPlayers[0].getPlayState(chn) == 4) {
			//播放完成
			Toast.makeText(this, FunSDK.TS("Play_completed"), Toast.LENGTH_SHORT).show();
		} else if (mLocalVideoPlayers[0].getPlayState(chn) == 1) {
			//播放暂停
			Toast.makeText(this, FunSDK.TS("Play_Pause"), Toast.LENGTH_SHORT).show();
			mPlayBtn.setBtnValue(0);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			mIsSeek = true;
			((TextView) findViewById(R.id.seekbar_left_tv)).setText(TimeUtils.formatTimes(progress));
		}
		super.onProgressChanged(seekBar, progress, fromUser);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mIsSeek) {
			//保证是用户拖动停止后才跳转播放进度
			mLocalVideoPlayers[0].seekToTime(seekBar.getProgress());
			mIsSeek = false;
		}
		super.onStopTrackingTouch(seekBar);
	}

	@Override
	public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
		if (bc.getId() == R.id.play_iv) {
			// Button value 0, set by onState on pause, starts the player; any other value pauses
			// it. The value changes only once onState reports the new state.
			if (mPlayBtn.getBtnValue() == 0) {
				mLocalVideoPlayers[0].start();
			} else {
				mLocalVideoPlayers[0].pause();
			}
		}
		return false;
	}
}
