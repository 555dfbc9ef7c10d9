package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stand-in for okhttputils' StringCallback (the library is not served): the body of a finished
 * request as text, or the error, delivered on the main thread by OkHttpUtils.
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
