/*
 * Reads the active network from ConnectivityManager: a missing service, no active network, or one
 * that is not connected gives -1, and otherwise 1. getNetworkState makes the same call.
 */
package com.evrolia.gxdd.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：-1 无网络，1 已连接
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager == null ? null : manager.getActiveNetworkInfo();
        // getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return 1;
        }
        return -1;
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }
}
