/*
 * Shows a fixed community web page in a WebView supplied by WebBaseActivity, with a title bar,
 * pull-to-refresh, a progress indicator and a share action. MyOnCreate sets the layout and lets
 * the base set up. It then wires the title bar and refresh, configures the web view's clients, and
 * loads the page. Back navigation walks the page history first and closes the activity only when
 * no history is left. The web view is paused and resumed together with the activity.
 */
package com.sydevia.activity;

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

import com.jf.csee.debug.R;
import com.lib.MsgContent;
import com.mobile.base.WebBaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.ShareToPlatform;

public class MFCommunityActivity extends WebBaseActivity {
    private XTitleBar mTitle;
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mf_community);
        // mWebView and swipeRefreshLayout are used right after this call. That means this call
        // must come after setContentView and before the rest of the setup.
        super.MyOnCreate(savedInstanceState);
        findViewById();
        initLayout();
        mWebView.loadUrl("http://bbs.vendor.example");
        mWebView.onResume();
    }

    private void findViewById() {
        mTitle = (XTitleBar)findViewById(R.id.mf_community_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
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
        // The refresh view may be absent, so refresh wiring is skipped when it is null.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
            swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        }
    }

    private void initLayout() {
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true); // 设置支持执行Java脚本
        ws.setSupportZoom(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the pull-to-refresh spinner started by onRefresh once the reloaded page
                // has finished loading.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the progress indicator at the start of every page load, including reloads
                // and back navigation.
                onWebProgressShow();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and drives the base class's progress indicator.
                setWebProgress(newProgress);
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is handled, so one Back press goes back one page rather
                // than two. Returning false otherwise lets the activity handle Back normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Registers this activity as the share listener, and OnClicked handles the share button.
        setOnWebShareListener(this);
    }


    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mWebView.reload();
        }
    };

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.activity_web_share:
                // The current URL is passed as both the first and last argument, with the page
                // title between them.
                ShareToPlatform.getInstance(this)
                        .shareWeb(mWebView.getUrl(), mWebView.getTitle(), mWebView.getUrl());
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onPause() {
        // Forwarding pause and resume to the web view stops and restarts its page activity
        // together with the activity.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }
}
