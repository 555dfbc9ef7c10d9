package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Stand-in for the Lebo cast SDK's IConnectListener (not served): a receiver connected or
 * disconnected.
 */
public interface IConnectListener {
    void onConnect(LelinkServiceInfo serviceInfo, int extra);

    void onDisconnect(LelinkServiceInfo serviceInfo, int what, int extra);
}
