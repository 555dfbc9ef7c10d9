package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei hmf's OnFailureListener (not served).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
