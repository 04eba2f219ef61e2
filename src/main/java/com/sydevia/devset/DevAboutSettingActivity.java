/*
 * Shows a device's about screen (serial number with a QR code, hardware, software version, build
 * time, run time and connection mode) and offers factory reset and firmware upgrade. initData
 * takes the system info cached in DataCenter or requests the "SystemInfo" config, and it always
 * starts an upgrade check. Every SDK reply comes back through OnFunSDKResult, keyed by message id:
 * it fills the view through setDevInfo, drives the shared FirmwareUpdateDlg, and follows a
 * successful default-config set with a reboot command. mCheckUpgrade, set from the upgrade check,
 * decides whether onUpdate offers the online upgrade or a local .bin file picked through
 * FileManagerActivity. It also decides whether a start or restart calls DevStartUpgrade or
 * DevStartUpgradeByFile.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.mobile.utils.XUtils;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.FileManagerActivity;
import com.sydevia.dialog.FirmwareUpdateDlg;
import com.sydevia.dialog.OperationDlg;
import com.sydevia.dialog.XMPromptDlg;

import java.io.File;

public class DevAboutSettingActivity extends BaseActivity{
	private ImageView mIvQr;
	private ListSelectItem mListSn;
	private ListSelectItem mListDev;
	private ListSelectItem mListSoftVer;
	private ListSelectItem mListBuildTime;
	private ListSelectItem mListRunTime;
	private ListSelectItem mListNatMode;
	private XTitleBar mTitle;
	
	private DeviceInfo mDevInfo;
	private SystemInfoBean mSystemInfo;
	
	private DefaultConfigBean   mDefault;
	private Button mBtnRecover;
    private Bitmap mLogo;
	private HandleConfigData<SystemInfoBean> mConfigData;

	private RelativeLayout mUpdateLayout;
    private TextView mUpdateTextView;
    
    private CircularProgressView mCheckUpdateProgress;
    
    //---- 升级提示对话框
    private FirmwareUpdateDlg mFirmwareUpdateDlg;
    //升级设备的最新信息
    private int mCheckUpgrade = -1;                         //-1:连接错误  0:设备是最新，1:普通升级，3 强制升级
    /**
     * Filled from the file picker result in onActivityResult; it is read only when mCheckUpgrade
     * is not above 0.
     */
    private String mUpgradeFilePath;                        //本地升级文件路径

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.devset_about);
		initView();
		initData();
	}

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.about_dev_title);
		
		mBtnRecover = (Button) findViewById(R.id.about_tip);
		// The reset button stays disabled until setDevInfo has system info to show.
		SetEnable(R.id.about_tip, false);
		
		mIvQr = (ImageView) findViewById(R.id.about_sn_core);
		mListSn = (ListSelectItem) findViewById(R.id.about_sn);
		mListDev = (ListSelectItem) findViewById(R.id.about_dev_version);
		mListSoftVer = (ListSelectItem) findViewById(R.id.about_soft);
		mListBuildTime = (ListSelectItem) findViewById(R.id.about_date);
		mListRunTime = (ListSelectItem) findViewById(R.id.about_runtime);
		mListNatMode = (ListSelectItem) findViewById(R.id.about_net_mode);
		mBtnRecover.setOnClickListener(this);

		// Passed to createCode, which places this bitmap into the serial-number QR code.
		mLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftclick() {
				DevAboutSettingActivity.this.finish();
			}
		});
		
        mUpdateLayout = (RelativeLayout) findViewById(R.id.rl_dev_about_video_update);
        // The touch listener only tints the background; onTouch returns false, so the row's click
        // handling still receives the event.
        mUpdateLayout.setOnTouchListener(this);
        mUpdateTextView = (TextView) findViewById(R.id.tv_dev_about_video_update);
        mCheckUpdateProgress = (CircularProgressView) findViewById(R.id.progress_view);
        
        mFirmwareUpdateDlg = new FirmwareUpdateDlg(this);
        mFirmwareUpdateDlg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.left_btn:
					mFirmwareUpdateDlg.onDismiss();
					break;
				case R.id.right_btn:
					// Once the download has completed, the right button closes the screen;
					// otherwise it restarts the upgrade as it was started: online with the same
					// type, or by sending the chosen local file again.
					if (mFirmwareUpdateDlg.isDownloadCompleted()) {
						mFirmwareUpdateDlg.onDismiss();
						mUpdateTextView.setText(FunSDK.TS("already_latest"));
						mCheckUpgrade = 0;//设备是最新
						finish();
					} else {//重新无线升级
						mFirmwareUpdateDlg.resetDownloadView();
						mFirmwareUpdateDlg.start();

						// Same choice as in onShowUpdateDlg: a positive check result restarts the
						// online upgrade, otherwise the stored local file is sent again.
						if (mCheckUpgrade > 0) {
							FunSDK.DevStartUpgrade(GetId(), GetCurDevId(), mCheckUpgrade, 0);
						} else {
							FunSDK.DevStartUpgradeByFile(GetId(), GetCurDevId(), mUpgradeFilePath, 0);
						}
					}
					break;
				}
			}
		});
        // The dialog is sized to 80% of the screen width and 60% of its height, and it can only be
        // closed from its own buttons.
        mFirmwareUpdateDlg.setLayout((int)(mScreenWidth * 0.8), (int)(mScreenHeight * 0.6));
        mFirmwareUpdateDlg.setCancelable(false);
        mFirmwareUpdateDlg.setCanceledOnTouchOutside(false);
        mFirmwareUpdateDlg.onShow();
        mFirmwareUpdateDlg.onDismiss();
	}

	private void initData() {
		mConfigData = new HandleConfigData<SystemInfoBean>();

	    mDefault = new DefaultConfigBean();
		mDevInfo = DataCenter.Instance().GetDevInfo();
		
		if (mDevInfo!=null) {
			// An empty serial number means the cached info is not filled in, so the config is
			// requested and the screen is filled later, when message 5128 arrives.
			if(XUtils.isEmpty(mDevInfo.info.getSerialNo())){
				getLoadingDlg().show();
				FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 5000, 0);
			}else{
				mSystemInfo = mDevInfo.info;
				setDevInfo();
			}
			
			//检查更新
			FunSDK.DevCheckUpgrade(GetId(), GetCurDevId(), 0);
		} else {
			// With no current device there is nothing to show.
			finish();
		}
	}

	private void setDevInfo() {
		if (mSystemInfo != null) {
			SetEnable(R.id.about_tip, true);
			String qrCode = mSystemInfo.getSerialNo();
			mListSn.setRightText(qrCode);
			mListDev.setRightText(mSystemInfo.getHardWare());
			mListSoftVer.setRightText(mSystemInfo.getSoftWareVersion());
			mListBuildTime.setRightText(mSystemInfo.getBuildTime());

			// The run time arrives as a hex string; after conversion, the first three entries of
			// the returned array are shown as days, hours and minutes.
			int[] times = XUtils.getUsedTimeV2(HandleConfigData.getIntFromHex(mSystemInfo.getDeviceRunTime()));
			mListRunTime.setRightText(times[0] + FunSDK.TS("day") + times[1] + FunSDK.TS("hour") + times[2] + FunSDK.TS("minute"));

			// Only types 0 and 1 have their own label; any other value is shown as IP.
			if(mDevInfo.nNetConnnectType == 0) {//CONN_MODE_P2P = 0;
				mListNatMode.setRightText(FunSDK.TS("P2P_Mode"));
			}else if(mDevInfo.nNetConnnectType == 1) {//CONN_MODE_TRANS = 1;
				mListNatMode.setRightText(FunSDK.TS("Transmit_Mode"));
			}else{
				mListNatMode.setRightText("IP");
			}
			// A QR code is drawn only for a serial of exactly 16 ASCII letters or digits, such as
			// "ABCD1234EFGH5678"; a 15-character serial leaves the image unchanged.
			if(XUtils.isPatternMatches(qrCode, "^[A-Za-z0-9]{16}$")){
				try {
					mIvQr.setImageBitmap(createCode(qrCode, mLogo,
							BarcodeFormat.QR_CODE, 600));
				} catch (WriterException e) {
					// If encoding fails, the trace is printed and the QR image is left as it was.
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.about_tip:
			XMPromptDlg.onShow(DevAboutSettingActivity.this, FunSDK.TS("reset_device"), new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
					// This runs only after the user confirms. The loading dialog cannot be
					// dismissed by an outside touch while the reset request (20000 timeout) is
					// pending, and the result returns as message 5129 with ex.str
					// "OPDefaultConfig".
					getLoadingDlg().show();
					getLoadingDlg().setCanceledOnTouchOutside(false);
					mDefault.setAllConfig(1);
					FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "OPDefaultConfig", 
							HandleConfigData.getSendData("OPDefaultConfig", "0x1", mDefault), -1, 20000, 0);
	            }
	        }, null);
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// The loading dialog is dismissed on every message, including upgrade progress updates.
		getLoadingDlg().dismiss();
		switch (msg.what) {
			case 5119:// 开始升级
				if (msg.arg1 < 0) {
					mFirmwareUpdateDlg.setErrorState();
				}
				break;
			case 5125:// 获取检查更新
				mCheckUpdateProgress.setVisibility(View.GONE);
				// After a failed check, the text is disabled and the local-update hint is shown,
				// but mCheckUpgrade stays -1, so onUpdate ignores taps.
				if (msg.arg1 < 0) {

					mUpdateTextView.setText(FunSDK.TS("get_update_failure"));
					mUpdateTextView.setEnabled(false);
					onShowLocalDevUpgrade();
				} else {
					mCheckUpgrade = msg.arg1;//0:设备是最新，1:普通升级，3 强制升级
					// When the device is up to date, the row instead offers an upgrade from a
					// local file.
					if (msg.arg1 == 0) {
						onShowLocalDevUpgrade();
					} else {
						mUpdateTextView.setText(FunSDK.TS("click_update"));
						mUpdateTextView.setCompoundDrawables(setTextDrawable(R.drawable.down2_normal), null, null, null);
					}
				}
				break;
			case 5120:///UpgradeStates实时状态：arg2 下载状态：arg1为1，升级文件状态:arg1为2，升级模块arg1为3
				// arg1 gives the stage and arg2 the percentage. For example, arg1 1 with arg2 45
				// shows "downloading" at 45, while arg2 -2 or 120 puts the dialog into its error
				// state. Updates that arrive while the dialog is hidden are dropped.
				switch (msg.arg1) {
					case 1:// DOWNLOAD
						if (mFirmwareUpdateDlg.isShowing()){
							if(msg.arg2 < 0 || msg.arg2 > 100){
								mFirmwareUpdateDlg.setErrorState();
							} else {
								mFirmwareUpdateDlg.setProgress(FunSDK.TS("downloading"), msg.arg2);
							}
						}
						break;
					case 2:// UPLOAD
						if(mFirmwareUpdateDlg.isShowing()){
							if(msg.arg2 < 0 || msg.arg2 > 100){
								mFirmwareUpdateDlg.setErrorState();
							} else {
								mFirmwareUpdateDlg.setProgress(FunSDK.TS("uploading"), msg.arg2);
							}
						}
						break;
					case 3:// UPGRADE
						if (mFirmwareUpdateDlg.isShowing()) {
							// Once the dialog reports the download as completed, later
							// upgrade-stage percentages are ignored.
							if (!mFirmwareUpdateDlg.isDownloadCompleted()) {//若下载阶段未完成
								if(msg.arg2 < 0 || msg.arg2 > 100){
									mFirmwareUpdateDlg.setErrorState();
								}else{
									mFirmwareUpdateDlg.setProgress(FunSDK.TS("upgrading"), msg.arg2);
								}
							}
						}
						break;
					case 10: {//是最新
						// A negative arg2 marks the dialog as failed even when it is hidden.
						// Otherwise, completion is recorded only while the dialog is showing: the
						// device is marked up to date and logged out.
						if (msg.arg2 < 0) {
							mFirmwareUpdateDlg.setErrorState();
						} else {
							if (mFirmwareUpdateDlg.isShowing()) {
								mUpdateTextView.setText(FunSDK.TS("already_latest"));
								mCheckUpgrade = 0;
								mFirmwareUpdateDlg.setCompleted();//升级完成
								//结束升级之后需要重新登陆
								DataCenter.Instance().curDevLogout(GetId(), 0);
							}
						}
					}
					break;
				}
				break;
		    case 5128://dev get config
                if (msg.arg1 < 0) {
                	ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
				}else{
					// A reply with no payload ends handling here, before the final return.
					if(ex.pData == null){
						return 0;
					}
					// On a successful parse, the info is cached in DataCenter under its serial
					// number, arg2 is passed along, and the view is then filled.
					if (mConfigData.getDataObj(G.ToString(ex.pData), SystemInfoBean.class)) {
						mSystemInfo = mConfigData.getObj();
						DataCenter.Instance().UpdateDeviceInfo(mSystemInfo.getSerialNo(), mSystemInfo, msg.arg2);
						setDevInfo();
					}
				}
		    	break;
            case 5129://dev set config
				if (msg.arg1 < 0) {
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
				} else {
					// Only the factory-reset reply triggers the reboot command. The success toast
					// appears as soon as the command is sent, without waiting for its own reply.
					if (ex.str.equals("OPDefaultConfig")) {
						JSONObject json = new JSONObject();
						json.put("Action", "Reboot");
						FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1450, "OPMachine", 0, 5000,
								HandleConfigData.getSendData("OPMachine", "0x1", json).getBytes(), -1, 0);
						Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
					}
				}
				break;
            default:
            	break;        	
		}
		// Every message path returns 0.
		return 0;
	}
	
    public void onUpdate(View v) {
        // Values 1 and 3 ask for confirmation of an online upgrade. Value 0 opens the picker,
        // limited to .bin files, under request code 4. The value -1, or any other value, does
        // nothing.
        if (mCheckUpgrade == 1 || mCheckUpgrade == 3) {
            onShowUpdateDlg();
		} else if(mCheckUpgrade == 0){
			//选择本地升级包
			Intent it = new Intent(DevAboutSettingActivity.this, FileManagerActivity.class);
			it.putExtra("file_suffix", ".bin");//显示后缀名
			startActivityForResult(it, 4);
		}
    }

	private void onShowUpdateDlg() {
        OperationDlg dailog = new OperationDlg(DevAboutSettingActivity.this);
        dailog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the right button starts the upgrade, and it uses the same online-or-file
				// choice as the dialog's restart; any click on the prompt dismisses it.
				if(v.getId() == R.id.right_btn) {
					if(mFirmwareUpdateDlg == null){
						return;
					}
					mFirmwareUpdateDlg.onShow();
					mFirmwareUpdateDlg.start();

					if(mCheckUpgrade > 0) {
						FunSDK.DevStartUpgrade(GetId(), GetCurDevId(), mCheckUpgrade, 0);
					} else {
						FunSDK.DevStartUpgradeByFile(GetId(), GetCurDevId(), mUpgradeFilePath, 0);
					}
				}
				dailog.onDismiss();
			}
		});
        dailog.setRightBtnValue(FunSDK.TS("click_now"));
        dailog.setLeftBtnValue(FunSDK.TS("click_later"));
        dailog.setPromptCBShow(false);
        dailog.setTwoClickButton();
        dailog.setCloseBtnVisible(true);
        dailog.setPromptInfo(FunSDK.TS("firmware_update_prompt"));
        dailog.setTitle(FunSDK.TS("Important_Hints"));
        dailog.setLayout((int) (mScreenWidth * 0.8), (int) (mScreenHeight * 0.5));
        dailog.onShow();
    }
	
	private void onShowLocalDevUpgrade() {
	    // Shows the "local update" hint with a folder icon; it changes only the row's text and
	    // icon, not mCheckUpgrade.
	    mUpdateTextView.setText(FunSDK.TS("already_latest_local_update"));
        mUpdateTextView.setCompoundDrawables(setTextDrawable(R.drawable.xm_ui_lib_folder), null, null, null);
	}

	@Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.little_grey));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click still fires after the
        // highlight changes.
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the picker opened in onUpdate; a cancelled pick leaves
        // mUpgradeFilePath unchanged.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            mUpgradeFilePath = data.getStringExtra("save_path");
            File f = new File(mUpgradeFilePath);
            // Only a directory whose path does not end in ".bin" is rejected; any other picked
            // path, including a non-.bin file, goes on to the prompt.
            if (!mUpgradeFilePath.endsWith(".bin") && f.isDirectory()) {
                return;//文件夹
            }
            // The upgrade prompt opens one second after the picker result, through a Handler on
            // the calling thread's looper.
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    onShowUpdateDlg();
                }
            }, 1000 );
        }
    }
}
