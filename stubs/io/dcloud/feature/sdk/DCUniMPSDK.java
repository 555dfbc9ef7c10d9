package io.dcloud.feature.sdk;

import android.content.Context;
import android.util.Log;

import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

/**
 * Stand-in for the UniMP SDK's DCUniMPSDK (not served). The mini-program host is not here: opening
 * one records which app id and page were asked for (getRunningAppid, IUniMP.getCurrentPageUrl)
 * until it is closed; no program runs, so none sends events.
 */
public class DCUniMPSDK {
    private static final String TAG = "DCUniMPSDK";
    private static DCUniMPSDK instance;
    private StubUniMP running;
    private IOnUniMPEventCallBack eventCallBack;

    private DCUniMPSDK() {
    }

    public static synchronized DCUniMPSDK getInstance() {
        if (instance == null) {
            instance = new DCUniMPSDK();
        }
        return instance;
    }

    /**
     * The context is not used here; the real UniMP SDK starts the mini program from it.
     */
    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) {
        String path = configuration == null ? null : configuration.redirectPath;
        Log.i(TAG, "openUniMP " + appid + " " + path);
        running = new StubUniMP(appid, path);
        return running;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        // The callback is only kept: nothing here ever calls it, while the real SDK passes it the
        // events a running mini program sends.
        this.eventCallBack = callBack;
    }

    /**
     * The app id of the open mini program, or null.
     */
    public String getRunningAppid() {
        return running == null ? null : running.getAppid();
    }

    private class StubUniMP implements IUniMP {
        private final String appid;
        private final String path;

        StubUniMP(String appid, String path) {
            this.appid = appid;
            this.path = path;
        }

        @Override
        public String getAppid() {
            return appid;
        }

        @Override
        public String getCurrentPageUrl() {
            return path;
        }

        @Override
        public boolean sendUniMPEvent(String event, Object data) {
            // 宿主不在:事件无人接收
            Log.i(TAG, "sendUniMPEvent " + appid + " " + event + " " + data);
            return running == this;
        }

        @Override
        public boolean closeUniMP() {
            if (running != this) {
                return false;
            }
            running = null;
            return true;
        }
    }
}
