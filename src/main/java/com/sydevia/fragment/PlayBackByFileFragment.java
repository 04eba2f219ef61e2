/*
 * Shows recorded files as a thumbnail gallery and ties it to playback. A search through
 * PlayBackByFileModel reports back to searchResult, which refreshes the adapter built over
 * mModel.mList and may jump to the newest file. Playback position updates move the selection
 * unless mIsTouch is set, which is true while a finger is on the gallery and for five seconds
 * after release; a Timer thread clears it under mLock. A long press switches the adapter between
 * play mode, where a click seeks or goes live through OnNetPlayBackListener, and download mode,
 * where clicks select files that downloadFiles queues.
 */
package com.sydevia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jf.csee.debug.R;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.sydevia.activity.PlayBackActivity;
import com.sydevia.adapter.VideoRecordAdapter;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.model.PlayBackByFileModel;
import com.sydevia.widget.FixedGallery;
import com.sydevia.xinterface.OnNetPlayBackListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按文件查看录像fragment
 */
public class PlayBackByFileFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemSelectedListener, VideoRecordAdapter.OnItemClickListener, SearchFile.OnSearchResultListener, AdapterView.OnItemLongClickListener {
    public static final String TAG = "VideoRecordFilePart";
    private View mLayout;
    private FixedGallery mThumbnailGallery;
    private VideoRecordAdapter mAdapter;
    private Timer mTimer;
    private PlayBackByFileModel mModel;
    private OnNetPlayBackListener mPlayBackLs;
    private GestureDetector mGestureDetector;
    /**
     * Guards mIsTouch, which is written both on the UI thread and on the Timer thread that clears
     * it after a release.
     */
    private byte[] mLock = new byte[1];
    /**
     * While true, every onUpdateTime overload and turnToLast leave the gallery selection alone, so
     * playback does not pull the gallery away from the user's finger.
     */
    private boolean mIsTouch;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_record_by_file, container, false);
        // initLayout must run first because initData hands mThumbnailGallery to the adapter and
        // sets listeners on it.
        initLayout();
        initData();
        return mLayout;
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        mThumbnailGallery = (FixedGallery) mLayout.findViewById(R.id.record_file_fg);
        mGestureDetector = new GestureDetector(mActivity, mOnGesture);
        mThumbnailGallery.setOnTouchListener(this);
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // The model takes this fragment as its search listener, so finished searches arrive in
        // searchResult or searchError.
        mModel = new PlayBackByFileModel(getActivity(), this);
        // The adapter is built over mModel.mList, and clicks and downloadFiles index that same
        // list by gallery position.
        mAdapter = new VideoRecordAdapter(getActivity(), mModel.mList, mThumbnailGallery);
        mAdapter.setDisplayNum(mScreenWidth);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemSelectedListener(this);
        mThumbnailGallery.setOnItemLongClickListener(this);
        mThumbnailGallery.setAdapter(mAdapter);
        // Half alpha dims unselected files in play mode; changeMode raises it to 1.0 for download
        // mode and restores 0.5 on the way back.
        mThumbnailGallery.setUnselectedAlpha(0.5f);
        mThumbnailGallery.setCallbackDuringFling(false);
    }

    @Override
    public void onDestroyView() {
        mAdapter.onDestroy();
        super.onDestroyView();
    }

    public void setOnPlayBackListener(OnNetPlayBackListener ls){
        mPlayBackLs = ls;
    }

    public void onUpdateTime( final String devId, Date date, int enTimeType) {
        // Starts a file search for the device and date with 0 as the third argument; the results
        // come back later through searchResult.
        mModel.searchFile(devId, date, 0, enTimeType);
    }

    /**
     * 视频播放位置更新
     * @param time 时间
     */
    public void onUpdateTime(final String[] time) {
        // This overload changes the gallery directly on the calling thread, while the long
        // overload posts through mHandler.
        synchronized (mLock) {
            if(!mIsTouch) {
                int position = mModel.seekFilePosition(time);
                mThumbnailGallery.setSelection(position);
                mAdapter.updatePlayState(position, true);
            }
        }
    }

    public void onUpdateTime(long time) {
        synchronized (mLock) {
            if (!mIsTouch) {
                int position = mModel.seekFilePosition(time);
                // A position equal to or past the gallery count is dropped, so no message is sent
                // for it.
                if (position < mThumbnailGallery.getCount()) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    // The handler reads only arg1 and ignores what.
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Selects the newest file and marks it playing; if live is not supported and the listener
     * reports a first play, playback also seeks to that file's start time, cast to int.
     */
    private void turnToLast() {
        synchronized (mLock) {
            if(!mIsTouch) {
                int count = mThumbnailGallery.getCount();
                int last = count - 1;
                if (last >= 0) {
                    mThumbnailGallery.setSelection(last);
                    mAdapter.updatePlayState(last, true);
                    if (!mModel.mIsSupportLive) {
                        int time = (int) (mModel.mList.get(last).getLongStartTime());
                        if (mPlayBackLs != null && mPlayBackLs.isFirstPlay()) {
                            mPlayBackLs.onSeekToTime(getClass(), time);
                        }
                    }
                }
            }
        }
    }

    public void reset(){
        int count = mThumbnailGallery.getCount();
        int last = count - 1;
        // Same selection as turnToLast, but it ignores mIsTouch and never seeks; an empty gallery
        // (last = -1) leaves it untouched.
        if (last >= 0) {
            mThumbnailGallery.setSelection(last);
            mAdapter.updatePlayState(last, true);
        }
    }

    public void setSupportLive(boolean isSupportLive){
        mModel.mIsSupportLive = isSupportLive;
    }

    public void onClearData(){
        mAdapter.onClearData();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                // Cancelling here stops a timer from an earlier release from clearing mIsTouch
                // while the finger is still down.
                if (null != mTimer) {
                    mTimer.cancel();
                    mTimer = null;
                }
                synchronized (mLock) {
                    mIsTouch = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                if(null != mTimer){
                    mTimer.cancel();
                    mTimer = null;
                }
                // Release starts a fresh five-second countdown; for example, lifting the finger at
                // second 10 lets playback updates move the selection again from second 15.
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(null != mTimer){
                            mTimer.cancel();
                            mTimer = null;
                        }
                        synchronized (mLock) {
                            mIsTouch = false;
                        }
                    }
                }, 5000);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the gallery still scrolls and flings
        // itself.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void setShow(boolean show){
        mLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemClick(View v, int position, boolean isFocus) {
        if(mAdapter.getMode() != VideoRecordAdapter.MODE_PLAY){
            // Outside play mode a click only toggles that file's selection for download.
            mAdapter.updateFileSelected(position);
        }else {
            // A null entry in the list stands for the live item, so clicking it switches to live
            // instead of seeking.
            if (mModel.mList.get(position) == null) {//直播
                setLive(true);
            } else {//回放
                // It seeks only when the clicked item has focus, and it leaves live only when a
                // listener is set.
                if (position < mModel.mList.size() && isFocus) {
                    int time = (int) (mModel.mList.get(position).getLongStartTime());
                    if (mPlayBackLs != null) {
                        mPlayBackLs.onSeekToTime(getClass(), time);
                        setLive(false);
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ((PlayBackActivity) getActivity()).showFileMenu();
        // Each long press flips play and download mode and shows the activity's file menu.
        changeMode();
        return false;
    }

    private void setLive(boolean isLive){
        if(mPlayBackLs != null){
           mPlayBackLs.onLive(isLive);
        }
    }

    /**
     * Set at construction, so it already exists when initLayout builds mGestureDetector; down sets
     * mIsTouch and a single or double tap clears it.
     */
    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            synchronized (mLock) {
                mIsTouch = true;
            }
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            synchronized (mLock) {
                mIsTouch = false;
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            synchronized (mLock) {
                mIsTouch = false;
            }
            return super.onDoubleTap(e);
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setSupportThumb(boolean isSupport){
        mModel.setSupportThumb(isSupport);
        mAdapter.setSupportThumb(isSupport);
    }
    @Override
    public void searchResult(Object obj) {
        // Refreshes the adapter for the searched device and calls setBitmaps with 0 before any
        // jump.
        mAdapter.onUpdate(mModel.mDevId);
        mAdapter.setBitmaps(0);
        // The jump to the newest file happens only when the listener's isSortFileShow() is true.
        if(mPlayBackLs != null && mPlayBackLs.isSortFileShow()){
            turnToLast();
        }
    }

    @Override
    public void searchError(Message msg, MsgContent ex) {

    }

    public void changeMode(){
        if(mAdapter.getMode() == VideoRecordAdapter.MODE_PLAY){
            mThumbnailGallery.setUnselectedAlpha(1.0f);
            mAdapter.changeMode(VideoRecordAdapter.MODE_DOWNLOAD);
        }else{
            mThumbnailGallery.setUnselectedAlpha(0.5f);
            mAdapter.changeMode(VideoRecordAdapter.MODE_PLAY);
        }
    }

    public void downloadFiles() {
        // The shared download list is created on first use so popDownloadData has somewhere to add
        // entries.
        if(DataCenter.Instance().mDownloadList == null){
            DataCenter.Instance().mDownloadList = new ArrayList<>();
        }
        Map<Integer, Integer> datas = mAdapter.getSelectedDatas();
        // index counts only selected entries (value 1), so positions in the list are not used as
        // indexes; for example, a map {2:1, 5:0, 7:1} gives popDownloadData(0, file 2) and
        // popDownloadData(1, file 7), in the map's iteration order.
        int index = 0;
        for(Map.Entry<Integer, Integer> data:datas.entrySet()){
            if(data.getValue() == 1){
                mModel.popDownloadData(index++, mModel.mList.get(data.getKey()));
            }
        }
        ((PlayBackActivity)getActivity()).showFileMenu();
        changeMode();
    }

    public void selectedAllFile(boolean isSelected){
        mAdapter.setSelectedAll(isSelected);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment and applies the selections posted by onUpdateTime(long).
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mThumbnailGallery.setSelection(msg.arg1);
            mAdapter.updatePlayState(msg.arg1, true);
        }
    };
}
