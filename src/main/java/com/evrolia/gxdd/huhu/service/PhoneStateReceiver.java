/*
 * Receiver that, for any broadcast it is given, clears the story-player restart flag and posts a
 * music-pause message on the default EventBus.
 */
package com.evrolia.gxdd.huhu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.Payload;

import org.greenrobot.eventbus.EventBus;

public class PhoneStateReceiver extends BroadcastReceiver {

    public PhoneStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The static flag is cleared before the event is posted, so it already reads false when
        // the pause message goes out.
        BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
    }
}
