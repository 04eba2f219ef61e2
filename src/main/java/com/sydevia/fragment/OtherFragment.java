/*
 * Shows four image buttons, each opening a separate feature screen once the network is found
 * usable. A click stores the view id in mFunSelectedId, and onTurnToFunction switches on it to
 * start the matching activity with a bottom-in transition. The fragment registers with FunSDK when
 * its view is created and unregisters in onDestroy. Negative SDK results are passed to
 * ErrorManager.
 */
package com.sydevia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.mobile.base.ErrorManager;
import com.sydevia.activity.MFCommunityActivity;
import com.sydevia.activity.ShortVideoActivity;
import com.sydevia.activity.VerifiProductActivity;
import com.sydevia.utils.CheckNetWork;

@SuppressWarnings("deprecation")
public class OtherFragment extends BaseFragment implements IFunSDKResult,View.OnClickListener {

	private View mLayout;
	/**
	 * Set in onAttach, before MyOnCreate, and used for the toast and the network check.
	 */
	private Activity mActivity;
	/**
	 * Handle returned by FunSDK.RegUser, paired with UnRegUser in onDestroy.
	 */
	private int mUserId;
	private ImageView zpyzIv;
	private ImageView maiFenIv;
	private ImageView xmMallIv;
	private ImageView xmWebIv;
	private int mFunSelectedId;	//区分跳转到哪个功能页面
	
	@Override
	public void onAttach(Activity activity) {
		this.mActivity = activity;
		super.onAttach(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The helper calls below need mLayout set first.
		mLayout = inflater.inflate(R.layout.fragment_other, container, false);
		findViewById();
		initLayout();
		initData();
		return mLayout;
	}

	private void findViewById() {
		zpyzIv = (ImageView) mLayout.findViewById(R.id.fragment_other_zpyz_iv);
		maiFenIv = (ImageView) mLayout.findViewById(R.id.fragment_other_mf_iv);
		xmMallIv = (ImageView) mLayout.findViewById(R.id.fragment_other_xmmall_iv);
		xmWebIv = (ImageView) mLayout.findViewById(R.id.fragment_other_xmweb_iv);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initLayout() {
		zpyzIv.setOnClickListener(this);
		maiFenIv.setOnClickListener(this);
		xmMallIv.setOnClickListener(this);
		xmWebIv.setOnClickListener(this);
	}

	private void initData() {
		// This registers the fragment for FunSDK results.
		mUserId = FunSDK.RegUser(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_other_zpyz_iv:
			case R.id.fragment_other_xmmall_iv:
			case R.id.fragment_other_xmweb_iv:
			case R.id.fragment_other_mf_iv:
				mFunSelectedId = v.getId();
				//判断网络是否可用
				if(CheckNetWork.NetWorkUseful(mActivity) == 0){
					//当前网络不可用
					Toast.makeText(mActivity, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
				}else{
					//当前网络可用,跳转到功能界面
					onTurnToFunction();
				}
				break;
	
			default:
				break;
		}
	}

	/**
	 * The two web cases both open ShortVideoActivity and differ only in their opentype and url
	 * extras. The remaining cases each open their own activity, with no url. An id that matches no
	 * case starts nothing.
	 */
	public void onTurnToFunction(){
		switch (mFunSelectedId) {
			case R.id.fragment_other_zpyz_iv:	//正品验证
				Intent zpyzIt = new Intent(getActivity(), VerifiProductActivity.class);
				startActivity(zpyzIt);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.turn_clear_anim);
				break;
			case R.id.fragment_other_xmmall_iv: //商城
				Intent xmmallIt = new Intent(getActivity(), ShortVideoActivity.class);
				xmmallIt.putExtra("opentype",2);
				xmmallIt.putExtra("url", "http://m.shop.example");
				startActivity(xmmallIt);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.turn_clear_anim);
				break;
			case R.id.fragment_other_xmweb_iv://官网
				Intent xmwebIt = new Intent(getActivity(), ShortVideoActivity.class);
				xmwebIt.putExtra("opentype",3);
				xmwebIt.putExtra("url", "http://www.vendor.example");
				startActivity(xmwebIt);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.turn_clear_anim);
				break;
			case R.id.fragment_other_mf_iv:	//问答
				Intent mfIt = new Intent(getActivity(), MFCommunityActivity.class);
				mfIt.putExtra("opentype",1);
				startActivity(mfIt);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.turn_clear_anim);
				break;
			default:
				break;
		}
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		if ( msg.arg1 < 0 )
		{
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		}
		return 0;
	}

	@Override
	public void onDestroy() {
		// Unregisters with the same handle that RegUser returned, before the base class is
		// destroyed.
		FunSDK.UnRegUser(mUserId);
		super.onDestroy();
	}
	
}
