/*
 * Shows the device's storage usage and lets the user pick the overwrite mode and format the
 * storage. MyOnCreate requests two configs, General.General and StorageInfo. As each 5128 result
 * is parsed into mGeneralInfo or mStorageInfoBean, getDevInfo fills the size labels, the wave view
 * and the radio group, and only then enables the controls. Formatting sends one OPStorageManager
 * Clear per partition, and each success result triggers the next until every partition is done;
 * both configs are then reloaded. Changing the radio selection writes General.General back only
 * when the OverWrite value actually changes.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GeneralInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPStorageManagerBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.FileUtils;
import com.sydevia.widget.WaveView;

import java.util.List;

/***
 * 存储管理Activity
 */
public class DevStorageSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private XTitleBar mTitle;
    //总大小
    private long mTotalSize;
    //剩余大小
    private long mReaminSize;
    //分区大小
    private long mPartTotalSize;
    //分区剩余大小
    private long mPartRemainSize;
    private Button mBtnFat;
    private GeneralInfoBean mGeneralInfo;
    private OPStorageManagerBean mOPStorageInfo;
    //记录格式化分区的位置
    private int miPartNo;
    /**
     * A single parser shared by both config replies. getObj returns the object from the latest
     * getDataObj call, so it is read right after each parse.
     */
    private HandleConfigData<Object> mConfigData;
    private TextView mTvRemain,mTvConsume,mTvTotal,mTvRemainSize,mTvVideoPart,mTvPicPart;
    private RadioGroup mRgHdd;
    private boolean isChanged;
    private WaveView waveView;
	/**
	 * The parsed StorageInfo list. Only its first entry is used, both for the sizes and for the
	 * format loop's partition count.
	 */
	private List<StorageInfoBean> mStorageInfoBean;
	private StorageInfoBean mStorageInfo;
	//0表示video,1表示图片
	private int driverType;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.devset_storage);
        initView();

		// Created before the requests go out, so the parser exists when the first result arrives.
		mConfigData = new HandleConfigData<>();
		//等待SDK返回
		APP.ShowWait();
		initData();
		
	}

	private void initView() {
        waveView = (WaveView) findViewById(R.id.wave);
		mTitle = (XTitleBar) findViewById(R.id.storage_title);
        mTvRemain = (TextView) findViewById(R.id.remain);
        mTvConsume = (TextView) findViewById(R.id.consume);
        mTvTotal = (TextView) findViewById(R.id.total_size);
        mTvVideoPart = (TextView) findViewById(R.id.video_size);
        mTvPicPart = (TextView) findViewById(R.id.picture_size);
        mTvRemainSize = (TextView) findViewById(R.id.remain_size);
        mRgHdd = (RadioGroup) findViewById(R.id.hdd_rg);
        SetEnable(R.id.over_write_rb, false);
        SetEnable(R.id.stop_write_rb, false);
        mBtnFat = (Button) findViewById(R.id.sto_fat);
        mBtnFat.setEnabled(false);

        mBtnFat.setOnClickListener(this);
        mRgHdd.setOnCheckedChangeListener(this);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				DevStorageSettingActivity.this.finish();
				
			}
		});
	}

	/**
	 * Both replies arrive with the same message code, so OnFunSDKResult tells them apart by
	 * ex.str.
	 */
	private void initData() {
		FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "General.General", 1024, -1, 5000, 0);
		FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "StorageInfo", 1024, -1, 5000, 0);}

	/**
	 * Sums every partition of the first StorageInfo entry, parsing RemainSpace and TotalSpace from
	 * hex. A partition with DirverType 0 sets the video label and any other type sets the picture
	 * label, so with several partitions of one type the last one shown wins.
	 */
	private void getDevInfo() {
		//剩余大小
		mReaminSize = 0;
		//总大小
		mTotalSize = 0;
		if (mStorageInfoBean != null) {
			mStorageInfo = mStorageInfoBean.get(0);
			for (int i = 0; i <mStorageInfo.PartNumber; i++){
				//0表示video,1表示图片
				driverType = mStorageInfo.Partition.get(i).DirverType;
				mPartRemainSize = HandleConfigData.getIntFromHex(mStorageInfo.Partition.get(i).RemainSpace);
				mPartTotalSize = HandleConfigData.getIntFromHex(mStorageInfo.Partition.get(i).TotalSpace);
				mReaminSize = mReaminSize + mPartRemainSize;
				mTotalSize = mTotalSize + mPartTotalSize;
				String partSize = FileUtils.FormetFileSize(mPartTotalSize, 2);
				if (driverType == 0) {
					mTvVideoPart.setText(partSize);
				} else {
					mTvPicPart.setText(partSize);
				}
			}
			mTvTotal.setText(FileUtils.FormetFileSize(mTotalSize, 2));
			mTvRemainSize.setText(FileUtils.FormetFileSize(mReaminSize, 2));
			// Gives the remaining share rounded to a whole percent. For example, 30 GB free of 120
			// GB gives 0.25 and a result of 25, so the labels read 25% remaining and 75% consumed,
			// and the wave level is 0.75.
			float percent = (float) mReaminSize / mTotalSize;
			int result = Math.round(percent * 100);
			if (mTotalSize != 0) {
				mTvRemain.setText(FunSDK.TS("remain") + result + "%");
				mTvConsume.setText(FunSDK.TS("consume") + (100 - result) + "%");
				/**
				 * 按已用比例设置波纹高度
				 * **/
				waveView.initWaveAnim(1 - result / 100f);
			}
			// The animation starts even when the total is zero, in which case no level is set
			// here.
			waveView.startWaveAnim();
		}
		mRgHdd.setClickable(true);

		// Checking a radio button here fires onCheckedChanged. When OverWrite is either OverWrite
		// or StopRecord, the value already matches, so no write is sent.
		if (mGeneralInfo != null) {
			if (mGeneralInfo.OverWrite.equals("OverWrite")) {
				((RadioGroup) findViewById(R.id.hdd_rg)).check(R.id.over_write_rb);
			} else {
				((RadioGroup) findViewById(R.id.hdd_rg)).check(R.id.stop_write_rb);
			}
		}
		
		// getDevInfo runs after StorageInfo is parsed, and after General.General only if
		// StorageInfo is already held. The format button is therefore enabled once StorageInfo
		// arrives, and the radios once both configs are held.
		SetEnable(R.id.over_write_rb, mGeneralInfo != null);
	    SetEnable(R.id.stop_write_rb, mGeneralInfo != null);
        mBtnFat.setEnabled(true);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.sto_fat:
			// A zero total, meaning no storage was reported or StorageInfo has not loaded yet,
			// shows a no-card toast instead of the confirmation dialog.
			if (mTotalSize == 0) {
				Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
			} else {
				XMPromptDlg.onShow(this, FunSDK.TS("format_tip"), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getLoadingDlg().show();
						getLoadingDlg().setCanceledOnTouchOutside(false);
						onFormat();
					}
				}, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Formats one partition per call. miPartNo is the partition sent, then advanced. With 2
	 * partitions, partNo 0 goes first and the result triggers partNo 1. The next result ends the
	 * loop and resets miPartNo to 0; an error result for it resets it too.
	 */
	private void onFormat() {
		// The request bean is built once and reused; only the partition number changes between
		// calls.
		if (mOPStorageInfo == null) {
			mOPStorageInfo = new OPStorageManagerBean();
			mOPStorageInfo.setAction("Clear");
			mOPStorageInfo.setSerialNo(0);
            mOPStorageInfo.setType("Data");
        }
        mOPStorageInfo.setPartNo(miPartNo++);
        // Uses a 60000 ms timeout, against 5000 ms for the other requests in this file.
        FunSDK.DevSetConfigByJson(GetId(),GetCurDevId(),"OPStorageManager",
                HandleConfigData.getSendData("OPStorageManager","0xbc2",mOPStorageInfo),-1,60000,0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// A get result that carries data is routed by config name. A null payload shows a toast
		// and closes the screen.
		switch (msg.what) {
		// 获取配置结果
		case 5128:
			APP.DismissWait();
			if (msg.arg1 < 0) {
				ErrorManager.Instance().ShowError(msg.what, msg.arg1,ex.str,true);
            } else {
                if (ex.pData != null) {
                    if (ex.str.equals("General.General")) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData),GeneralInfoBean.class)) {
                            mGeneralInfo = (GeneralInfoBean) mConfigData.getObj();
                            // The General.General reply only refreshes the view when StorageInfo
                            // is already held; otherwise the later StorageInfo reply does it.
                            if (mStorageInfoBean != null) getDevInfo();
                        } else {
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"),Toast.LENGTH_LONG).show();
                        }
					}
					if (ex.str.equals("StorageInfo")) {
						if (mConfigData.getDataObj(G.ToString(ex.pData),StorageInfoBean.class)) {
							mStorageInfoBean = (List<StorageInfoBean>) mConfigData.getObj();
                            getDevInfo();
                        } else {
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"),Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(DevStorageSettingActivity.this,FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            break;
        // 设置配置结果
        case 5129:
            if (msg.arg1 < 0) {
                APP.DismissWait();
                // Resetting miPartNo after a failed format lets the next attempt start again from
                // partition 0.
                if (ex.str.equals("OPStorageManager")) miPartNo = 0;
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str,true);
            	
            } else {
                if (ex.str.equals("General.General")) {
                    System.out.println();
                } else if (ex.str.equals("OPStorageManager")) {
					// mStorageInfo is the first StorageInfo entry set by getDevInfo. While
					// partitions remain, the next Clear is sent straight away.
					if (miPartNo < mStorageInfo.PartNumber) {
                        onFormat();
                    } else {
                        // After the last partition, both configs are requested again, so
                        // getDevInfo refreshes the sizes shown.
                        initData();
                        APP.DismissWait();
                        Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("format_s"),
                                Toast.LENGTH_SHORT).show();
                        miPartNo = 0;
                    }
                }
            }
            break;
        default:
            break;
        }
        return 0;
	}

    /**
     * Maps the checked button to an OverWrite value and sends General.General only when that value
     * differs from the one held. mGeneralInfo is changed in place before the send, so a later
     * click compares against the new value.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        isChanged = false;
        if (checkedId == R.id.stop_write_rb) {
            if (!mGeneralInfo.OverWrite.equals("StopRecord")) {
                isChanged = true;
                mGeneralInfo.OverWrite = "StopRecord";
            }
        } else if (checkedId == R.id.over_write_rb) {
            if (!mGeneralInfo.OverWrite.equals("OverWrite")) {
                isChanged = true;
                mGeneralInfo.OverWrite = "OverWrite";
            }
        }
		if (isChanged) {
			FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "General.General",
					mConfigData.getSendData("General.General", mGeneralInfo), -1, 5000, 0);
		}
    }
}
