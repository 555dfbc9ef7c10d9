package com.evrolia.gxdd.huhu.activity.cast;

import android.content.Context;

import com.hpplay.sdk.source.browse.control.h;
import com.hpplay.sdk.source.browse.control.i;
import com.hpplay.sdk.source.browse.control.j;

import java.util.List;

/**
 * 投屏控制器
 */
public class CastController {

    private com.hpplay.sdk.source.b.e_2 castClient;

    private com.hpplay.sdk.source.d.b.f_2 browser;

    /**
     * The SDK objects are set up here, so every other method may be called as soon as the
     * constructor returns.
     */
    public CastController(Context context, String sourceId, String name) {

        initPlayer(context, sourceId, name);

    }

    private void initCastClient(Context context) {
        castClient = new com.hpplay.sdk.source.b.e_2(context);
    }

    /**
     * The browser is configured before the cast client is created. Both fields are set only on
     * this path.
     */
    private void initPlayer(Context context, String sourceId, String name) {
        // The source id and name passed to the constructor go straight into the service info the
        // browser is given.
        j mCurrentServiceInfo = new j.a_2(sourceId, name).g();
        browser = i.g(context);
        browser.f(true);
        browser.e(mCurrentServiceInfo);
        browser.c(65541, Boolean.FALSE);
        initCastClient(context);

    }

    public void setVolume(int volume) {
        browser.b(volume);
    }


    /**
     * A null device is passed straight through; only removeCastItem filters null.
     */
    public void addCastItem(h deviceInfo) {
        castClient.h(deviceInfo);
    }

    public void removeCastItem(h deviceInfo) {

        // A null device is ignored, so removing nothing is a no-op.
        if (deviceInfo != null) {
            castClient.c(deviceInfo);
        }

    }

    public List<h> getCastItems() {
        return castClient.f();
    }


    /**
     * The position, device id and url are set on the config first. g() hands that config over, and
     * only then does start() run.
     */
    public void startPlay(String deviceId, int position, String url) {

        com.hpplay.sdk.source.b.f_2 config = new com.hpplay.sdk.source.b.f_2();
        config.g(position);
        config.h(deviceId);
        config.c(65542, url);

        castClient.g(config);
        castClient.start();
    }

    public void release() {
        castClient.release();
    }

    public void resume() {
        castClient.resume();
    }


    public void seekTo(int time) {

        castClient.seekTo(time);
    }

    public void setCastListener(com.hpplay.sdk.source.b.a_2 castListener) {
        castClient.e(castListener);

    }

    public void setPlayerListener(com.hpplay.sdk.source.d.b.d_2 callback) {
        browser.a(callback);
    }

    /**
     * Both the given callback and an empty handler are registered, so the second registration
     * carries no behaviour of its own.
     */
    public void setCallback(com.hpplay.sdk.source.b.c_2 callback) {
        castClient.b(callback);
        castClient.a(new com.hpplay.sdk.source.b.d_2() {
        });
    }

    public void stop() {
        castClient.stop();
    }

    /**
     * This pauses through the browser, whereas pauseCast and resumeCast act on the cast client.
     */
    public void pausePlayer() {
        browser.d();
    }

    public void pauseCast() {
        castClient.d();
    }

    public void resumeCast() {
        castClient.i();
    }

}
