package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Huawei hmf's Task (not served): a result that comes later. Listeners added before
 * or after it completes are called once, through their executor (the main thread when none is
 * given).
 */
public class Task<TResult> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete = false;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addOnSuccessListener(TaskExecutors.uiThread(), listener);
    }

    public Task<TResult> addOnSuccessListener(final Executor executor, final OnSuccessListener<TResult> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (exception == null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                }
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.uiThread(), listener);
    }

    public Task<TResult> addOnFailureListener(final Executor executor, final OnFailureListener listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(exception);
                        }
                    });
                }
            }
        });
        return this;
    }

    private void whenComplete(Runnable action) {
        synchronized (this) {
            if (!complete) {
                pending.add(action);
                return;
            }
        }
        action.run();
    }

    void finish(TResult result, Exception exception) {
        List<Runnable> actions;
        synchronized (this) {
            if (complete) {
                return;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            actions = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }
}
