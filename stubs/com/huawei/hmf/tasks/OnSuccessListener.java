package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei hmf's OnSuccessListener (not served).
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
