/*
 * Reduces the active network to a small status code.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * 网络状态：0 无网络，1 Wi-Fi，2 移动网络
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, also reports 0,
        // the same as no network.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }
}
