package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei hmf's TaskCompletionSource (not served): completes a Task.
 */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.finish(result, null);
    }

    public void setException(Exception exception) {
        task.finish(null, exception);
    }
}
