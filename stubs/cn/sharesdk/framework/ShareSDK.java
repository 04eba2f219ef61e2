// Stand-in for the sharing SDK (a vendor jar that is not served): the app only initialises it.
// Sharing itself goes through the app's ShareToPlatform (Android's share sheet).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing here; ShareSDK's initSDK sets up the SDK for later platform calls.
	 */
	public static void initSDK(Context context) {
	}
}
