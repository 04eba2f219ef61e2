/*
 * Reports the active network type as 0 for none, 1 for WIFI or 2 for mobile.
 */
package com.sydevia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型判断
 */
public class CheckNetWork {

    /**
     * 0 无网络
     * 1 WIFI
     * 2 移动网络
     * @param context
     * @return
     */
    public static int NetWorkUseful(Context context)
    {
        int result = 0;
        ConnectivityManager cManager;
        cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null)
        {
            NetworkInfo networkinfo = cManager.getActiveNetworkInfo();
            // An active network that is unavailable, or a type other than WIFI or MOBILE such as
            // Ethernet, leaves the result at 0. Type names are matched case-insensitively.
            if (networkinfo != null && networkinfo.isAvailable())
            {
                String net_type = networkinfo.getTypeName();
                if (net_type.equalsIgnoreCase("WIFI"))
                {
                    result = 1;
                }
                else if (net_type.equalsIgnoreCase("MOBILE"))
                {
                    result = 2;
                }
            }
        }
        return result;
    }

}
