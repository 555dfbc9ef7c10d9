/*
 * A MediaPlayer that listens to its own prepare, completion, error and audio-focus events and
 * turns them into PlayerCallback calls, keeping focusState so a user pause can be told apart from
 * an interruption. loadSource prepares asynchronously; onPrepared then requests focus and hands
 * over to the callback. Two seconds after construction a CallListenerTask hooks phone calls into
 * pauseOnFocusLost and startPlayback. The three playback methods first probe getDuration and only
 * log when that throws.
 */
package com.evrolia.gxdd.base.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

public class AudioPlayer extends MediaPlayer
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Cleared by loadSource and set by onPrepared; together with onError returning false, this
     * flag makes the callback's onCompletion fire once whether a load fails before or after
     * preparation.
     */
    public boolean prepared = false;
    public AudioManager audioManager;
    public PlayerCallback callback;
    private Context context;
    // 播放状态：1 播放中，2 已暂停，3 失去焦点被中断
    public int focusState = 0;

    public AudioPlayer(Context context, PlayerCallback callback) {
        this.context = context;
        this.callback = callback;
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        // new Handler() binds to the calling thread's Looper, so construction needs a thread that
        // has one.
        new Handler().postDelayed(new CallListenerTask(this, context, this), 2000);
    }


    // 中断播放（失去焦点）
    public void pauseOnFocusLost() {
        try {
            getDuration(); // 未初始化时抛出异常
            if (isPlaying()) {
                // Set only when actually playing, so onFocusGained is reported only after a real
                // interruption.
                focusState = 3;
                pause(); // 暂停
                Log.i("why", "失去焦点" + focusState);
            }

        } catch (Exception e) {
            Log.i("why", "===============播放器未初始化成功！");
        }
    }

    // 暂停播放
    public void pausePlayback() {
        try {
            getDuration();
            if (isPlaying()) {
                Log.i("why", "暂停播放" + focusState);
                focusState = 2;
                pause(); // 暂停
            }
        } catch (Exception e) {
            Log.i("why", "===============播放器未初始化成功！");
        }
    }

    // 开始播放
    public void startPlayback() {
        try {
            getDuration();
            focusState = 1;
            start(); // 启动
            Log.i("why", "开始播放" + focusState);
        } catch (Exception e) {
            Log.i("why", "===============播放器未初始化成功！");
        }

    }

    public void requestFocus() {
        // 请求获取AudioManager的音频焦点
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * setDataSource is only legal on an idle player, so calling this again without reset() lands
     * in the IllegalStateException branch and only logs; on success the result arrives later in
     * onPrepared or onError.
     */
    public void loadSource(String soundUrl) {
        Log.i("why", "=================加载连接");
        try {
            prepared = false;
            setDataSource(soundUrl);
            setLooping(false);
            prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("why", "IOException" + e.toString());
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            Log.i("why", "IllegalArgumentException" + e1.toString());

        } catch (SecurityException e2) {
            e2.printStackTrace();
            Log.i("why", "SecurityException" + e2.toString());
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
            Log.i("why", "IllegalStateException" + e3.toString());
        }
    }

    /**
     * Only full gain and full loss are handled; the player does not pause or resume itself here
     * but leaves that to the callback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // 当其他应用申请焦点之后又释放焦点会触发此回调
        // 重新获得焦点:恢复
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            try {
                getDuration();
                if (focusState == 3) {
                    callback.onFocusGained();
                }
            } catch (Exception e) {
                Log.i("why", "===============播放器准备中,不去调起接口失去焦点接口1");
            }
        }
        // 失去焦点:中断
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            try {
                getDuration();
                // Only a user pause (2) is reported as paused; any other state, including 0, is
                // reported as interrupted.
                if (focusState == 2) {
                    callback.onAudioInterrupted(2);//暂停
                } else {
                    callback.onAudioInterrupted(3);//中断
                }
            } catch (Exception e) {
                Log.i("why", "===============播放器准备中,不去调起接口失去焦点接口1");
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (prepared) {
            Log.i("why", "=================播放完成");
            callback.onCompletion(mediaPlayer);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.i("why", "=================异步准备");
        prepared = true;
        requestFocus();
        callback.onPrepared(mediaPlayer);
    }

    /**
     * Returning false makes MediaPlayer call onCompletion next, which skips the callback before
     * preparation, so that case is forwarded here.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Log.i("why", "=================播放出错" + i + "," + i1);
        if (!prepared) {
            callback.onCompletion(mediaPlayer);
        }


        return false;
    }
}
