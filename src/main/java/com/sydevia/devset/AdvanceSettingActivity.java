/*
 * Runs the device's advanced settings screen, covering recording mode, main-stream resolution,
 * quality, frame rate, audio and fish-eye mode. It registers ConfigView entries with a
 * ConfigManager obtained for this class name and the current device ID. Some entries bind a widget
 * ID to a JSON field, and others attach private dealWith... handlers, found by method name and
 * parameter type, as get or set hooks. getConfig requests the encode capability, Simplify.Encode
 * and Record, then sends a FishEyePlatform command whose success triggers the Camera.FishEye load.
 * The capability kept in mEncodeCapability drives the resolution-mask and frame-rate math used
 * when the resolution spinner is touched and when encoding is saved.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.basic.G;
import com.lib.DevSDK;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.config.MyConfig;
import com.sydevia.data.ConfigView;
import com.sydevia.entity.ResolutionInfo;
import com.sydevia.manager.ConfigManager;
import com.sydevia.model.DevEncodeSetModel;
import com.sydevia.utils.FieldUtils;
import com.sydevia.widget.FishEyePlatformBean;
import com.sydevia.xinterface.OnConfigViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级设置
 */
public class AdvanceSettingActivity extends BaseActivity implements
		OnConfigViewListener, AdapterView.OnItemSelectedListener {
	
	// 处理ConfigView回调函数
	ConfigManager mConfigManager;
	
	/**
	 * Set only by dealWithGetEncodeAbility and null until that runs; GetSubResMark, getMainMaxRate
	 * and checkSubResRate dereference it directly, so their callers test it first.
	 */
	private EncodeCapabilityBean mEncodeCapability;//解析能力集.json
	private ArrayList<Integer> mFishModeList;//鱼眼模式


	/**
	 * Index of the smallest extra-stream resolution allowed under any supported main resolution;
	 * -1 means not yet computed, and GetResolutionSize(-1) falls back to the size at index 0.
	 */
	private int mMinSubRes = -1;
	
	private XTitleBar mTitle;
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.devset_advanced_setting);
		// Layout and listeners must exist before ConfigViews bind to widget IDs, and the manager
		// must exist before getConfig uses it.
		initView();
		initConfigView();
		getConfig();
	}
	
	/**	初始化控件	*/
	private void initView(){
		mTitle = findViewById(R.id.advanced_set_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		mTitle.setRightTvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				saveConfig();//保存
			}
		});
		
		String[] vstr = new String[] {
				FunSDK.TS("Func_Record_Always"),//总是(连续录像)
				FunSDK.TS("Func_Record_Never")//从不(关闭录像)
				 };
		// Position 0 is Always and 1 is Never, the same positions dealWithGetRecordMode writes and
		// dealWithSetRecordMode reads.
		InitSpinnerText(R.id.ad_record_mode, vstr,null);

		vstr = new String[] { 
				FunSDK.TS("Poor"), //差
				FunSDK.TS("Bad"),//次
				FunSDK.TS("General"),// 普通
				FunSDK.TS("Good"),//良
				FunSDK.TS("Better"),//优
				FunSDK.TS("Best")//极优
				};
		
		//(级别暂时定义为键值，不能改变数组顺序)
		InitSpinnerText(R.id.ad_quality, vstr, new int[]{1,2,3,4,5,6});
		
		// All three spinners get the touch listener, but onTouch acts only on ad_resolution.
		int[] ids = new int[] { R.id.ad_record_mode, R.id.ad_resolution,
				R.id.ad_quality };
		for (int i = 0; i < ids.length; i++) {
			Spinner sp = (Spinner) findViewById(ids[i]);
			sp.setOnTouchListener(this);
			sp.setOnItemSelectedListener(this);
		}
		
		// These listeners keep the text labels next to each bar in step with its progress (see
		// onProgressChanged).
		int[] sks = new int[]{R.id.ad_fps,R.id.ad_video_clip,R.id.ad_prerecord};
		for (int i = 0; i < sks.length; i++) {
			SeekBar sek = (SeekBar)findViewById(sks[i]);
			sek.setOnSeekBarChangeListener(this);
		}
	}
	
	/**	初始化ConfigView,这相当于缓存的作用	*/
	private void initConfigView(){
		// The class-name key given here is the same one removeListener uses in onDestroy.
		mConfigManager = ConfigManager.getInstance(this, getClass().getName(),
				DataCenter.Instance().strOptDevID, this);
		
		// The trailing class chain leads from SimplifyEncodeBean down to the nested class that
		// holds the named field.
		mConfigManager.addConfigView(new ConfigView(this,R.id.ad_fps,"FPS", "Simplify.Encode", 0, SimplifyEncodeBean.class, SimplifyEncodeBean.MainFormat.class,SimplifyEncodeBean.MainFormat.Video.class));//帧率
		mConfigManager.addConfigView(new ConfigView(this,R.id.ad_quality, "Quality", "Simplify.Encode", 0, SimplifyEncodeBean.class, SimplifyEncodeBean.MainFormat.class,SimplifyEncodeBean.MainFormat.Video.class));//画质
		mConfigManager.addConfigView(new ConfigView(this, R.id.ad_video_audio, "AudioEnable", "Simplify.Encode",0, SimplifyEncodeBean.class, SimplifyEncodeBean.MainFormat.class));//音频
		// View ID -1 with a null field name binds no widget; the entry exists only to deliver the
		// parsed bean to its handler.
		ConfigView EncodeCapabilityView = new ConfigView(this,-1, null, "EncodeCapability", EncodeCapabilityBean.class);//获取编码能力级
		// The handler is looked up by its name string and parameter type, so renaming
		// dealWithGetEncodeAbility or changing its parameter breaks this lookup.
		EncodeCapabilityView.setGetMethod(this,FieldUtils.getDeclaredMethod(getClass(), "dealWithGetEncodeAbility",EncodeCapabilityBean.class));
		mConfigManager.addConfigView(EncodeCapabilityView);
		ConfigView simplifyEncodeView = new ConfigView(this,-1, null, "Simplify.Encode", 0, SimplifyEncodeBean.class);//简单编码
		simplifyEncodeView.setGetMethod(this, FieldUtils.getDeclaredMethod(getClass(), "dealWithGetSimplifyEncode", List.class));
		simplifyEncodeView.setSetMethod(this, FieldUtils.getDeclaredMethod(getClass(), "dealWithSetSimplifyEncode", List.class));
		mConfigManager.addConfigView(simplifyEncodeView);
		
		ConfigView RecordModeView = new ConfigView(this,-1, null, "Record", 0, RecordParamBean.class);
		RecordModeView.setGetMethod(this,FieldUtils.getDeclaredMethod(getClass(), "dealWithGetRecordMode", List.class));
		RecordModeView.setSetMethod(this,FieldUtils.getDeclaredMethod(getClass(),"dealWithSetRecordMode", List.class));
		mConfigManager.addConfigView(RecordModeView);
		mConfigManager.addConfigView(new ConfigView(this, R.id.ad_model,  "Secene","Camera.FishEye", CameraFishEyeBean.class));//鱼眼模式
	}

	/**	获取配置	*/
	public void getConfig() {
		mConfigManager.updateConfig("EncodeCapability", -1,	EncodeCapabilityBean.class,false);
		mConfigManager.updateConfig("Simplify.Encode",-1,	SimplifyEncodeBean.class,false);
		mConfigManager.updateConfig("Record",-1,RecordParamBean.class,true);
		//发送数据 0x01
		mConfigManager.sendCmd("FishEyePlatform", 1360, HandleConfigData.getSendData("FishEyePlatform", "0x01", null),FishEyePlatformBean.class,true);
	}

	/**	保存配置	*/
	
	private void saveConfig() {
		// Before Record and Simplify.Encode are written, their set handlers copy the current
		// widget values into the beans.
		mConfigManager.saveConfig("Camera.FishEye", -1, false);
		mConfigManager.saveConfig("Record", 0,true);
		mConfigManager.saveConfig("Simplify.Encode", 0,true);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Results reach this screen through the manager's onSuccess and onFailed callbacks
		// instead.
		return 0;
	}

	@Override
	public void OnClicked(int id) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Each label is progress plus a localized unit suffix; for example, a clip bar at 30 shows
		// 30 followed by the "m" text.
		switch (seekBar.getId()) {
		case R.id.ad_video_clip://录像段
			SetValue(R.id.ad_video_clip_tv, progress + FunSDK.TS("m"));
			break;
		case R.id.ad_prerecord://预录
			SetValue(R.id.ad_prerecord_tv, progress + FunSDK.TS("s"));
			break;
		case R.id.ad_fps://帧率
			SetValue(R.id.ad_fps_tv, progress + FunSDK.TS("f"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		mConfigManager.removeConfig("Camera.FishEye");
		mConfigManager.removeConfig("Simplify.Encode");
		mConfigManager.removeConfig("Record");
		mConfigManager.removeConfig("Camera.FishEye");
		// The manager calls after this point are keyed by the same class name used in getInstance.
		mConfigManager.removeListener(getClass().getName());
		super.onDestroy();
	}

	/**
	 * 按下分辨率下拉框时，按剩余编码能力刷新可选分辨率
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Runs on press, before the dropdown opens, so the list reflects the current frame rate.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.ad_resolution:
				if (mEncodeCapability != null) {
					int nMaxEncPower = G.getIntFromHex(mEncodeCapability.MaxEncodePowerPerChannel[0]);
					// Reserves power for the extra stream at 25 fps at its smallest resolution;
					// with max power 1000 and a smallest size of 10, 1000 - 250 = 750 remains.
					int nLastAbility = GetLastAbility(nMaxEncPower, mMinSubRes, 25);
					int nSupportResMark = GetMainResMark();
					int nRate = GetIntValue(R.id.ad_fps);
					// Continuing the example at 20 fps, a resolution of size 30 costs 600 and is
					// kept, while size 40 costs 800 and is dropped.
					int nRetMark = GetResMark(nLastAbility, nRate, nSupportResMark);
					UpdateResSpanner(R.id.ad_resolution, nRetMark);
				}
				break;
			default:
				break;
			}
		}
		// Returning false lets the spinner still handle the touch and open its dropdown.
		return false;
	}

	@Override
	public void onFailed(String jsonName, int configType) {
		System.out.println("println---------->>>>onFailed  jsonName: "+jsonName+"  configType: "+configType);
		// Only configType 1 produces a toast; Record and Simplify.Encode share the save-failed
		// text and Camera.FishEye has its own.
		if (configType == 1) {
			if (jsonName.equals("Record")|| jsonName.equals("Simplify.Encode")) {
				Toast.makeText(this, FunSDK.TS("Save_Failed"),	Toast.LENGTH_SHORT).show();
			}else if ("Camera.FishEye".equals(jsonName)) {
				Toast.makeText(this, FunSDK.TS("Switch_Model_F"), Toast.LENGTH_LONG).show();
			}
		} 
	}

	@Override
	public void onSuccess(String jsonName, int configType) {
		System.out.println("println---------->>>>onSuccess  jsonName: "+jsonName+"  configType: "+configType);
		// The mode spinner is filled first, then Camera.FishEye is requested, so the spinner
		// already has its entries when the mode value arrives.
		if ("FishEyePlatform".equals(jsonName)) {
			initFishEyeLayout((FishEyePlatformBean) mConfigManager.getConfig(jsonName));
			mConfigManager.updateConfigView("Camera.FishEye", -1,CameraFishEyeBean.class, true);
		}else if ("Camera.FishEye".equals(jsonName)) {
			CameraFishEyeBean info = (CameraFishEyeBean)mConfigManager.getConfig("Camera.FishEye");
			// The mode-style rows become visible only when the device type is not 10, the scene is
			// 10 or 12, and the per-device "is_fish_hw" preference is true.
			if (info != null && DataCenter.Instance().mDevType != 10) {
				if (info.Secene == 10 || info.Secene == 12) {
					if (SPUtil.getInstance(this).getSettingParam("is_fish_hw" + GetCurDevId(), false)) {
						findViewById(R.id.model_style).setVisibility(View.VISIBLE);
						findViewById(R.id.view_gone).setVisibility(View.VISIBLE);
					}
				}
			}
		}else if (configType == 1) {
			if(jsonName.equals("Record") || jsonName.equals("Simplify.Encode")){
				Toast.makeText(this, FunSDK.TS("Save_Success"),Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * 模式列表
	 */
	private void initFishEyeLayout(FishEyePlatformBean info){
		if(info != null){
			mFishModeList = info.getParseMask();
			String[] keys = new String[mFishModeList.size()];
			int[] values = new int[mFishModeList.size()];
			for (int i = 0; i < mFishModeList.size(); i++) {
				int value = mFishModeList.get(i);
				// Only mask values that index into MyConfig.Fish_Mode get a name and value
				// written, while the arrays keep the full mask length.
				if (MyConfig.Fish_Mode.length > value) {
					keys[i] = MyConfig.Fish_Mode[value];//模式名称
					values[i] = value;
				}
			}
			InitSpinnerText(R.id.ad_model, keys, values);
		}
	}
	
	private void dealWithGetEncodeAbility(EncodeCapabilityBean mEncodeCapabilityinfo){
		// A null result keeps whatever capability was stored before.
		if (mEncodeCapabilityinfo != null) {
			mEncodeCapability = mEncodeCapabilityinfo;
		}
	}
			
	/**
	 * 处理录像模式数据
	 * @param mRecordInfos
	 */
	private void dealWithGetRecordMode(List<RecordParamBean> mRecordInfos){
		if (mRecordInfos != null) {
			// Only the first record entry is read.
			RecordParamBean mRecordInfo = mRecordInfos.get(0);
								
			// ConfigRecord counts as Always only when the first mask entry is hex 7; ManualRecord
			// is Always; any other mode is Never.
			if (mRecordInfo.RecordMode.equals("ConfigRecord")) {
				boolean bNoramlRecord = false;
				if (G.getIntFromHex(mRecordInfo.Mask[0][0]) == 7){
					bNoramlRecord = true;
				}			  
				SetValue(R.id.ad_record_mode, bNoramlRecord?0:1);
			} else if (mRecordInfo.RecordMode.equals("ManualRecord")) { //总是（连续录像）
				SetValue(R.id.ad_record_mode, 0);
			}else{
				SetValue(R.id.ad_record_mode, 1);									//从不（关闭录像）
			}
			
			// The bars are set and their labels are also written directly, in the same format
			// onProgressChanged uses.
			SetValue(R.id.ad_video_clip, mRecordInfo.PacketLength);			//分段录像
			SetValue(R.id.ad_prerecord, mRecordInfo.PreRecord);				//预录
			
			SetValue(R.id.ad_prerecord_tv, mRecordInfo.PreRecord+FunSDK.TS("s"));
			SetValue(R.id.ad_video_clip_tv, mRecordInfo.PacketLength+FunSDK.TS("m"));

		} 
	}
	
	private void dealWithSetRecordMode(List<RecordParamBean> mRecordInfos) {
		if (mRecordInfos != null) {
			RecordParamBean mRecordInfo = mRecordInfos.get(0);
			// Round trip: Always is saved as ManualRecord with mask 7 and reads back as position
			// 0; Never is saved as ConfigRecord with mask 6, which is not 7, and reads back as
			// position 1.
			int mode = GetIntValue(R.id.ad_record_mode);

			if (mRecordInfo.RecordMode != null) {
				// The mode is replaced only when the device sent one.
				mRecordInfo.RecordMode = (mode == 0) ? "ManualRecord": "ConfigRecord";
			}
			// For each of the seven rows, only the first slot is overwritten, with a full-day time
			// section.
			for (int i = 0; i < 7; i++) {
				mRecordInfo.Mask[i][0] = G.getHexFromInt(mode == 1 ? 6 : 7);
				mRecordInfo.TimeSection[i][0] = "1 00:00:00-24:00:00";
			}
			mRecordInfo.PacketLength = GetIntValue(R.id.ad_video_clip);
			mRecordInfo.PreRecord = GetIntValue(R.id.ad_prerecord);
		}
	}
	
	/**
	 * 处理简单编码
	 * @param infos
	 */
	private void dealWithGetSimplifyEncode(List<SimplifyEncodeBean> infos){
		// 分辨率
		if (infos != null) {
			SimplifyEncodeBean mSimplifyInfo = infos.get(0);
			
			// 初始主码流分辨率
			String[] mainRes = { GetResFromIndex(ResolutionInfo.GetIndex(mSimplifyInfo.MainFormat.Video.Resolution) ) };			
			// The spinner starts with only the current resolution; onTouch replaces it with the
			// full allowed list.
			int[] mainResValue = { ResolutionInfo.GetIndex(mSimplifyInfo.MainFormat.Video.Resolution) };
			InitSpinnerText(R.id.ad_resolution, mainRes, mainResValue);
			
			// 获取辅码流中最小的分辨率
			if (mMinSubRes == -1) {
				// With a null capability this finds no main-resolution bits and leaves mMinSubRes
				// at -1, so it is retried on the next load.
				initMinSubRes();
			}

			// Without an encode capability the frame-rate range is left as it is.
			if (mEncodeCapability != null) {
				GetLastAbility(G.getIntFromHex(mEncodeCapability.MaxEncodePowerPerChannel[0]), mMinSubRes, 25);
				
				// 根据分辨率设置主码流帧率范围
				int nMainRes = GetIntValue(R.id.ad_resolution);
				// The bar range becomes 0 through nMaxRate - 1; for example, 25 gives setMax(24).
				int nMaxRate = getMainMaxRate(nMainRes);
				SeekBar mBar = (SeekBar) findViewById(R.id.ad_fps);
				mBar.setMax(nMaxRate - 1);	
			}
		} 		
	}
	
	private int initMinSubRes() {
		int nMinResSize = 0;	
		int nMainMark = GetMainResMark();		
		// For every main resolution bit, it scans that resolution's allowed sub resolutions and
		// keeps the index with the smallest size; nMinResSize 0 means none has been found yet.
		for (int j = 0; j < DevEncodeSetModel.N_RESOLUTION_COUNT; j++) {
			if((1 << j & nMainMark) != 0){
				int nSubResMark = GetSubResMark(j);	
				for (int i = 0; i < DevEncodeSetModel.N_RESOLUTION_COUNT; i++) {
					if((1 << i & nSubResMark) != 0){
						if(nMinResSize == 0 || nMinResSize > GetResolutionSize(i)){
							nMinResSize = GetResolutionSize(i);
							mMinSubRes = i;
						}				
					}
				}		
			}							
		}
		// The result is stored in mMinSubRes; the return value is always 0.
		return 0;
	}
	
	private void dealWithSetSimplifyEncode(List<SimplifyEncodeBean> infos){
		if (infos != null) {
			SimplifyEncodeBean mSimplifyInfo = infos.get(0);
			int nMainRes = GetIntValue(R.id.ad_resolution);
			mSimplifyInfo.MainFormat.Video.Resolution = ResolutionInfo.GetString(nMainRes);
			// FPS is stored before getNetRate runs, so the default bit rate uses the new frame
			// rate.
			mSimplifyInfo.MainFormat.Video.FPS = GetIntValue(R.id.ad_fps);

			mSimplifyInfo.MainFormat.Video.Quality = GetIntValue(R.id.ad_quality);

			mSimplifyInfo.MainFormat.Video.BitRate = getNetRate(GetIntValue(R.id.ad_resolution), GetIntValue(R.id.ad_quality), mSimplifyInfo);

			// Audio is enabled only when the switch value is exactly 1.
			mSimplifyInfo.MainFormat.AudioEnable = (GetIntValue(R.id.ad_video_audio) == 1) ? true : false;
			
			int[] params = new int[6];
			// The && short-circuit skips checkSubResRate, which dereferences mEncodeCapability,
			// when no capability has arrived.
			boolean ret = mEncodeCapability != null && checkSubResRate(params, nMainRes, mSimplifyInfo);
			// The extra stream is updated from params[4] and params[5] only when the encode
			// capability is known and CheckSubResRate returns a value above 0.
			if (ret){
				mSimplifyInfo.ExtraFormat.Video.Resolution = ResolutionInfo.GetString(params[4]);
				mSimplifyInfo.ExtraFormat.Video.FPS = params[5];
			}					
		} 	
	}
	
	String GetResFromIndex(int index) {
		// Indices 0 to 19 map to names, and anything else gives an empty string.
		return (index >= 0 && index < 20) ? DevEncodeSetModel.s_res_str_0[index] : "";
	}
	
	public int GetLastAbility(int nMaxPower, int nResIndex, int nRate ){
		// Power left after encoding nRate frames at this resolution; the result can go negative,
		// and then GetResMark keeps only resolutions whose cost times rate is no more than that
		// negative value.
		return (nMaxPower - GetResolutionSize(nResIndex)*nRate);
	}
	
	public int GetResolutionSize(int nResIndex){
		// Accepts indices 0 to 20 and uses the size at index 0 for any other index.
		return (nResIndex >= 0 && nResIndex <= 20) ? DevEncodeSetModel.s_res_size[nResIndex] : DevEncodeSetModel.s_res_size[0];
	}
	
	/**
	 * 获取主码流所支持的分辨率掩码
	 * @return
	 */
	public int GetMainResMark() {
		int nRetMark = 0;
		if (mEncodeCapability != null) {
			// The per-channel image-size mask is tried first and the first EncodeInfo mask is the
			// fallback when it is 0; with no capability the result is 0.
			nRetMark = G.getIntFromHex(mEncodeCapability.ImageSizePerChannel[0]);
			if (nRetMark == 0) {
				nRetMark = G.getIntFromHex(mEncodeCapability.EncodeInfo.get(0).ResolutionMask);
			}
		}
		return nRetMark;
	}
	
	public int GetResMark(int nLastAbility, int nRate, int nSupportResMark) {
		int nRetMark = 0;
		// Checks bits 0 to 20 and keeps those supported bits whose size times rate fits within the
		// remaining power.
		for (int i = 0; i <= 20; i++) {
			if ((1 << i & nSupportResMark) != 0) {
				if (GetResolutionSize(i) * nRate <= nLastAbility) {
					nRetMark |= (1 << i);
				}
			}
		}
		return nRetMark;
	}
	
	void UpdateResSpanner(int id, int nMark) {
		// First pass counts set bits to size the arrays and second pass fills them; for example,
		// mark 0b1010 gives entries for indices 1 and 3.
		int nCount = 0;
		for (int i = 0; i <= 20; i++) {
			if ((1 << i & nMark) != 0) {
				nCount++;
			}
		}
		
		String[] sv = new String[nCount];
		int[] vs = new int[nCount];
		int j = 0;
		for (int i = 0; i <= 20; i++) {
			if ((1 << i & nMark) != 0) {
				sv[j] = GetResFromIndex(i);
				vs[j] = i;
				j ++;
			}
		}
		// The previous selection is read before the rebuild and applied again afterward.
		int old = GetIntValue(id);
		InitSpinnerText(id, sv, vs);
		SetValue(id, old);
	}
	/**
	 * 获取辅码流在当前主码流分辨率下所支持的分辨率掩码
	 * @param nMainRes
	 * @return
	 */
	public int GetSubResMark(int nMainRes) {
		// Uses the entry for this main resolution, falling back to the first CombEncodeInfo mask
		// when it is 0.
		long nRetMark =  G.getIntFromHex(mEncodeCapability.ExImageSizePerChannelEx[0][nMainRes]);;
		if (nRetMark == 0) {
			nRetMark = G.getIntFromHex(mEncodeCapability.CombEncodeInfo.get(0).ResolutionMask);
		}
		return (int)nRetMark;
	}
	
	public int getMainMaxRate(int nMainRes) {
		int nMaxEncPower = G.getIntFromHex(mEncodeCapability.MaxEncodePowerPerChannel[0]);
		int nSupportResMark = G.getIntFromHex(mEncodeCapability.ExImageSizePerChannelEx[0][nMainRes]);
		return DevSDK.GetMainMaxRate(nMaxEncPower, nSupportResMark, nMainRes, 0);
	}
	
	public int getNetRate(int resoultion, int iQuality, SimplifyEncodeBean mSimplifyInfo){
		return DevSDK.GetDefaultBitRate(getCaptureComp(mSimplifyInfo.MainFormat.Video.Compression, mSimplifyInfo), resoultion, iQuality, mSimplifyInfo.MainFormat.Video.GOP, mSimplifyInfo.MainFormat.Video.FPS, 0, DataCenter.Instance().mDevType);  
	}
	
	// Compression: engine(7: H264  8: H265)
	public int getCaptureComp(String compression, SimplifyEncodeBean mSimplifyInfo){
		// The codec is read from mSimplifyInfo, not from the compression argument; any text other
		// than "H.264" or "H.265" yields -1.
		return (mSimplifyInfo.MainFormat.Video.Compression.equals("H.264")? 7: (mSimplifyInfo.MainFormat.Video.Compression.equals("H.265")?8:-1));
	}
	
	public boolean checkSubResRate(int[] params, int mainRes, SimplifyEncodeBean mSimplifyInfo) {
		boolean bRet = true;
		
		// Layout: 0 max power, 1 sub-resolution mask for the main resolution, 2 main resolution, 3
		// main fps, 4 extra resolution index, 5 extra fps.
		if (params == null || params.length < 6) {
			return false;
		}		
		params[0] = G.getIntFromHex(mEncodeCapability.MaxEncodePowerPerChannel[0]);
		params[1] = G.getIntFromHex(mEncodeCapability.ExImageSizePerChannelEx[0][mainRes]);
		params[2] = mainRes;
		params[3] = mSimplifyInfo.MainFormat.Video.FPS;
		params[4] = ResolutionInfo.GetIndex(mSimplifyInfo.ExtraFormat.Video.Resolution);
		params[5] = mSimplifyInfo.ExtraFormat.Video.FPS;
		
		int ret = DevSDK.CheckSubResRate (params);
		// Only a positive result from DevSDK.CheckSubResRate counts as success.
		if (ret <= 0) {
			bRet = false;
		}
		return bRet;
	}
}
