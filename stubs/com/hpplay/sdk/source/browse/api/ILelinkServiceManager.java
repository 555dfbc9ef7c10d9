package com.hpplay.sdk.source.browse.api;

/**
 * Stand-in for the Lebo cast SDK's ILelinkServiceManager (not served): searches for cast
 * receivers.
 */
public interface ILelinkServiceManager {
    void setDebug(boolean debug);

    void setLelinkSetting(LelinkSetting setting);

    void setOption(int option, Object... values);

    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();
}
