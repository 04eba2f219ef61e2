/*
 * Runs a product-verification web flow in a WebView that starts at VERIFI_URL and hands its scan
 * link over to CaptureActivity. loadUrl loads one of three known addresses and points
 * pull-to-refresh at the matching listener, so a refresh reloads the last of those pages that was
 * opened; any other address leaves the listener as it was. MyWebViewClient routes every navigation
 * through loadUrl, intercepts the scan page to start the scanner with request code 1, and shows or
 * hides progress around page loads. onActivityResult cuts the code out of the scanner's answer and
 * loads the verification page for that code.
 */
package com.sydevia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dtr.zxing.activity.CaptureActivity;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.WebBaseActivity;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;

public class VerifiProductActivity extends WebBaseActivity {

	private XTitleBar mTitle;
	/**
	 * The three addresses are matched by exact string equality in loadUrl, each paired with one of
	 * the refresh listeners below.
	 */
	private String INDEX_URL = "http://www.vendor.example/index.php";
	private String TYPE_URL = "http://m.vendor.example/user/act/get_verific_type.html";
	private String VERIFI_URL = "http://m.vendor.example/user/act/verific_authentic.html";
	
	SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			mWebView.loadUrl(VERIFI_URL);
		}
	};

	SwipeRefreshLayout.OnRefreshListener mOnRefreshIndexListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			mWebView.loadUrl(INDEX_URL);
		}
	};

	SwipeRefreshLayout.OnRefreshListener mOnRefreshTypeListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			mWebView.loadUrl(TYPE_URL);
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.verifi_sequ);
		super.MyOnCreate(savedInstanceState);

		mTitle = (XTitleBar) findViewById(R.id.verification_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			// Matched as a substring, so verification pages carrying a code in their path also
			// count as the verification page.
			private String VERIFI_URL_STR = "m.vendor.example/user/act/verific_authentic";
			@Override
			public void onLeftclick() {
				// With history and not already on a verification page, back returns to VERIFI_URL;
				// otherwise the activity closes.
				if (mWebView.canGoBack() && !VERIFI_URL.equals(mWebView.getUrl())&&!mWebView.getUrl().contains(VERIFI_URL_STR)) {
					loadUrl(VERIFI_URL);
				} else {
					finish();
				}
			}
		});
		
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(VERIFI_URL);

		mWebView.setWebViewClient(new MyWebViewClient());

		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// The hardware back key walks page history and falls through to normal handling
				// once there is none.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
				return false;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 1 is handled, and the scanner's answer is read from core_result when
		// resultCode is RESULT_CANCELED.
		if (data != null){
			if(requestCode  == 1){
				switch (resultCode) {
				case Activity.RESULT_CANCELED:
					String result = data
					.getStringExtra("core_result");
					if (result != null) {
						//截取码
						int i = result.indexOf("=");
						int j = result.indexOf(";");
						// For a result like k=ABC;x, i is 1 and j is 5, leaving ABC; without an =
						// after the first character followed by a later ;, the whole string is
						// kept.
						if (i > 0 && j > i ) {
							result = result.substring(i + 1, j);
						}
						//判断是否属于校验码
						if (XUtils.isDeviceCode(result)) {
							// The accepted code becomes a path segment of the verification page
							// address.
							String strUrl = "http://m.vendor.example/user/act/verific_authentic/code/"+result+".html";
							mWebView.loadUrl(strUrl);
						}else {
							Toast.makeText(VerifiProductActivity.this, FunSDK.TS("code_verifition"),Toast.LENGTH_SHORT).show();
						}
					}
					break;

				default:
					break;
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("SetJavaScriptEnabled") public void loadUrl(String url) {
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Only the three known addresses have an effect here; anything else is neither loaded nor
		// given a refresh listener.
		if (INDEX_URL.equals(url)) {
			mWebView.loadUrl(INDEX_URL);
			swipeRefreshLayout.setOnRefreshListener(mOnRefreshIndexListener);
		} else if (TYPE_URL.equals(url)) {

			mWebView.loadUrl(TYPE_URL);
			swipeRefreshLayout.setOnRefreshListener(mOnRefreshTypeListener);
		} else if (VERIFI_URL.equals(url)) {

			mWebView.loadUrl(VERIFI_URL);
			swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
		}
	}

	@Override
	public void OnClicked(int id) {

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	@Override
	protected void onResume() {
		mWebView.onResume();
		super.onResume();
	}

	@Override
	protected void onRestart() {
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

	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Any URL containing the scan page address opens the scanner, and returning true keeps
			// the WebView from loading it.
			if (url != null && url.contains("http://m.vendor.example/user/act/scanCode.html")) {
				Intent intentVi = new Intent(VerifiProductActivity.this,CaptureActivity.class);
				intentVi.putExtra("QRcode", "Verfition");
				startActivityForResult(intentVi, 1);
			} else {
				if (url != null) {
					// loadUrl only reacts to the three known addresses; the default super result
					// lets the WebView load the URL itself.
					loadUrl(url);
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}

		@SuppressLint("SetJavaScriptEnabled") @Override
		public void onPageFinished(WebView view, String url) {
			
			// JavaScript is switched on again after every finished page.
			view.getSettings().setJavaScriptEnabled(true);

			onWebProgressHide();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			onWebProgressShow();
		}
		
	}
}
