/*
 * Static helpers that query the package manager, the screen configuration and the notification
 * settings; none of them keeps state. The version helpers share getPackageInfo, which looks up
 * this app's own package. When that lookup fails it logs and returns null, so callers get "" or 0
 * instead of an exception.
 */
package com.evrolia.gxdd.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import com.evrolia.gxdd.BaseApp;

/**
 * 应用信息、安装检查、屏幕类型
 */
public class AppUtil {

    // 是否安装了某应用
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks only for the basic record; a missing package throws
            // NameNotFoundException, which is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 用 uri 打开其它应用（淘宝、天猫）
    public static void openByUri(Activity activity, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets the target app open in its own task; if no app handles the uri,
        // startActivity throws ActivityNotFoundException to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // 大屏（平板）
    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits; LARGE and XLARGE both pass the >= test, while SMALL
        // and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad() {
        // Reads BaseApp.context, so BaseApp.onCreate must already have run.
        return isLargeScreen(BaseApp.context);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(e.getMessage());
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    // 上报给服务器的版本号（即 versionName）
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }
}
