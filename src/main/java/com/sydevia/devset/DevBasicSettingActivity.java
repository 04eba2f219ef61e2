/*
 * Loads and edits a device's basic settings (lamp switch, picture mirror and flip, and the channel
 * name drawn as the on-screen title) through a chain of asynchronous FunSDK requests whose replies
 * all come back to OnFunSDKResult. Loading reads FbExtraStateCtrl, then AVEnc.VideoWidget, then
 * the ChannelTitle list, then Camera.Param. Each request is sent only from the reply handler of
 * the one before, and getConfig fills the screen once the last one arrives. Saving walks a second
 * chain: Camera.Param, AVEnc.VideoWidget, ChannelTitle, the TitleDot bitmap and finally the
 * locally stored device record, with the isGetConfig flag telling the two kinds of ChannelTitle
 * reply apart.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.ModifyNameDlg;
import com.sydevia.utils.Define;

import java.util.List;

/**
 * 基本设置：设备名称、开灯、镜像、翻转
 */
public class DevBasicSettingActivity extends BaseActivity implements ModifyNameDlg.OnSetDevNameListener {
    private XTitleBar mTitle;
    private ListSelectItem mListLamp;
    private ListSelectItem mListName;
    private ListSelectItem mListMirror;
    private ListSelectItem mListFlip;
    private TextView mTvOSD;

