/*
 * Wraps a screen-casting SDK behind one controller. The constructor builds a setting from the
 * source id and name, configures the service manager used for device discovery, and then creates
 * the player that handles connection and playback. Discovery calls go to the manager, while
 * connection, playback and listener calls go to the player. The constructor creates both, so every
 * public method can use them right away. Callers listen for discovered devices, connect them, then
 * start, pause, seek and stop playback, and release the player when done.
 */
package com.evrolia.gxdd.huhu.activity.cast;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkSetting;

import java.util.List;

/**
 * 投屏控制器
 */
public class CastController {

    private com.hpplay.sdk.source.api.LelinkPlayer castClient;

    private com.hpplay.sdk.source.browse.api.ILelinkServiceManager browser;

    public CastController(Context context, String sourceId, String name) {

        initPlayer(context, sourceId, name);

    }

    private void initCastClient(Context context) {
        castClient = new com.hpplay.sdk.source.api.LelinkPlayer(context);
    }

    private void initPlayer(Context context, String sourceId, String name) {
        LelinkSetting mCurrentServiceInfo = new LelinkSetting.LelinkSettingBuilder(sourceId, name).build();
        browser = LelinkServiceManager.getInstance(context);
        browser.setDebug(true);
        browser.setLelinkSetting(mCurrentServiceInfo);
        browser.setOption(65541, Boolean.FALSE);
        // The player is created last, after the manager has its setting; this is the only place
        // castClient is assigned.
        initCastClient(context);

    }

    public void setVolume(int volume) {
        browser.browse(volume);
    }


    public void addCastItem(LelinkServiceInfo deviceInfo) {
        castClient.connect(deviceInfo);
    }

    public void removeCastItem(LelinkServiceInfo deviceInfo) {

        // A null device is ignored rather than passed to disConnect, while addCastItem passes its
        // argument straight to connect with no such check.
        if (deviceInfo != null) {
            castClient.disConnect(deviceInfo);
        }

    }

    public List<LelinkServiceInfo> getCastItems() {
        // Returns the player's own list as is, with nothing filtered or copied here.
        return castClient.getConnectLelinkServiceInfos();
    }


    /**
     * The position, device id and url are set on the config first. setDataSource() hands that config over, and
     * only then does start() run.
     */
    public void startPlay(String deviceId, int position, String url) {

        com.hpplay.sdk.source.api.LelinkPlayerInfo config = new com.hpplay.sdk.source.api.LelinkPlayerInfo();
        config.setStartPosition(position);
        config.setUrl(deviceId);
        config.setOption(65542, url);

        castClient.setDataSource(config);
        castClient.start();
    }

    public void release() {
        castClient.release();
    }

    public void resume() {
        // Makes the same player call as resumeCast.
        castClient.resume();
    }


    public void seekTo(int time) {

        castClient.seekTo(time);
    }

    public void setCastListener(com.hpplay.sdk.source.api.ILelinkPlayerListener castListener) {
        castClient.setPlayerListener(castListener);

    }

    public void setPlayerListener(com.hpplay.sdk.source.browse.api.IBrowseListener callback) {
        browser.setOnBrowseListener(callback);
    }

    public void setCallback(com.hpplay.sdk.source.api.IConnectListener callback) {
        castClient.setConnectListener(callback);
        castClient.setRelevantInfoListener(new com.hpplay.sdk.source.api.IRelevantInfoListener() {
        });
    }

    public void stop() {
        castClient.stop();
    }

    public void pausePlayer() {
        browser.stopBrowse();
    }

    public void pauseCast() {
        castClient.pause();
    }

    public void resumeCast() {
        castClient.resume();
    }

}
