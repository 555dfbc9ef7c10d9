package com.evrolia.gxdd.huhu.activity.cast;

import android.text.TextUtils;

import com.evrolia.gxdd.base.util.LogUtil;
import com.hpplay.sdk.source.browse.control.h;

public class CastUtils {

    /**
     * Returns false whenever either side is null or a comparison throws, so callers never get an
     * exception from here.
     */
    public static boolean isSameItem(h item, h deviceInfo) {

        if (item == null || deviceInfo == null) {
            return false;
        }

        try {
            // 两者主标识都存在且相同时视为同一设备
            if (deviceInfo.f() != null && item.f() != null) {
                if (android.text.TextUtils.equals(deviceInfo.f(), item.f())) {
                    return true;
                }
            }

            // 否则比较另外两个标识
            return TextUtils.equals(deviceInfo.c(), item.c()) && android.text.TextUtils.equals(deviceInfo.d(), item.d());
        } catch (Exception e) {
            // The failure is only logged, and control falls through to the false result below.
            LogUtil.logError(e.getMessage());
        }

        return false;
    }

}
