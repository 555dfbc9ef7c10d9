/*
 * Decides whether two device records mean the same device, comparing uids first and otherwise ip
 * plus name.
 */
package com.evrolia.gxdd.huhu.activity.cast;

import android.text.TextUtils;

import com.evrolia.gxdd.base.util.LogUtil;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class CastUtils {

    public static boolean isSameItem(LelinkServiceInfo item, LelinkServiceInfo deviceInfo) {

        // Null on either side never counts as a match.
        if (item == null || deviceInfo == null) {
            return false;
        }

        try {
            // 两者主标识都存在且相同时视为同一设备
            if (deviceInfo.getUid() != null && item.getUid() != null) {
                // Differing uids do not settle the question: the code falls through to the next
                // check, so records with uids "a" and "b" but the same ip and name still match.
                if (android.text.TextUtils.equals(deviceInfo.getUid(), item.getUid())) {
                    return true;
                }
            }

            // 否则比较另外两个标识
            return TextUtils.equals(deviceInfo.getIp(), item.getIp()) && android.text.TextUtils.equals(deviceInfo.getName(), item.getName());
        } catch (Exception e) {
            // Any exception from the getters is logged, and the method then reaches the final
            // false.
            LogUtil.logError(e.getMessage());
        }

        return false;
    }

}
