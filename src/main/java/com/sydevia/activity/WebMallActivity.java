/*
 * Loads a web page into the base activity's mWebView with JavaScript on, under a title bar whose
 * back arrow steps back through the page history before closing the screen. Subclasses change the
 * page by overriding getUrl, which MyOnCreate reads last.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.mobile.base.WebBaseActivity;
import com.ui.controls.XTitleBar;

/** The vendor's mall page; SquareShowImgActivity shows a page of the video square the same way */
public class WebMallActivity extends WebBaseActivity {
    public static final String MALL_URL = "http://m.shop.example";

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // The layout goes in first, so the title bar looked up below comes from activity_square.
        setContentView(R.layout.activity_square);
        super.MyOnCreate(savedInstanceState);
        XTitleBar title = (XTitleBar) findViewById(R.id.square_title);
        title.setTitleText(FunSDK.TS("XM_Mall"));
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getUrl());
    }

    protected String getUrl() {
        return MALL_URL;
    }
}
