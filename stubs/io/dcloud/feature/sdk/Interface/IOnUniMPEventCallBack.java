package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

/**
 * Stand-in for the UniMP SDK's IOnUniMPEventCallBack (not served): events a mini program sends to
 * the app.
 */
public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String uniMPEventNamespace, String uniMPEventName, Object unimpData, DCUniMPJSCallback callback);
}
