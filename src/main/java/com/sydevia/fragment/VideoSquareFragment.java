/*
 * Shows a web page in a WebView and sends some link patterns to native activities instead. When
 * the network check fails or a page load errors, a retry view is laid over the WebView. On
 * creation the fragment registers with FunSDK, wires its views, sets up both WebViews, loads the
 * home page and then starts login. For a logged-in user, SysLoginToXM is sent and the reply
 * reaches OnFunSDKResult. That method unpacks a list of strings into mStrings and loads them one
 * by one in wvLogin, where each onPageFinished loads the next. onDestroy unregisters from FunSDK,
 * so results stop after that.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.Strings;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.sydevia.MainActivity;
import com.sydevia.activity.LiveVideoWebActivity;
import com.sydevia.activity.MFCommunityActivity;
import com.sydevia.activity.ShortVideoActivity;
import com.sydevia.activity.SquareShowImgActivity;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.EnlargeDistanceSwipeRefreshLayout;
import com.sydevia.widget.MoveRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Acts as the FunSDK result receiver and as the click listener for both the floating share view
 * and the retry link on the error view.
 */
public class VideoSquareFragment extends BaseFragment implements IFunSDKResult, View.OnClickListener {
    private MainActivity mActivity;

    private WebView mWebView;
    private View mErrorView;
    private MoveRelativeLayout moveRelativeLayout;
    private EnlargeDistanceSwipeRefreshLayout swipeRefreshLayout;

    private View mLayout;
    private WebView wvLogin;
    /**
     * Index of the next st_str entry to load into wvLogin; OnFunSDKResult sets it to 1 and
     * wvLogin's onPageFinished advances it.
     */
    private int loginStep = 0;
    /**
     * Handle returned by FunSDK.RegUser; passed to SysLoginToXM and released by UnRegUser in
     * onDestroy.
     */
    private int mUserId;
    private boolean isLogin = false; //判断是否已经登录

    @Override
    public void onAttach(Activity activity) {
        // The cast fails with ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Filled in place by G.BytesToObj from the login reply; its st_str entries are read through
     * G.ToString.
     */
    private Strings mStrings = new Strings();

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_video_square, container, false);
        // Registration comes before onLogin below because SysLoginToXM is called with this
        // mUserId.
        mUserId = FunSDK.RegUser(this);
        // Must run before initWebView, which configures the mWebView and wvLogin fields set here.
        findViewById();
        initWebView();

        // An empty url makes onLoadHomePage load the fixed home page rather than dispatch a link.
        onLoadHomePage("");
        onLogin();

