/*
 * Shows a month-by-month calendar pager for picking a day and marks the days that have recordings.
 * The pager's adapter asks makeView for each page. makeView builds a CalendarPageView for a month
 * offset from initCalendar and, when mediaType is 0, sends a per-month device query; when
 * mediaType is 1, initDataDlg sends one cloud date query instead. OnFunSDKResult parses either
 * reply into recordMaps and pushes it to the matching cached page. Picking a day reports it
 * through OnCalendarListener and closes the dialog, and dismissing it unregisters the SDK user id.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.cloud.MediaDates;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.sydevia.adapter.CalendarPagerAdapter;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.calendarpageview.support.OnDaySelectedChangedListener;
import com.sydevia.widget.ViewPager;
import com.sydevia.xinterface.ViewFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarDlg extends XMFamilyDialog implements ViewFactory, ViewPager.OnPageChangeListener, OnDaySelectedChangedListener, IFunSDKResult {

    private Activity activity;
    private OnCalendarListener ls;
    private boolean binit = true;
    private String fileType = "h264";
    private Button dateBtn;

    public interface OnCalendarListener {
        void onDate(Date date);
    }

    /**
     * Order matters: fileType, mediaType and streamType are stored before initDataDlg runs, since
     * it copies fileType into the query object and passes streamType to the cloud query; a null
     * initCalendar falls back to the current time.
     */
    public CalendarDlg(Activity act, Calendar initCalendar, String fileType, int type, int streamType)
    {
        super(act);
        this.activity = act;
        this.initCalendar = initCalendar == null ? Calendar.getInstance() : initCalendar;

        this.fileType = fileType;
        mediaType = type;

        layout = LayoutInflater.from(activity).inflate(R.layout.dlg_calendar, null);
        BaseActivity.InitItemLaguage(GetRootLayout(layout));

        no_tv = (TextView) layout.findViewById(R.id.no_tv);
        have_tv = (TextView)layout.findViewById(R.id.have_tv);
        this.streamType = streamType;
        initLayoutDlg();
        initDataDlg();
    }

    @Override
    public View makeView(int position) {
        // Pages requested while the dialog is hidden get null, so no view is built and no query is
        // sent.
        if(!this.isShowing())
            return null;
        // A clone is shifted so initCalendar itself stays the fixed reference for every page;
        // position is taken as a month offset, e.g. 2 with an initCalendar in November gives
        // January of the next year.
        Calendar calendar = initCalendar == null ? Calendar.getInstance() : (Calendar)initCalendar.clone();
        final CalendarPageView  calendarView = new CalendarPageView(activity);
        calendarView.setOnDaySelectListener(this);
        calendar.add(Calendar.MONTH, position);// 往后(前)的n个月
        calendarView.setInitCalendar(initCalendar);
        calendarView.setCurrentMonth(calendar);
        calendarView.setRecordCalendars(recordMaps);
        // Pages are cached by position so that replies, whose seq is treated as this position, can
        // find the page to refresh.
        pageViewMap.put(position, calendarView);
        if(mediaType == 0)
        {
            // opsCalendar holds a single month and year shared with the reply parser, so setting
            // them and building the request happen under the same lock.
            synchronized (opsCalendar)
            {
                opsCalendar.setMonth(calendar.get(Calendar.MONTH) + 1);
                opsCalendar.setYear(calendar.get(Calendar.YEAR));
                // position goes in as the last argument; the reply handler treats ex.seq as this
                // position when rebuilding the month and choosing the page.
                FunSDK.DevCmdGeneral(userId, deviceId, 1446, "OPSCalendar", -1, 10000, opsCalendar.getSendMsg().getBytes(), -1, position);
            }
        }

        return calendarView;
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private int position;
    @Override
    public void onPageSelected(int position) {
        // The pager starts at RECORD_QUERY_MONTH_OFFSET, so subtracting it makes that start page
        // offset 0; page 1073741824 becomes offset 1, one month after initCalendar. The stored
        // result also decides which page cloud replies refresh.
        this.position = position - RECORD_QUERY_MONTH_OFFSET;
        Calendar calendar = initCalendar == null ? Calendar.getInstance() : (Calendar)initCalendar.clone();
        calendar.add(Calendar.MONTH, this.position);// 往后(前)的n个月
        dateBtn.setText(XUtils.date2Str("yyyy/MM", calendar.getTime()));
        // Refreshes the cached view for this offset with the current record map, if one has been
        // cached.
        if(pageViewMap != null && this.position < pageViewMap.size())
        {
            final CalendarPageView  calendarView = pageViewMap.get(this.position);
            if(calendarView != null)
            {
                calendarView.setOnDaySelectListener(this);
                calendarView.setInitCalendar(initCalendar);
                calendarView.setCurrentMonth(calendar);
                calendarView.setRecordCalendars(recordMaps);
            }
        }
    }

    private void initLayoutDlg()
    {
        pager = (ViewPager)layout.findViewById(R.id.dlg_calendar_viewpager);
        pager.setOnPageChangeListener(this);

        dateBtn = (Button)layout.findViewById(R.id.dlg_calendar_date_btn);
        dateBtn.setOnClickListener(this);

        setTitle(FunSDK.TS("SELECT_DATE"));
        mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
        mXMDlgHolder.right_btn.setVisibility(View.GONE);
        mXMDlgHolder.line_tv.setVisibility(View.GONE);
        mXMDlgHolder.close_iv.setVisibility(View.GONE);
        mXMDlgHolder.left_btn.setText(FunSDK.TS("cancel"));

        mXMDlgHolder.content_fl.setVisibility(View.VISIBLE);
        mXMDlgHolder.content.setVisibility(View.GONE);
        mXMDlgHolder.content_fl.addView(layout);

        setOnClickListener(this);
    }

    private void initDataDlg() {
        adapter = new CalendarPagerAdapter(this);
        pager.setAdapter(adapter);
        // Starting at RECORD_QUERY_MONTH_OFFSET rather than 0 is what lets onPageSelected map the
        // first shown page to offset 0.
        pager.setCurrentItem(RECORD_QUERY_MONTH_OFFSET);

        // The id registered here addresses both queries below and is released only in the dismiss
        // listener.
        userId = FunSDK.RegUser(this);
        // However the dialog is closed, its results stop coming.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FunSDK.UnRegUser(userId);
            }
        });
        deviceId = DataCenter.Instance().strOptDevID;
        pageViewMap = new HashMap<Integer, CalendarPageView>();
        opsCalendar = new OPSCalendarMonth();
        opsCalendar.setEvent("*");
        opsCalendar.setFileType(fileType);
        opsCalendar.setRev("");
        // recordMaps holds what opsCalendar exposes; every page is given it and cloud dates are
        // added to it.
        recordMaps = opsCalendar.getRecordMap();

        // Cloud mode asks once for all recording dates; device mode (mediaType 0) queries per
        // month from makeView instead, and any other value sends no query.
        if(mediaType == 1)
        {
            CloudDirectory.MediaRecordDates(userId, deviceId, 0, streamType, 0);
        }
    }
    
    private View layout;
    private int userId;
    private String deviceId;
    // 存放有录像的日期
    private HashMap<Object, Boolean> recordMaps;
    private HashMap<Integer, CalendarPageView> pageViewMap;

    // 用来比较当天日期
    private Calendar initCalendar;
    private ViewPager pager;

    private CalendarPagerAdapter adapter;

    /**
     * Page index that stands for month offset 0.
     */
    private static final int RECORD_QUERY_MONTH_OFFSET = 1073741823;

    private OPSCalendarMonth opsCalendar;

    public TextView no_tv;
    public TextView have_tv;

    private int streamType = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Cancel closes the dialog without reporting a date.
            case R.id.left_btn:
                onDismiss();
                break;
        }

    }

    private int mediaType;

    public void setOnCalendarListener(OnCalendarListener ls) {
        this.ls = ls;
    }


    @Override
    public void onDaySelectedChanged(
            Calendar calendarSelected) {
        // A listener is optional; the dialog closes after any day pick either way.
        if(ls != null)
            ls.onDate(calendarSelected.getTime());
        onDismiss();
    }

    /**
     * Only month offsets computed after this call use the new date; a null makes later pages count
     * from the current time.
     */
    public void setInitDate(Calendar calendar)
    {
        this.initCalendar = calendar;
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Any negative result code is only logged, whatever the message.
        if(msg.arg1 < 0)
        {
            Log.e(MYLOG, "what:" + msg.what + " error:" + msg.arg1 + " str:" + ex.str);
            return 0;
        }
        else if(msg.what == 5131)
        {
            if(msg.arg1 >= 0)
            {
                if (ex.pData != null) {
                    String jsonArrStr = G.ToString(ex.pData, "UTF-8");
                    if(!StringUtils.isStringNULL(jsonArrStr))
                    {
                        // Locked together with makeView because both set opsCalendar's month and
                        // year; here they are set to this reply's month just before onParse.
                        synchronized(opsCalendar)
                        {
                            Calendar calendar = initCalendar == null ? Calendar.getInstance() : (Calendar)initCalendar.clone();
                            calendar.add(Calendar.MONTH, ex.seq);// 往后(前)的n个月
                            opsCalendar.setMonth(calendar.get(Calendar.MONTH) + 1);
                            opsCalendar.setYear(calendar.get(Calendar.YEAR));
                            if(opsCalendar.onParse(jsonArrStr))
                            {
                                // Only a page still cached under ex.seq is refreshed now; other
                                // pages get recordMaps when they are selected or built.
                                CalendarPageView  calendarView = pageViewMap.get(ex.seq);
                                if(calendarView != null)
                                    calendarView.setRecordCalendars(recordMaps);
                            }
                        }
                    }
                }
            }
        }
        else if(msg.what == 6201)
        {
            if (ex.pData != null) {
                MediaDates dates = new MediaDates();
                G.BytesToObj(dates, ex.pData);
                // Each returned date is marked true in recordMaps, so dates repeated across
                // replies simply overwrite the same entry.
                for(int i = 0; i < dates.st_3_nItemCount; i++)
                {
                    recordMaps.put(dates.st_4_date[i].getDate(), true);
                }
                // Refreshes the page last selected, looked up by the offset stored in
                // onPageSelected.
                CalendarPageView  calendarView = pageViewMap.get(position);
                if(calendarView != null)
                    calendarView.setRecordCalendars(recordMaps);
            }
        }


        return 0;
    }
}
