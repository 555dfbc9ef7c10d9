package com.hpplay.sdk.source.browse.api;

/**
 * Stand-in for the Lebo cast SDK's LelinkServiceInfo (not served): one cast receiver (a TV) found
 * on the network, by name, address and id.
 */
public class LelinkServiceInfo {
    private final String name;
    private final String ip;
    private final String uid;

    public LelinkServiceInfo(String name, String ip, String uid) {
        this.name = name;
        this.ip = ip;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getUid() {
        return uid;
    }
}
