/*
 * Callback contract the API classes use to deliver a Payload or an error string.
 */
package com.evrolia.gxdd.api;

import com.evrolia.gxdd.base.result.Payload;

public interface DataCallback {
    void onSuccess(Payload pd);
    void onError(String err);
}
