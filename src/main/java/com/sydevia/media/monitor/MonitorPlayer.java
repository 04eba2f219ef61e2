/*
 * Drives live viewing of one device in window 0 on top of XMMediaPlayer, and handles voice and
 * two-way talk for that window. Each constructor registers the player with FunSDK, so SDK results
 * come back through OnFunSDKResult. start() opens a real-time stream unless a concurrent-play
 * limit is reached. A negative 5501 result stops the stream and, for most error codes, schedules a
 * delayed reopen. Talk calls go through one TalkManager built by createTalk, so createTalk must
 * run before openVoice, startTalk or stopTalk have any effect. The bSound flag on the window's
 * PlayerAttribute records whether voice is on, and every talk change ends with updateTalkUI
 * notifying the listener.
 */
package com.sydevia.media.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.media.PlayerAttribute;
import com.sydevia.manager.TalkManager;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.widget.MyDirection;

import java.util.List;

public class MonitorPlayer extends XMMediaPlayer<PlayerAttribute> {
    private static final int CHNNAL_COUNT = 1;
    private Context mContext;
    private MyDirection mDirection;

    /**
     * Set from nViewCount by every constructor.
     */
    private int mChnCount = 1;

    // 是否搜索到设备
    private int[] mIsSearched = new int[4];
    /**
     * Scratch buffer passed to FunSDK.DevIsSearched by the device-id constructor.
     */
    private byte[] common = new byte[244];

    // 对讲
    private TalkManager mTalkManager;
    /**
     * Listener kept by createTalk; updateTalkUI calls its onUpdateUI, and stays silent while this
     * is null.
     */
    private TalkManager.OnTalkButtonListener mTalkBtnLs;

    /**
     * Takes the device from DataCenter.strOptDevID and builds a MyDirection with PTZ disabled for
     * that device.
     */
    public MonitorPlayer(Context context, int nViewCount) {
        super(context, nViewCount);
        mChnCount = nViewCount;
        mContext = context;
        createPlayer(new MonitorPlayerAttribute());
        mPlayerAttribute._userId = FunSDK.RegUser(this);
        mPlayerAttribute.devId = DataCenter.Instance().strOptDevID;
        mDirection = new MyDirection(mContext);
        mDirection.setDisablePTZ(true);
        mDirection.setDevId(mPlayerAttribute.devId);
    }

    /**
     * Unlike the other constructors, this one never creates mDirection, so getPtz returns null for
     * players built this way.
     */
    public MonitorPlayer(Context context, int nViewCount, ViewGroup layout) {
        super(context, nViewCount, layout);
        mChnCount = nViewCount;
        mContext = context;
        createPlayer(new MonitorPlayerAttribute());
        mPlayerAttribute._userId = FunSDK.RegUser(this);
        mPlayerAttribute.devId = DataCenter.Instance().strOptDevID;
    }

    /**
     * index selects the mIsSearched slot, so it must lie in 0..3 for the 4-element array. devName
     * is filled only when devId is non-null and the database has a record for it.
     */
    public MonitorPlayer(Context context, int nViewCount, String devId, int index) {
        super(context, nViewCount);
        mChnCount = nViewCount;
        mContext = context;
        createPlayer(new MonitorPlayerAttribute());
        mPlayerAttribute._userId = FunSDK.RegUser(this);

        mPlayerAttribute.devId = devId;
        if (devId != null) {
            SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(devId);
            if (info != null) {
                ((MonitorPlayerAttribute) mPlayerAttribute).devName = G.ToStringByHtml(info.st_1_Devname);
            }
        }

        int result = FunSDK.DevIsSearched(devId, common);

        // DevIsSearched returning 1 marks the slot 1; any other result marks it 0.
        if (result == 1) {
            mIsSearched[index] = 1;
        } else {
            mIsSearched[index] = 0;
        }

        mDirection = new MyDirection(mContext);
        mDirection.setDisablePTZ(true);
        mDirection.setDevId(mPlayerAttribute.devId);
    }

    public String GetOptDevSN() {
        return mPlayerAttribute.devId;
    }

