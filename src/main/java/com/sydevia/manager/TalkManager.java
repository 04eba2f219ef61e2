/*
 * Runs a voice-talk session with one device: DevStarTalk opens a talk handle, and a microphone
 * thread reads 8 kHz 16-bit mono PCM and sends it with DevSendTalkData unless paused. Pausing also
 * sends an OPTalk command to the device. hTalkHandle 0 means no session; onOpenVoice or
 * onStartTalk opens one, and a failed start-talk reply clears both the handle and the thread.
 * mLock guards creating, stopping and pausing the thread, and the Handler delays a pause until the
 * talk button is released.
 */
package com.sydevia.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPTalkBean;

public class TalkManager implements IFunSDKResult {

    private static final String TAG = "TalkManage";
    private AudioRecordThread mRecordThread;
    /**
     * Talk session handle from DevStarTalk; 0 means no session is open.
     */
    public int hTalkHandle = 0;
    private Handler mHandler;
    private String mDevId;
    private OnTalkButtonListener mTalkBtnLs;
    private int mMsgId = 0xff00ff;

    private final static int PAUSE_UPLOAD = 105;

    /**
     * Lock object shared by the create, stop and pause paths of mRecordThread.
     */
    private byte[] mLock = new byte[1];

    public TalkManager(String devId, OnTalkButtonListener ls){
        mDevId = devId;
        mTalkBtnLs = ls;
        // Registers this instance for replies to calls made with mMsgId.
        mMsgId = FunSDK.GetId(mMsgId, this);
        // Created without a Looper, so it is bound to the constructing thread, which must have
        // one.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case PAUSE_UPLOAD:
                        if(mRecordThread != null){
                            // The delayed pause applies only if the button is no longer held; if
                            // it is still pressed, the message is dropped.
                            if(mTalkBtnLs != null &&
                                    !mTalkBtnLs.isPressed()){
                                onPauseThread(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void onOpenVoice(boolean onClick, int delayTime){
        // The first call only opens the session; the recording thread starts on a later call, once
        // the handle is non-zero.
        if (hTalkHandle == 0) {
            hTalkHandle = FunSDK.DevStarTalk(mMsgId, mDevId, 0);
        }else {
            onStartThread();
            if (mRecordThread.isRunning()) {
                // delayTime <= 0 pauses at once, with onClick as the flag; a positive delay such
                // as 500 ms posts PAUSE_UPLOAD, which pauses only if the button has been released
                // by then.
                if(delayTime <= 0){
                    onPauseThread(onClick);
                }else {
                    mHandler.sendEmptyMessageDelayed(PAUSE_UPLOAD, delayTime);
                }
            }
        }

        // Device playback volume follows onClick: 100 when true, 0 when false.
        FunSDK.MediaSetSound(hTalkHandle, onClick ? 100 : 0, 0);
    }

    public void onStartTalk(){
        if (hTalkHandle == 0) {
            hTalkHandle = FunSDK.DevStarTalk(mMsgId, mDevId, 0);
        }
        // Clears the pause flag so captured audio is sent, then mutes playback at 0.
        onPauseThread(false);
        FunSDK.MediaSetSound(hTalkHandle, 0, 0);
    }

    public void onStopTalk(){
        // The recording thread is not stopped here; onStopThread does that separately.
        if (hTalkHandle != 0) {
            FunSDK.DevStopTalk(hTalkHandle);
            hTalkHandle = 0;
        }
    }

    public void onStartThread(){
        synchronized (mLock){
            if (mRecordThread == null) {
                mRecordThread = new AudioRecordThread();
                mRecordThread.Start();
            }
        }
    }

    public void onStopThread(){
        synchronized (mLock){
            if(mRecordThread != null) {
                mRecordThread.Stop();
                mRecordThread = null;
            }
        }
    }

    public void onPauseThread(boolean pausing){
        synchronized (mLock){
            if(mRecordThread != null) {
                mRecordThread.Pause(pausing);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what){
            // 开启对讲结果
            case 5111:
                // On failure the thread is flagged to exit and the handle is reset, so the next
                // onOpenVoice or onStartTalk opens a new session.
                if(msg.arg1 < 0) {
                    if(mRecordThread != null) {
                        mRecordThread.Stop();
                        mRecordThread = null;
                    }
                    hTalkHandle = 0;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    public void setOnTalkButtonListener(OnTalkButtonListener ls ){
        mTalkBtnLs = ls;
    }

    public interface OnTalkButtonListener{
        /**
         * 获取talk按钮状态，true 表示按下 ，false 表示抬起
         * @return
         */
        boolean isPressed();

        /**
         * 更新对讲按钮ui
         */
        void onUpdateUI();
    }

    // 录音线程
    class AudioRecordThread extends Thread{
        private AudioRecord mAudioRecord;
        private OPTalkBean mOPTalk;
        private boolean mThreadExitFlag = false;
        private boolean mThreadPauseFlag = false;

        AudioRecordThread() {
            mAudioRecord = null;
        }

        /**
         * Returns false and leaves the thread unstarted when the recorder fails to initialise.
         */
        public boolean Start() {
            mThreadExitFlag = false;
            mOPTalk = new OPTalkBean();
            int nMinBufSize = AudioRecord.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, nMinBufSize);

            boolean bOK = true;
            if (mAudioRecord == null
                    || mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                bOK = false;
            } else {
                super.start();
            }

            return bOK;
        }

        public void Stop() {
            mThreadExitFlag = true;
        }

        public void Pause(boolean bPause) {
            // Sets the local flag read by run and, in the same call, sends the device the OPTalk
            // action chosen from that flag.
            mThreadPauseFlag = bPause;
            if(mThreadPauseFlag) {
                mOPTalk.Action = "ResumeUpload";
            }else {
                mOPTalk.Action = "PauseUpload";
            }
            FunSDK.DevCmdGeneral(mMsgId, mDevId, 1430, "OPTalk", -1, 0, HandleConfigData.getSendData("OPTalk", "0x1", mOPTalk).getBytes(), -1, 0);
        }

        public boolean isRunning() {
            return !mThreadExitFlag;
        }

        @Override
        public void run() {
            if (mAudioRecord == null) {
                return;
            }

            mAudioRecord.startRecording();

            // At 16-bit mono and 8000 Hz, 640 bytes is 320 samples, so each read holds 40 ms of
            // audio.
            int bufferSizeInBytes = 640;
            byte[] audiodata = new byte[bufferSizeInBytes];
            while (!mThreadExitFlag) {
                int readsize = mAudioRecord.read(audiodata, 0,
                        bufferSizeInBytes);

                // Frames read while paused are dropped, and the 5 ms sleep keeps the loop from
                // spinning.
                if (AudioRecord.ERROR_INVALID_OPERATION != readsize && readsize > 0 && !mThreadPauseFlag) {
                    FunSDK.DevSendTalkData(mDevId, audiodata, audiodata.length);
                    continue;
                }
                SystemClock.sleep(5);
            }

            // Cleanup runs on the recording thread once Stop sets the exit flag: the recorder is
            // stopped if still recording, then released.
            if (mAudioRecord != null) {
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    mAudioRecord.stop();
                }
                mAudioRecord.release();
                mAudioRecord = null;
                mOPTalk = null;
            }
        }
    };
}
