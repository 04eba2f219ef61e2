package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the sharing SDK (a vendor jar that is not served): the app only initialises it.
 * Sharing itself goes through the app's ShareToPlatform (Android's share sheet).
 */
public class ShareSDK {
	private static boolean sInited;

	public static void initSDK(Context context) {
		sInited = true;
	}

	public static boolean isInited() {
		return sInited;
	}
}
