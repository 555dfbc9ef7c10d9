package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for xUtils3's HttpManager (not served): the file download the app makes, handed on to
 * OkHttp. The body is streamed to the save path (continued with a Range request when auto-resume
 * is on and part of the file is there); the callbacks run on the main thread.
 */
public class HttpManager {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    HttpManager() {
    }

    /**
     * Downloads params' url into params' save path; the result handed to onSuccess is that File.
     */
    @SuppressWarnings("unchecked")
    public <T> Callback.Cancelable get(final RequestParams params, final Callback.CommonCallback<T> callback) {
        final File file = new File(params.getSaveFilePath());
        final long existing = params.isAutoResume() && file.exists() ? file.length() : 0;
        // onStarted runs here, on the caller's thread, before get returns. xUtils3 calls it later
        // from its task, on the main thread.
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<T>) callback).onStarted();
        }
        final boolean[] cancelled = {false};
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(params.getUri());
        } catch (IllegalArgumentException e) {
            // no address to fetch (such as an empty one): reported through onError, as any failed download
            postFailure(callback, e, cancelled);
            return cancelable(cancelled, null);
        }
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        final Call call = client.newCall(builder.build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + params.getUri());
                    }
                    boolean append = existing > 0 && response.code() == 206;
                    long start = append ? existing : 0;
                    long total = body.contentLength() < 0 ? -1 : start + body.contentLength();
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long current = start;
                    long lastReport = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= 300) {
                                lastReport = now;
                                postLoading(callback, total, current);
                            }
                        }
                    }
                    postLoading(callback, total, current);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception thrown by onSuccess here reaches the main looper.
                            // xUtils3 catches it and reports it through onError with isOnCallback
                            // true, which this stub never passes.
                            callback.onSuccess((T) file);
                            callback.onFinished();
                        }
                    });
                } catch (IOException e) {
                    onFailure(c, e);
                }
            }

            @Override
            public void onFailure(Call c, IOException e) {
                postFailure(callback, e, cancelled);
            }
        });
        return cancelable(cancelled, call);
    }

    /** Cancelling marks the download, so that its failure is reported as cancelled, and stops its call if it has one. */
    private static Callback.Cancelable cancelable(final boolean[] cancelled, final Call call) {
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                cancelled[0] = true;
                if (call != null) {
                    call.cancel();
                }
            }
        };
    }

    private <T> void postFailure(final Callback.CommonCallback<T> callback, final Throwable e, final boolean[] cancelled) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled[0]) {
                    callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                } else {
                    callback.onError(e, false);
                }
                callback.onFinished();
            }
        });
    }

    private <T> void postLoading(final Callback.CommonCallback<T> callback, final long total, final long current) {
        if (!(callback instanceof Callback.ProgressCallback)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((Callback.ProgressCallback<T>) callback).onLoading(total, current, true);
            }
        });
    }
}
