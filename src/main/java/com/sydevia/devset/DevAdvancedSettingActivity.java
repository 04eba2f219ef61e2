/*
 * Shows and edits a device's recording and main-stream encoding settings, plus an optional
 * fish-eye mode. On creation the controls start disabled while three JSON reads run in a chain:
 * Simplify.Encode, then EncodeCapability, then Record. Each read starts from the reply to the one
 * before, and the last reply fills and enables the controls through getConfig. Alongside this, the
 * ConfigManager reads FishEyePlatform, and its success builds the mode list and then loads
 * Camera.FishEye into the bound config view. Saving writes the fish-eye config through the manager
 * and Record through FunSDK; the Record reply then starts the Simplify.Encode write, whose reply
 * decides the outcome shown.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.config.MyConfig;
import com.sydevia.data.ConfigView;
import com.sydevia.entity.ResolutionInfo;
import com.sydevia.manager.ConfigManager;
import com.sydevia.model.DevEncodeSetModel;
import com.sydevia.widget.FishEyePlatformBean;
import com.sydevia.xinterface.OnConfigViewListener;

import java.util.ArrayList;
import java.util.List;

public class DevAdvancedSettingActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, OnConfigViewListener {

    /**
     * Holds the beans read from the device and the capability maths. Its encode, capability and
     * record fields stay null until their replies arrive, so the methods that read them wait for
     * the end of the read chain.
     */
    private DevEncodeSetModel mModel;

    private ListSelectItem mListAudio;

    private Button mBtnOk;

    private XTitleBar mTitle;

    /**
     * Shared manager bound to this class name and the current device. It delivers FishEyePlatform
     * and Camera.FishEye results to onSuccess and onFailed, and onDestroy detaches it.
     */
    private ConfigManager mConfigManager;

    /**
     * Fish-eye mode values parsed from the platform mask. Their order matches the entries of the
     * mode spinner.
     */
    private ArrayList<Integer> mFishModeList;

    // Set when the record write answers that the device must reboot.
    private boolean mRebootNeeded;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_advanced);

        // The order matters: initData uses the views found here, and the ConfigView added in
        // initConfigView only receives data after the FishEyePlatform reply, which arrives
        // asynchronously.
        initView();
        initData();
        initConfigView();
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.advanced_set_title);

        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mTitle.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Like the save button, the title save waits until getConfig has filled the beans.
                if (mBtnOk.isEnabled()) {
                    saveConfig();
                }
            }
        });

        mListAudio = (ListSelectItem) findViewById(R.id.ad_video_audio);
        // The audio row and the save button stay disabled until getConfig has filled the beans, so
        // a save can never read null model fields.
        mListAudio.setEnable(false);

        mBtnOk = (Button) findViewById(R.id.ad_save);
        mBtnOk.setOnClickListener(this);
        mBtnOk.setEnabled(false);

        int i;
        String[] recordModes = {
                FunSDK.TS("Func_Record_Always"),
                FunSDK.TS("Func_Record_Never") };
        // Spinner position 0 is the always-record mode and position 1 the never-record mode.
        // saveConfig maps position 0 to ManualRecord with mask 7, and every other position to
        // ConfigRecord with mask 6.
        InitSpinnerText(R.id.ad_record_mode, recordModes, null);

        String[] qualities = { FunSDK.TS("Poor"), FunSDK.TS("Bad"),
                FunSDK.TS("General"), FunSDK.TS("Good"), FunSDK.TS("Better"),
                FunSDK.TS("Best") };
        // Quality values run from 1 to 6, so the value stored as Video.Quality is the level
        // itself, not the spinner position.
        InitSpinnerText(R.id.ad_quality, qualities, new int[] { 1, 2, 3, 4, 5, 6 });

        int[] sps = { R.id.ad_record_mode, R.id.ad_resolution, R.id.ad_quality };
        for (i = 0; i < sps.length; i++) {
            Spinner sp = (Spinner) findViewById(sps[i]);
            sp.setEnabled(false);
            // The touch listener lets onTouch rebuild the resolution list just before the spinner
            // opens; the other two spinners pass through it with no effect.
            sp.setOnTouchListener(this);
            sp.setOnItemSelectedListener(this);
        }
        int[] seks = { R.id.ad_fps, R.id.ad_video_clip, R.id.ad_prerecord };
        for (i = 0; i < seks.length; i++) {
            SeekBar sek = (SeekBar) findViewById(seks[i]);
            sek.setEnabled(false);
            // Each seek bar stores its value less one where a minimum of one applies: FPS and clip
            // length store value minus 1, while the pre-record value is stored as is.
            sek.setOnSeekBarChangeListener(this);
        }
    }

    private void initData() {
        mConfigManager = ConfigManager.getInstance(this, getClass().getName(),
                DataCenter.Instance().strOptDevID, this);

        // Kept up until a get reply arrives. OnFunSDKResult dismisses it on every 5128 reply,
        // including the first one in the chain.
        getLoadingDlg().show();
        getLoadingDlg().setCanceledOnTouchOutside(false);

        mModel = new DevEncodeSetModel();
        mModel.mConfigData = new HandleConfigData<>();

        // The first link of the read chain. The 5128 reply for this name requests
        // EncodeCapability, and the reply to that requests Record.
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(),
                "Simplify.Encode", 1024, -1, 5000, 0);

        // Runs separately from the FunSDK chain. Its result reaches onSuccess, which fills the
        // fish-eye spinner and only then asks for Camera.FishEye.
        mConfigManager.sendCmd("FishEyePlatform", 1360,
                HandleConfigData.getSendData("FishEyePlatform", "0x01", null),
                FishEyePlatformBean.class, true);
    }

    private void initConfigView() {
        // Binds the mode spinner to the Camera.FishEye config. The manager fills it on read and
        // takes the chosen value on saveConfig.
        ConfigView view = new ConfigView(this, R.id.ad_model, "Secene",
                "Camera.FishEye", CameraFishEyeBean.class);
        mConfigManager.addConfigView(view);
    }

    private void initFishEyeLayout(FishEyePlatformBean info) {
        if (info != null) {
            // A LedAbility of 1 hides the audio row but keeps its space in the layout, because
            // INVISIBLE is used rather than GONE.
            if (info.LedAbility == 1) {
                findViewById(R.id.ad_video_audio_LL).setVisibility(View.INVISIBLE);
            }

            mFishModeList = info.getParseMask();
            String[] keys = new String[mFishModeList.size()];
            int[] values = new int[mFishModeList.size()];

            for (int i = 0; i < mFishModeList.size(); i++) {
                int value = mFishModeList.get(i);
                // A mask value with no entry in Fish_Mode leaves its slot as null text and value
                // 0, so the spinner still has one entry per parsed value.
                if (MyConfig.Fish_Mode.length > value) {
                    keys[i] = MyConfig.Fish_Mode[value];
                    values[i] = value;
                }
            }
            InitSpinnerText(R.id.ad_model, keys, values);
        }
    }

    /**
     * A value of -1 means not yet computed. It stays -1 if no supported main resolution has any
     * sub resolution, in which case each getConfig tries again.
     */
    private int mMinSubRes = -1;
    private void getConfig() {
        // Only the first channel's encode and record entries are edited. saveConfig writes these
        // same objects back.
        mModel.mSimplifyInfo = mModel.mSimplifyEncodeBean.get(0);
        mModel.mRecordInfo = mModel.mRecordParamBean.get(0);

        String[] mainRes = { GetResFromIndex(ResolutionInfo.GetIndex(mModel.mSimplifyInfo.MainFormat.Video.Resolution)) };
        int[] mainResValue = { ResolutionInfo.GetIndex(mModel.mSimplifyInfo.MainFormat.Video.Resolution)};

        // Starts with only the current main resolution. The full list that the capability allows
        // is built by UpdateResSpanner when the spinner is touched.
        InitSpinnerText(R.id.ad_resolution, mainRes, mainResValue);

        if (mModel.mRecordInfo.RecordMode.equals("ConfigRecord")) {
            boolean bNoramlRecord = false;
            // Mask 7 on day 0 counts as always-record, so position 0 is selected. Any other mask
            // under ConfigRecord selects position 1. Only day 0 is checked, while saveConfig sets
            // all seven days alike.
            if (HandleConfigData.getIntFromHex(mModel.mRecordInfo.Mask[0][0]) == 7) {
                bNoramlRecord = true;
            }
            SetValue(R.id.ad_record_mode, bNoramlRecord ? 0 : 1);
        } else {
            if (mModel.mRecordInfo.RecordMode.equals("ManualRecord")) {
                SetValue(R.id.ad_record_mode, 0);
            } else {
                SetValue(R.id.ad_record_mode, 1);
            }
        }

        SetEnable(R.id.ad_fps, true);
        SetEnable(R.id.ad_quality, true);

        SetEnable(R.id.ad_video_clip, true);
        SetEnable(R.id.ad_prerecord, true);
        SetEnable(R.id.ad_record_mode, true);
        SetEnable(R.id.ad_resolution, true);

        mListAudio.setEnable(true);
        mBtnOk.setEnabled(true);

        // For example, 25 FPS puts the seek bar at 24 and the label at 25 plus the frame unit.
        SetValue(R.id.ad_fps, mModel.mSimplifyInfo.MainFormat.Video.FPS - 1);
        SetValue(R.id.ad_fps_tv, mModel.mSimplifyInfo.MainFormat.Video.FPS
                + FunSDK.TS("f"));

        SetValue(R.id.ad_quality, mModel.mSimplifyInfo.MainFormat.Video.Quality);

        SetValue(R.id.ad_video_clip, mModel.mRecordInfo.PacketLength - 1);
        SetValue(R.id.ad_video_clip_tv, mModel.mRecordInfo.PacketLength
                + FunSDK.TS("m"));

        SetValue(R.id.ad_prerecord, mModel.mRecordInfo.PreRecord);
        SetValue(R.id.ad_prerecord_tv, mModel.mRecordInfo.PreRecord
                + FunSDK.TS("s"));

        mListAudio.setRightImage(mModel.mSimplifyInfo.MainFormat.AudioEnable ? 1 : 0);

        if (mMinSubRes == -1) {
            initMinSubRes();
        }

        // Called for its effect on the model; the returned remaining ability is not used here. 25
        // is the frame rate assumed for the sub stream.
        mModel.GetLastAbility(HandleConfigData.getIntFromHex(mModel.mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]), mMinSubRes, 25);
        int nMainRes = GetIntValue(R.id.ad_resolution);
        int nMaxRate = mModel.getMainMaxRate(nMainRes);
        SeekBar mainFPS = (SeekBar)findViewById(R.id.ad_fps);
        // The FPS range follows the main resolution: a maximum rate of 30 allows positions 0 to
        // 29, which map back to 1 to 30 FPS.
        mainFPS.setMax(nMaxRate - 1);

        System.out.println("MaxRate:" + nMaxRate + "---->" + nMainRes);
    }

    /**
     * Scans every supported main resolution (set bits of the main mark) and each sub resolution
     * allowed with it, and keeps the index with the smallest size in mMinSubRes. Bit j stands for
     * resolution index j. The return value is always 0 and unused.
     */
    private int initMinSubRes() {
        int nMinResSize = 0;

        int nMainMark = mModel.GetMainResMark();
        for (int j = 0; j < DevEncodeSetModel.N_RESOLUTION_COUNT; ++j) {
            if ((1 << j & nMainMark) != 0) {
                int nSubResMark = mModel.GetSubResMark(j);
                for (int i = 0; i < DevEncodeSetModel.N_RESOLUTION_COUNT; ++i) {
                    if ((1 << i & nSubResMark) != 0) {
                        // A size of 0 marks that nothing has been found yet, so the first match is
                        // always taken.
                        if (nMinResSize == 0
                                || nMinResSize > mModel.GetResolutionSize(i)) {
                            nMinResSize = mModel.GetResolutionSize(i);
                            mMinSubRes = i;
                        }
                    }
                }
            }
        }
        return 0;
    }

    private void saveConfig() {
        int mode = GetIntValue(R.id.ad_record_mode);
        // The mode is only replaced when the device sent one. A null RecordMode is left null.
        if (mModel.mRecordInfo.RecordMode != null) {
            mModel.mRecordInfo.RecordMode = (mode == 0) ? "ManualRecord"
                    : "ConfigRecord";
        }

        // Covers all seven days with the first time section spanning the whole day. Mask 6 is
        // written for ConfigRecord and 7 for ManualRecord, matching how getConfig reads mask 7
        // back.
        for (int i = 0; i < 7; i++) {
            mModel.mRecordInfo.Mask[i][0] = HandleConfigData
                    .getHexFromInt((mode == 1) ? 6 : 7);
            mModel.mRecordInfo.TimeSection[i][0] = "1 00:00:00-24:00:00";
        }

        int nMainRes = GetIntValue(R.id.ad_resolution);
        mModel.mSimplifyInfo.MainFormat.Video.Resolution = ResolutionInfo
                .GetString(nMainRes);
        mModel.mSimplifyInfo.MainFormat.Video.FPS = GetIntValue(R.id.ad_fps) + 1;
        mModel.mSimplifyInfo.MainFormat.Video.Quality = GetIntValue(R.id.ad_quality);

        // The bit rate is derived from the chosen resolution and quality rather than kept from the
        // device, so a change to either also changes the rate.
        mModel.mSimplifyInfo.MainFormat.Video.BitRate = mModel.getNetRate(GetIntValue(R.id.ad_resolution),GetIntValue(R.id.ad_quality));
        mModel.mRecordInfo.PacketLength = GetIntValue(R.id.ad_video_clip) + 1;
        mModel.mRecordInfo.PreRecord = GetIntValue(R.id.ad_prerecord);
        mModel.mSimplifyInfo.MainFormat.AudioEnable = (mListAudio.getRightValue() == 1);

        int[] params = new int[6];
        // checkSubResRate fills params. Index 4 is taken as the sub-stream resolution index and
        // index 5 as its FPS, and both are applied only when the call returns true.
        if (mModel.checkSubResRate(params, nMainRes)) {
            mModel.mSimplifyInfo.ExtraFormat.Video.Resolution = ResolutionInfo.GetString(params[4]);
            mModel.mSimplifyInfo.ExtraFormat.Video.FPS = params[5];
        }

        getLoadingDlg().show();
        // Saves the fish-eye mode through the manager. Its failure is reported in onFailed, apart
        // from the Record and Simplify.Encode outcome.
        mConfigManager.saveConfig("Camera.FishEye", -1, true);

        // Only Record is written here. Simplify.Encode is written from the 5129 reply for Record,
        // so a failed Record write means the encode settings are never sent.
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(),
                "Record",
                mModel.mConfigData.getSendData(getFullName(
                                "Record"),
                        mModel.mRecordInfo),
                0, 5000, 0);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.ad_save:
                saveConfig();
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                getLoadingDlg().dismiss();
                // A negative arg1 is an SDK error code, shown by ErrorManager. A reply without
                // data closes the screen, because the controls could not be filled.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else if (msgContent.pData != null) {
                    if ("Simplify.Encode".equals(msgContent.str)) {// get simplify config
                        mModel.mConfigData.getDataObj(
                                G.ToString(msgContent.pData),
                                SimplifyEncodeBean.class);
                        // The unchecked cast relies on getDataObj having parsed a list for this
                        // name.
                        mModel.mSimplifyEncodeBean = (List<SimplifyEncodeBean>) mModel.mConfigData.getObj();

                        // encode capacity config
                        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(),
                                "EncodeCapability", 1024, -1, 5000, 0);
                    } else if ("EncodeCapability".equals(msgContent.str)) {// encode capability retrieved
                        mModel.mConfigData.getDataObj(
                                G.ToString(msgContent.pData),
                                EncodeCapabilityBean.class);

                        mModel.mEncodeCapabilityInfo = (EncodeCapabilityBean) mModel.mConfigData.getObj();

                        // get record params
                        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(),
                                "Record", 1024, -1, 5000, 0);
                    } else if ("Record".equals(msgContent.str)) {// finished retriving all config data
                        // The last link of the chain. Only once the record bean is present can
                        // getConfig read all three beans.
                        getLoadingDlg().dismiss();

                        mModel.mConfigData.getDataObj(
                                G.ToString(msgContent.pData),
                                RecordParamBean.class);

                        mModel.mRecordParamBean = (List<RecordParamBean>) mModel.mConfigData.getObj();
                        getConfig();
                    }

                } else {
                    Toast.makeText(this, FunSDK.TS("get_config_f"),
                            Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            }
            case 5129: {
                System.out.println("T--->" + msg.arg1 + ","
                        + msg.what + "," + msgContent.str);
                // -11401 means the config was stored but the device must reboot. It is treated as
                // success: after the record write the encode write still follows, and the screen
                // closes once the encode write has answered.
                if (msg.arg1 == -11401 && "Record".equals(msgContent.str)) {
                    mRebootNeeded = true;
                }
                // Ends with the reboot message either when the encode write itself returns -11401,
                // or when it succeeds after a Record write returned -11401. For example, Record
                // -11401 then encode 0 ends with that message and closes the screen.
                if ("Simplify.Encode".equals(msgContent.str) && (msg.arg1 == -11401 || mRebootNeeded && msg.arg1 >= 0)) {
                    getLoadingDlg().dismiss();
                    Toast.makeText(this,FunSDK.TS("Configure_success_reboot"),
                                    Toast.LENGTH_SHORT).show();
                    finish();
                } else if (msg.arg1 < 0 && msg.arg1 != -11401) {
                    getLoadingDlg().dismiss();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // Plain success on the encode write shows a toast but keeps the screen open.
                    // The last write started in saveConfig is the one that dismisses the loading
                    // dialog.
                    if ("Simplify.Encode".equals(msgContent.str)) {
                        getLoadingDlg().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"),
                                        Toast.LENGTH_LONG).show();
                    }else if ("Record".equals(msgContent.str)){
                        FunSDK.DevSetConfigByJson(GetId(),GetCurDevId(),"Simplify.Encode",
                        mModel.mConfigData.getSendData(getFullName("Simplify.Encode"),mModel.mSimplifyInfo)
                                ,0,5000,0);
                    }
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs on the press, before the spinner opens. It rebuilds the resolution list from the
        // encode power left after the smallest sub stream at 25 FPS and the FPS seek bar position.
        // Returning false lets the spinner handle the touch as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.ad_resolution: {
                    // Before the capability reply arrives, the list is left as it is.
                    if (mModel.mEncodeCapabilityInfo != null) {
                        int nMaxEncPower = HandleConfigData.getIntFromHex(mModel.mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]);
                        int nLastAbility = mModel.GetLastAbility(nMaxEncPower, mMinSubRes, 25);

                        int nSupportResMark = mModel.GetMainResMark();
                        int nRate = GetIntValue(R.id.ad_fps);
                        int nRetMark = mModel.GetResMark(nLastAbility, nRate, nSupportResMark);
                        UpdateResSpanner(R.id.ad_resolution, nRetMark);
                    }
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (parent.getId() == R.id.ad_record_mode) {
            switch (position) {
                case 2:
                    break;
            }
        } else if (parent.getId() == R.id.ad_resolution) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Indices outside 0 to 19 give empty text instead of reading past the resolution table.
     */
    String GetResFromIndex(int index) {
        return (index < 0 || index >= 20) ? "" : DevEncodeSetModel.s_res_str_0[index];
    }

    /**
     * Builds the spinner from the set bits 0 to 19 of nMark, in two passes that first count and
     * then fill. For example, mark 0b1010 gives indices 1 and 3. The selected value is restored
     * afterwards; SetValue handles a value no longer in the list.
     */
    void UpdateResSpanner(int id, int nMark) {
        int i = 0, nCount = 0;
        for (i = 0; i <= 19; i++) {
            if ((1 << i & nMark) != 0)
                nCount++;
        }
        String[] sv = new String[nCount];
        int[] vs = new int[nCount];
        int j = 0;
        for (i = 0; i <= 19; i++) {
            if ((1 << i & nMark) != 0) {
                sv[j] = GetResFromIndex(i);
                vs[j] = i;
                j++;
            }
        }
        int old = GetIntValue(id);
        InitSpinnerText(id, sv, vs);
        SetValue(id, old);
    }

    @Override
    public void onSuccess(String jsonName, int configType) {
        if ("FishEyePlatform".equals(jsonName)) {
            FishEyePlatformBean info = (FishEyePlatformBean) mConfigManager.getConfig(jsonName);
            initFishEyeLayout(info);

            // Camera.FishEye is requested only after the mode spinner holds the platform's modes,
            // so the config view can select the value it receives.
            mConfigManager.updateConfigView("Camera.FishEye", -1, CameraFishEyeBean.class, true);
        } else {
            if ("Camera.FishEye".equals(jsonName)) {
                CameraFishEyeBean info = (CameraFishEyeBean)mConfigManager.getConfig("Camera.FishEye");
                // The model style views are shown only when the fish-eye config was read, so
                // devices without it keep them hidden.
                if (info != null) {
                    findViewById(R.id.model_style).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_gone).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailed(String jsonName, int configType) {
        if ("Camera.FishEye".equals(jsonName)) {
            // Only config type 1 shows the mode-switch failure toast; other failures of this
            // config are silent.
            if (configType == 1) {
                Toast.makeText(this, FunSDK.TS("Switch_Model_F"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops this screen's fish-eye config and listener from the shared manager before the base
        // class is torn down, so later results no longer reach this activity.
        mConfigManager.removeConfig("Camera.FishEye");
        mConfigManager.removeListener(getClass().getName());
        super.onDestroy();
    }

}
