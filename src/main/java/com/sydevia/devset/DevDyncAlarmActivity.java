/*
 * Shows and edits the motion-detection alarm of the current device: whether alarm push is on,
 * which actions an alarm triggers, its time periods and the local alarm ring. On start it reads
 * Detect.MotionDetect, keeps the parsed bean in DataCenter and fills the screen from it plus a
 * per-device preference. Tapping the push switch writes the bean back and links or unlinks the
 * device with MpsClient. Type, period and ring are edited in dialogs, and results from the
 * ringtone picker and the period screen come back through onActivityResult. The ring choice lives
 * only in SPUtil preferences under ring_selcet_flag, RingTongUri and ring_title.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AlarmBellDlg;
import com.sydevia.dialog.AlarmPeriodDlg;
import com.sydevia.dialog.AlarmTypeDlg;
import com.sydevia.entity.TimeItem;
import com.sydevia.manager.AlarmRingManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.utils.GraphicsBitmapUtils;
import com.sydevia.utils.SPUtil;

/**
 * 动态检测报警
 */
public class DevDyncAlarmActivity extends BaseActivity implements PwdErrorManager.OnRepeatSendMsgListener,
        AlarmTypeDlg.OnSetTypeLs {
    /**
     * Request code whose result carries the picked system ringtone.
     */
    private static final int REQUEST_CODE_PICK_RINGTONE = 1;
    private XTitleBar mTitle;
    private ImageView mIvBg;
    private ImageView mIvOpen;
    private ListSelectItem mListType;
    private ListSelectItem mListPeriod;
    private ListSelectItem mListBell;

    private AlarmTypeDlg mDlgType;
    private AlarmPeriodDlg mDlgPeriod;
    private AlarmBellDlg mDlgBell;
    /**
     * Scaled background shown in mIvBg; recycled in onDestroy.
     */
    private Bitmap bitmap;

    private HandleConfigData<Object> mConfigData;
    private AlarmInfoBean mAlarmInfo;
    private Bitmap bmp;
    private int bmpWidth;
    private int bmpHeight;
    /**
     * Screen width in pixels, the target width of the scaled background.
     */
    private int displayWidth;

    /**
     * Localized weekday names, Monday first.
     */
    private String[] JudgeDate;

    // 设置报警时间段的请求码
    private static final int REQUEST_CODE_SETTING_ALARM_TIME = 5;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_alarm_mode);

        initView();

        initData();
    }


    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.devset_alarm_title);
        mIvBg = (ImageView) findViewById(R.id.iv_bg);
        mIvOpen = (ImageView) findViewById(R.id.alarm_open);
        // The switch stays disabled until getConfig has a motion-detect bean to save into.
        SetEnable(R.id.alarm_open, false);

        InitImageCheck(R.id.alarm_open, R.drawable.icon_off, R.drawable.icon_open);
        mListType = (ListSelectItem) findViewById(R.id.alarm_type);
        mListPeriod = (ListSelectItem) findViewById(R.id.alarm_time);
        mListBell = (ListSelectItem) findViewById(R.id.alarm_mess_ring);
        mDlgType = new AlarmTypeDlg(this);
        mDlgPeriod = new AlarmPeriodDlg(this);

        setBackground();

        initListener();
        // Must come after mListBell is found; it also creates mDlgBell.
        setRingTongShow();
        JudgeDate = new String[]{FunSDK.TS("Monday"), FunSDK.TS("Tuesday"),
                FunSDK.TS("Wednesday"), FunSDK.TS("Thursday"),
                FunSDK.TS("Friday"), FunSDK.TS("Saturday"),
                FunSDK.TS("Sunday")};

    }

    private void setBackground() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        displayWidth = dm.widthPixels;

        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_mode_bg);
        bmpWidth = bmp.getWidth();
        bmpHeight = bmp.getHeight();


        // The background is scaled to full screen width with its aspect ratio kept. A 720×400
        // image on a 1080-pixel screen gets height 400 * 1080 / 720 = 600; multiplying first keeps
        // the integer division from dropping the fraction early.
        bitmap = GraphicsBitmapUtils.resizeBitmap(Bitmap.createBitmap(bmp),
                displayWidth, bmpHeight * displayWidth / bmpWidth);

        mIvBg.setImageBitmap(bitmap);
    }


    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mIvOpen.setOnClickListener(this);
        mListType.setOnClickListener(this);
        mListPeriod.setOnClickListener(this);
        mListBell.setOnClickListener(this);

        mDlgType.setTypeLs(this);
    }

    @Override
    public void onDestroy() {
        System.out.println(111);
        // Dialogs are dismissed so none outlives the activity window.
        if (mDlgType != null)
            mDlgType.dismiss();

        if (mDlgPeriod != null) {
            mDlgPeriod.dismiss();
        }
        if (mDlgBell != null) {
            mDlgBell.dismiss();
        }

        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        super.onDestroy();

    }

    private void initData() {
        // Dismissed by the first FunSDK reply of any kind.
        getLoadingDlg().show(FunSDK.TS("Waiting2"));
        mConfigData = new HandleConfigData<Object>();

        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(),
                "Detect.MotionDetect", 1024, 0, 5000, 0);
    }

    /**
     * 获取配置
     */
    private void getConfig() {
        // Reads the bean just stored by OnFunSDKResult from DataCenter, so the object edited and
        // saved here is that shared instance.
        mAlarmInfo = DataCenter.Instance().mAlarmInfoBean;
        // 获取是否推送
        boolean open = SPUtil.getInstance(this).getSettingParam("device_push_" + GetCurDevId(), false);

        // Push state comes from a local preference keyed by device id, not from the device config.
        SetValue(R.id.alarm_open, open);
        if (mAlarmInfo != null) {
            SetEnable(R.id.alarm_open, true);
            // The label comes from the two flags: both set gives the combined text, neither gives
            // an empty label, otherwise the image-only or video-only text.
            if (mAlarmInfo.EventHandler.SnapEnable && mAlarmInfo.EventHandler.RecordEnable) {
                mListType.setRightText(FunSDK.TS("alarm_type_text"));
            } else if (!mAlarmInfo.EventHandler.SnapEnable && !mAlarmInfo.EventHandler.RecordEnable) {
                mListType.setRightText(FunSDK.TS(""));
            } else if (mAlarmInfo.EventHandler.SnapEnable) {
                mListType.setRightText(FunSDK.TS("type_img"));
            } else {
                mListType.setRightText(FunSDK.TS("type_video"));
            }
        }
    }

    private void saveConfig() {
        // 保存是否推送，并提交动态检测配置
        if (mAlarmInfo != null) {
            // A value of 0 means the switch is off and the device is unlinked from push; otherwise
            // it is linked with the stored login name and local password.
            if (GetIntValue(R.id.alarm_open) == 0) {
                MpsClient.UnlinkDev(GetId(), GetCurDevId(), 0);
            } else {
                MpsClient.LinkDev(GetId(), GetCurDevId(),
                        G.ToString(DataCenter.Instance().getCurrentSDBDeviceInfo().st_4_loginName),
                        FunSDK.DevGetLocalPwd(GetCurDevId()),
                        0);
            }

            // Whatever the switch state, Enable and MessageEnable are forced on in the payload;
            // only the push link and the stored preference follow the switch.
            mAlarmInfo.Enable = true;

            SPUtil.getInstance(this).setSettingParam("device_push_" + GetCurDevId(), GetIntValue(R.id.alarm_open) == 1);

            mAlarmInfo.EventHandler.MessageEnable = true;
            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(),
                    "Detect.MotionDetect", mConfigData.getSendData(
                            BaseActivity.getFullName("Detect.MotionDetect"),
                            mAlarmInfo), 0, 5000, 0);
        }
    }

    /**
     * 初始化铃声
     */
    public void setRingTongShow() {
        // Flags are 1 for buzz, 2 for the alarm sound and 3 for a user-picked ringtone whose title
        // is stored. Any other value, such as the default 0 on first run, writes the bundled
        // alarm_ring resource as defaults with flag 2, so later runs take the flag-2 branch.
        int flag = SPUtil.getInstance(this).getSettingParam("ring_selcet_flag", 0);

        if (flag == 1) {
            mListBell.setRightText(FunSDK.TS("ring_buzz"));

        } else if (flag == 2) {
            mListBell.setRightText(FunSDK.TS("ring_alarm"));

        } else if (flag == 3) {
            String title = SPUtil.getInstance(this).getSettingParam("ring_title", "");
            mListBell.setRightText(title);

        } else {
            mListBell.setRightText(FunSDK.TS("ring_alarm"));
            System.out.println("我是默认情况---------------》》" + FunSDK.TS("警报声"));

            // 获取uri地址
            String uri = "android.resource://" + getPackageName() + "/" + R.raw.alarm_ring;
            // 保存提示音
            SPUtil.getInstance(this).setSettingParam("RingTongUri", uri);
            // 保存标记
            SPUtil.getInstance(this).setSettingParam("ring_selcet_flag", 2);
            // 提示音名称
            SPUtil.getInstance(this).setSettingParam("ring_title", FunSDK.TS("ring_alarm"));
        }

        // The bell dialog is created here, after the preferences above are settled.
        mDlgBell = new AlarmBellDlg(this);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.alarm_open:
                saveConfig();
                break;
            case R.id.alarm_type:
                // isSave is reset before each showing of the type and period dialogs.
                mDlgType.isSave = false;
                mDlgType.show();
                break;
            case R.id.alarm_time:
                mDlgPeriod.isSave = false;
                mDlgPeriod.show();
                break;
            case R.id.alarm_mess_ring:
                mDlgBell.show();
                break;

        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every reply ends the loading state before it is examined.
        getLoadingDlg().dismiss();
        if (msg.arg1 < 0) {
            // Failures go to ErrorManager with this activity passed along; onSendMsg re-runs
            // initData when it is called.
            ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                    ex.str, true, this);
        } else {
            switch (msg.what) {
                case 5128:
                    if ("Detect.MotionDetect".equals(ex.str)) {
                        if (ex.pData != null) {
                            if (mConfigData.getDataObj(G.ToString(ex.pData),
                                    AlarmInfoBean.class)) {
                                // The parsed bean is stored in DataCenter first; getConfig reads
                                // it from there.
                                DataCenter.Instance().mAlarmInfoBean = (AlarmInfoBean) mConfigData
                                        .getObj();
                                getConfig();
                            } else {
                                Toast.makeText(this,
                                        FunSDK.TS("Analyze_Config_Failed"),
                                        Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            // Empty data only shows a warning. Unlike a parse failure, the screen
                            // stays open, with the switch still disabled.
                            Toast.makeText(this, FunSDK.TS("get_config_f"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case 5129:
                    if ("Detect.MotionDetect".equals(ex.str)) {
                        Toast.makeText(this, FunSDK.TS("Save_Success"),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult---------->>" + "requestCode:" + requestCode
                + " resultCode:  " + resultCode);

        // A cancelled or failed result restores the ring label and bell dialog from the saved
        // preference, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {

            System.out.println("onActivityResult---------->>" + "failure");

            String title = SPUtil.getInstance(this).getSettingParam("ring_title", "");
            mListBell.setRightText(title);
            mDlgBell.getConfig();
        } else {
            switch (requestCode) {
                case REQUEST_CODE_PICK_RINGTONE:

                    Uri pickedUri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    Ringtone pickedRingtone = RingtoneManager.getRingtone(this,
                            pickedUri);
                    String title = pickedRingtone.getTitle(this);

                    // A picked ringtone is saved as flag 3 with its uri and title, shown in both
                    // the dialog and the row, and handed to AlarmRingManager.
                    if (pickedUri != null) {

                        // 保存提示音
                        SPUtil.getInstance(this).setSettingParam("RingTongUri", pickedUri.toString());
                        // 保存标记
                        SPUtil.getInstance(this).setSettingParam("ring_selcet_flag", 3);
                        // 提示音名称
                        SPUtil.getInstance(this).setSettingParam("ring_title", title);
                        mDlgBell.mShowRingTitle.setText(title);
                        mDlgBell.mShowRingTitle.setVisibility(View.VISIBLE);
                        mListBell.setRightText(title);

                        // 从库里选择的音频创建新的音频
                        AlarmRingManager.getInstance(this).createRingtone(pickedUri.toString());
                    }
                    break;

                case REQUEST_CODE_SETTING_ALARM_TIME:
                    // The period screen returns the edited TimeItem and its row index; the dialog
                    // row is refreshed, and the item is written with position + 1 into the bean's
                    // TimeSection.
                    TimeItem t = (TimeItem) data.getSerializableExtra("timeInfo");
                    int position = data.getIntExtra("mPosition", -1);
                    // 保存刷新UI
                    mDlgPeriod.update(position, t);

                    // 更新报警时间段参数
                    t.setTimeSection(position + 1,
                            mDlgPeriod.mAlarmInfo.EventHandler.TimeSection);

                    break;
            }
        }
    }

    @Override
    public void onSendMsg(int msgId) {
        // 重新获取配置
        initData();
    }

    @Override
    public void setType(String type) {
        mListType.setRightText(type);
    }
}
