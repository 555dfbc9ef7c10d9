package com.hpplay.sdk.source.browse.api;

import java.util.List;

/**
 * Stand-in for the Lebo cast SDK's IBrowseListener (not served): the receivers a search found.
 */
public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