    public MyDirection getPtz() {
        return mDirection;
    }

    @Override
    public void setSurface(ViewGroup layout) {
        super.setSurface(layout);
    }

    /**
     * Returns the field array itself, so callers see later writes and their writes change it.
     */
    public int[] mIsSearched() {
        return mIsSearched;
    }

    public void pause() {
        super.pause(0);
    }

    /**
     * Talk and voice are shut down first, so no talk thread keeps running after playback on window
     * 0 stops.
     */
    public void stop() {
        destroyTalk();
        super.stop(0);
    }

    @Override
    public void destroy() {
        destroyTalk();
        super.destroy();
    }

    /**
     * Returns false while there is no video view; otherwise returns the result of
     * updateFishEyeParams.
     */
    public boolean setFishEyeParams(FishEyeParams params) {
        if(mVideo != null) {
            return updateFishEyeParams(params);
        }

        return false;
    }

    public void start() {
        int totalPlayNum = 0;

        // 限制同时播放的路数
        if (DataCenter.Instance().GetDevInfo().nNetConnnectType == 1) {
            SystemInfoBean info = DataCenter.Instance().GetDevInfo().info;
            if (info != null && info.Status != null) {
                totalPlayNum = DataCenter.Instance().GetDevInfo().info.Status[0];
                if (totalPlayNum > 0) {
                    List<Integer> currentPlayList = mVideo.getOpenWndList();
                    if (currentPlayList.size() >= totalPlayNum) {
                        mVideo.setState(0, 6);
                        return;
                    }
                }
            }
        }

        PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
        if (info == null)
            return;
        // A nonzero handle means a stream already exists, so the call goes to pause(0) instead of
        // opening a second stream.
        if (info.lPlayHandle != 0) {
            pause(0);
        } else {
            if (info.devId == null)
                return;
            // A cached fish-eye frame for the device is applied before the stream opens.
            SDK_FishEyeFrame fishParm = FishEyeParamsCache.getInstance().getFishFrame(info.devId);
            if(fishParm != null) {
                detectPrivateFrameData(fishParm);
            }
            // The returned handle is stored in lPlayHandle; later calls test it against 0 to tell
            // whether a stream exists.
            info.lPlayHandle = FunSDK.MediaRealPlay(info._userId, info.devId, 0,
                    info.nStreamType, mVideo.GetView(0), 0);
            FunSDK.SetIntAttr(info.lPlayHandle, 10012, 100);
            info.nPause = 0;
            super.start(0);
        }

    }

    /**
     * Stores the requested stream type on window 0 and then runs the normal start path, including
     * the play limit check. Does nothing when window 0 has no object.
     */
    @Override
    public void start(int streamType) {
        PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
        if (info != null) {
            info.nStreamType = streamType;
            start();
        }
    }

