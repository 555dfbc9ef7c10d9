package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for Huawei hmf's TaskExecutors (not served): the main-thread executor.
 */
public final class TaskExecutors {
    private static final Executor UI_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private TaskExecutors() {
    }

    public static Executor uiThread() {
        return UI_THREAD;
    }
}
