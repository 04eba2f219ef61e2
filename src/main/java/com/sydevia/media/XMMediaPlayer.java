/*
 * Wraps one FunSDK playback window, a VideoWndCtrl holding a single player attribute object of
 * type T, and turns user actions into FunSDK media calls: pause and resume, stop, snapshot,
 * recording, sound and stream type. Each action looks up the channel's attribute object and does
 * nothing when there is none; most actions also need a nonzero play handle. Asynchronous results
 * arrive in OnFunSDKResult, which maps message codes onto window states, error prompts, file
 * notices and fish-eye parameter updates. State changes go through setPlayState, so the window and
 * any OnPlayStateListener receive the same value. createPlayer stores the attribute object in the
 * window, and the other methods find it there.
 */
package com.sydevia.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.media.IClickVideoWindow;
import com.ui.media.PlayerAttribute;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.media.playback.RecordPlayer;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.SPUtil;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnRecordTimeListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class XMMediaPlayer<T extends PlayerAttribute> implements IClickVideoWindow, IFunSDKResult, PwdErrorManager.OnRepeatSendMsgListener {
    public static final int MONITOR_PLAY = 0;
    public static final int DEV_RECORD_PLAY = 1;
    public static final int CLOUD_RECORD_PLAY = 2;
    private Context mContext;
    protected T mPlayerAttribute;
    protected VideoWndCtrl mVideo;

    /**
     * Number of windows getIndex scans; it stays at 1, matching the single window the constructors
     * create.
     */
    private int mChnCount = 1;
    private int mCutTotalTimes = 0;
    /**
     * Seconds elapsed in the current recording. startRecord resets it to 0, CutCountdown adds one
     * per tick, and mHandler reports it.
     */
    private int mCurTimeCount = 0;
    /**
     * Used only as a monitor. It guards the record flag, the record file name and the countdown
     * executor across startRecord, stopRecord and stop.
     */
    private byte[] mRecordLock = new byte[1];

    private OnRecordTimeListener mRecordTimeLs;
    private OnPlayStateListener mPlayStateLs;

    private FileUpdate mFileUpdate;

    /**
     * Creates a one-window VideoWndCtrl with this player as its callback but does not attach it;
     * setSurface must add it to a layout.
     */
    public XMMediaPlayer(Context context, int nViewCount) {
        mContext = context;
        mVideo = new VideoWndCtrl(context, 1, this);
        mFileUpdate = FileUpdate.getInstance();
    }

    /**
     * Same as the other constructor, but also inserts the window at index 0 so it fills the given
     * layout.
     */
    public XMMediaPlayer(Context context, int nViewCount, ViewGroup layout) {
        mContext = context;
        // 创建窗口
        mVideo = new VideoWndCtrl(context, 1, this);
        mFileUpdate = FileUpdate.getInstance();
        // 绑定窗口
        layout.addView(mVideo, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds the window only to an empty layout. Any existing child means it only logs an error, so
     * a layout that already shows the window is not given a second copy.
     */
    public void setSurface(ViewGroup layout) {
        if (layout.getChildCount() == 0) {
            layout.addView(mVideo, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            Log.e("XMMediaPlayer", "窗口已经绑定");
        }
    }

    /**
     * Marks the attribute paused (nPause = 1), binds it to window 0 and selects that window. The
     * window starts in state 4, the same state stop() sets and getPlayState reports when there is
     * no handle.
     */
    public void createPlayer(T player) {
        mPlayerAttribute = player;
        mPlayerAttribute.nPause = 1;
        mVideo.SetObject(0, mPlayerAttribute);
        mVideo.setSelect(0);
        mVideo.SetWndType(1);
        setPlayState(0, 4);
    }

    public void showWnd() {
        mVideo.showView(0);
    }

    public void hideWnd() {
        mVideo.hideView(0);
    }

    /**
     * Only changes the window state to 7 and notifies the listener; restart does the same with 11.
     * Neither makes a FunSDK call here.
     */
    public void start(int chn) {
        setPlayState(chn, 7);
    }

    public void restart(int chn) {
        setPlayState(chn, 11);
    }

    /**
     * Toggles on nPause. Example: nPause 0 calls MediaPause(handle, 1, 0), sets nPause to 1 and
     * state 1; nPause 1 does the reverse and sets state 0.
     */
    public void pause(int chn) {
        T info = (T) mVideo.GetObject(chn);

        if (null == info || 0 == info.lPlayHandle) {
            return;
        }

        if (1 != info.nPause) {
            FunSDK.MediaPause(info.lPlayHandle, 1, 0);
            info.nPause = 1;
            setPlayState(chn, 1);
        }
        // 暂停状态
        else {
            FunSDK.MediaPause(info.lPlayHandle, 0, 0);
            info.nPause = 0;
            setPlayState(chn, 0);
        }

        // Runs after both branches, so a recording never outlives a pause or resume. It does
        // nothing when no recording is active.
        stopRecord(chn);
    }

    public void stop(int chn) {
        T info = (T) mVideo.GetObject(chn);
        if (null == info) {
            return;
        }

        if (0 != info.lPlayHandle) {
            // The recording file is reported to FileUpdate (kind 1) before the stream closes.
            // stopRecord clears bRecord, so a file it already ended is not reported again here.
            if (info.bRecord && XUtils.notEmpty(info.recordFileName)) {
                mFileUpdate.onUpdateVideoFile(1, info.recordFileName);
            }
            FunSDK.MediaStop(info.lPlayHandle);
            // A zero handle makes pause, startRecord, getPlayState and getIndex treat the window
            // as having no stream.
            info.lPlayHandle = 0;
            info.bRecord = false;
            // The recording ends with the stream, so its countdown stops too.
            synchronized (mRecordLock) {
                if (null != mCutService) {
                    mCutService.shutdown();
                    mCutService = null;
                    mCutCountdown = null;
                }
            }
        }
        // Set even when no stream was open, but not when the window has no attribute object.
        setPlayState(chn, 4);
    }

    public VideoWndCtrl getVideo() {
        return mVideo;
    }

    /**
     * Stops window 0 first, then detaches the gyroscope listener and destroys its surface view.
     */
    public void destroy() {
        stop(0);
        final T info = (T) mVideo.GetObject(0);
        if (null != info) {
            FunSDK.MediaSetSound(info.lPlayHandle, 0, 0);
            closeGSensor();
            mVideo.DestorySurfaceView(0);
        }
    }

    public int getPlayState(int chn) {
        // Reports 4 for a negative channel, a missing window control, a missing attribute or a
        // zero handle; otherwise it returns the window's own state.
        int nRet = 4;
        if (chn >= 0 && mVideo != null) {
            T info = (T) mVideo.GetObject(chn);
            if (null != info && 0 != info.lPlayHandle) {
                nRet = mVideo.getVSState(chn);
            }
        }
        return nRet;
    }

    /**
     * Snaps only when window 0 is in state 0. State 1 shows the paused toast and any other state
     * the buffering toast; both return null. The returned path is where the snapshot was
     * requested.
     */
    public String capture(int chn, String dir) {
        String imgPath = null;
        T info = (T) mVideo.GetObject(chn);
        if (null != info) {
            if (mVideo.getVSState(0) == 1) {
                Toast.makeText(mContext, FunSDK.TS("capture_failure_pause"), Toast.LENGTH_SHORT).show();
            } else if (mVideo.getVSState(0) != 0) {
                Toast.makeText(mContext, FunSDK.TS("waiting_buffering"), Toast.LENGTH_SHORT).show();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String strDate = sdf.format(new Date());
                // The millisecond clock follows the yyyyMMddHHmmss stamp, so two snapshots within
                // the same second get different names.
                strDate += System.currentTimeMillis();

                SDK_FishEyeFrame fishLensParam = FishEyeParamsCache.getInstance().getFishFrame(info.devId);
                // A cached fish-eye frame whose vidType is not GENERAL_VIDEO gives a .fyuv file
                // under MyApplication.PATH_VIDEO, ignoring dir. Every other case writes a .jpg
                // under dir.
                if (fishLensParam != null) {
                    FishEyeParams params = new FishEyeParams(fishLensParam);
                    if (params.vidType == FishEyeVidType.GENERAL_VIDEO)
                        imgPath = dir + File.separator + strDate + ".jpg";
                    else {
                        imgPath = MyApplication.PATH_VIDEO + File.separator + strDate + ".fyuv";
                    }
                } else {
                    imgPath = dir + File.separator + strDate + ".jpg";
                }
                FunSDK.MediaSnapImage(info.lPlayHandle, imgPath, 0);
            }
        }
        return imgPath;
    }

    /**
     * Built without a Looper, so it binds to the thread that constructs the player. CutCountdown
     * ticks on an executor thread and posts here, so onTime runs on that constructing thread with
     * the current count.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRecordTimeLs != null) {
                mRecordTimeLs.onTime(mCurTimeCount);
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("SimpleDateFormat")
    public boolean startRecord(int chn, String dir) {
        T info = (T) mVideo.GetObject(chn);

        if (null == info) {
            return false;
        } else if (0 == info.lPlayHandle) {
            Toast.makeText(mContext, FunSDK.TS("video_not_play"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mVideo.getVSState(chn) == 1 && !info.bRecord) {
            Toast.makeText(mContext, FunSDK.TS("record_failure_pause"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mVideo.getVSState(0) != 0 && !info.bRecord) {
            Toast.makeText(mContext, FunSDK.TS("waiting_buffering"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Flag, file name, the start call and the executor swap happen under the lock as one unit
        // with respect to stopRecord and stop.
        synchronized (mRecordLock) {
            info.bRecord = true;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String strDate = sdf.format(new Date());

            SDK_FishEyeFrame fishLensParam = FishEyeParamsCache.getInstance().getFishFrame(info.devId);
            if (fishLensParam != null) {
                FishEyeParams params = new FishEyeParams(fishLensParam);
                // The name has only second precision. It ends in .fvideo when the cached fish-eye
                // frame is not GENERAL_VIDEO, otherwise in .mp4.
                info.recordFileName = dir + File.separator + strDate + (params.vidType == FishEyeVidType.GENERAL_VIDEO ? ".mp4" : ".fvideo");
            } else {
                info.recordFileName = dir + File.separator + strDate + ".mp4";
            }

            FunSDK.MediaStartRecord(info.lPlayHandle, info.recordFileName, 0);
            // Shutting down the earlier executor first leaves only one timer incrementing
            // mCurTimeCount.
            if (null != mCutCountdown && null != mCutService) {
                mCutService.shutdown();
                mCutService = null;
                mCutCountdown = null;
            }

            mCutCountdown = new CutCountdown();
            mCutService = Executors.newScheduledThreadPool(1);
            // The first tick comes after 1000 ms, then one every 1000 ms, so about three seconds
            // in the listener has seen 1, 2 and 3.
            mCutService.scheduleAtFixedRate(mCutCountdown, 1000, 1000, TimeUnit.MILLISECONDS);
            mCurTimeCount = 0;
        }
        return true;
    }

    /**
     * Returns the file name of the recording just stopped, or null when there is no attribute
     * object or no recording. The name stays on the attribute afterwards.
     */
    public String stopRecord(int chn) {
        String s = null;
        T info = (T) mVideo.GetObject(chn);
        if (null != info && info.bRecord) {
            synchronized (mRecordLock) {
                if (null != mCutCountdown && null != mCutService) {
                    // The countdown stops before MediaStopRecord, so no tick is counted after the
                    // stop request.
                    mCutService.shutdown();
                    mCutService = null;
                    mCutCountdown = null;
                }

                FunSDK.MediaStopRecord(info.lPlayHandle, 0);
                info.bRecord = false;
            }
            s = info.recordFileName;
        }
        return s;
    }

    public boolean isRecord(int chn) {
        T info = (T) mVideo.GetObject(chn);
        return null == info ? false : info.bRecord;
    }

    /**
     * Sets volume 100 on the handle. State 9 goes only to the listener through updateState and
     * does not change the window state; closeVoice uses volume 0 and state 10. Both return true
     * whenever an attribute object exists, even with no handle.
     */
    public boolean openVoice(int chn) {
        boolean ret = false;
        T info = (T) mVideo.GetObject(chn);
        if (null != info) {
            info.bSound = true;
            FunSDK.MediaSetSound(info.lPlayHandle, 100, 0);
            updateState(0, 9);
            ret = true;
        }
        return ret;
    }

    public boolean closeVoice(int chn) {
        boolean ret = false;
        T info = (T) mVideo.GetObject(chn);
        if (null != info) {
            info.bSound = false;
            FunSDK.MediaSetSound(info.lPlayHandle, 0, 0);
            updateState(0, 10);
            ret = true;
        }
        return ret;
    }

    public boolean isVoice(int chn) {
        T info = (T) mVideo.GetObject(chn);
        return null == info ? false : info.bSound;
    }

    public void setDisableDoubleClick(boolean isDisDoubleClick) {
        mVideo.setDisableDoubleClick(isDisDoubleClick);
    }

    public void changeVideoSize(boolean bFull, int width, int height) {
        mVideo.changeVideoSize(bFull, width, height);
    }

    /**
     * Passes the channel's play handle, not the channel index, to the window control.
     */
    public void setWndSize(int chn, int width, int height) {
        final T info = (T) mVideo.GetObject(chn);
        if (null != info) {
            mVideo.setWndSize(info.lPlayHandle, width, height);
        }
    }

    public void setWndSize(int width, int height) {
        mVideo.setWndSize(width, height);
    }

    /**
     * Returns 0 when the channel has no attribute object. setStreamType only stores the value and
     * makes no FunSDK call.
     */
    public int getStreamType(int chn) {
        T info = (T) mVideo.GetObject(chn);
        return null == info ? 0 : info.nStreamType;
    }

    public void setStreamType(int chn, int streamType) {
        T info = (T) mVideo.GetObject(chn);
        if (null != info) {
            info.nStreamType = streamType;
        }
    }

    public void setResume(int chn, boolean bState) {
        mVideo.setResume(chn, bState);
    }

    public boolean isResume(int chn) {
        return mVideo.getResume(chn);
    }

    public void setOnViewSimpleGestureListener(VideoWndCtrl.OnViewSimpleGestureListener ls) {
        mVideo.setOnViewSimpleGestureListener(ls);
    }

    @Override
    public void OnVisibility(Object object, boolean bVisibility) {

    }

    @Override
    public int OnWndRoll(int nStartIndex, int nDirect, int nCurShowType) {
        return 0;
    }

    @Override
    public void OnClickWnd(Object object, boolean bDouble) {

    }

    /**
     * Only the btnPlay0 button toggles pause; other views are ignored.
     */
    @Override
    public void onClickPlayBtn(View view, int chn) {
        if (view.getId() == R.id.btnPlay0) {
            pause(chn);
        }
    }

    /**
     * Dispatches on msg.what, locating the window by comparing ex.sender with play handles. It
     * returns 0 except when a 5501 failure is neither -11301 nor -210009, which sets state 11 and
     * returns -1.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5501: {
                int chnIndex_play = getIndex(ex.sender);
                // Failure codes are handled only when the sender's window is found. -11301 opens
                // the password dialog with this as the resend listener, -210009 shows the error
                // and sets state 1, and any other negative code sets state 11. A non-negative code
                // sets state 0.
                if (msg.arg1 < 0 && chnIndex_play >= 0) {
                    if (msg.arg1 == -11301) // 密码错误
                    {
                        // The dialog is built for the device of this player's own attribute, not
                        // the sender's.
                        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.Instance()
                                .GetDBDeviceInfo(mPlayerAttribute.devId), msg.what, this);
                    } else // 其它错误
                    {
                        if (msg.arg1 == -210009)
                        {
                            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                            setPlayState(chnIndex_play, 1);
                            break;
                        }

                        setPlayState(chnIndex_play, 11);
                        return -1;
                    }
                } else {
                    setPlayState(chnIndex_play, 0);
                }
            }
            break;
            // Only failures are acted on, by showing the error; success needs nothing further.
            case 5505: {
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                    return 0;
                }
            }
            break;
            // On success the file named in ex.str goes to FileUpdate as kind 1, the same kind
            // stop() uses for recordings.
            case 5506: {
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                    return 0;
                }
                mFileUpdate.onUpdateVideoFile(1, ex.str);
            }
            break;
            // A seq of -1 skips the message entirely. Names ending in "yuv" go to FileUpdate as
            // video and all others as images, both with kind 0.
            case 5507:
                if (ex.seq != -1) {
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                        return 0;
                    }

                    if (ex.str.endsWith("yuv")) {
                        mFileUpdate.onUpdateVideoFile(0, ex.str);
                    } else
                        mFileUpdate.onUpdateImageFile(0, ex.str);
                }
                break;
            // Always uses window 0. Except on -11301, it parses a timestamp from ex.str into the
            // window clock, and only when the cached fish-eye frame is not GENERAL_VIDEO.
            case 5508: {
                T info = (T) mVideo.GetObject(0);
                if (info != null) {
                    if (msg.arg1 == -11301) // 密码错误
                    {
                        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.Instance()
                                .GetDBDeviceInfo(mPlayerAttribute.devId), msg.what, this);
                    } else {
                        SDK_FishEyeFrame fishLensParam = FishEyeParamsCache.getInstance().getFishFrame(info.devId);
                        if (fishLensParam != null) {
                            FishEyeParams params = new FishEyeParams(fishLensParam);
                            if (params.vidType != FishEyeVidType.GENERAL_VIDEO) {
                                mVideo.setChnTime(0, TimeUtils.getTimeFromPlayInfo(ex.str));// 设置播放时间戳
                            }
                        }
                    }
                }
            }
            break;
            case 5509: {
                stop(0);
            }
            break;
            // The four branches that follow map 5513 to state 8, 5514 to 0, 5516 to 2 and 5517 to
            // 0, each only for a window owning the sender handle.
            case 5513: {
                int chnIndex_d = getIndex(ex.sender);
                if (chnIndex_d != -1) {
                    setPlayState(chnIndex_d, 8);
                }
            }
            break;
            case 5514: {
                int chnIndex_r = getIndex(ex.sender);
                if (chnIndex_r != -1) {
                    setPlayState(chnIndex_r, 0);
                }
            }
            break;
            case 5516: {
                int chnIndex = getIndex(ex.sender);
                if (chnIndex != -1) {
                    setPlayState(chnIndex, 2);
                }
            }
            break;
            case 5517: {
                int chnIndex_end = getIndex(ex.sender);
                if (chnIndex_end != -1) {
                    setPlayState(chnIndex_end, 0);
                }
            }
            break;
            case 5526: {
                SDK_FishEyeFrame fishFrame = null;
                // arg2 3 parses a hardware frame and arg2 4 a software frame. The payload must
                // exceed 8 bytes and its first 8 are skipped: a 40-byte payload yields 32 bytes
                // for G.BytesToObj. Other arg2 values or short data leave fishFrame null and do
                // nothing.
                if (ex.pData != null && ex.pData.length > 8 && msg.arg2 == 3) {
                    dump(ex.pData);
                    SDK_FishEyeFrameHW fp = new SDK_FishEyeFrameHW();
                    byte[] pFishParam = new byte[ex.pData.length - 8];
                    System.arraycopy(ex.pData, 8, pFishParam, 0, pFishParam.length);
                    G.BytesToObj(fp, pFishParam);
                    fishFrame = fp;
                } else if (ex.pData != null && ex.pData.length > 8 && msg.arg2 == 4) {
                    dump(ex.pData);
                    SDK_FishEyeFrameSW fp = new SDK_FishEyeFrameSW();
                    byte[] pFishParam = new byte[ex.pData.length - 8];
                    System.arraycopy(ex.pData, 8, pFishParam, 0, pFishParam.length);
                    G.BytesToObj(fp, pFishParam);
                    fishFrame = fp;
                }

                if (fishFrame != null && mVideo != null) {
                    T info = (T) mVideo.GetObject(0);
                    if(null != info) {
                        SDK_FishEyeFrame oldFishFrame = FishEyeParamsCache.getInstance().getFishFrame(info.devId);
                        // The cache is written only for a new or unequal frame, but the view is
                        // updated from every parsed frame.
                        if(oldFishFrame == null || !oldFishFrame.equals(fishFrame)) {
                            FishEyeParamsCache.getInstance().setFishFrame(info.devId, fishFrame);
                        }
                        detectPrivateFrameData(fishFrame);
                    }
                }
            }
            break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Logs bytes as lowercase hex with a trailing space each; 0x0A and 0xFF give "0a ff ". The &
     * 0xFF keeps negative bytes from sign-extending.
     */
    private void dump(byte[] data) {
        String dmpStr = "";
        for (int i = 0; i < data.length; i++) {
            dmpStr += String.format("%02x ", data[i] & 0xFF);
        }
        Log.d("test", "--> Frame : " + dmpStr);
    }

    /**
     * Returns the index of the window that holds the handle, or -1 when none does.
     */
    private int getIndex(int handler) {
        int chnIndex = -1;
        // With mChnCount at 1 only window 0 is checked, so the result is 0 or -1.
        for (int i = 0; i < mChnCount; i++) {
            T info = (T) mVideo.GetObject(i);
            if (info.lPlayHandle == handler) {
                chnIndex = i;
                break;
            }
        }
        return chnIndex;
    }

    public void setOnRecordTimeListener(OnRecordTimeListener ls) {
        mRecordTimeLs = ls;
    }

    public void setOnPlayStateListener(OnPlayStateListener ls) {
        mPlayStateLs = ls;
    }

    /**
     * Tags the listener call with 7 for RecordPlayer subclasses, 6 for MonitorPlayer subclasses
     * and -1 for any other subclass, tested in that order.
     */
    private void updateState(int chn, int state) {
        if (mPlayStateLs != null) {
            if (this instanceof RecordPlayer) {
                mPlayStateLs.onState(7, chn, state);
            } else if (this instanceof MonitorPlayer) {
                mPlayStateLs.onState(6, chn, state);
            } else {
                mPlayStateLs.onState(-1, chn, state);
            }
        }
    }

    private void setPlayState(int chn, int state) {
        // The window state is set before the listener runs, so a listener reading getPlayState
        // sees the new value.
        mVideo.setState(chn, state);
        updateState(chn, state);
    }

    private CutCountdown mCutCountdown;
    private ScheduledExecutorService mCutService;
    /**
     * Runs on the scheduled executor thread. It increments without the lock and posts an empty
     * message so mHandler reports the count.
     */
    final class CutCountdown implements Runnable {
        @Override
        public void run() {
            mCurTimeCount += 1;
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A non-null mSensorManager is what isGSensorOpened reports as on.
     */
    private SensorManager mSensorManager;
    private Sensor mSensor;

    //------------------------------------------------------------------------------------------------------------------------//

    protected void detectPrivateFrameData(SDK_FishEyeFrame fishLensParam) {
        // Any exception from building params, switching the view or opening the sensor is caught
        // and printed, so it does not escape OnFunSDKResult. The gyroscope opens only when setting
        // gsensor_switch is 1; its default is 0.
        try {
            FishEyeParams params = new FishEyeParams(fishLensParam);
            updateFishEyeParams(params);

            if (SPUtil.getInstance(mContext).getSettingParam("gsensor_switch", 0) == 1) {
                openGSensor();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on mPlayerAttribute directly rather than a window lookup. It returns false only when
     * no attribute object exists.
     */
    protected boolean updateFishEyeParams(FishEyeParams params) {
        boolean retVal = true;
        T info = mPlayerAttribute;
        if (info != null) {
            // 1.判断一下是否需要切换Surface
            SurfaceView surfaceView = mVideo.GetView(0);
            boolean needSwitchView = false;
            if (!params.isSurfaceViewMatched(surfaceView)) {
                needSwitchView = true;
            }

            // 2.不需要切换，修改显示参数。
            if (!needSwitchView) {
                mVideo.setFishEyeParams(-1, params);
            }

            // 3. 需要切换，销毁Surface，重新创建Surface，SDK修改显示参数。
            else {
                // Attribute 10015 is set to 0 before the surface is destroyed and back to 1 once
                // FunSDK has the view again, bracketing the switch.
                FunSDK.SetIntAttr(info.lPlayHandle, 10015, 0);
                mVideo.DestorySurfaceView(0);
                mVideo.setFishEyeParams(-1, params);
                // Hands FunSDK the view that GetView(0) returns after the new parameters are
                // applied, so playback draws on that view.
                FunSDK.MediaSetPlayView(info.lPlayHandle, mVideo.GetView(0), 0);
                FunSDK.SetIntAttr(info.lPlayHandle, 10015, 1);
            }
        } else {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Acts only when window 0 uses a GL2JNIView. The sensor manager and gyroscope are fetched
     * once, always-scroll is turned off, and the view is registered as the listener at UI rate.
     */
    public void openGSensor() {
        SurfaceView view = mVideo.GetView(0);
        if (view instanceof GL2JNIView) {
            if (null == mSensorManager) {
                mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            ((GL2JNIView) view).setAlwaysScroll(false);
            mSensorManager.registerListener((GL2JNIView) view, mSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Reverses openGSensor and clears the manager, so isGSensorOpened turns false and the next
     * open fetches the sensor again. When the view is not a GL2JNIView, nothing is cleared.
     */
    public void closeGSensor() {
        SurfaceView view = mVideo.GetView(0);
        if (view instanceof GL2JNIView) {
            if (null != mSensorManager) {
                ((GL2JNIView) view).setAlwaysScroll(true);
                mSensorManager.unregisterListener((GL2JNIView) view);
                mSensorManager = null;
                mSensor = null;
            }
        }
    }

    public boolean isGSensorOpened() {
        return null != mSensorManager;
    }
}
