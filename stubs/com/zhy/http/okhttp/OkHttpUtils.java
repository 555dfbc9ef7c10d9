package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (not served): the form and multipart POST calls the app makes, handed on
 * to OkHttp, with the callbacks run on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static class PostFormBuilder {
        private String url;
        private Object tag;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostFormBuilder params(Map<String, String> params) {
            if (params != null) this.params.putAll(params);
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * The part's file name is taken from the file itself; the library's addFile takes it as a
         * separate argument.
         */
        public PostFormBuilder addFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        public void execute(final StringCallback callback) {
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                for (Map.Entry<String, File> e : files.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
                }
                body = multipart.build();
            }
            Request request = new Request.Builder().url(url).tag(tag).post(body).build();
            final OkHttpUtils utils = getInstance();
            utils.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    // The id passed to the callback is always 0 here; the library passes the id
                    // set on the request builder.
                    utils.mainHandler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            final IOException e = new IOException("HTTP " + response.code());
                            utils.mainHandler.post(() -> callback.onError(call, e, 0));
                            return;
                        }
                        final String text = response.body().string();
                        utils.mainHandler.post(() -> callback.onResponse(text, 0));
                    } catch (final IOException e) {
                        utils.mainHandler.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
