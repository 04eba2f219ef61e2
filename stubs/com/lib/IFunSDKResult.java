// Stand-in for the device SDK's result listener interface (the native SDK is not available).
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent ex);
}
