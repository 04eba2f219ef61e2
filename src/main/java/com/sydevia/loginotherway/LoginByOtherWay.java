/*
 * Starts a ShareSDK Platform authorization for the chosen platform name with this object as its
 * listener. It then turns the reply into a numeric type and an open id for the StateListener.
 */
package com.sydevia.loginotherway;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/** Signs in with WeChat (type 1), QQ (2) or Weibo (3) and hands the open id to the listener */
public class LoginByOtherWay implements PlatformActionListener {
    /**
     * These names are passed to Platform and compared with getName in the reply to pick the type.
     */
    public static final String WECHAT = "Wechat", QQ = "QQ", WEIBO = "SinaWeibo";

    public interface StateListener {
        void onSuccess(int type, String openId);

        void onFailure();
    }

    private StateListener mListener;

    /** the sign-in answers on the main looper, so the activity needs no further part */
    public LoginByOtherWay(Activity activity) {
    }

    public void setStateListener(StateListener listener) {
        mListener = listener;
    }

    public void loginByWeChat() {
        login(WECHAT);
    }

    public void loginByQQ() {
        login(QQ);
    }

    public void loginByWeiBo() {
        login(WEIBO);
    }

    private void login(String name) {
        Platform platform = new Platform(name);
        // Set before authorize, so the reply reaches onComplete or onError.
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (mListener != null) {
            String name = platform.getName();
            // Any name other than WECHAT or QQ gives 3. The open id comes from the reply's
            // "openid" entry and is null when that entry is missing.
            mListener.onSuccess(WECHAT.equals(name) ? 1 : QQ.equals(name) ? 2 : 3, (String) res.get("openid"));
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (mListener != null) {
            mListener.onFailure();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        // Clears the listener, so replies that arrive after this are dropped.
        mListener = null;
    }
}
