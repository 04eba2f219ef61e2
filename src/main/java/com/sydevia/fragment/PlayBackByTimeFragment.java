/*
 * Draws one day's recordings as a horizontal timeline and turns its scroll position into a time of
 * day. Each item spans mModel.mTimeUnit minutes and mModel.mCount items fill mScreenWidth, so
 * pixels convert to seconds. Scrolling updates mModel.mMinutes, mModel.mSecond and the label. One
 * second after scrolling stops, a Timer checks DataCenter's per-minute mFileMap and either seeks
 * through mHandler or sets isScroll, which freezes the label. The updateTime overloads move the
 * timeline to the playing time, and a click jumps to the first recorded minute after the clicked
 * item.
 */
package com.sydevia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.TimeUtils;
import com.ui.controls.XMRecyclerView;
import com.sydevia.adapter.PlaybackAdapter;
import com.sydevia.model.PlayBackByTimeModel;
import com.sydevia.xinterface.OnNetPlayBackListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按时间查看录像fragment
 */
public class PlayBackByTimeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public static final String TAG = "VideoRecordTimePart";
    private XMRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayout;
    private TextView mTextView;
    private Timer mTimer;
    private PlaybackAdapter mAdapter;
    private PlayBackByTimeModel mModel;
    private OnNetPlayBackListener mPlayBackLs;
    /**
     * When true, onScrolled stops recomputing the time from the scroll offset; the idle timer sets
     * it when the minute has no recording, and dragging clears it. mLock guards its writes.
     */
    private boolean isScroll = false;
    private byte[] mLock = new byte[1];
    /**
     * Moves the seek from the Timer thread to the looper thread that built it in initData.
     */
    private Handler mHandler;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_record_by_time, container, false);
        initLayout();
        initData();
        return mLayout;
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        mTextView = (TextView) mLayout.findViewById(R.id.tv_tip);

        RelativeLayout bannerLayout = (RelativeLayout) mLayout.findViewById(R.id.banner_rl);
        // These params are for the arrow; it is added after the RecyclerView, so it draws on top,
        // centered over the timeline.
        RelativeLayout.LayoutParams clP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRecyclerView = new XMRecyclerView(mActivity, null);
        bannerLayout.addView(mRecyclerView);

        ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(R.drawable.arrows);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        clP.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerLayout.addView(imageView, clP);

        mLinearLayout = new LinearLayoutManager(mActivity);
        mLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayout);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:{
                        if (null != mTimer){
                            mTimer.cancel();
                            mTimer = null;
                        }
                        mTimer = new Timer();
                        // After one second idle, the minute under mModel.mMinutes is looked up in
                        // mFileMap; the size check keeps the index in range before get.
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (DataCenter.Instance().mFileMap.size() > mModel.mMinutes
                                        && DataCenter.Instance().mFileMap.get(mModel.mMinutes)) {
                                    if (null != mTimer) {
                                        mTimer.cancel();
                                        mTimer = null;
                                    }
                                    // The seek goes through mHandler instead of running on the
                                    // Timer thread.
                                    mHandler.sendEmptyMessage(0);
                                }else{
                                    synchronized (mLock) {
                                        isScroll = true;
                                    }
                                }
                            }
                        }, 1000);
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING:{
                        if (null != mTimer) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // A new drag cancels the pending check and lets onScrolled track the time
                        // again.
                        synchronized (mLock) {
                            isScroll = false;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(!isScroll) {
                    int first = mLinearLayout.findFirstVisibleItemPosition();
                    // Pixels by which the first visible item has scrolled past the left edge.
                    int offset = mRecyclerView.getChildAt(0).getLeft() * -1;
                    // One screen spans mCount*mTimeUnit minutes; for example, width 1080, mCount 6
                    // and mTimeUnit 10 give 60 minutes on screen and 180 px items, so offset 90
                    // gives 6*90*10*60/1080 = 300 seconds.
                    int second = (mModel.mCount * offset * mModel.mTimeUnit * 60) / mScreenWidth;
                    // With first = 3 in that example, mMinutes = 10*3 + 300/60 = 35 and mSecond =
                    // 0; integer division drops fractions.
                    mModel.mMinutes = mModel.mTimeUnit * first + second / 60;
                    mModel.mSecond = second % 60;
                    mTextView.setText(TimeUtils.formatTimes(getTimes()));
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mModel = new PlayBackByTimeModel();
        // The adapter gets the screen width, count and unit so item widths match the pixel-to-time
        // arithmetic used here.
        mAdapter = new PlaybackAdapter(mActivity, mModel.mList, mScreenWidth, mModel.mCount, mModel.mTimeUnit);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItmLongClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                seekToTime();
            }
        };
    }

    public void setOnPlayBackListener(OnNetPlayBackListener ls){
        mPlayBackLs = ls;
    }

    /**
     * 设置当前布局显示或隐藏
     * @param show show
     */
    public void setShow(boolean show){
        mLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 更新时间
     *
     * @param date 时间
     */
    public void updateTime(Date date) {
        // Sets minutes of day without scrolling; 14:05:30 gives mMinutes 845 and mSecond 30.
        mModel.mMinutes = date.getHours() * 60 + date.getMinutes();
        mModel.mSecond = date.getSeconds();
        mTextView.setText(TimeUtils.formatTimes(date.getHours(), date.getMinutes(), date.getSeconds()));
    }

    /**
     * 更新时间
     *
     * @param times 时间
     */
    public void updateTime(String[] times) {
        String hour = times[0];
        String min = times[1];
        // Only the first two characters of the third element are parsed, so the seconds field must
        // begin with two digits.
        String second = times[2].substring(0, 2);
        mModel.mSecond = Integer.parseInt(second);

        int mins = Integer.parseInt(hour) * 60 + Integer.parseInt(min);
        int position = mins / mModel.mTimeUnit;
        // With mTimeUnit 10, mCount 6 and width 1080, 14:05:30 gives mins 845, position 84 and
        // offset (5 + 0.5) * 180 / 10 = 99 px; mScreenWidth / mCount is integer division. mMinutes
        // is not assigned here.
        int offset =  (int) ((mins % mModel.mTimeUnit + (float)mModel.mSecond / 60) * (mScreenWidth / mModel.mCount) / mModel.mTimeUnit);
        mLinearLayout.scrollToPositionWithOffset(position, offset * -1);

        mTextView.setText(TimeUtils.formatTimes(hour, min, second));
    }

    public void updateTime(long times) {
        // times counts seconds; 3725 gives hour 1, min 2, mSecond 5 and mins 62. hour is not
        // wrapped at 24.
        mModel.mSecond = (int) (times % 60);
        int mins = (int) (times / 60);
        int hour = (int) (times / 3600);
        int min = (int) ((times % 3600) / 60);

        int position = mins / mModel.mTimeUnit;
        int offset =  (int) ((mins % mModel.mTimeUnit + (float)mModel.mSecond / 60) * (mScreenWidth / mModel.mCount) / mModel.mTimeUnit);
        mLinearLayout.scrollToPositionWithOffset(position, offset * -1);

        mTextView.setText(TimeUtils.formatTimes(hour, min, mModel.mSecond));
    }

    public void resetTime(){
        // Resets the model time and label only; the timeline is not scrolled.
        mModel.mMinutes = 0;
        mModel.mSecond = 0;
        mTextView.setText("00:00:00");
    }

    public int getTimes() {
        // Seconds from midnight for the model time; this is the value passed to the seek.
        return mModel.mMinutes * 60 + mModel.mSecond;
    }

    public void setMinutes(int minutes) {
        mModel.mMinutes = minutes;
    }

    public int getMinutes() {
        return mModel.mMinutes;
    }

    public void setSecond(int second) {
        mModel.mSecond = second;
    }

    public int getSecond() {
        return mModel.mSecond;
    }

    public boolean isScroll() {
        synchronized (mLock) {
            return isScroll;
        }
    }

    public void setScroll(boolean scroll) {
        synchronized (mLock) {
            isScroll = scroll;
        }
    }

    public void setData(char[][] datas) {
        mModel.setData(datas);
    }

    public char[][] getData() {
        return mModel.getData();
    }

    public void clearData() {
        mModel.clearData();
        mAdapter.notifyDataSetChanged();
    }

    public void changeInterval(int index) {
        // The model updates its interval first so the adapter is refreshed with the new list and
        // count.
        mModel.changeInterval(index);
        mAdapter.onUpdate(mModel.mList, mModel.mCount, index);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is shifted back by half the items on screen before it becomes
        // minutes; a blank cell on the left starts the search at 00:00.
        int minutes = (position - mModel.mCount / 2) * mModel.mTimeUnit;

        // Without a file map there is nothing to search, so the click is ignored.
        if(DataCenter.Instance().mFileMap == null || DataCenter.Instance().mFileMap.isEmpty()){
            return;
        }

        // 从点击位置起查找第一个有录像的时间点并跳转
        for(int i = Math.max(minutes, 0); i < DataCenter.Instance().mFileMap.size(); i++){
            if(DataCenter.Instance().mFileMap.get(i)){
                minutes = i;
                int item = minutes / mModel.mTimeUnit;
                int minutesIntoItem = minutes % mModel.mTimeUnit;
                // For minute 845 with mTimeUnit 10, mCount 6 and width 1080: item 84, 5 minutes
                // in, offset 1080/6*5/10 = 90 px.
                int offset = mScreenWidth / mModel.mCount * minutesIntoItem / mModel.mTimeUnit;
                mModel.mMinutes = minutes;
                mModel.mSecond = 0;

                mTextView.setText(TimeUtils.formatTimes(getTimes()));
                mLinearLayout.scrollToPositionWithOffset(item, offset * -1);

                // Seeks immediately, without the idle timer's one-second delay; seconds start at
                // 0.
                seekToTime();
                return;
            }
        }
    }

    private void seekToTime(){
        if(mPlayBackLs != null){
            // Sends getTimes() with this fragment's class; nothing happens until a listener is
            // set.
            mPlayBackLs.onSeekToTime(getClass(), getTimes());
        }
    }
}
