/*
 * Builds one CastController from the application context and hands it three private listeners, so
 * that search results, connection changes and playback reports all come back into this object. The
 * listeners update the shared device lists and the connected device, then pass each change to the
 * one registered CastEventListener as a numbered CastEvent. Callers register a listener, start a
 * search, connect to a chosen device, then play, seek or stop. The connect callback itself asks
 * the screen to start playing. release tears the controller down and clears the singleton, so the
 * next getInstance builds a fresh one.
 */
package com.evrolia.gxdd.huhu.activity.cast;

import android.content.Context;

import com.evrolia.gxdd.base.util.LogUtil;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏管理. One CastController for the app; what the search, the connection and the receiver's
 * player report reaches the screen as events: 1 device list, 10 toggle (start playing after a
 * connect), 20 connected, 21 paused, 22 completed, 23/27 playing, 25 progress
 * long[]{total, current}.
 */
public class CastManager {

    private static final String CAST_APP_ID = "YOUR_CAST_APP_ID";
    private static final String CAST_APP_SECRET = "YOUR_CAST_APP_SECRET";

    /**
     * Created lazily and cleared by release, so after a release getInstance builds a new
     * controller.
     */
    private static CastManager instance;

    private CastController castController;
    private CastEventListener eventListener;
    // 搜索到的设备
    private List<LelinkServiceInfo> devices = new ArrayList<>();
    // 设备列表弹窗里显示的设备
    private List<LelinkServiceInfo> deviceList = new ArrayList<>();
    /**
     * Set only by the connect callback. It is cleared by disconnect or by a disconnect callback
     * for the same device, and it is null while nothing is connected.
     */
    private LelinkServiceInfo connectedDevice;

    private CastManager(Context context) {
        castController = new CastController(context, CAST_APP_ID, CAST_APP_SECRET);
        // Field initialisers run before the constructor body, so the three listener fields are
        // already set when they are handed over here.
        castController.setPlayerListener(browseListener);
        castController.setCallback(connectListener);
        castController.setCastListener(playerListener);
    }

    public static synchronized CastManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's stops the static instance
            // from holding on to a finished Activity.
            instance = new CastManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setEventListener(CastEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Starts the device search; CastController names the search call setVolume.
     */
    public void setMode(int mode) {
        castController.setVolume(mode);
    }

    /**
     * The devices the last search found.
     */
    public List<LelinkServiceInfo> getDevices() {
        // Returns the live reference, not a copy. A later successful search assigns a new list to
        // the field, so a reference held from before stops changing.
        return devices;
    }

    public List<LelinkServiceInfo> getDeviceList() {
        // Unlike devices, this list is never replaced; addDevice only appends to it and release
        // only empties it, so a reference held by the screen stays current.
        return deviceList;
    }

    /**
     * Adds a device to the shown list once.
     */
    public void addDevice(LelinkServiceInfo device) {
        // Duplicates are judged by CastUtils.isSameItem in a linear scan, not by equals. Devices
        // that disappear from later searches are never removed.
        for (LelinkServiceInfo item : deviceList) {
            if (CastUtils.isSameItem(item, device)) {
                return;
            }
        }
        deviceList.add(device);
    }

    public void connect(LelinkServiceInfo device) {
        castController.addCastItem(device);
    }

    /**
     * Plays the url on the connected receiver from the start. CastController.startPlay hands its
     * first argument to the player as the url.
     */
    public void play(String url, int type, Object extra) {
        castController.startPlay(url, 0, url);
    }

    public void resume() {
        castController.resume();
    }

    public void seekTo(int seconds) {
        castController.seekTo(seconds);
    }

    public void stop() {
        castController.stop();
    }

    /**
     * The cast client offers no volume call, so only the phone's volume changes (the screen does
     * that itself).
     */
    public void volumeUp() {
    }

    public void volumeDown() {
    }

    public void disconnect() {
        castController.removeCastItem(connectedDevice);
        connectedDevice = null;
    }

    public void release() {
        castController.release();
        devices.clear();
        deviceList.clear();
        eventListener = null;
        // The next getInstance then constructs a new manager. A caller still holding this object
        // keeps a released controller.
        instance = null;
    }

    private void postEvent(int type, Object data) {
        // Events are dropped, not queued, while no listener is set, for example after release.
        if (eventListener != null) {
            CastEvent event = new CastEvent();
            event.data = data;
            eventListener.onEvent(type, event);
        }
    }

    private IBrowseListener browseListener = new IBrowseListener() {
        @Override
        public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
            // A failed search or a null list leaves both lists unchanged and posts nothing.
            if (resultCode != IBrowseListener.BROWSE_SUCCESS || list == null) {
                return;
            }
            // devices mirrors only the latest successful result, while deviceList accumulates
            // across searches. A search finding A and then one finding B leaves devices=[B] and
            // deviceList=[A,B].
            devices = new ArrayList<>(list);
            for (LelinkServiceInfo info : list) {
                addDevice(info);
            }
            postEvent(1, deviceList);
        }
    };

    private IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo serviceInfo, int extra) {
            connectedDevice = serviceInfo;
            // Event 20 is posted before 10, so the screen learns of the connection before it is
            // asked to start playing.
            postEvent(20, serviceInfo);
            // 连接成功后开始投屏播放
            postEvent(10, serviceInfo);
        }

        @Override
        public void onDisconnect(LelinkServiceInfo serviceInfo, int what, int extra) {
            // A disconnect report for some other device is ignored, and no event reaches the
            // screen either way.
            if (CastUtils.isSameItem(connectedDevice, serviceInfo)) {
                connectedDevice = null;
            }
        }
    };

    private ILelinkPlayerListener playerListener = new ILelinkPlayerListener() {
        @Override
        public void onLoading() {
            postEvent(27, null);
        }

        @Override
        public void onStart() {
            postEvent(23, null);
        }

        @Override
        public void onPause() {
            postEvent(21, null);
        }

        @Override
        public void onCompletion() {
            postEvent(22, null);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onSeekComplete(int position) {
        }

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public void onError(int what, int extra) {
            LogUtil.logError("cast error: " + what + "," + extra);
        }

        @Override
        public void onVolumeChanged(float percent) {
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            // The array order is duration first, then position; a report of 300 and 45 becomes
            // {300, 45}.
            postEvent(25, new long[]{duration, position});
        }
    };
}
