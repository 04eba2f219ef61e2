/*
 * Finds and lists the picture files stored on the current device for one calendar day, newest
 * first, and opens a chosen one in DeviceMediaViewActivity. Each search sends an H264_DVR_FINDINFO
 * with a time window to FunSDK.DevFindFile and shows a loading dialog; the answer comes back in
 * OnFunSDKResult, which fills the shared list, sorts it and refreshes the adapter.
 * Pull-to-refresh, the calendar dialog and load-more all start new searches through
 * onSearchPicture. The calendar field is the state they share: it holds the day being shown, and
 * the empty-result toast reads it.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.adapter.DeviceMediaAdapter;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.utils.FileDataUtils;
import com.sydevia.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DeviceMediaActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener,
        XTitleBar.OnRightClickListener, CalendarDlg.OnCalendarListener {

    /**
     * Static holder of one file record.
     */
    public static H264_DVR_FILE_DATA mPictureDatas;
    boolean mShowCheck = false;

    private XTitleBar mTitle;
    private MyListView resultList;
    private List<H264_DVR_FILE_DATA> list;
    private DeviceMediaAdapter mAdapter;
    private ButtonCheck mBcShare, mBcCancle, mBcSelect, mBcDownload;
    private RelativeLayout mRlEdit;
    /**
     * Replaced with a new object on every search, so no search fields carry over between requests.
     */
    private H264_DVR_FINDINFO findInfo;    //创建查询信息

    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    /**
     * Null until a search returns at least one file. It then holds the end time of the oldest
     * file, which onLoadMore uses as the next search boundary.
     */
    private SDK_SYSTEM_TIME endTime;
    private Calendar calendar;

    /**
     * File type written into every search request.
     */
    private int pictureType = 10;

    /**
     * initView must run before initListener, because the listeners are attached to resultList,
     * which initView creates. The first search covers today with type 0, the whole day.
     */
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_media);

        //初始化系统类型日历
        calendar = Calendar.getInstance();
        //初始化view
        initView();
        //初始化监听器
        initListener();
        // 开始启动搜索
        onSearchPicture(calendar.getTime(), 0);
    }

    @Override
    protected void onRestart() {
        // Re-reads the adapter's data each time the screen comes back from another activity.
        mAdapter.onUpdate();
        super.onRestart();
    }

    private void initView() {

        mTitle = (XTitleBar) findViewById(R.id.device_media_title);
        mRlEdit = (RelativeLayout) findViewById(R.id.device_edit_bottom);
        mBcShare = (ButtonCheck) findViewById(R.id.edit_share);
        mBcCancle = (ButtonCheck) findViewById(R.id.edit_cancle);
        mBcSelect = (ButtonCheck) findViewById(R.id.edit_select);
        mBcDownload = (ButtonCheck) findViewById(R.id.edit_download);

        mBcShare.setOnButtonClick(this);
        mBcCancle.setOnButtonClick(this);
        mBcSelect.setOnButtonClick(this);
        mBcDownload.setOnButtonClick(this);

        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mTitle.setRightIvClick(this);

        resultList = (MyListView) findViewById(R.id.devPicture);
        // Only pull-down refresh is enabled here, so the list itself does not start onLoadMore.
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(true);

        //new一个链表
        list = new ArrayList<>();
        //根据list和resultList适配
        mAdapter = new DeviceMediaAdapter(DeviceMediaActivity.this, resultList, list);
        resultList.setAdapter(mAdapter);
    }

    /**
     * The player value picks the end of the time window in initSearchInfo and is also the last
     * DevFindFile argument. OnFunSDKResult clears the list only when the reply's seq is 0.
     */
    private void onSearchPicture(java.util.Date date, int player) {
        getLoadingDlg().show();
        findInfo = new H264_DVR_FINDINFO();
        findInfo.st_1_nFileType =pictureType;
        initSearchInfo(findInfo, date, 0, player);
        FunSDK.DevFindFile(GetId(), GetCurDevId(), G.ObjToBytes(findInfo),
                1000, 10000, player);
    }

    /**
     * The window always starts at 00:00:00 of the date's day. Type 0 ends it at 23:59:59 of that
     * day; any other type ends it at the date's own time, so a date at 14:05:30 with type 1 gives
     * 00:00:00 to 14:05:30. Calendar.MONTH counts from zero, hence the +1.
     */
    private void initSearchInfo(H264_DVR_FINDINFO info, Date date, int checkChannel, int type) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        info.st_2_startTime.st_0_dwYear = c.get(Calendar.YEAR);
        info.st_2_startTime.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        info.st_2_startTime.st_3_dwHour = 0;
        info.st_2_startTime.st_4_dwMinute = 0;
        info.st_2_startTime.st_5_dwSecond = 0;
        info.st_3_endTime.st_0_dwYear = c.get(Calendar.YEAR);
        info.st_3_endTime.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        info.st_3_endTime.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        if(type == 0) {
            info.st_3_endTime.st_3_dwHour = 23;
            info.st_3_endTime.st_4_dwMinute = 59;
            info.st_3_endTime.st_5_dwSecond = 59;
        }else {
            info.st_3_endTime.st_3_dwHour = c.get(Calendar.HOUR_OF_DAY);
            info.st_3_endTime.st_4_dwMinute = c.get(Calendar.MINUTE);
            info.st_3_endTime.st_5_dwSecond = c.get(Calendar.SECOND);
        }
        info.st_0_nChannelN0 = checkChannel;
    }

    //设置ListVIew的点击监听器
    private void initListener() {

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A click on a position at or past the end of the list is ignored, so list.get
                // cannot go out of range.
                if( position < list.size() ){
                    H264_DVR_FILE_DATA info = list.get(position);
                    Intent it = new Intent(DeviceMediaActivity.this, DeviceMediaViewActivity.class);
                    it.putExtra("item", position);
                    it.putExtra("fileData", info);
                    startActivity(it);
                }
            }
        });

        resultList.setXListViewListener(mPullRefreshListener);
    }

    @Override
    protected void onStop() {
        // Stops any device search still running when the screen is hidden.
        FunSDK.StopDevSearchPic(GetId(), GetCurDevId(), 0);
        super.onStop();
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // These flags are reset and the spinners stopped for every reply, failures included, so
        // the list never stays stuck in a refreshing or loading state.
        if (isRefresh) {
            isRefresh = false;
            resultList.stopRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            resultList.stopLoadMore();
        }

        getLoadingDlg().dismiss();

        // A negative arg1 is an error code. A result of zero or more is used in case 5101 as the
        // number of file records.
        if (msg.arg1 < 0) {

            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);

        } else {
            switch (msg.what) {
                case 5101: {
                    // A reply with seq 0 replaces the list; any other seq appends to it.
                    if (list != null && msgContent.seq == 0)
                        list.clear();

                    // One empty struct is allocated per reported record before G.BytesToObj fills
                    // them from pData, so arg1 must match the number of records in the buffer.
                    H264_DVR_FILE_DATA[] datas = new H264_DVR_FILE_DATA[msg.arg1];
                    for (int i = 0; i < datas.length; i++)
                        datas[i] = new H264_DVR_FILE_DATA();
                    G.BytesToObj(datas, msgContent.pData);
                    for (int i = 0; i < datas.length; i++) {
                        Log.e(TAG, datas[i].toString());
                        list.add(datas[i]);
                    }
                    //调用集合类的排序
                    Collections.sort(list, new Comparator<H264_DVR_FILE_DATA>() {
                        @Override
                        public int compare(H264_DVR_FILE_DATA o1, H264_DVR_FILE_DATA o2) {
                            return o2.st_3_beginTime.getTime(0)
                                    .compareTo(o1.st_3_beginTime.getTime(0)) == 0 ?
                                    FileDataUtils.getOrderNum(G.ToString(o2.st_2_fileName), 1)
                                            - FileDataUtils.getOrderNum(G.ToString(o1.st_2_fileName), 1)
                                    : o2.st_3_beginTime.getTime(0)
                                    .compareTo(o1.st_3_beginTime.getTime(0));
                        }
                    });
                    mAdapter.onUpdate();

                    // The toast names the day held in calendar, which is the day the search was
                    // for.
                    if (list.size() <= 0) {
                        Toast.makeText(DeviceMediaActivity.this,
                                String.format(FunSDK.TS("No_Find_Pic"),
                                        XUtils.date2Str("yyyy/MM/dd", calendar.getTime())),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // After sorting, the last item is the oldest, so endTime becomes the
                        // earliest point reached so far.
                        endTime = list.get(list.size() - 1).st_4_endTime;
                    }
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
        // Every button falls through to false, so no edit button is handled here.
        switch (bc.getId()) {
            default:
                return false;
        }
    }

    private MyListView.IXListViewListener mPullRefreshListener = new MyListView.IXListViewListener() {

        // Time of the last accepted refresh. It starts at 0, so the first pull is always accepted.
        private long _lLastTime = 0;

        @Override
        public void onRefresh() {
            long curTime = System.currentTimeMillis();
            // Refreshes are throttled to one per 10 seconds. A pull 4 s after an accepted one is
            // cancelled at once, and a pull during a running refresh does nothing.
            if (!(curTime - _lLastTime > 10 * 1000) && !isRefresh) {
                resultList.stopRefresh();
            } else if (!isRefresh) {
                _lLastTime = curTime;
                isRefresh = true;
                // The running search is stopped before a new whole-day search restarts from seq 0,
                // which clears the list.
                FunSDK.StopDevSearchPic(GetId(), GetCurDevId(), 0);
                onSearchPicture(calendar.getTime(), 0);
            }
        }

        @Override
        public void onLoadMore() {
            if (!isLoadMore && endTime != null) {
                isLoadMore = true;
                // Moves the shared calendar to one second before the oldest file's end time and
                // searches with type 1. The window then ends just before files already listed, and
                // the reply is appended because its seq is not 0. Calendar months are zero-based,
                // hence the -1.
                calendar.set(endTime.st_0_year, endTime.st_1_month - 1, endTime.st_2_day,
                        endTime.st_4_hour, endTime.st_5_minute, endTime.st_6_second);
                calendar.setTimeInMillis(calendar.getTimeInMillis() - 1000);
                onSearchPicture(calendar.getTime(), 1);
            } else {
                resultList.stopLoadMore();
            }
        }
    };

    @Override
    public void onRightClick() {
        // Opens a date picker over the current calendar day, with its labels set for pictures. The
        // chosen date returns through onDate.
        CalendarDlg dialog = new CalendarDlg(this, calendar, "jpg",0, -1);
        dialog.have_tv.setText(FunSDK.TS("Have_Picture"));
        dialog.no_tv.setText(FunSDK.TS("No_Picture"));
        dialog.setOnCalendarListener(this);
        dialog.onShow();
    }

    @Override
    public void onDate(Date date) {
        // Date.compareTo compares down to the millisecond, so only picking a different instant
        // changes the day and starts a new search.
        if (calendar.getTime().compareTo(date) != 0) {
            calendar.setTime(date);
            onSearchPicture(calendar.getTime(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the adapter release its resources before the activity is destroyed.
        mAdapter.onDestroy();
        super.onDestroy();
    }

}