    /**
     * Shared parser and payload builder for every config read and write here; each getDataObj call
     * is followed at once by getObj to take the parsed result.
     */
    private HandleConfigData<Object> mConfigData;
    private FbExtraStateCtrlBean mFbExtraStateInfo;
    /**
     * Parsed Camera.Param and ChannelTitle replies arrive as lists; only element 0, the first
     * channel, is shown or changed.
     */
    private List<CameraParamBean> mCameraParamList;
    private CameraParamBean mCameraParamInfo;
    private List<String> mChannelTitleInfo;
    private VideoWidgetBean mVideoWidgetBean;
    /**
     * Kept across saves and rebuilt only when the rendered pixel buffer changes length.
     */
    private SDK_TitleDot mTitleDot;
    /**
     * True until the first ChannelTitle reply is parsed. While true, a ChannelTitle reply is read
     * as the loaded list. Afterwards it is taken as confirmation of a save and triggers the
     * TitleDot upload.
     */
    private boolean isGetConfig = true;
    private ModifyNameDlg mModifyDlg;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_basic);
        initView();

        // 初始化数据
        initData();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.basic_set_title);
        mListLamp = (ListSelectItem) findViewById(R.id.set_open_lamp);
        mListName = (ListSelectItem) findViewById(R.id.set_dev_name);
        mListMirror = (ListSelectItem) findViewById(R.id.set_flip_lr);
        mListFlip = (ListSelectItem) findViewById(R.id.set_flip_ud);
        mTvOSD = (TextView) findViewById(R.id.osd_tv);

        // 是否支持灯光控制
        mListLamp.setVisibility(Define.IsSupportDeviceLight(DataCenter.Instance().getCurrentSDBDeviceInfo().st_7_nType) ? View.VISIBLE : View.GONE);

        initListener();
    }

    private void initListener() {

        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveConfig();
            }
        });

        // The name row is handled by the activity's OnClicked; the mirror and flip rows get no
        // listener here, and their values are read back in saveConfig.
        mListName.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The dialog stays up through the whole read chain and is dismissed only when Camera.Param
        // arrives or a step fails.
        getLoadingDlg().show();

        // 获取配置封装对象
        mConfigData = new HandleConfigData<Object>();

        // 获取开灯状态
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "FbExtraStateCtrl",
                1024, -1, 5000, 0);
    }

    /**
     * 解析获取到的配置
     */
    private void getConfig() {
        // Each section is filled only if its reply was parsed, so a device that refused the lamp
        // read leaves that row untouched while the others still load.
        if (mCameraParamList != null) {
            mCameraParamInfo = mCameraParamList.get(0);
            // The device stores mirror and flip as hex strings. They are turned into ints for the
            // rows' right-image state, and saveConfig converts them back with getHexFromInt.
            int picMirror = HandleConfigData.getIntFromHex(mCameraParamInfo.PictureMirror);
            int picFlip = HandleConfigData.getIntFromHex(mCameraParamInfo.PictureFlip);

            mListMirror.setRightImage(picMirror);
            mListFlip.setRightImage(picFlip);

        }

        if (mChannelTitleInfo != null) {
            mListName.setRightText(mChannelTitleInfo.get(0));
            // The same name is also rendered into the OSD view, whose size later sets the TitleDot
            // pixel buffer.
            setOSDName(mChannelTitleInfo.get(0));
        }

        if (mFbExtraStateInfo != null) {
            mListLamp.setRightImage(mFbExtraStateInfo.getIson());
        }

    }

    /**
     * 保存配置
     */
    private void saveConfig() {
        // The two writes below go out independently. Only the Camera.Param reply continues the
        // chain to VideoWidget, ChannelTitle and TitleDot, so without a loaded Camera.Param the
        // name is never written.
        getLoadingDlg().show(FunSDK.TS("Saving"));
        if (mFbExtraStateInfo != null) {
            mFbExtraStateInfo.setIson(mListLamp.getRightValue());
            // The lamp payload is keyed by the plain name, while Camera.Param below is wrapped
            // with getFullName; the lamp's write reply matches no branch of the 5129 case.
            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "FbExtraStateCtrl", mConfigData.getSendData("FbExtraStateCtrl", mFbExtraStateInfo),
                    -1, 5000, 0);
        }

        //  设置镜像翻转的配置
        if (mCameraParamInfo != null) {
            mCameraParamInfo.PictureMirror = HandleConfigData.getHexFromInt(mListMirror.getRightValue());
            mCameraParamInfo.PictureFlip = HandleConfigData.getHexFromInt(mListFlip.getRightValue());

            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Camera.Param", mConfigData.getSendData(getFullName("Camera.Param"),
                    mCameraParamInfo), 0, 5000, 0);
        }
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.set_dev_name:
                // 修改设备名称
                mModifyDlg = new ModifyNameDlg(this, mListName.getRightText());
                mModifyDlg.setDevNameListener(this);
                mModifyDlg.show();
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // 设备重启，配置成功
        if (msg.arg1 == -11401) {
            getLoadingDlg().dismiss();
            Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
            finish();
        } else if (msg.arg1 < 0 && msg.what == 5128 && "FbExtraStateCtrl".equals(ex.str)) {
            // A device without light control refuses the lamp read; the name is read next all the
            // same.
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", 1024, 0, 5000, 0);
        } else if (msg.arg1 < 0) {
            // Any other failed request ends the loading state and hands the code to ErrorManager;
            // the screen stays open with whatever was already filled.
            getLoadingDlg().dismiss();
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
        } else {
            switch (msg.what) {
                case 5005: // 保存成功
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    break;
                case 5128: // 获取配置返回
                    // A success reply without data is treated as a failed read and closes the
                    // screen.
                    if (ex.pData != null) {
                        if ("FbExtraStateCtrl".equals(ex.str)) { // 获取是否开灯
                            if (mConfigData.getDataObj(G.ToString(ex.pData), FbExtraStateCtrlBean.class)) {
                                mFbExtraStateInfo = (FbExtraStateCtrlBean) mConfigData.getObj();
                                // 接着获取设备名称
                                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", 1024, 0, 5000, 0);
                            } else {
                                getLoadingDlg().dismiss();
                                Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }

                        if ("Camera.Param".equals(ex.str)) { // 获取镜像、翻转
                            // Camera.Param is the last read, so loading ends here whether or not
                            // parsing succeeds.
                            getLoadingDlg().dismiss();
                            if (mConfigData.getDataObj(G.ToString(ex.pData), CameraParamBean.class)) {
                                mCameraParamList = (List<CameraParamBean>) mConfigData.getObj();
                                getConfig();
                            } else {
                                Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }

                        if ("AVEnc.VideoWidget".equals(ex.str)) { // 获取设备名称

                            if (mConfigData.getDataObj(G.ToString(ex.pData), VideoWidgetBean.class)) {
                                mVideoWidgetBean = (VideoWidgetBean) mConfigData.getObj();
                                // 接着获取设备通道名称
                                FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1048, "ChannelTitle", -1, 5000, null, -1, 0);
                            } else {
                                getLoadingDlg().dismiss();
                                Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }

                    } else {
                        getLoadingDlg().dismiss();
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
                // Write replies drive the save chain; each branch sends the next write after the
                // one just confirmed.
                case 5129:

                    if ("Camera.Param".equals(ex.str)) { // 保存镜像翻转后，接着保存AVEnc.VideoWidget
                        // Sends the VideoWidget object whose channel title name onSetDevName has
                        // already updated.
                        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget",
                                mConfigData.getSendData(getFullName("AVEnc.VideoWidget"), mVideoWidgetBean),
                                0, 5000, 0);
                    }

                    if ("AVEnc.VideoWidget".equals(ex.str)) {
                        if (mChannelTitleInfo != null) {
                            // Only element 0 is overwritten with the row's current text, so the
                            // ChannelTitle list sent back keeps every other entry unchanged.
                            mChannelTitleInfo.set(0, mListName.getRightText());
                            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1048, "ChannelTitle", -1, 5000, mConfigData.getSendData("ChannelTitle", mChannelTitleInfo).getBytes(), -1, 0);
                        } else {
                            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
                case 5131:
                    if ("ChannelTitle".equals(ex.str)) {
                        // The same command answers both the initial read, sent with a null
                        // payload, and the save; isGetConfig picks which one this reply is.
                        if (isGetConfig) {
                            if (ex.pData != null) {
                                // 解析通道名称
                                if (mConfigData.getDataObj(G.ToString(ex.pData), String.class)) {
                                    mChannelTitleInfo = (List<String>) mConfigData.getObj();
                                    isGetConfig = false;
                                    FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.Param",
                                            1024, -1, 5000, 0);
                                } else {
                                    getLoadingDlg().dismiss();
                                    Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            } else {
                                Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            // 将view的点阵保存到DevDotBuf
                            byte[] dotData = XUtils.getPixelsToDevice(mTvOSD);
                            if (null != dotData) {
                                // Built again whenever the view size gives another buffer size,
                                // so the buffer always holds all of the pixel data.
                                if (mTitleDot == null || mTitleDot.st_3_pDotBuf.length != dotData.length) {
                                    mTitleDot = new SDK_TitleDot(mTvOSD.getWidth(), mTvOSD.getHeight());
                                }
                                G.SetValue(mTitleDot.st_3_pDotBuf,
                                        dotData);
                                // Width and height are written each time because a struct kept
                                // from a previous save may have been built for other dimensions
                                // with the same buffer length.
                                mTitleDot.st_0_width = (short) mTvOSD
                                        .getWidth();
                                mTitleDot.st_1_height = (short) mTvOSD
                                        .getHeight();

                                FunSDK.DevCmdGeneral(GetId(), GetCurDevId(),
                                        1050,
                                        "TitleDot", 1024, 5000,
                                        G.ObjToBytes(mTitleDot), -1, 0);
                            }

                        }

                    } else if (ex.str.equals("TitleDot")) {

                        // Last step of the save: the new name is written into the shared current
                        // device record, and that record is handed, serialized, to
                        // SysChangeDevInfo.
                        SDBDeviceInfo devInfo = DataCenter.Instance()
                                .getCurrentSDBDeviceInfo();
                        if (devInfo == null) {
                            getLoadingDlg().dismiss();
                            break;
                        }

                        // The MAC and DMZ port are copied back from a clone and the channel is
                        // cleared before serializing; the shared record itself is modified in
                        // place.
                        SDBDeviceInfo oldInfo = (SDBDeviceInfo) devInfo.clone();
                        devInfo.st_0_Devmac = oldInfo.st_0_Devmac;
                        devInfo.setChannel(null);
                        devInfo.st_6_nDMZTcpPort = oldInfo.st_6_nDMZTcpPort;

                        G.SetValue(devInfo.st_1_Devname, mListName.getRightText());
                        FunSDK.SysChangeDevInfo(GetId(),
                                G.ObjToBytes(devInfo), "", "", 0);
                    }

                    break;
            }
        }
        return 0;
    }

    /**
     * 改变名称
     */
    @Override
    public void onSetDevName(String name) {
        // Only local state changes here; the name reaches the device when saveConfig's chain sends
        // VideoWidget and ChannelTitle.
        mListName.setRightText(name);
        if (mVideoWidgetBean != null) {
            mVideoWidgetBean.getChannelTitle().setName(name);
        }
        setOSDName(name);
    }


    /**
     * 设置OSD设备名称
     *
     * @param name 设备名称
     */
    private void setOSDName(String name) {
        mTvOSD.setText(name);
        // Width is rounded up to a multiple of 8. A measured 53.4 casts to 53, remainder 5, so the
        // width becomes (int)(53.4 + 3) = 56. A measured 64.7 casts to 64, remainder 0, so the
        // width is 64.
        float fontWidth = mTvOSD.getPaint().measureText(name);
        int reach = (int) fontWidth % 8;

        if (reach != 0) {
            mTvOSD.setWidth((int) (fontWidth + (8 - reach)));
        } else {
            mTvOSD.setWidth((int) fontWidth);
        }

        // Re-lays out the view so its new width takes effect for later rasterizing.
        DevBasicSettingActivity.this.findViewById(R.id.osd_tv)
                .requestLayout();
    }
}
