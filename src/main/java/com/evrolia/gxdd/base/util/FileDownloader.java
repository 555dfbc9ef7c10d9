/*
 * Downloads one URL to a file with OkHttp and reports through a DownloadCallback. The request is
 * enqueued, so the callbacks run on OkHttp's background thread rather than the caller's. The
 * target directory is prepared first, then the body is copied in 2 KB chunks to dir/fileName,
 * replacing any file already there. onProgress fires during the copy, and the run ends in
 * onComplete or onFailed.
 */
package com.evrolia.gxdd.base.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader {
    /**
     * One OkHttpClient is shared by every download made through this singleton.
     */
    private final okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();
    private static FileDownloader instance;
    private String logTag = "下载页面";

    private FileDownloader() {
    }

    /**
     * Creates the single instance on the first call.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * Progress is a whole percentage; onComplete receives the written file.
     */
    public interface DownloadCallback {
        void onProgress(int progress);
        void onComplete(File file);
        void onFailed();
    }

    /**
     * Returns the absolute path of dir. If this throws IOException, onResponse closes the response
     * and reports onFailed.
     */
    private String createDirectory(String dir) throws IOException {

        // 指定本地保存目录
        File directory = new File(dir);
        if (!directory.mkdirs()) {
            boolean newFile = directory.createNewFile();
        }
        String storeDirectory = directory.getAbsolutePath();
        Log.w(logTag, "下载目录：" + storeDirectory);
        return storeDirectory;
    }

    public void download(final Context context, String urlStr, final String dir, final String fileName, final DownloadCallback callback) {
        final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(urlStr);
        final okhttp3.Request request = builder.build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // The network error is only logged; the callback gets no details.
                Log.e("unimp", "download --- err === " + e.getMessage());
                callback.onFailed();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // 创建缓冲区
                byte[] buffer = new byte[2048];
                Log.w(logTag, "存储下载目录0：" + dir);
                String storeDirectory;
                try {
                    storeDirectory = createDirectory(dir);
                } catch (IOException e) {
                    Log.w(logTag, "错误：" + e.getMessage());
                    response.close();
                    callback.onFailed();
                    return;
                }
                Log.w(logTag, "存储下载目录：" + storeDirectory);
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    // A non-2xx status becomes an IOException so it goes through the same onFailed
                    // path. The stream opened above is still closed in finally.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();

                    // 设置文件保存路径
                    resolveFileName(fileName);

                    File file = new File(storeDirectory, fileName);
                    Log.w(logTag, "最终路径：" + file);
                    fileOutputStream = new FileOutputStream(file);
                    long downloaded = 0L;
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        downloaded += len;
                        // 发送进度更新
                        int progress = (int) ((downloaded * 1.0f / total) * 100);
                        callback.onProgress(progress);
                    }
                    // onComplete runs only after all bytes are written and flushed, while the
                    // stream is still open; finally closes it afterwards.
                    fileOutputStream.flush();
                    callback.onComplete(file);
                } catch (Exception e) {
                    Log.w(logTag, "错误：" + e.getMessage());
                    callback.onFailed();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }

                }
            }
        });
    }

    /**
     * Returns its argument unchanged.
     */
    public String resolveFileName(String str) {
        return str;
    }
}
