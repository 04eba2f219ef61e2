/*
 * Shows a web page in a WebView with a title bar, pull-to-refresh and a share action, and the
 * intent's opentype extra decides how url and the title are obtained. MyOnCreate sets the layout
 * and calls the base class, then runs initLayout before initData, so the web clients, settings and
 * key handling are in place before the first loadUrl. For opentype 0 the incoming address is
 * rewritten and video details are requested from FunSDK; the reply reaches OnFunSDKResult and
 * replaces the title. The refresh listener and onPageStarted share the url field, so a refresh
 * reloads whatever url holds at that moment.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.WebBaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.entity.SquareVideo;
import com.sydevia.utils.ShareToPlatform;

public class ShortVideoActivity extends WebBaseActivity {

	private XTitleBar mTitle;
	SquareVideo mLiveVideo;
	/**
	 * url is the address loaded at start and on every pull-to-refresh; current_uuid is the id sent
	 * with the video info request.
	 */
	String url,current_uuid;
	/**
	 * Read from the opentype extra, defaulting to 2 when absent; onPageStarted checks it again to
	 * decide whether url follows navigation.
	 */
	int openType;
	SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
	{

		@Override
		public void onRefresh()
		{
			mWebView.loadUrl(url);
		}
	};

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_square);
		super.MyOnCreate(savedInstanceState);
		initLayout();
		initData();
	}

	private void initData(){
		Intent intent = getIntent();
		openType=intent.getIntExtra("opentype",2);
		if(openType==0){
			mTitle.setTitleText(FunSDK.TS("Loading_Wait"));
			StringBuffer sb = new StringBuffer(intent.getStringExtra("url"));
			String []strArray = sb.toString().split("/");
			// The rewrite runs only when splitting on "/" gives exactly six pieces; for pieces
			// scheme, empty, host, p, 12, v the segment 12 becomes 00, and for scheme, empty,
			// host, p, empty, v the empty segment gets 00 inserted, giving p/00/v in both cases.
			if(strArray.length==6){
				int index=sb.lastIndexOf("/");
				if(strArray[strArray.length-2].equals("")){
					sb.insert(index,"00");
				}else{
					// Overwrites exactly the two characters just before the last slash with 00.
					sb.replace(index-2, sb.lastIndexOf("/"), "00");
				}
				url=sb.toString();
				current_uuid=intent.getStringExtra("uuid");
				// The request is asynchronous; its reply arrives in OnFunSDKResult as message
				// 5026.
				FunSDK.GetVideoInfo(GetId(), current_uuid, 0);
			}
		}else if(openType==2){
			mTitle.setTitleText(FunSDK.TS("XM_Mall"));
			url = intent.getStringExtra("url");
		}else if(openType==3){
			mTitle.setTitleText(FunSDK.TS("XM_Web"));
			url = intent.getStringExtra("url");
		}
		mWebView.loadUrl(url);
	}
	private void initLayout(){
		mTitle = (XTitleBar) findViewById(R.id.square_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftclick() {
				// The title's back action steps back through page history first and closes the
				// activity only when there is none left.
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					finish();
				}
			}
		});
		mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
			
			@Override
			public void onRightClick() {
				finish();
			}
		});
		
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebViewClient(new MyWebviewCient());
		mWebView.setWebChromeClient(new MyWebChromeClient());

		mWebView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only a key-down of BACK with history available is consumed; returning false
				// leaves every other key, including BACK on the first page, to normal handling.
				if(event.getAction() == KeyEvent.ACTION_DOWN 
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& mWebView.canGoBack()){
					mWebView.goBack();
					return true;
				}
				return false;
			}
		});
		setOnWebShareListener(ShortVideoActivity.this);
	}
	public void addJavaScriptMap(Object obj,String objName){
		mWebView.addJavascriptInterface(obj, objName);
	}
	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.activity_web_share: {
			// Shares the page currently shown, not the start address, passing its URL as both the
			// first and the third argument.
			ShareToPlatform.getInstance(this).shareWeb(mWebView.getUrl(), mWebView.getTitle(), mWebView.getUrl());
			break;
		}
		default:
			break;
		}
	}

	class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			setWebProgress(newProgress);
		}
	}
	
	class MyWebviewCient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the spinner left running by a pull-to-refresh once the reload completes.
			if(swipeRefreshLayout.isRefreshing()){
				swipeRefreshLayout.setRefreshing(false);
			}
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Only in opentype 2 does url follow navigation, so a refresh reloads the current
			// page; in the other types it returns to the start address.
			if(openType==2){
				ShortVideoActivity.this.url=url;
			}
			onWebProgressShow();
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what){
			case 5026:{
				// A negative arg1 means the request failed; a toast is shown and the title keeps
				// its loading text.
				if (msg.arg1 < 0) {
					Toast.makeText(this,FunSDK.TS("Getting_Video_Information_Fail"), Toast.LENGTH_SHORT).show();
				} else {
					// The reply's JSON string is parsed into SquareVideo and its title replaces
					// the title bar text.
					mLiveVideo = JSON.parseObject(ex.str, SquareVideo.class);
					mTitle.setTitleText(mLiveVideo.getTitle());
				}
				break;
			}
		}
		return 0;
	}

	@Override
	protected void onRestart() {
		// Resumes the WebView that onPause paused.
		mWebView.onResume();
		super.onRestart();
	}
	@Override
	protected void onPause() {
		mWebView.onPause();
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
