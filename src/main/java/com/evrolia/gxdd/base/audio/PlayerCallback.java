/*
 * Receives AudioPlayer's events: preparation, completion (also sent for errors before
 * preparation), and focus interruption and recovery.
 */
package com.evrolia.gxdd.base.audio;

import android.media.MediaPlayer;

public interface PlayerCallback {
    void onPrepared(MediaPlayer mediaPlayer);

    void onCompletion(MediaPlayer mediaPlayer);
    /**
     * 失去焦点被中断后重新获得焦点
     */
    void onFocusGained();
    /**
     * 播放中被打断了
     *
     * @param focus
     * 2  // 已暂停
     * 3  // 中断
     */
    void onAudioInterrupted(int focus);

}
