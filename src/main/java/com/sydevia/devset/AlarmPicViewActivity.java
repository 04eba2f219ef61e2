/*
 * Shows the full-size picture for one alarm out of a list passed in the intent, picking the alarm
 * whose temp thumbnail path equals the "path" extra. The picture is read from a local download
 * file if it exists; otherwise MpsClient is asked to fetch it to that file, and the SDK result
 * callback retries the display. Once a bitmap is decoded, the share and save buttons work on that
 * same file. The video button searches the device for recordings from the alarm time to the end of
 * that day and opens playback if any are found.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.PlayBackActivity;
import com.sydevia.entity.AlarmInfo;
import com.sydevia.entity.ItemData;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.media.playback.SearchRecordFile;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ShareToPlatform;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Screen for one alarm picture; receives its button clicks as the ButtonCheck listener.
 */
public class AlarmPicViewActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener {
    private String mThumbpath;
    private String path;
    private String shownThumbPath;
    private XTitleBar mTitle;
    private ImageView mImage;
    private ButtonCheck mBtnShare;
    private ButtonCheck mBtnVideo;
    private ButtonCheck mBtnDownload;
    private Bitmap bitmap;
    private List<AlarmInfo> alarmInfo;
    private File f;
    private ProgressBar loading;
    private PhotoViewAttacher mAttacher;
    private boolean isShare;
    private String newPath;
    /**
     * Date half and time half of the selected alarm's start time, refilled on each video search.
     */
    private String[] time = new String[2];
    private H264_DVR_FINDINFO fileInfo;
    private SearchRecordFile mSearch;
    /**
     * Index of the alarm being shown; stays 0 when no thumbnail path matches, so the first alarm
     * is used.
     */
    private int position;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_view);
        // Views must exist before initData, which may call onShowImageView straight away and touch
        // loading and mImage.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        shownThumbPath = intent.getStringExtra("path");
        // The "alarm" extra must be a non-empty list: position defaults to 0 and get(position) is
        // called below even if nothing matched.
        alarmInfo = (List<AlarmInfo>) getIntent().getSerializableExtra("alarm");
        if (intent.hasExtra("devId")) { // a door lock's message: the picture is on the lock's own device
            DataCenter.Instance().strOptDevID = intent.getStringExtra("devId");
        }
        for (int i = 0; i < alarmInfo.size(); i++) {
            // The match below succeeds only if the "path" extra was built with exactly this
            // pattern: temp folder, device id, alarm id, start time, the literal 1, then
            // _alarm_temp.jpg.
            mThumbpath = MyApplication.PATH_PHOTO_TEMP + File.separator + GetCurDevId() + "_" + alarmInfo.get(i).getId()
                    + "_" + alarmInfo.get(i)
                    .getStartTime() + "_" + 1 + "_alarm_temp" + ".jpg";
            if (mThumbpath.equals(shownThumbPath)) {
                position = i;
                break;
            }
        }
        // Local file for the full picture, named device id, alarm id and start time; it is the
        // display source, the download target and the file shared or copied.
        path = MyApplication.PATH_PUSH_DOWNLOAD_PHOTO + File.separator + GetCurDevId() + "_" + alarmInfo.get(position).getId()
                + "_" + alarmInfo.get(position).getStartTime() + ".jpg";
        f = new File(path);
        if (f.exists()) {
            onShowImageView(path);
        } else {
            // No local copy yet, so request the picture; the alarm id must parse as an int or
            // parseInt throws.
            XPMS_SEARCH_ALARMPIC_REQ info = new XPMS_SEARCH_ALARMPIC_REQ();
            G.SetValue(info.st_0_Uuid, GetCurDevId());
            info.st_2_ID = Integer.parseInt(alarmInfo.get(position).getId());
            MpsClient.SearchAlarmPic(GetId(), path, G.ObjToBytes(info), 0);
        }
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.alarm_pic_view_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mImage = (ImageView) findViewById(R.id.pic_view);
        mImage.setOnClickListener(this);

        mBtnShare = (ButtonCheck) findViewById(R.id.pic_view_share);
        mBtnShare.setOnButtonClick(this);

        mBtnVideo = (ButtonCheck) findViewById(R.id.pic_view_video);
        mBtnVideo.setOnButtonClick(this);

        mBtnDownload = (ButtonCheck) findViewById(R.id.pic_view_download);
        mBtnDownload.setOnButtonClick(this);

        loading = (ProgressBar) findViewById(R.id.pb_qrcode);
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 6004:
                // Result 6004 retries the display from path; any other result is ignored and the
                // spinner stays.
                onShowImageView(path);
                break;
            default:
                break;
        }
        return 0;
    }

    // 显示预览图
    private boolean onShowImageView(String szPic) {
        boolean result = false;
        // If the file is still missing, nothing changes and false is returned, leaving the spinner
        // visible.
        if (XUtils.notEmpty(szPic) && new File(szPic).exists()) {
            loading.setVisibility(View.GONE);
            bitmap = BitmapFactory.decodeFile(szPic);
            if (bitmap != null) {
                mImage.setImageBitmap(bitmap);
                // A new attacher per call adds zoom gestures; a single tap on the picture closes
                // the screen.
                mAttacher = new PhotoViewAttacher(mImage);
                mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
            }
            result = true;
        }

        return result;
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean bChecked) {
        switch (button.getId()) {
            case R.id.pic_view_share:
                // Sharing needs a decoded bitmap and sends the cached file at path itself, not a
                // copy.
                if (bitmap != null) {
                    ShareToPlatform.getInstance(this).sharePicture(path);
                } else {
                    Toast.makeText(this, FunSDK.TS("No_Find_Pic"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pic_view_video: //拨放录像
                searchAlarmFile();
                break;
            case R.id.pic_view_download: //保存到本地
                if (bitmap != null) {
                    // Saved copy goes to the photo folder under the same device id, alarm id and
                    // start time name.
                    newPath = MyApplication.PATH_PHOTO + File.separator + GetCurDevId() + "_" + alarmInfo.get(position).getId()
                            + "_" + alarmInfo.get(position)
                            .getStartTime() + ".jpg";
                    f = new File(newPath);
                    // An existing copy is kept, so saving the same alarm twice copies only once.
                    if (!f.exists()) {
                        FileUtils.copyFile(path, newPath);
                    }
                    // The gallery update call and the toast run whether or not a copy was made.
                    FileUpdate.getInstance().onUpdateImageFile(0, newPath);
                    Toast.makeText(this, FunSDK.TS("menu_save_success"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, FunSDK.TS("No_Find_Pic"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return false;
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.pic_view:
                finish();
                break;
        }
    }

    private void searchAlarmFile() {
        // Start time must have the form "date time" with "-" between date parts and ":" between
        // time parts, or parsing throws; e.g. a time half "08:30:15" gives hour 8, minute 30,
        // second 15.
        time[0] = alarmInfo.get(position).getStartTime().split(" ")[0];
        time[1] = alarmInfo.get(position).getStartTime().split(" ")[1];

        int startYear = Integer.parseInt(time[0].split("-")[0]);
        int startMonth = Integer.parseInt(time[0].split("-")[1]);
        int startDay = Integer.parseInt(time[0].split("-")[2]);
        int startHour = Integer.parseInt(time[1].split(":")[0]);
        int startMinute = Integer.parseInt(time[1].split(":")[1]);
        int startSecond = Integer.parseInt(time[1].split(":")[2]);

        // Search window runs from the alarm moment to 23:59:59 of the same day.
        int endHour = 23;
        int endMinute = 59;
        int endSecond = 59;

        fileInfo = new H264_DVR_FINDINFO();
        fileInfo.st_2_startTime.st_0_dwYear = startYear;
        fileInfo.st_2_startTime.st_1_dwMonth = startMonth;
        fileInfo.st_2_startTime.st_2_dwDay = startDay;
        fileInfo.st_2_startTime.st_3_dwHour = startHour;
        fileInfo.st_2_startTime.st_4_dwMinute = startMinute;
        fileInfo.st_2_startTime.st_5_dwSecond = startSecond;
        fileInfo.st_3_endTime.st_0_dwYear = startYear;
        fileInfo.st_3_endTime.st_1_dwMonth = startMonth;
        fileInfo.st_3_endTime.st_2_dwDay = startDay;
        fileInfo.st_3_endTime.st_3_dwHour = endHour;
        fileInfo.st_3_endTime.st_4_dwMinute = endMinute;
        fileInfo.st_3_endTime.st_5_dwSecond = endSecond;
        // Channel comes from the shared DataCenter selection, not from the alarm.
        fileInfo.st_0_nChannelN0 = DataCenter.Instance().nOptChannel;
        fileInfo.st_1_nFileType = 2; //录像类型
        fileInfo.st_6_StreamType = 0;

        mSearch = new SearchRecordFile();
        mSearch.setOnSearchResultListener(new SearchFile.OnSearchResultListener() {
            @Override
            public void searchResult(Object objects) {
        // Playback opens only when at least one record file was found, starting at the alarm's
        // time.
        if (mSearch.getSearchFileList().size() > 0) {
            Intent it = new Intent(AlarmPicViewActivity.this, PlayBackActivity.class);
            it.putExtra("devId", GetCurDevId());
            it.putExtra("year", startYear);
            // Month is passed one lower than parsed, e.g. 5 becomes 4; the other fields pass
            // unchanged.
            it.putExtra("month", startMonth - 1);
            it.putExtra("day", startDay);
            it.putExtra("hour", startHour);
            it.putExtra("min", startMinute);
            it.putExtra("sec", startSecond);
            startActivity(it);
        } else {
            Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        }
            }

            @Override
            public void searchError(Message msg, MsgContent ex) {
                // A failed search shows the same tip as an empty result.
                Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
            }
        });
        // The search is asynchronous; the listener above either opens playback or shows the
        // no-video tip.
        mSearch.searchFile(GetCurDevId(), fileInfo);
    }

    /**
     * List item type that carries one AlarmInfo on top of ItemData.
     */
    public class AlarmItemData extends ItemData {
        public AlarmInfo info;
    }
}
