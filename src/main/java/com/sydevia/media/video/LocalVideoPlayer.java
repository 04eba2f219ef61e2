/*
 * Plays a local recording file on one view and reports its time range and playback position. start
 * opens the file, or pauses if a handle is already open; the SDK then answers with the range,
 * which getTotalTimes uses, and with play-info strings forwarded to a listener and the view's
 * clock.
 */
package com.sydevia.media.video;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.utils.TimeUtils;
import com.ui.media.FishEyeVidType;
import com.ui.media.PlayerAttribute;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.xinterface.OnPlayInfoListener;

/**
 * 本地播放
 */
public class LocalVideoPlayer extends XMMediaPlayer<PlayerAttribute> {
	private static final int CHNNAL_COUNT = 1;
	private int mChnCount = CHNNAL_COUNT;// 本地播放默认只有一个通道
	private long mStartTime;
	private long mEndTime;
	private OnPlayInfoListener mPlayInfoLs;
	private Context mContext;

	public LocalVideoPlayer(Context context, int nChnCount, String szPathName) {
		super(context, nChnCount);
		mChnCount = nChnCount;
		mContext = context;
		createPlayer(new LocalVideoPlayerAttribute());
		// The id routes SDK replies for this player to OnFunSDKResult.
		mPlayerAttribute._userId = FunSDK.RegUser(this);
		((LocalVideoPlayerAttribute) mPlayerAttribute).filePath = szPathName;
	}

	public void start() {
		LocalVideoPlayerAttribute info = (LocalVideoPlayerAttribute) mVideo
				.GetObject(0);
		if (info != null) {
			// An open handle means playback already exists, so pause(0) is called rather than
			// opening the file again.
			if (info.lPlayHandle != 0) {
				pause(0);
			} else if (info.filePath != null) {
				info.lPlayHandle = FunSDK.MediaLocRecordPlay(
						mPlayerAttribute._userId,
						((LocalVideoPlayerAttribute) mPlayerAttribute).filePath,
						mVideo.GetView(0, FishEyeVidType.GENERAL_VIDEO), 0);
				FunSDK.SetIntAttr(info.lPlayHandle,
						10012, 100);
				info.nPause = 0;
				super.start(0);
			}
		}
	}

	@Override
	public void onSendMsg(int msgId) {

	}

	public void pause() {
		pause(0);
	}

	public void stop() {
		super.stop(0);
	}

	/**
	 * Seeks when a handle is open; otherwise it only opens the file as start does, without calling
	 * super.start(0).
	 */
	public void seekToTime(int nTimes) {
		if (mPlayerAttribute.lPlayHandle != 0) {
			FunSDK.MediaSeekToTime(mPlayerAttribute.lPlayHandle, nTimes, 0, 0);
		} else {
			mPlayerAttribute.lPlayHandle = FunSDK.MediaLocRecordPlay(
					mPlayerAttribute._userId,
					((LocalVideoPlayerAttribute) mPlayerAttribute).filePath,
					mVideo.GetView(0, FishEyeVidType.GENERAL_VIDEO), 0);
			FunSDK.SetIntAttr(mPlayerAttribute.lPlayHandle,
					10012, 100);
			mPlayerAttribute.nPause = 0;
		}
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	/**
	 * Example: start 100 and end 400 give 300; both come from the reply handled in OnFunSDKResult.
	 */
	public int getTotalTimes() {
		return (int) (mEndTime - mStartTime);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5501: {
			mStartTime = msg.arg2;
			mEndTime = ex.arg3;
			// A positive seq makes the player seek to that position right after this reply.
			if (ex.seq > 0) {
				FunSDK.MediaSeekToTime(mPlayerAttribute.lPlayHandle,
						ex.seq, 0, 0);
			}
		}
			break;
		case 5511: {
			Log.e("", "");
		}
			break;
		case 5508: {
			String[] args = ex.str.split(" ");
			if (args != null && args.length >= 2) {
				// Only handled while channel 0's play state is 0; the time string also sets the
				// view's channel time.
				if (getPlayState(0) == 0) {
					String[] days = args[0].split("-");
					String[] times = args[1].split(":");
					if (mPlayInfoLs != null) {
						mPlayInfoLs.onPlayInfo(days, times);
					}
					mVideo.setChnTime(0,
							TimeUtils.getTimeFromPlayInfo(ex.str));
				}
			}
		}
			break;
		default:
			break;
		}
		return super.OnFunSDKResult(msg, ex);
	}

	public void setOnPlayInfoListener(OnPlayInfoListener ls) {
		mPlayInfoLs = ls;
	}

}