        return mLayout;
    }

    /**
     * An empty url loads the home page if the network check returns non-zero, otherwise shows the
     * error view; any other url goes to onTurnToFunction, and if no pattern matches nothing is
     * loaded.
     */
    public void onLoadHomePage(String url) {
        if (StringUtils.isStringNULL(url)) {
            if (CheckNetWork.NetWorkUseful(mActivity) != 0) {
                mWebView.loadUrl("http://square.vendor.example/nativeApp.xhtm");
            } else {//显示错误页面
                showErrorPage();
            }
        } else {
            onTurnToFunction(url);
        }
    }

    public void onLogin() {
        // With no user in slot 0, every WebView cookie is cleared so neither WebView keeps an
        // earlier session.
        if (null == DataCenter.Instance().mUserInfo[0]) {//未登录用户
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } else {
            String username = SPUtil.getInstance(getActivity()).getSettingParam("user_username", "");
            // Nulls are replaced with empty strings because URLEncoder.encode throws
            // NullPointerException on null.
            String password = DataCenter.Instance().getCurrentUserPassword();

            if (username == null) {
                username = "";
            }

            if (password == null) {
                password = "";
            }

            try {
                // Only the username is URL-encoded, so "a b@c" is sent as "a+b%40c" while the
                // password goes as is; the reply arrives asynchronously in OnFunSDKResult.
                FunSDK.SysLoginToXM(mUserId, URLEncoder.encode(username,"UTF-8"), password, 0);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the url matched a pattern, even if no activity was started because
     * XUtils.isTopActivity said no. "/video/20/" must be tested before "/video/", since every live
     * url also contains "/video/".
     */
    private boolean onTurnToFunction(String url) {
        boolean bool = false;

        if (url.contains("/video/20/")) {//视频直播
            if (XUtils.isTopActivity(getActivity())) {
                // The last path segment becomes the uuid; split drops trailing empty strings, so
                // ".../video/20/abc/" still gives "abc".
                String[] id = url.split("/");
                Intent intent = new Intent(getActivity(), LiveVideoWebActivity.class);
                intent.putExtra("uuid", id[id.length - 1]);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            bool = true;
        } else if (url.contains("/video/")) {//短视频
            if (XUtils.isTopActivity(getActivity())) {
                String[] id = url.split("/");
                Intent intent = new Intent(getActivity(), ShortVideoActivity.class);
                // opentype tells ShortVideoActivity which branch started it: 0 here, 2 for the
                // store link below.
                intent.putExtra("opentype", 0);
                intent.putExtra("uuid", id[id.length - 1]);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            bool = true;
        } else if (url.contains("http://www.vendor.example/")) {//商城
            if (XUtils.isTopActivity(getActivity())) {
                Intent intent = new Intent(getActivity(), ShortVideoActivity.class);
                intent.putExtra("opentype", 2);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            bool = true;
        } else if (url.contains("http://bbs.vendor.example/forum.php")) {//圆梦论坛
            if (XUtils.isTopActivity(getActivity())) {
                // This branch passes only opentype 1 and no url.
                Intent intent = new Intent(getActivity(), MFCommunityActivity.class);
                intent.putExtra("opentype", 1);
                startActivity(intent);
            }
            bool = true;
        } else if (url.contains("/photoCategory/")) {//图赏
            if (XUtils.isTopActivity(getActivity())) {
                Intent intent = new Intent(getActivity(), SquareShowImgActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            bool = true;
        }
        return bool;
    }

    //初始化webview
    private void initWebView() {
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Skips the UI work once the fragment is detached and getActivity() returns null.
                if (null != mStrings && null != getActivity()) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Ends the wait dialog shown in shouldOverrideUrlLoading and, above, stops the
                    // spinner started by mOnRefreshListener.
                    APP.DismissWait();
                    super.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself. Matched urls are
                // handled natively; all others fall back to the default behavior, which lets the
                // WebView load them.
                boolean bool = true;
                if (CheckNetWork.NetWorkUseful(mActivity) == 0) {
                    // The page still loads, so its error page and onPageFinished end the wait.
                    APP.ShowWait();
                    bool = super.shouldOverrideUrlLoading(view, url);
                } else if (!onTurnToFunction(url)) {
                    bool = super.shouldOverrideUrlLoading(view, url);
                }
                return bool;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error view is added as a child of the WebView and covers the failed page.
                showErrorPage();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        wvLogin.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // With three strings the loads run 0, then 1, then 2; after that loginStep reaches
                // 3, nothing more loads, and the step keeps growing so later finishes never
                // reload.
                if (loginStep < mStrings.st_str.length) {
                    wvLogin.loadUrl(G.ToString(mStrings.st_str[loginStep]));
                }
                loginStep++;
                super.onPageFinished(view, url);
            }
        });
    }

    private void findViewById() {
        mWebView = (WebView) mLayout.findViewById(R.id.webview);
        swipeRefreshLayout = (EnlargeDistanceSwipeRefreshLayout) mLayout.findViewById(R.id.swip);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // The refresh gesture starts disabled, so mOnRefreshListener runs only after
        // setEnabled(true) is called.
        swipeRefreshLayout.setEnabled(false);

        wvLogin = (WebView) mLayout.findViewById(R.id.login_webview);

        moveRelativeLayout = (MoveRelativeLayout) mLayout.findViewById(R.id.activity_web_share);
        moveRelativeLayout.setPosition(mScreenWidth, mScreenHeight / 2, 0);
        moveRelativeLayout.setOnClickListener(this);
    }

    private void initErrorPage() {
        // Inflated once and reused; the class's own InitItemLaguage, called below, is empty, so
        // only the BaseActivity call has effect.
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mActivity).inflate(R.layout.layout_webview_refresh, null);
            BaseActivity.InitItemLaguage(GetRootLayout(mErrorView));
            mErrorView.findViewById(R.id.refresh_web_tv).setOnClickListener(this);
        }
        InitItemLaguage(GetRootLayout(mErrorView));
    }

    private void hideErrorPage() {
        // Removes the child at index 0, on the rule that the error view is the only child added to
        // the WebView.
        if (mWebView.getChildCount() > 0) {
            mWebView.removeViewAt(0);
        }
    }

    private void showErrorPage() {
        initErrorPage();
        // Dropping any existing child first keeps at most one error view attached when errors
        // repeat.
        if (mWebView.getChildCount() > 0) {
            mWebView.removeViewAt(0);
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.addView(mErrorView, lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_web_share:
                // Shares whatever url the WebView shows at that moment.
                ShareToPlatform.getInstance(mActivity).shareWeb1(mWebView.getUrl());
                break;

            case R.id.refresh_web_tv:
                // With no network the error view stays and only a toast appears; otherwise the
                // view is removed and the home page reloads.
                if (CheckNetWork.NetWorkUseful(mActivity) == 0) {//网络出错
                    Toast.makeText(mActivity, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                } else {
                    hideErrorPage();
                    onLoadHomePage("");
                }
                break;
        }
    }

    public void InitItemLaguage(ViewGroup layoutRoot) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A negative arg1 is treated as failure for every message: it is logged and ignored,
        // leaving loginStep and wvLogin unchanged.
        if (msg.arg1 < 0) {
            System.err.println("Failed to get synchronized login information！！！！");
            return 0;
        }
        switch (msg.what) {
            case 5012://同步登录
                if (ex.pData == null) {
                    break;
                }

                // st_str[0] is loaded at once and loginStep is set to 1, so wvLogin's
                // onPageFinished continues from index 1.
                G.BytesToObj(mStrings, ex.pData);
                System.out.println("square-->" + G.ToString(mStrings.st_str[0]));
                loginStep = 0;
                loginStep++;

                if (wvLogin != null) {
                    wvLogin.loadUrl(G.ToString(mStrings.st_str[0]));
                }
                break;

            default:
                break;
        }
        return 0;
    }

    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloads the home page without the network check done in onLoadHomePage;
            // onPageFinished stops the spinner.
            mWebView.loadUrl("http://square.vendor.example/nativeApp.xhtm");
        }
    };

    @Override
    public void onPause() {
        // Paired with mWebView.onResume in onResume so the page is paused while the fragment is
        // not visible.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ((ViewGroup) mLayout).removeAllViews();
        // The views are cleared and the WebView destroyed before UnRegUser, after which no FunSDK
        // results reach this fragment.
        mWebView.removeAllViews();
        mWebView.destroy();
        FunSDK.UnRegUser(mUserId);
        super.onDestroy();
    }
}
