package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/**
 * Stand-in for zlw RecorderLib's RecordResultListener (not served): the finished recording file,
 * on the main thread.
 */
public interface RecordResultListener {
    void onResult(File result);
}
