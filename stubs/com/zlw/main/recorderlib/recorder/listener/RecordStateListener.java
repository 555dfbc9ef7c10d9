package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

/**
 * Stand-in for zlw RecorderLib's RecordStateListener (not served): state changes and errors of
 * the recorder, on the main thread.
 */
public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
