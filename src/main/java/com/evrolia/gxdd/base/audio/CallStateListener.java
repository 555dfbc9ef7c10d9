/*
 * Pauses the task's AudioPlayer when the phone starts ringing and resumes it when the call ends,
 * but only if the ringing branch did the pausing, as tracked by pausedByCall. Answering a call
 * only logs, so playback paused at ringing stays paused through the call.
 */
package com.evrolia.gxdd.base.audio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

//来电话了状态
class CallStateListener extends PhoneStateListener {
    private final CallListenerTask task;
    /**
     * Set on ringing only if playback was active and cleared on resume, so a user's own pause
     * survives a call.
     */
    private boolean pausedByCall;

    CallStateListener(CallListenerTask callListenerTask) {
        this.task = callListenerTask;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.i("why", "接听");
                break;
            //电话等待接听
            case TelephonyManager.CALL_STATE_RINGING:
                Log.i("why", "响铃:来电号码");
                AudioPlayer player = task.player;
                if (player != null) {
                    try {
                        boolean isPlaying = player.isPlaying();
                        if (isPlaying) {
                            // pauseOnFocusLost sets focusState to 3, so a focus gain during the
                            // call is reported as recovery from an interruption.
                            task.player.pauseOnFocusLost();
                            pausedByCall = true;
                        }
                    } catch (Exception e) {
                        Log.i("why", "===============响铃：Exception播放器初始化中");
                    }
                }

                break;
            //电话挂断
            case TelephonyManager.CALL_STATE_IDLE:
                Log.i("why", "挂断");
                AudioPlayer player1 = task.player;
                if (player1 != null) {
                    try {
                        // A positive duration stands for a loaded source.
                        int duration = player1.getDuration();
                        // Resumes only when the ringing branch paused playback.
                        if (duration > 0 && pausedByCall) {
                            pausedByCall = false;
                            task.player.startPlayback();
                        }
                    } catch (Exception e) {
                        Log.i("why", "===============挂断:Exception播放器初始化中");
                    }
                }
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
