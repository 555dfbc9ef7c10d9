/*
 * Reports whether a service with the given fully qualified class name appears among the running
 * services listed by ActivityManager.
 */
package com.evrolia.gxdd.base.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

public class ServiceUtil {
    public static boolean isServiceRunning(String ServiceName, Context mContext) {
        boolean isRunning = false;
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 entries returned are checked, and the loop stops at the first
        // class-name match.
        List<RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(100);
        for (RunningServiceInfo serviceInfo : mServiceList) {
            if (ServiceName.equals(serviceInfo.service.getClassName()) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;

    }
}
