package com.hpplay.sdk.source.browse.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Lebo cast SDK's LelinkServiceManager (not served). There is no network with TVs
 * here: a search finds the two stand-in receivers below (always the same objects), reported to the
 * browse listener on the main thread. Nothing is sent anywhere.
 */
public class LelinkServiceManager implements ILelinkServiceManager {
    private static final String TAG = "LelinkServiceManager";
    private static LelinkServiceManager instance;
    private static final List<LelinkServiceInfo> DEVICES = Arrays.asList(
            new LelinkServiceInfo("客厅的电视", "127.0.0.2", "stub-tv-1"),
            new LelinkServiceInfo("卧室的投影仪", "127.0.0.3", "stub-tv-2"));

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Object[]> options = new HashMap<>();
    private boolean debug = false;
    private LelinkSetting setting;
    private IBrowseListener browseListener;
    private boolean browsing = false;

    private LelinkServiceManager() {
    }

    public static synchronized ILelinkServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new LelinkServiceManager();
        }
        return instance;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The setting is only logged in debug mode; the SDK uses its id and secret to authorize the
     * app, which this stub never does.
     */
    @Override
    public void setLelinkSetting(LelinkSetting setting) {
        this.setting = setting;
    }

    /**
     * Options are stored but never read, so unlike in the SDK they change nothing.
     */
    @Override
    public void setOption(int option, Object... values) {
        options.put(option, values);
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        this.browseListener = listener;
    }

    @Override
    public void browse(int type) {
        browsing = true;
        if (debug) {
            Log.d(TAG, "browse type=" + type + " app=" + (setting == null ? null : setting.getAppId()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (browsing && browseListener != null) {
                    browseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, new ArrayList<>(DEVICES));
                }
            }
        });
    }

    @Override
    public void stopBrowse() {
        browsing = false;
    }
}
