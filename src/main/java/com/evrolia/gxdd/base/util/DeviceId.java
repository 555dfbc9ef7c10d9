/*
 * Reads the stored id, and on the first call generates a random UUID and stores it; clearing the
 * app's data leads to a new id.
 */
package com.evrolia.gxdd.base.util;

import android.content.Context;

import java.util.UUID;

/**
 * 设备标识：首次使用时生成，保存在 SharedPreferences，同一安装内不变。
 */
public class DeviceId {

    private Context context;

    public DeviceId(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        String id = (String) SpUtil.getPreference(context, "device_uuid", "");
        // The "" default marks the id as absent.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SpUtil.putPreference(context, "device_uuid", id);
        }
        return id;
    }
}
