/*
 * Records microphone audio to a file while the service is started, and broadcasts the input level
 * in decibels about every 100 ms. onStartCommand calls startRecording, which picks a new file
 * path, configures and starts the MediaRecorder, and begins a sampling loop. sampleAmplitude
 * reposts itself through the handler for as long as recorder is non-null. stopRecording stops and
 * releases the recorder, stores the path and length in whole seconds in preferences, and sets
 * recorder to null, which ends the loop.
 */
package com.evrolia.gxdd.huhu.dialog.record;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;

public class RecordingService extends Service {

    private String fileName = null;
    private String filePath = null;

    private MediaRecorder recorder = null;

    private long startTime = 0;
    private long duration = 0;

    private TimerTask amplitudeTimer = null;

    /**
     * Created without a looper argument, it uses the thread that creates the service, so each
     * sample runs on the main thread.
     */
    private final Handler handler = new Handler();

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            sampleAmplitude();
        }
    };

    //参考音量
    private int referenceAmplitude = 1;

    //采样间隔
    private int pollInterval = 100;

    /**
     * 分贝发送
     * @param db
     */
    private void sendDecibel(int db) {
        // Receivers must register for this action and read the int extra "db".
        Intent intent = new Intent();
        intent.setAction("com.evrolia.gxdd.widget.view.record.audio.broadcast");
        intent.putExtra("db", db);
        this.sendBroadcast(intent);
    }

    /**
     * 振幅采样
     */
    private void sampleAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude gives the peak since the previous call; with a reference of 1 the
            // ratio is the raw peak, so 1000 gives 20*log10(1000) = 60 dB.
            double ratio = (double) recorder.getMaxAmplitude() / referenceAmplitude;
            double db = 0; //分贝
            // A peak of 0 or 1 leaves db at 0 instead of taking a logarithm of a ratio at or below
            // 1.
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            //发送分贝值
            sendDecibel((int) db);
            // Reposting only while recorder is non-null means a pending run after stopRecording
            // sends nothing and does not post again.
            handler.postDelayed(pollRunnable, pollInterval);
        }
    }


    /**
     * 得到文件名
     */
    public void generateFilePath() {
        File sampleDir;
        do {
            // A new timestamp is taken on each pass, and the loop retries while a regular file
            // already exists at that path.
            fileName = "Sound_record_" + String.valueOf(System.currentTimeMillis()) + ".mp3";
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            filePath = filePath + "/SoundRecorder/" + fileName;
            sampleDir = new File(filePath);
        } while (sampleDir.exists() && !sampleDir.isDirectory());
        // Creates the SoundRecorder folder if needed so MediaRecorder can open the output file.
        sampleDir.getParentFile().mkdirs();
    }


    /**
     * 开始录音
     */
    public void startRecording() {
        // A recording already in progress is stopped and its path and length are saved before the
        // new one starts.
        if (recorder != null) {
            stopRecording();
        }
        generateFilePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The output format must be set after the source and before the output file and encoder,
        // or MediaRecorder rejects the calls.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(192000);

        // If prepare or start fails, the error is logged and the recorder is released and set to null.
        try {
            recorder.prepare();
            recorder.start();
            //发送广播
            sampleAmplitude();
            //记录开始录音时间
            startTime = System.currentTimeMillis();
        } catch (IOException e) {
            Log.e("RecordingService", "prepare() failed");
            recorder.release();
            recorder = null;
        } catch (IllegalStateException e) {
            Log.e("RecordingService", "IllegalStateException");
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 结束录音
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws a RuntimeException when no data was captured, for example when stopping
            // right after start; catching it lets release still run.
            recorder.stop();
        } catch (IllegalStateException e) {
            LogUtil.logError(e.getMessage());
        } catch (RuntimeException e) {
            LogUtil.logError(e.getMessage());
        }
        //记录录音时长
        duration = System.currentTimeMillis() - startTime;
        recorder.release();

        //保存音频信息
        AppPreferences.setValueByKey("audio_path", filePath);
        AppPreferences.setValueByKey("audio_file_second", "" + (int) (duration / 1000));

        if (amplitudeTimer != null) {
            amplitudeTimer.cancel();
            amplitudeTimer = null;
        }
        // Setting this to null ends the sampling loop and lets onDestroy skip a second stop.
        recorder = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Skipped when already stopped.
        if (recorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startRecording();
        // If the system kills and recreates the service, onStartCommand runs again and starts a
        // new recording; the intent is not read.
        return START_STICKY;
    }
}
