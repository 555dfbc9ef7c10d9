/*
 * Tests only whether any of a fixed list of paths exists, returning true at the first match;
 * nothing is executed.
 */
package com.evrolia.gxdd.base.util;

import java.io.File;

/**
 * 设备检查
 */
public class DeviceUtil {

    // 常见位置有 su 即视为已 root
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
