// Stand-in for ShareSDK's third-party sign-in platform (WeChat, QQ, Weibo). Those sign-in services can't be
// reached here: authorize() answers on the main looper with the open id set in OPEN_IDS for the platform's
// name, and fails when none is set.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    /** open id by platform name, as the sign-in service would answer */
    public static final Map<String, String> OPEN_IDS = new HashMap<String, String>();

    private final String mName;
    private PlatformActionListener mListener;

    /**
     * A platform is built from its name here; in ShareSDK, Platform is abstract, and each platform
     * is a subclass obtained through ShareSDK.getPlatform.
     */
    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void authorize() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = OPEN_IDS.get(mName);
                if (mListener == null) {
                    return;
                }
                if (openId == null) {
                    mListener.onError(Platform.this, ACTION_AUTHORIZING, new IllegalStateException("sign-in failed"));
                } else {
                    HashMap<String, Object> res = new HashMap<String, Object>();
                    res.put("openid", openId);
                    mListener.onComplete(Platform.this, ACTION_AUTHORIZING, res);
                }
            }
        });
    }
}
