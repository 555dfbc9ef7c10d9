package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for zlw RecorderLib's RecordManager (not served): keeps the configuration and hands
 * the recording to RecordHelper (the platform's MediaRecorder). Each take is written to
 * <record dir>record_yyyyMMdd_HH_mm_ss<extension>, as the library names them; the result listener
 * gets that File.
 */
public class RecordManager {
    private static volatile RecordManager instance;
    private Application context;
    private RecordConfig currentConfig = new RecordConfig();

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.context = application;
    }

    public void changeFormat(RecordConfig.RecordFormat recordFormat) {
        currentConfig.setFormat(recordFormat);
    }

    public RecordConfig getRecordConfig() {
        return currentConfig;
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        currentConfig = recordConfig;
    }

    public void changeRecordDir(String recordDir) {
        currentConfig.setRecordDir(recordDir);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        RecordHelper.getInstance().setRecordStateListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        RecordHelper.getInstance().setRecordResultListener(listener);
    }

    public void start() {
        String fileName = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE).format(new Date());
        String filePath = currentConfig.getRecordDir() + fileName + currentConfig.getFormat().getExtension();
        RecordHelper.getInstance().start(context, filePath, currentConfig);
    }

    public void pause() {
        RecordHelper.getInstance().pause();
    }

    public void resume() {
        RecordHelper.getInstance().resume();
    }

    public void stop() {
        RecordHelper.getInstance().stop();
    }
}
