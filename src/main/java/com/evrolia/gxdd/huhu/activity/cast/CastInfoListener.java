/*
 * Callback that reports an integer info code along with the device it concerns.
 */
package com.evrolia.gxdd.huhu.activity.cast;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface CastInfoListener {
    void onCastInfo(int info, LelinkServiceInfo deviceInfo);
}
