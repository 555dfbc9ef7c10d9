package com.hpplay.sdk.source.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Lebo cast SDK's LelinkPlayerInfo (not served): what to play on the receiver.
 */
public class LelinkPlayerInfo {
    private String url;
    private int startPosition;
    private final Map<Integer, Object[]> options = new HashMap<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /**
     * Options are stored but never read here, unlike in the SDK.
     */
    public void setOption(int option, Object... values) {
        options.put(option, values);
    }
}
