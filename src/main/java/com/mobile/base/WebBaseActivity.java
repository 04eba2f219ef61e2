/*
 * Base activity for screens that host a WebView, found by fixed ids in MyOnCreate along with an
 * optional progress bar, a pull-to-refresh layout and a movable share view. A WebChromeClient
 * forwards load progress to setWebProgress, which updates the bar and, at 100, calls
 * onWebProgressHide to hide the bar and stop any running refresh. Subclasses show the bar with
 * onWebProgressShow. onDestroy empties the layout and destroys the WebView before the superclass
 * teardown.
 */
package com.mobile.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jf.csee.debug.R;
import com.lib.MsgContent;
import com.sydevia.widget.EnlargeDistanceSwipeRefreshLayout;
import com.sydevia.widget.MoveRelativeLayout;

public class WebBaseActivity extends BaseActivity 
{
	protected ViewGroup mLayout;//最低层的布局
	protected WebView mWebView;//WebView
	protected MoveRelativeLayout mMoveRelativeLayout;//用于生成点击分享的控件
	private ProgressBar mProgressBar;//加载web界面时的进度
	protected EnlargeDistanceSwipeRefreshLayout swipeRefreshLayout;//下拉刷新的控件
	
	@Override
	public void MyOnCreate(Bundle savedInstanceState) 
	{
		mLayout = (ViewGroup)findViewById(R.id.layoutRoot);
		// mWebView is used below without a null check, so every layout used here needs
		// R.id.webview.
		mWebView = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) findViewById(R.id.pb);
		
		// The refresh view is looked up only inside layoutRoot. Without that root,
		// swipeRefreshLayout stays null and later checks skip it.
		if(mLayout != null)
			swipeRefreshLayout = (EnlargeDistanceSwipeRefreshLayout)mLayout.findViewById(R.id.swip);
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				setWebProgress(newProgress);
			}
		});
		
		mMoveRelativeLayout = (MoveRelativeLayout) findViewById(R.id.activity_web_share);
		if(mMoveRelativeLayout != null){
			mMoveRelativeLayout.setOnClickListener(this);
			// Passes the full screen width and half the height, e.g. 1080 and 960 on a 1080x1920
			// screen.
			mMoveRelativeLayout.setPosition(mScreenWidth, mScreenHeight/2, 0);
		}
	}
	
	/**
	 * 设置WebShare的监听器
	 * @param ls
	 */
	protected void setOnWebShareListener(View.OnClickListener ls){
		if(mMoveRelativeLayout != null && ls != null)
			mMoveRelativeLayout.setOnClickListener(ls);
	}
	
	/**
	 * 显示加载Web界面的进度条
	 */
	protected void onWebProgressShow(){
		if(mProgressBar != null)
			mProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏加载Web界面的进度条
	 */
	protected void onWebProgressHide(){
		if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
			swipeRefreshLayout.setRefreshing(false);
		
		if(mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * 是否显示Web的进度条
	 * @return
	 */
	protected boolean isWebProgressShow(){
		return mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 设置Web界面的加载进度
	 * @param progress
	 */
	protected void setWebProgress(int progress){
		if(mProgressBar != null)
			mProgressBar.setProgress(progress);
		
		// Only an exact 100 hides the bar, so a load that stops short of 100 leaves it visible.
		if(progress == 100)
			onWebProgressHide();
	}

	@Override
	public void OnClicked(int id) 
	{}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) 
	{ return 0; }

	@Override
	public void onDestroy() {
		if(mLayout != null){
			mLayout.removeAllViews();
		}
		
		if(mWebView != null){
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		
		super.onDestroy();
	}
}
