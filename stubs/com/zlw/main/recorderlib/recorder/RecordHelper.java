package com.zlw.main.recorderlib.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for zlw RecorderLib's RecordHelper (not served): records the microphone through the
 * platform's MediaRecorder into the given file, which it opens itself and hands over as a file
 * descriptor. The platform has no MP3 encoder, so the MP3 format is written as AAC in an ADTS stream
 * under the .mp3 name (players go by the content; like the library's MP3 file, a paused take can be
 * played). Listeners are called on the main thread.
 */
public class RecordHelper {
    private static volatile RecordHelper instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordState state = RecordState.IDLE;
    private MediaRecorder mediaRecorder;
    private RandomAccessFile output;
    private File resultFile;
    private RecordStateListener recordStateListener;
    private RecordResultListener recordResultListener;

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    private RecordHelper() {
    }

    public static RecordHelper getInstance() {
        if (instance == null) {
            synchronized (RecordHelper.class) {
                if (instance == null) {
                    instance = new RecordHelper();
                }
            }
        }
        return instance;
    }

    public void setRecordStateListener(RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    public void setRecordResultListener(RecordResultListener recordResultListener) {
        this.recordResultListener = recordResultListener;
    }

    public void start(Context context, String filePath, RecordConfig config) {
        if (state != RecordState.IDLE && state != RecordState.STOP) {
            notifyError("状态异常当前状态： " + state.name());
            return;
        }
        resultFile = new File(filePath);
        File dir = resultFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            mediaRecorder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context != null)
                    ? new MediaRecorder(context) : new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(config.getSampleRate());
            mediaRecorder.setAudioChannels(1);
            output = new RandomAccessFile(resultFile, "rw");
            output.setLength(0);
            mediaRecorder.setOutputFile(output.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            releaseRecorder();
            state = RecordState.IDLE;
            notifyError("录音失败: " + e.getMessage());
            return;
        }
        state = RecordState.RECORDING;
        notifyState();
    }

    public void pause() {
        if (state != RecordState.RECORDING) {
            notifyError("状态异常当前状态： " + state.name());
            return;
        }
        mediaRecorder.pause();
        state = RecordState.PAUSE;
        notifyState();
    }

    public void resume() {
        if (state != RecordState.PAUSE) {
            notifyError("状态异常当前状态： " + state.name());
            return;
        }
        mediaRecorder.resume();
        state = RecordState.RECORDING;
        notifyState();
    }

    public void stop() {
        if (state == RecordState.IDLE) {
            notifyError("状态异常当前状态： " + state.name());
            return;
        }
        boolean written = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded: the file is unusable
            written = false;
            resultFile.delete();
            notifyError("录音失败: " + e.getMessage());
        }
        releaseRecorder();
        state = RecordState.STOP;
        notifyState();
        if (written) {
            final File file = resultFile;
            state = RecordState.FINISH;
            notifyState();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (recordResultListener != null) {
                        recordResultListener.onResult(file);
                    }
                }
            });
        }
        state = RecordState.IDLE;
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
            }
            output = null;
        }
    }

    private void notifyState() {
        final RecordState current = state;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordStateListener != null) {
                    recordStateListener.onStateChange(current);
                }
            }
        });
    }

    private void notifyError(final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordStateListener != null) {
                    recordStateListener.onError(error);
                }
            }
        });
    }
}
