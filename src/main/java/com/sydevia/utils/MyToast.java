/*
 * Shows Android toasts of long or short duration only when the caller's flag is true. The String
 * overloads translate the text through FunSDK.TS first, while the resource-id overloads hand the
 * id straight to Toast.
 */
package com.sydevia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.lib.FunSDK;

/**
 * Silences the lint warning about toasts made without show(); each makeText call here is followed
 * by show().
 */
@SuppressLint("ShowToast")
public class MyToast {
    /**
     * 长显示Toast（可控制是否显示）
     */
    public static final void makeTextLong(Context context, String text,
                                          boolean isShow) {
        if (isShow) {
            // Toast.makeText needs a thread with a Looper, normally the main thread.
            Toast.makeText(context, FunSDK.TS(text), Toast.LENGTH_LONG).show();
        }
    }

    public static final void makeTextLong(Context context, int resId,
                                          boolean isShow) {
        if (isShow) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 短显示Toast(可控制是否显示)
     */
    public static final void makeTextShort(Context context, String text,
                                           boolean isShow) {
        if (isShow) {
            Toast.makeText(context, FunSDK.TS(text), Toast.LENGTH_SHORT).show();
        }
    }

    public static final void makeTextShort(Context context, int resId,
                                           boolean isShow) {
        if (isShow) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
