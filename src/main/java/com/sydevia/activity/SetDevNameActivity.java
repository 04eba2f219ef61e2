/*
 * Final step of adding a device: lets the user rename it and, when the device returns its overlay
 * config, writes the new name into that config and also as a bitmap drawn from an on-screen
 * TextView. Creation requests AVEnc.VideoWidget. Replies arrive in OnFunSDKResult, where each one
 * triggers the next request: the widget config leads to reading ChannelTitle, and pressing OK
 * writes the widget config, then ChannelTitle, then TitleDot pixels, and finally the local device
 * record. A failed reply, a missing widget config or the 5005 reply each end at toNextActivity,
 * which returns to MainActivity.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;

import java.util.List;

public class SetDevNameActivity extends BaseActivity {
	private XTitleBar mTitle;
	private BtnColorBK mBtnOk;
	private EditText mEtName;
	private ButtonCheck mBcDelete;
	private TextView mTvOSD;

	private HandleConfigData<Object> mConfigData;
	private SDK_TitleDot mTitleDot;
	private VideoWidgetBean mVideoWidgetBean;
	private List<String> mChannelTitleInfo;
	/**
	 * The name the device had when the screen opened; if the user keeps it, the device record is
	 * not rewritten.
	 */
	private String mDefaultName;
	
	private String name;

	/**
	 * Stays true until the first ChannelTitle reply has been stored. Later ChannelTitle replies
	 * are taken as acknowledgements of a write and trigger the TitleDot upload.
	 */
	private boolean isGetConfig = true;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_devname);
		initView();
		initListener();
	}

	private void initView() {
		mDefaultName = DataCenter.Instance().snName;
		mTitle = (XTitleBar) findViewById(R.id.devname_title);
		mEtName = (EditText) findViewById(R.id.dev_name);
		mBcDelete = (ButtonCheck) findViewById(R.id.delete_input);
		mEtName.setText(mDefaultName);
		mBtnOk = (BtnColorBK) findViewById(R.id.ok_btn);

		mTvOSD = (TextView) findViewById(R.id.osd_tv);

		mConfigData = new HandleConfigData<Object>();
		// The wait dialog stays up until the first ChannelTitle reply, or a failure reaching
		// toNextActivity, dismisses it.
		FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(),
				"AVEnc.VideoWidget", 1024, 0, 5000, 0);
		APP.ShowWait();
	}

	private void initListener() {
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

			@Override
			public void onLeftclick() {
				openActivity(MainActivity.class);
				MyApplication.getInstance().returnToActivity(
						MainActivity.class.getSimpleName());
			}
		});

		mBcDelete.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				mEtName.setText("");
				return false;
			}
		});
		mBtnOk.setOnClickListener(this);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.ok_btn:
			name = mEtName.getText().toString();
			if (!XUtils.isEmpty(name)) {
				// Without a widget config the name is not sent anywhere and the flow just
				// finishes.
				if(mVideoWidgetBean != null){
					mVideoWidgetBean.getChannelTitle().setName(name);
					// Resizing mTvOSD now means that, by the time the ChannelTitle acknowledgement
					// arrives, its pixels can be captured for TitleDot.
					setOSDName(name);
					FunSDK.DevSetConfigByJson(
							GetId(),
							GetCurDevId(),
							"AVEnc.VideoWidget",
							mConfigData.getSendData(getFullName("AVEnc.VideoWidget"), mVideoWidgetBean),
							0, 5000, 0);
				}
				else{
					toNextActivity();
				}
			} else {
				Toast.makeText(this, FunSDK.TS("devname_null"),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Renames the device being added, the current one.
	 */
	public void editDevInfo(String devName) {
		// Copies devName into the record's name bytes with G.SetValue and submits the serialised
		// record; the 5005 reply then finishes the flow. GetDBDeviceInfo must find the current
		// device, because devInfo is used directly.
		SDBDeviceInfo devInfo = DataCenter.Instance().GetDBDeviceInfo(GetCurDevId());

		G.SetValue(devInfo.st_1_Devname, devName);
		FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(devInfo), "", "", 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5005:
			toNextActivity();
			break;
		case 5128:
			// A failed read skips renaming entirely and leaves the screen, even before the user
			// presses OK.
			if (msg.arg1 < 0 || ex.pData == null) {
				toNextActivity();
				break;
			}
			if ("AVEnc.VideoWidget".equals(ex.str)) {
				if (mConfigData
						.getDataObj(G.ToString(ex.pData), VideoWidgetBean.class)) {
					mVideoWidgetBean = (VideoWidgetBean) mConfigData.getObj();
					// Once the widget config parses, the channel titles are read next; that reply
					// is handled under 5131 while isGetConfig is still true.
					FunSDK.DevCmdGeneral(GetId(), GetCurDevId(),
							1048, "ChannelTitle",
							-1, 5000, null, -1, 0);
				}
			}
			break;
		case 5129:
			if (msg.arg1 < 0 || ex.pData == null) {
				toNextActivity();
				break;
			}
			if ("AVEnc.VideoWidget".equals(ex.str)) {
				if (mChannelTitleInfo != null) {
					// Only the first channel's title is replaced by the new name; the whole list
					// is then written back.
					mChannelTitleInfo.set(0, name);
					FunSDK.DevCmdGeneral(
							GetId(),
							GetCurDevId(),
							1048,
							"ChannelTitle",
							-1,
							5000,
							mConfigData.getSendData(
									"ChannelTitle",
									mChannelTitleInfo).getBytes(), -1, 0);
				}
			}
			break;
		case 5131:
			if (msg.arg1 < 0 || ex.pData == null) {
				toNextActivity();
				break;
			}
			if ("ChannelTitle".equals(ex.str)) {
				if (isGetConfig) {
					// First reply: the title list is stored and channel 0's current title is
					// previewed in mTvOSD.
					APP.DismissWait();
					if (mConfigData.getDataObj(G.ToString(ex.pData),
							String.class)) {
						mChannelTitleInfo = (List<String>) mConfigData
								.getObj();
						isGetConfig = false;
						setOSDName(mChannelTitleInfo.get(0));
					}
				} else {
					// Later reply: the title write succeeded, so the OSD view is rasterised and
					// sent as TitleDot. If getPixelsToDevice gives null, nothing is sent and no
					// further step follows.
					byte[] bytes = XUtils.getPixelsToDevice(mTvOSD);
					if(bytes != null){
						// The SDK_TitleDot is built once with the view's size; width and height
						// are set again on each send to match the view's current size.
						if (mTitleDot == null) {
							mTitleDot = new SDK_TitleDot(mTvOSD.getWidth(),
									mTvOSD.getHeight());
						}
						G.SetValue(mTitleDot.st_3_pDotBuf, bytes);
						mTitleDot.st_0_width = (short) mTvOSD.getWidth();
						mTitleDot.st_1_height = (short) mTvOSD.getHeight();
						FunSDK.DevCmdGeneral(GetId(), GetCurDevId(),
								1050,
								"TitleDot", 1024, 5000,
								G.ObjToBytes(mTitleDot), -1, 0);
					}
				}
			} else if (ex.str.equals("TitleDot")) {
				// After TitleDot, an unchanged name finishes at once; a new name is also stored in
				// the device record.
				if(name.equals(mDefaultName)){
					toNextActivity();
				} else {
					editDevInfo(name);
				}
			}
			break;
		}
		return 0;
	}

	private void toNextActivity() {
		APP.DismissWait();
		Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT)
				.show();
		openActivity(MainActivity.class);
		MyApplication.getInstance().returnToActivity(
				MainActivity.class.getSimpleName());
	}

	/**
	 * Widens the view to the text width rounded up to a multiple of 8. For example, 61.5 px
	 * truncates to 61, remainder 5, so the width becomes (int)(61.5+8-5) = 64; a width of exactly
	 * 64.0 stays 64.
	 */
	private void setOSDName(String name) {
		mTvOSD.setText(name);
		float fontWidth = mTvOSD.getPaint().measureText(name);
		int reach = (int) fontWidth % 8;
		if (reach != 0) {
			mTvOSD.setWidth((int) (fontWidth + 8 - reach));
		} else {
			mTvOSD.setWidth((int) fontWidth);
		}
		findViewById(R.id.osd_tv).requestLayout();
	}

}