    /**
     * Reopens window 0 after 500 ms, and only if XUtils.isTopActivity reports the context on top.
     * Unlike start, it skips the play limit and the fish-eye step.
     */
    private void restart() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (XUtils.isTopActivity(mContext)) {
                    PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
                    if (info != null) {
                        info.lPlayHandle = FunSDK.MediaRealPlay(info._userId,
                                info.devId, 0, info.nStreamType, mVideo.GetView(0),
                                0);
                        FunSDK.SetIntAttr(info.lPlayHandle, 10012, 100);
                        info.nPause = 0;
                        MonitorPlayer.super.restart(0);
                    }
                }
            }
        }, 500);
    }

    /**
     * The listener is kept even when window 0 has no object, but the TalkManager is created only
     * when it does.
     */
    public void createTalk(TalkManager.OnTalkButtonListener ls) {
        mTalkBtnLs = ls;
        PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
        if (info != null) {
            mTalkManager = new TalkManager(info.devId, ls);
        }
    }

    /**
     * Marks the selected window's sound on, then stops any talk thread before opening voice with a
     * delay argument of 0.
     */
    public void openVoice() {
        PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetSelectedObject();
        if (playInfo != null) {
            playInfo.bSound = true;
        }

        if (mTalkManager != null) {
            mTalkManager.onStopThread();
            mTalkManager.onOpenVoice(true, 0);
            updateTalkUI();
        }

    }

    public void closeVoice() {
        destroyTalk();
    }

    /**
     * Starts the talk thread before starting talk; does nothing until createTalk has built a
     * manager.
     */
    public void startTalk() {
        if (mTalkManager != null) {
            mTalkManager.onStartThread();
            mTalkManager.onStartTalk();
            updateTalkUI();
        }
    }

    /**
     * Returns from talking to listening: marks window 0's sound on and reopens voice with 500 as
     * the delay argument.
     */
    public void stopTalk() {
        PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetObject(0);
        if (playInfo != null) {
            playInfo.bSound = true;
        }

        if (mTalkManager != null) {
            mTalkManager.onOpenVoice(true, 500);
            updateTalkUI();
        }
    }

    /**
     * Clears the selected window's sound flag and stops the talk thread and talk. The UI is
     * refreshed even when no TalkManager exists.
     */
    public void destroyTalk() {
        PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetSelectedObject();
        if (playInfo != null) {
            playInfo.bSound = false;
        }

        if (mTalkManager != null) {
            mTalkManager.onStopThread();
            mTalkManager.onStopTalk();
        }
        updateTalkUI();
    }

    /**
     * Reads the selected window's sound flag; false when no window is selected.
     */
    public boolean isVoice() {
        PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetSelectedObject();
        if(playInfo != null) {
            return playInfo.bSound;
        }

        return false;
    }

    private void updateTalkUI() {
        if (mTalkBtnLs != null) {
            mTalkBtnLs.onUpdateUI();
        }
    }

    /**
     * Both 5501 and 5508 re-run start(); any other id is ignored.
     */
    @Override
    public void onSendMsg(int msgId) {
        switch (msgId) {
            case 5501:
                start();
                break;
            case 5508:
                start();
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // The base class sees the result first. A negative arg1 stops playback, and every code
            // except -11301 and -210009 then schedules restart(). A non-negative result shows a
            // hint toast, with the DSS text when ex.arg3 is 3. Returning 0 here skips the base
            // call at the end.
            case 5501: {
                super.OnFunSDKResult(msg, ex);
                if (msg.arg1 < 0) {
                    stop();

                    if (msg.arg1 != -11301 && msg.arg1 != -210009) {
                        restart();
                    }
                } else if (ex.arg3 == 3) {
                    Toast.makeText(
                            mContext,
                            FunSDK.TS("DSS_Video_Hint"),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(
                            mContext,
                            FunSDK.TS("Video_Hint"),
                            Toast.LENGTH_LONG).show();
                }
                return 0;
            }
            // -11301 stops playback. Otherwise, if the device has a cached fish-eye frame whose
            // video type is not GENERAL_VIDEO, window 0 is labelled with devName.
            case 5508: {
                if (msg.arg1 == -11301) {
                    stop();
                } else {
                    PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetSelectedObject();
                    if (playInfo != null) {
                        SDK_FishEyeFrame fishLensParam = FishEyeParamsCache.getInstance().getFishFrame(playInfo.devId);
                        if(fishLensParam != null) {
                            FishEyeParams params = new FishEyeParams(fishLensParam);
                            if(params.vidType != FishEyeVidType.GENERAL_VIDEO) {
                                mVideo.setChnName(0, ((MonitorPlayerAttribute) playInfo).devName);
                            }
                        }
                    }
                }
                break;
            }
            // Saves a snapshot from the sending handle as PATH_PHOTO_TEMP/<devId>_<channel>.jpg;
            // for example, device abc on channel 0 gives abc_0.jpg.
            case 5517: {
                PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetSelectedObject();
                if (playInfo != null) {
                    FunSDK.MediaSnapImage(ex.sender,
                            MyApplication.PATH_PHOTO_TEMP + "/" + playInfo.devId + "_" + playInfo.nChnnel + ".jpg",
                            -1);
                }
                break;
            }
            default:
                break;
        }
        // Every case except 5501 ends here, so the base class also handles 5508, 5517 and unlisted
        // ids.
        return super.OnFunSDKResult(msg, ex);
    }
}
