/*
 * Runnable, posted by AudioPlayer's constructor, that registers a CallStateListener for call-state
 * changes; the listener reads player back from this task.
 */
package com.evrolia.gxdd.base.audio;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallListenerTask implements Runnable {
    final Context context;
    final AudioPlayer player;

    CallListenerTask(AudioPlayer audioPlayer, Context context, AudioPlayer player) {
        this.context = context;
        this.player = player;
    }

    /**
     * Runs on the looper thread of the Handler that posted it.
     */
    @Override
    public void run() {
        // 获取系统服务(TELEPHONY_SERVICE)对象
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //调用TelephonyManager对象的listen()方法监听通话状态
        telephonyManager.listen(new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
    }
};
