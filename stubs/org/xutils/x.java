package org.xutils;

/**
 * Stand-in for xUtils3's entry class x (not served): gives the HTTP manager.
 */
public final class x {
    private static HttpManager httpManager;

    private x() {
    }

    public static synchronized HttpManager http() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }
}
