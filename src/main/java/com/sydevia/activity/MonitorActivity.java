/*
 * Drives a live-view screen that plays one or four device streams in a split layout and wires its
 * buttons to the players and to device configuration. Device ids and types arrive as intent
 * extras. initPlayer builds one MonitorPlayer per window and binds them to mSurface, and most
 * actions then act on the player at mSurface.getSelectedId(). Lifecycle callbacks start, pause,
 * stop and destroy the players, and splitting rebuilds the whole player array. A light panel reads
 * and writes the Camera.FishEye JSON through FunSDK, with replies handled in OnFunSDKResult, while
 * orientation changes swap between a 4:3 portrait box and full-screen controls and copy button
 * states between the two control sets.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ConfigView;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.ConfigManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.TalkManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.popup.FragmentSportsFilChoicePopup;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.FishEyePlatformBean;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.xinterface.OnConfigViewListener;
import com.sydevia.xinterface.OnPlayStateListener;

/**
 * Acts as listener for its own buttons, the multi-window surface, player state, password-retry
 * messages and ConfigManager results, so most callbacks below run on the UI thread against the
 * same shared fields.
 */
public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, OnPlayStateListener, PwdErrorManager.OnRepeatSendMsgListener, OnConfigViewListener {
    private String[] mDevIds;
    private int[] mDevTypes;
    private MonitorPlayer[] mMonitorPlayers;
    /**
     * Holds either DEFAULT_WND_COUNT (1) or MAX_WND_COUNT (4), and sets both the size of
     * mMonitorPlayers and the bound of every start/pause/stop loop.
     */
    private int mWndCount = DEFAULT_WND_COUNT;// 1 4
    private MultiWinLayout mSurface;

    /**
     * The extras are read before anything else because initView indexes mDevIds[0] and initPlayer
     * indexes mDevIds[i] for each window. The ConfigManager listener is registered under the class
     * name, the same key that onDestroy removes.
     */
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_monitor);
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        mConfigManager = ConfigManager.getInstance(this, getClass().getName(), GetCurDevId(), this);
        initView();
        initPlayer();
    }

    /**
     * Looks up every control, attaches this activity as click listener, and sizes the video box.
     * When DataCenter reports device type 10 it also registers the expert-colour spinner with
     * ConfigManager, requests Camera.Param and switches the controls to the light layout.
     */
    private void initView() {
        mViewHideManager = new AutoHideManager();// 自动隐藏管理
        ((XTitleBar) findViewById(R.id.monitor_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                finish();
            }
        });
        ((XTitleBar) findViewById(R.id.monitor_title)).setRightIvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                // 设置设备
                // 对于当前操作的通道做标记
                DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];
                startActivity(new Intent(MonitorActivity.this, DevSettingActivity.class));
            }
        });
        mViewHideManager.addView((XTitleBar) findViewById(R.id.monitor_title));

        /** 监控播放窗口 */
        mSurface = (MultiWinLayout) findViewById(R.id.mywndviews);
        // Starts with a single window, matching the initial mWndCount, so initPlayer creates
        // exactly one player here.
        mSurface.setViewCount(DEFAULT_WND_COUNT);// 默认1个窗口

        /** 监控小屏的控件 */
        // 监控点的声音
        mBcAudio = (ButtonCheck) findViewById(R.id.monitor_voice);
        mBcAudio.setOnButtonClick(this);
        mBcAudioCoverage = (TextView) findViewById(R.id.monitor_voice_bg);
        mBcAudioCoverageFull = (TextView) findViewById(R.id.monitor_voice_cover);

        // 改变码流
        mBcChangeStream = (ButtonCheck) findViewById(R.id.monitor_type);
        mBcChangeStream.setOnButtonClick(this);
        // 是否分屏(1个或4个)
        mBcSplit = (ButtonCheck) findViewById(R.id.monitor_split);
        mBcSplit.setOnButtonClick(this);
        // 录像(可分段)
        mBcMontage = (RingProgressView) findViewById(R.id.monitor_montage);
        mBcMontage.setOnClickListener(this);
        // 是否全屏
        mBcFullScreen = (ButtonCheck) findViewById(R.id.monitor_scr);
        mBcFullScreen.setOnButtonClick(this);

        /** 监控全屏的控件 */
        // 监控点的声音
        mBcAudioScr = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        mBcAudioScr.setOnButtonClick(this);
        // 改变码流
        mBcChangeStreamScr = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        mBcChangeStreamScr.setOnButtonClick(this);
        // 是否分屏(1个或4个)
        mBcSplitScr = (ButtonCheck) findViewById(R.id.monitor_split_scr);
        mBcSplitScr.setOnButtonClick(this);
        // 录像(可分段)
        mBcMontageScr = (RingProgressView) findViewById(R.id.monitor_montage_scr);
        mBcMontageScr.setOnClickListener(this);
        // 是否全屏
        mBcFullScreenScr = (ButtonCheck) findViewById(R.id.monitor_scr_scr);
        mBcFullScreenScr.setOnButtonClick(this);
        // 本地回放
        mBcView = (ButtonCheck) findViewById(R.id.monitor_view);
        mBcView.setOnButtonClick(this);
        // 双向对讲
        mBcIntercom = (RippleButton) findViewById(R.id.monitor_talk);
        // Both intercom buttons share mIntercomTouchLs, so press-to-talk behaves the same in
        // portrait and full screen.
        mBcIntercom.setOnTouchListener(mIntercomTouchLs);
        // 抓拍
        mBcSnapshot = (ButtonCheck) findViewById(R.id.monitor_snapshot);
        mBcSnapshot.setOnButtonClick(this);
        // 双向对讲(横屏)
        mBcIntercomScr = (RippleButton) findViewById(R.id.monitor_talk_scr);
        mBcIntercomScr.setOnTouchListener(mIntercomTouchLs);
        // gsensor
        mGSensorSwitch = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);
        mGSensorSwitch.setOnButtonClick(this);

        // 抓拍(横屏)
        ((ButtonCheck) findViewById(R.id.monitor_snapshot_scr)).setOnButtonClick(this);

        // 显示提示信息
        mNoticeMessage = (TextView) findViewById(R.id.show_notice_message);
        // Alpha 76 of 255 gives a dark, roughly 30% opaque strip behind the notice text so it
        // stays readable over video.
        mNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mNoticeMessage.setOnClickListener(this);

        // 修改布局的响应事件
        mWndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        mWndLayout.setOnClickListener(this);
        // mWndLP is the live LayoutParams object of the video frame, so later changes to its width
        // and height in setFullScreen and quitFullScreen resize the frame directly.
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        // Width divided by 4/3 gives a 4:3 box; for a 1080 px wide screen the height becomes 810
        // px.
        mWndLP.height = (int) (mScreenWidth / (4.0f / 3.0f));
        mFullLayout = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
        mFullLayoutRight = (LinearLayout) findViewById(R.id.monitor_controls_right_scr);
        mFullLayoutLeft = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);

        mFragmentSportsFilChoicePopup = new FragmentSportsFilChoicePopup(this);
        mFragmentSportsFilChoicePopup.setOnClickListener(this);

        mFileUpdate = FileUpdate.getInstance();

        // 鱼眼配置
        initLightLayout();
        // 专家颜色配置
        if (DataCenter.Instance().mDevType == 10) {
            // Binds the spinner to the DayNightColor field of Camera.Param. The following
            // updateConfig fetches that config for the channel in DataCenter.nOptChannel so the
            // spinner can show the device value.
            mConfigManager.addConfigView(new ConfigView(this, R.id.setting_expert_color, "DayNightColor", "Camera.Param", CameraParamBean.class));
            // 请求参数
            mConfigManager.updateConfig("Camera.Param", DataCenter.Instance().nOptChannel, CameraParamBean.class, false);
            initControlLight();
        }
        // Stream icons are first set from channel 0 of the first device; onSelectedWnd refreshes
        // them when another window is selected.
        SetStramTypes(mDevIds[0], 0);
    }

    /**
     * Reads the device's stream-ability bitmask and picks two icons from the seven-entry table:
     * the highest set bit becomes the selected icon and the next set bit below it becomes the
     * normal icon. Empty or null ids return without touching the buttons.
     */
    void SetStramTypes(String sDevId, int nChannel) {
        if (null == sDevId || sDevId.length() == 0) {
            return;
        }

        // 流畅, 标清, 高清, 全高清, 超清, 2K, 4K
        int[] icons = {R.drawable.smooth, R.drawable.sd, R.drawable.hd, R.drawable.fhd, R.drawable.super_d, R.drawable.video_2k, R.drawable.video_4k};

        /*判断码流*/
        int nMaxStream = 0;
        int nMinStream = 0;
        int nValues = FunSDK.GetDSSAbility(sDevId, nChannel);
        // Scans bits 6 down to 0. With nValues = 0b0010010, i = 4 sets nMaxStream = 4 and i = 1
        // sets nMinStream = 1, then the loop breaks. With only one bit set, nMinStream stays 0,
        // and with no bits set both indexes stay 0, so icons[0] is used.
        for (int i = 6; i >= 0; i--) { // 码流值
            if (nMaxStream == 0 && ((1 << i) & nValues)
                    != 0) {
                nMaxStream = i;
            } else if (nMinStream == 0 && ((1 << i) & nValues)
                    != 0) {
                nMinStream = i;
                break;
            }
        }
        // The full-screen and portrait stream buttons get the same pair of icons so both control
        // sets look the same.
        mBcChangeStreamScr.setNormalBg(icons[nMinStream]);
        mBcChangeStreamScr.setSelectedBg(icons[nMaxStream]);

        mBcChangeStream.setNormalBg(icons[nMinStream]);
        mBcChangeStream.setSelectedBg(icons[nMaxStream]);
        mBcChangeStream.invalidate();
    }

    // 控制灯的变量声明
    private LinearLayout mControlLightLayout;
    private ButtonCheck mLightSwitch;
    private SeekBar mChangeLight;
    private RelativeLayout mShowControlLight;

    // 控制灯的相关配置
    private void initLightLayout() {
        // Looks up the light panel widgets and makes the audio cover views answer with a "not
        // supported" toast. It also wires the light switch, the title's second right button and
        // the brightness seek bar to FunSDK config calls.
        mControlLightLayout = (LinearLayout) findViewById(R.id.control_light);
        mLightSwitch = (ButtonCheck) findViewById(R.id.light_switch);
        mChangeLight = (SeekBar) findViewById(R.id.change_light);
        mShowControlLight = (RelativeLayout) findViewById(R.id.show_control_light);
        mBcAudioCoverageFull.setOnClickListener(onclick);
        mBcAudioCoverage.setOnClickListener(onclick);
        // The light switch needs a Camera.FishEye bean that was already read. Without one it only
        // shows a toast and returns false. With one it sends a set request and returns true.
        ButtonCheck.OnButtonClickListener onBtnClickLs = new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
                boolean bHandler = false;
                if (mFishEyeBean != null) {
                    // A switch value of 0 when clicked means the light is being turned on: the
                    // duty comes from the seek bar and the slider row is shown. Otherwise the duty
                    // is set to 0 and the slider is hidden.
                    if (mLightSwitch.getBtnValue() == 0) {
                        mFishEyeBean.setDuty(mChangeLight.getProgress());
                        mShowControlLight.setVisibility(View.VISIBLE);
                    } else {
                        mFishEyeBean.setDuty(0);
                        mShowControlLight.setVisibility(View.INVISIBLE);
                        // The brightness is saved under "light_value" before turning the light
                        // off, because a duty of 0 carries no brightness. The 5128 handler
                        // restores the seek bar from this value when the device reports duty 0.
                        SPUtil.getInstance(getApplication()).setSettingParam("light_value", mChangeLight.getProgress()); // 保存有效值
                    }
                    // The request is tagged with SwitchSerialNumber so OnFunSDKResult can match
                    // the reply and, on failure, flip the switch back. The loading dialog opened
                    // here is dismissed by the 5129 reply.
                    FunSDK.DevSetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.FishEye", HandleConfigData.getSendData("Camera.FishEye", "0x01", mFishEyeBean), -1, 5000, SwitchSerialNumber);
                    getLoadingDlg().show(FunSDK.TS("Waiting2"));
                    getLoadingDlg().setCanceledOnTouchOutside(false);
                    bHandler = true;
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
                }
                return bHandler;
            }
        };
        mLightSwitch.setOnButtonClick(onBtnClickLs);
        /** 第二右边按钮响应事件 */
        ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightTvClick(new XTitleBar.OnSecondRightClickListener() {

            @Override
            public void onSecondRightClick() {
                // The title button toggles the panel between GONE and VISIBLE with show or hide
                // animations. Opening it fetches Camera.FishEye only when no bean has been read
                // yet, so repeated opens reuse the cached bean.
                if (mControlLightLayout.getVisibility() == View.GONE) {
                    mControlLightLayout.setVisibility(View.VISIBLE);
                    Animation dialogLeft = AnimationUtils.loadAnimation(MonitorActivity.this, R.anim.popshow_anim);
                    mControlLightLayout.setAnimation(dialogLeft);
                    if (mFishEyeBean == null) {
                        FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.FishEye", 1024, -1, 5000, SwitchSerialNumber);
                        getLoadingDlg().setCanceledOnTouchOutside(false);
                        getLoadingDlg().show(FunSDK.TS("request_data"));
                    }
                } else {
                    mControlLightLayout.setVisibility(View.GONE);
                    Animation dialogLeft = AnimationUtils.loadAnimation(MonitorActivity.this, R.anim.pophidden_anim);
                    mControlLightLayout.setAnimation(dialogLeft);
                }
            }
        });
        // Tapping the panel closes it and resets the title button's value to 0, keeping that
        // button in step with the panel being hidden.
        mControlLightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mControlLightLayout.setVisibility(View.GONE);
                Animation dialogLeft = AnimationUtils.loadAnimation(MonitorActivity.this, R.anim.pophidden_anim);
                mControlLightLayout.setAnimation(dialogLeft);
                ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightValue(0);
            }
        });

        // Only the release of the slider sends a config, and only while the switch value is 1.
        // These requests use sequence 0, so their replies never hit the SwitchSerialNumber
        // branches in OnFunSDKResult.
        mChangeLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mFishEyeBean != null) {
                    if (mLightSwitch.getBtnValue() == 1) {
                        mFishEyeBean.setDuty(mChangeLight.getProgress());
                        FunSDK.DevSetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.FishEye", HandleConfigData.getSendData("Camera.FishEye", "0x01", mFishEyeBean), -1, 5000, 0);
                        getLoadingDlg().show(FunSDK.TS("Waiting2"));
                        getLoadingDlg().setCanceledOnTouchOutside(false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

    }

    /**
     * Puts the portrait and full-screen controls into light mode: it shows the title's light
     * button, hides intercom and audio, and shows the audio cover views that only toast. It then
     * fills the expert-colour spinner and requests the current Camera.FishEye settings.
     */
    public void initControlLight() {
        ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightIvVisible(View.VISIBLE);
        mBcIntercomScr.setVisibility(View.INVISIBLE);
        mBcIntercom.setVisibility(View.INVISIBLE);
        mBcAudioCoverage.setVisibility(View.VISIBLE);
        mBcAudioCoverageFull.setVisibility(View.VISIBLE);
        mBcAudio.setVisibility(View.GONE);
        mBcAudioScr.setVisibility(View.GONE);
        // 专家颜色
        InitSpinnerText(R.id.setting_expert_color, new String[]{FunSDK.TS("Aauto_Color"), FunSDK.TS("Setting_Color"), FunSDK.TS("Setting_White_Black")}, new int[]{0, 1, 2});
        ((Spinner) findViewById(R.id.setting_expert_color)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any spinner selection saves Camera.Param for the current channel through
                // ConfigManager, which reads the bound spinner via the ConfigView registered in
                // initView.
                mConfigManager.saveConfig("Camera.Param", DataCenter.Instance().nOptChannel, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 请求开关控制
        FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.FishEye", 1024, -1, 5000, 0);
    }

    /**
     * 声音按钮无操作提示
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        // Shared by both audio cover views shown in light mode, so a tap there gives feedback
        // instead of toggling audio.
        @Override
        public void onClick(View arg0) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("not_support_audio"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Players are destroyed before the ConfigManager views and listener are released, and both
     * happen before the base class tears down the activity.
     */
    @Override
    public void onDestroy() {
        destroyPlayers();
        mConfigManager.clearConfigView(this);
        mConfigManager.removeListener(getClass().getName());
        super.onDestroy();
    }

    /**
     * -1 matches no window index, so every player is started; the same sentinel is used in onPause
     * and onStop.
     */
    @Override
    protected void onResume() {
        startPlayers(-1);
        mViewHideManager.show();
        super.onResume();
    }

    @Override
    protected void onPause() {
        pausePlayers(-1);
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopPlayers(-1);
        super.onStop();
    }

    /**
     * Creates one player per window from the first mWndCount device ids, so the extras must hold
     * at least four ids before a split to four windows. Each player reports state to this
     * activity. The talk callbacks passed here do nothing and always report not pressed.
     */
    private void initPlayer() {
        mMonitorPlayers = new MonitorPlayer[mWndCount];
        for (int i = 0; i < mWndCount; i++) {
            mMonitorPlayers[i] = new MonitorPlayer(this, 1, mDevIds[i], i);
            mMonitorPlayers[i].setOnPlayStateListener(this);
            mMonitorPlayers[i].createTalk(new TalkManager.OnTalkButtonListener() {
                @Override
                public void onUpdateUI() {
                }

                @Override
                public boolean isPressed() {
                    return false;
                }

            });
        }
        // Binding hands the new array to the surface, which must happen after every slot is
        // filled, and it re-registers this activity for window events.
        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setOnMultiWndListener(this);
    }

    /**
     * Starts every window except index id. Because && binds tighter than ||, stream 0 is chosen
     * when the player's search flag for index i is 1, or when DataCenter.common is set and the
     * device type is 10 or 9. Otherwise stream 1 is used.
     */
    private void startPlayers(int id) {
        for (int i = 0; i < mWndCount; i++) {
            if (id != i) {
                // 判断是否码流为u16StreamType = 1(子码流)
                // 码流由设备进行判断
                if (mMonitorPlayers[i].mIsSearched()[i] == 1 || DataCenter.Instance().common != null && (DataCenter.Instance().mDevType == 10 || DataCenter.Instance().mDevType == 9)) {
                    // The stream buttons are rewritten on each pass through the loop, so after a
                    // multi-window start they show the choice made for the last started window.
                    mBcChangeStream.setBtnValue(1);// 更改小屏码流的实际值
                    mBcChangeStreamScr.setBtnValue(1);// 更改全屏码流的实际值
                    mMonitorPlayers[i].start(0);
                } else {
                    mBcChangeStream.setBtnValue(0);
                    mBcChangeStreamScr.setBtnValue(0);
                    mMonitorPlayers[i].start(1);
                }
            }
        }
    }

    /**
     * Skips window id so that, in onSingleWnd, the window shown alone keeps playing while the
     * hidden ones pause.
     */
    private void pausePlayers(int id) {
        for (int i = 0; i < mWndCount; i++) {
            if (id != i) {
                mMonitorPlayers[i].pause();
            }
        }
    }

    private void stopPlayers(int id) {
        for (int i = 0; i < mWndCount; i++) {
            if (id != i) {
                mMonitorPlayers[i].stop();
            }
        }
    }

    /**
     * Resets the record rings and audio buttons on both control sets before destroying the
     * players. This leaves the UI clean for splitWnd, which rebuilds the players right after.
     */
    private void destroyPlayers() {
        // 重新进行监控的时候界面恢复原样
        mBcMontage.onStop();
        mBcMontageScr.onStop();
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        // Iterates the whole current array, so it must run before mWndCount changes and initPlayer
        // replaces the array.
        for (MonitorPlayer mp : mMonitorPlayers) {
            mp.destroy();
        }
    }

    /**
     * Handles plain clicks from the notice strip, the record rings and the playback/album popup
     * entries. flag tells what the last notice refers to.
     */
    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.show_notice_message:// 截图或者录屏后提示的地方
                // 点击立即分享
                if (flag == 1) {
                    // 图片
                    if (mSharePath.endsWith(".fyuv")) {
                        // A capture ending in .fyuv is opened in LocalVideoActivity instead of
                        // being shared as a picture, since the file is passed through the
                        // filePaths extra.
                        Intent intent = new Intent(this, LocalVideoActivity.class);
                        intent.putExtra("filePaths", new String[]{mSharePath});
                        startActivity(intent);
                    } else {
                        ShareToPlatform.getInstance(this).sharePicture(mSharePath);
                    }
                }
                // 视频
                if (flag == 2) {
                    // flag 2 is set only by montage after a recording stops, so mSharePath here is
                    // the saved video path.
                    ShareToPlatform.getInstance(this).shareVideo(mSharePath);
                }
                break;
            case R.id.monitor_montage:
            case R.id.monitor_montage_scr:
                montage();
                break;
            // Both popup entries first record the selected window's device id in
            // DataCenter.strOptDevID for the next screen, then close the popup.
            case R.id.popup_record:
                DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];
                Bundle bundle = new Bundle();
                bundle.putString("devId", mDevIds[mSurface.getSelectedId()]);
                openActivity(PlayBackActivity.class, bundle);
                mFragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_album:
                DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];
                openActivity(DeviceMediaActivity.class);
                mFragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_cancel:
                mFragmentSportsFilChoicePopup.onDissmiss();
                break;
        }
    }

    /**
     * Negative arg1 marks a failed SDK call and non-negative marks success; what identifies the
     * operation, with 5128 the config read and 5129 the config write, per the branch comments. The
     * method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            // -11301 opens the password-error dialog for the selected device; this activity is
            // passed as the repeat listener, whose onSendMsg later retries.
            if (msg.arg1 == -11301) { // 密码错误
                XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(mDevIds[mSurface.getSelectedId()]), msg.what, this);
            } else {
                // 关于智能灯的处理
                if (msg.what == 5128 && SwitchSerialNumber == msgContent.seq) {
                    // 处理有数据，但是出错了
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                }
                // On a failed light-switch write, the switch value is swapped between 0 and 1 so
                // the button no longer shows the state the device refused. Values other than 0 and
                // 1 are left alone.
                if (msg.what == 5129 && SwitchSerialNumber == msgContent.seq) {
                    switch (mLightSwitch.getBtnValue()) {
                        case 0:
                            mLightSwitch.setBtnValue(1);
                            break;
                        case 1:
                            mLightSwitch.setBtnValue(0);
                            break;

                        default:
                            break;
                    }
                }
            }
        } else {
            // Successful reads and writes both close the loading dialog first. Only a
            // Camera.FishEye read with a non-empty payload that parses replaces mFishEyeBean.
            switch (msg.what) {
                /** 取配置成功 */
                case 5128:
                    getLoadingDlg().dismiss();
                    if ("Camera.FishEye".equals(msgContent.str)) {
                        HandleConfigData<CameraFishEyeBean> data = new HandleConfigData<>();
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            if (data.getDataObj(G.ToString(msgContent.pData), CameraFishEyeBean.class)) {
                                mFishEyeBean = data.getObj();
                                if (mFishEyeBean != null) {
                                    // Duty above 0 means the light is on, so the switch is set to
                                    // 1 and the slider shows the device duty. Duty 0 hides the
                                    // slider and restores the brightness saved under
                                    // "light_value", defaulting to 0.
                                    if (mFishEyeBean.getDuty() > 0) {
                                        mLightSwitch.setBtnValue(1);
                                        mShowControlLight.setVisibility(View.VISIBLE);
                                        mChangeLight.setProgress(mFishEyeBean.getDuty());
                                    } else if (mFishEyeBean.getDuty() == 0) {
                                        mShowControlLight.setVisibility(View.INVISIBLE);
                                        mChangeLight.setProgress(SPUtil.getInstance(getApplication()).getSettingParam("light_value", 0));
                                    }
                                }
                            }
                        }
                    }
                    break;
                /** 设置配置成功 */
                case 5129:
                    // Any successful write closes the dialog and shows the save toast; a write
                    // tagged with SwitchSerialNumber shows it a second time.
                    getLoadingDlg().dismiss();
                    if (SwitchSerialNumber == msgContent.seq)
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        return 0;
    }

    /**
     * 控件点击响应
     */
    @Override
    public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
        // The return value goes back to ButtonCheck. It is true for the audio, stream, split and
        // gsensor buttons, and false for snapshot, playback, full-screen and unknown ids.
        boolean isNotLandHandler = true;
        switch (bc.getId()) {
            case R.id.monitor_snapshot: // 抓拍
            case R.id.monitor_snapshot_scr: // 抓拍scr
                snapshot();
                isNotLandHandler = false;
                break;
            case R.id.monitor_voice: // 声音
            case R.id.monitor_voice_scr: // 横屏的时候声音开关
                // Audio and gsensor act only on the selected window's player and toggle from its
                // current state, not from the button value.
                if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                    mMonitorPlayers[mSurface.getSelectedId()].closeVoice();
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].openVoice();
                }
                break;
            case R.id.monitor_type: // 改变码流
            case R.id.monitor_type_scr: // 横屏的时候改变码流
                // Audio is switched off on both button sets and on the player before the stream
                // restart, so the buttons match the player afterwards.
                mBcAudio.setBtnValue(0);
                mBcAudioScr.setBtnValue(0);
                if (mMonitorPlayers[mSurface.getSelectedId()].isVoice())
                    mMonitorPlayers[mSurface.getSelectedId()].closeVoice();
                changeStream();
                break;
            case R.id.monitor_split: // 小屏的分屏
            case R.id.monitor_split_scr: // 横屏的时候分屏
                splitWnd();
                break;
            case R.id.monitor_view: // 本地回放
                mFragmentSportsFilChoicePopup.onShowPopup();
                isNotLandHandler = false;
                break;
            case R.id.monitor_scr: // 全屏
            case R.id.monitor_scr_scr: // 横屏的时候退出全屏
                isNotLandHandler = false;
                // Forces the opposite orientation of the current mode; the actual layout switch
                // happens in onConfigurationChanged when the system applies it.
                setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // 3秒后恢复跟随传感器方向
                new Handler().postDelayed(new Runnable() {
                    // After 3000 ms the request returns to sensor orientation, so turning the
                    // device can change mode again once the forced rotation has settled.
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }, 3000);
                break;
            /** gsensor 开关 */
            case R.id.monitor_gsensor_scr:
                if (mMonitorPlayers[mSurface.getSelectedId()].isGSensorOpened()) {
                    mMonitorPlayers[mSurface.getSelectedId()].closeGSensor();
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].openGSensor();
                }
                break;
            default:
                isNotLandHandler = false;
                break;
        }
        return isNotLandHandler;
    }

    /**
     * Toggles the selected player's stream: type 1 restarts on 0, anything else restarts on 1.
     * Stopping first is needed because start is called on the same player.
     */
    private void changeStream() {
        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType(0) == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].stop();
            mMonitorPlayers[mSurface.getSelectedId()].start(0);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop();
            mMonitorPlayers[mSurface.getSelectedId()].start(1);
        }
    }

    /**
     * Toggles between 1 and MAX_WND_COUNT windows by destroying all players, resizing the surface
     * and building and starting a new player set. In one-window mode the light button appears only
     * when the selected window's device type is 10.
     */
    private void splitWnd() {
        destroyPlayers();
        if (mWndCount == 1) {
            mWndCount = MAX_WND_COUNT;
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightIvVisible(View.GONE);
        } else {
            mWndCount = 1;
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            if (mDevTypes[mSurface.getSelectedId()] == 10) {
                ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightIvVisible(View.VISIBLE);
            } else {
                ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightIvVisible(View.GONE);
            }
        }
        // The surface is resized before initPlayer so bindingPlayer receives an array that matches
        // the new window count.
        mSurface.setViewCount(mWndCount);
        initPlayer();
        startPlayers(-1);
    }

    /**
     * Reacts only to landscape and portrait; any other orientation value leaves the layout as it
     * is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 检测实际的方向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Copies the split, audio and stream states from the portrait controls to the full-screen
     * ones. It adds the full-screen bars to auto-hide, stretches the video frame and sets
     * FLAG_FULLSCREEN. isFullScreen is set here so the full-screen button knows which way to
     * rotate next.
     */
    private void setFullScreen() {
        if (mWndCount == 1) {
            mBcSplit.setBtnValue(0);
            mBcSplitScr.setBtnValue(0);
        } else {
            mBcSplit.setBtnValue(1);
            mBcSplitScr.setBtnValue(1);
        }
        // Only the right bar and the main bar are managed by auto-hide; mFullLayoutLeft is looked
        // up but never added.
        mViewHideManager.addView(mFullLayout);
        mViewHideManager.addView(mFullLayoutRight);
        mViewHideManager.show();

        ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightIvVisible(View.GONE);
        mBcAudioScr.setBtnValue(mBcAudio.getBtnValue());
        mBcChangeStreamScr.setBtnValue(mBcChangeStream.getBtnValue());

        mWndLP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mWndLP.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = true;
        // The gsensor button takes its value from the stored "gsensor_switch" setting, default 0,
        // rather than from the player.
        mGSensorSwitch.setBtnValue(SPUtil.getInstance(this).getSettingParam("gsensor_switch", 0));// 重新设置gsensor的开关
    }

    /**
     * Reverses setFullScreen. It hides and unregisters the full-screen bars, copies stream and
     * audio states back to portrait, restores the 4:3 box and clears FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS.
     */
    private void quitFullScreen() {
        if (mWndCount == 1) {
            mBcSplit.setBtnValue(0);
            mBcSplitScr.setBtnValue(0);
        } else {
            mBcSplit.setBtnValue(1);
            mBcSplitScr.setBtnValue(1);
        }
        // Controls are hidden before removal so the full-screen bars are not left visible once
        // auto-hide stops tracking them.
        mViewHideManager.hide();// 切换到小屏的时候直接隐藏
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.removeView(mFullLayoutRight);

        // 同步全屏按钮状态到小屏
        mBcChangeStream.setBtnValue(mBcChangeStreamScr.getBtnValue());
        mBcAudio.setBtnValue(mBcAudioScr.getBtnValue());
        if (mDevTypes[mSurface.getSelectedId()] == 10) {
            ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightIvVisible(View.VISIBLE);
        }
        mWndLP.height = (int) (mScreenWidth / (4.0f / 3.0f));
        mWndLP.width = mScreenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the full-screen bit is cleared from the window attributes, so other window flags
        // survive.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
    }

    /**
     * A null path means no capture was made, and then neither the notice nor flag changes. .fyuv
     * captures get their own notice text.
     */
    private void snapshot() {
        mSharePath = mMonitorPlayers[mSurface.getSelectedId()].capture(0, MyApplication.PATH_PHOTO);
        if (mSharePath != null) {
            if (mSharePath.endsWith(".fyuv"))
                showOperateMsg("vr_snapshot_notice");
            else
                showOperateMsg("snapshot_notice");
            flag = 1;
        }
    }

    /**
     * Toggles recording on the selected player. Stopping is allowed only after the ring reports at
     * least 4 cut times; before that a minimum-time toast appears and recording continues.
     */
    private void montage() {
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
            // A successful stop returns the file path, which becomes the share target with flag 2;
            // a null path leaves the ring running.
            if (mBcMontage.getCutTimes() >= 4) {
                mSharePath = mMonitorPlayers[mSurface.getSelectedId()].stopRecord(0);
                if (mSharePath != null) {
                    showOperateMsg("montage_notice");
                    mBcMontage.onStop();
                    mBcMontageScr.onStop();
                    flag = 2;
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else if (mMonitorPlayers[mSurface.getSelectedId()].startRecord(0, MyApplication.PATH_VIDEO)) {
            // The rings start only when startRecord reports success, so a failed start leaves both
            // rings stopped.
            mBcMontage.onStart();
            mBcMontageScr.onStart();
        }
    }

    /**
     * Shows the translated text and schedules hiding it after 5000 ms on mhandler. Each call posts
     * its own timer, so an earlier timer can hide a newer message.
     */
    private void showOperateMsg(String msg) {
        mNoticeMessage.setText(FunSDK.TS(msg));
        mNoticeMessage.setVisibility((mNoticeMessage.getVisibility() == View.GONE) ? View.VISIBLE : View.VISIBLE);
        mhandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mNoticeMessage.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * A single tap toggles all controls managed by mViewHideManager; returning false leaves the
     * event to the surface.
     */
    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent e) {
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }
        return false;
    }

    /**
     * Called when the surface switches between showing one window and all windows. Leaving single
     * mode restarts every other window and keeps controls visible. Entering single mode pauses
     * every window except id and re-enables auto-hide.
     */
    @Override
    public void onSingleWnd(int id, boolean isSingleWnd) {
        if (!isSingleWnd) {
            mWndCount = MAX_WND_COUNT;
            // 多窗口隐藏部分控件
            mViewHideManager.setAutoHide(false);
            mViewHideManager.show();
            startPlayers(id);
        } else {
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            pausePlayers(id);
        }
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent e) {
        // Updates the split buttons and mWndCount after the surface's double-tap toggle. One
        // window enables the light controls only when the selected window's device type is 10,
        // which marks a fisheye channel.
        if (mSurface.isSingleWnd()) {
            mWndCount = 1;
            mBcSplit.setBtnValue(0);
            mBcSplitScr.setBtnValue(0);
            // 表示当前为鱼眼通道
            if (mDevTypes[mSurface.getSelectedId()] == 10) {
                supportFishEyeLight();
            } else {
                notSupportFishEyeLight();
            }
        } else {
            mWndCount = MAX_WND_COUNT;
            mBcSplit.setBtnValue(1);
            mBcSplitScr.setBtnValue(1);
            // 隐藏按钮
            ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightIvVisible(View.GONE);
        }
        return false;
    }

    /**
     * Restores normal audio and intercom buttons. If the light panel is open it is closed and the
     * title button reset, so the panel never stays open for a device without the light.
     */
    private void notSupportFishEyeLight() {
        ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightIvVisible(View.GONE);
        if (mControlLightLayout.getVisibility() == View.VISIBLE) {
            mControlLightLayout.setVisibility(View.GONE);
            ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightValue(0);
        }
        mBcAudioCoverage.setVisibility(View.GONE);
        mBcAudioCoverageFull.setVisibility(View.GONE);
        mBcAudio.setVisibility(View.VISIBLE);
        mBcAudioScr.setVisibility(View.VISIBLE);
        mBcIntercom.setVisibility(View.VISIBLE);
        mBcIntercomScr.setVisibility(View.VISIBLE);
    }

    private void supportFishEyeLight() {
        ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightIvVisible(View.VISIBLE);
        ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightValue(0);
        mBcAudioCoverage.setVisibility(View.VISIBLE);
        mBcAudioCoverageFull.setVisibility(View.VISIBLE);
        mBcAudio.setVisibility(View.GONE);
        mBcAudioScr.setVisibility(View.GONE);
        mBcIntercom.setVisibility(View.GONE);
        mBcIntercomScr.setVisibility(View.GONE);
        // 请求鱼眼配置数据
        FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.FishEye", 1024, -1, 5000, 0);
        // The dialog is closed by the 5128 reply in OnFunSDKResult.
        getLoadingDlg().setCanceledOnTouchOutside(false);
        getLoadingDlg().show(FunSDK.TS("request_data"));
    }

    /**
     * On selection, talk on the chosen player is torn down and stream icons are reloaded for its
     * device on channel 0. Stream type 1 maps to button value 0, matching startPlayers, and the
     * rings stop unless that player is recording.
     */
    @Override
    public boolean onSelectedWnd(int id, boolean isSelected) {
        if (isSelected) {
            mMonitorPlayers[id].destroyTalk();
            // 显示监控的码流信息
            SetStramTypes(mMonitorPlayers[id].GetOptDevSN(), 0);
            if (mMonitorPlayers[id].getStreamType(0) == 1) {
                mBcChangeStream.setBtnValue(0);
                mBcChangeStreamScr.setBtnValue(0);
            } else {
                mBcChangeStream.setBtnValue(1);
                mBcChangeStreamScr.setBtnValue(1);
            }
            if (!mMonitorPlayers[id].isRecord(0)) {
                mBcMontage.onStop();
                mBcMontageScr.onStop();
            }
        }
        return false;
    }


    @Override
    public void onState(int mediaType, int chn, int state) {
        // A play state of 0 returns early; otherwise the record rings stop if the selected player
        // is no longer recording.
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(chn) == 0) {
            return;
        }
        if (!mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }
    }

    /**
     * Callback from the password-error flow; for message id 5131 it re-reads Camera.FishEye and
     * restarts the first player.
     */
    @Override
    public void onSendMsg(int msgId) {
        switch (msgId) {
            case 5131:
                FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.FishEye", 1024, -1, 5000, 0);
                getLoadingDlg().setCanceledOnTouchOutside(false);
                getLoadingDlg().show(FunSDK.TS("request_data"));
                mMonitorPlayers[0].start();
                break;
        }
    }

    /**
     * A failure of Camera.Param with configType 1 closes the screen; other failures are ignored.
     */
    @Override
    public void onFailed(String jsonName, int configType) {
        if ("Camera.Param".equals(jsonName) && configType == 1) {
            finish();
        }
    }

    @Override
    public void onSuccess(String jsonName, int configType) {
        if ("Camera.Param".equals(jsonName)) {

        }
    }

    // 按钮监控控件
    private ButtonCheck mBcAudio;
    private TextView mBcAudioCoverage;
    private TextView mBcAudioCoverageFull;
    private ButtonCheck mBcChangeStream;
    private ButtonCheck mBcSplit;
    private RingProgressView mBcMontage;
    private ButtonCheck mBcFullScreen;
    private ButtonCheck mBcFullScreenScr;
    private ButtonCheck mBcAudioScr;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mBcSplitScr;
    private RingProgressView mBcMontageScr;
    private ButtonCheck mBcView;
    private RippleButton mBcIntercom;
    private ButtonCheck mBcSnapshot;
    private RippleButton mBcIntercomScr;// 双向对讲
    private ButtonCheck mGSensorSwitch;

    // 显示的提示信息
    private TextView mNoticeMessage;
    // 全屏时候控制栏的设置
    private LinearLayout mFullLayout, mFullLayoutLeft, mFullLayoutRight;
    private FrameLayout mWndLayout;
    private RelativeLayout.LayoutParams mWndLP;
    /**
     * Window counts used by splitWnd, onSingleWnd and onDoubleTap; mWndCount only ever takes one
     * of these two values.
     */
    private static final int DEFAULT_WND_COUNT = 1;
    private static final int MAX_WND_COUNT = 4;
    /**
     * 0 until a capture, 1 after a snapshot and 2 after a recording, telling OnClicked how to
     * share mSharePath.
     */
    private int flag = 0;
    /**
     * Runs the delayed hide of the notice strip posted by showOperateMsg.
     */
    public final Handler mhandler = new Handler();
    /**
     * Fixed sequence tag for light-switch config calls; replies with this seq trigger the switch
     * rollback and the extra save toast.
     */
    public final int SwitchSerialNumber = 1111;// 灯光设置的序列号

    private AutoHideManager mViewHideManager;
    /**
     * Updated only by setFullScreen and quitFullScreen, and read by the full-screen button to
     * choose the next orientation.
     */
    private boolean isFullScreen = false;// 是否是全屏显示

    /**
     * Path of the last snapshot or recording, shared when the notice strip is tapped.
     */
    private String mSharePath;

    // 双向对讲监听
    public View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {

        // Press-to-talk on the selected player: a press keeps the controls shown, starts talk and
        // marks audio off. A release re-enables auto-hide, stops talk and marks audio on.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Exceptions from the talk calls are caught and printed so a touch never crashes the
            // screen; the listener always returns true and consumes every touch event.
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mViewHideManager.setAutoHide(false);
                    mViewHideManager.show();
                    mMonitorPlayers[mSurface.getSelectedId()].startTalk();
                    mBcAudio.setBtnValue(0);
                    mBcAudioScr.setBtnValue(0);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mViewHideManager.setAutoHide(true);
                    mViewHideManager.show();
                    mMonitorPlayers[mSurface.getSelectedId()].stopTalk();
                    mBcAudio.setBtnValue(1);
                    mBcAudioScr.setBtnValue(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    // 自定义数据
    private FragmentSportsFilChoicePopup mFragmentSportsFilChoicePopup;

    private FileUpdate mFileUpdate;


    /**
     * Stays null until a Camera.FishEye read succeeds; the light switch and seek bar do nothing
     * without it.
     */
    public CameraFishEyeBean mFishEyeBean;
    /**
     * Shared instance obtained in MyOnCreate for this activity's class name and released in
     * onDestroy.
     */
    private ConfigManager mConfigManager;
    private FishEyePlatformBean mFishEyePlatform;

}
