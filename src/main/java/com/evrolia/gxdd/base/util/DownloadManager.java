/*
 * Runs a download queue kept in the database, one download at a time. Each Download row's downTag
 * marks its state: "2" is waiting or running, "3" is paused and "4" is finished. handleDownloadMap
 * saves requests as "2" rows. Sending message 1 to the handler picks the first "2" row into
 * currentTask and starts it with xUtils. Both success and error send message 1 again, so the chain
 * runs until no "2" row remains. downloadStatus is "1" while the chain runs and "0" when idle.
 * pauseDownloads moves "2" rows to "3" and cancels the transfer, and resumeDownloads moves them
 * back and restarts.
 */
package com.evrolia.gxdd.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.AppDirectories;
import com.evrolia.gxdd.base.database.DatabaseHelper;
import com.evrolia.gxdd.base.database.Download;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.dialog.EmptyStub;

import java.io.File;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {
    /**
     * Created in the static initializer with no explicit Looper, so it binds to the Looper of the
     * thread that first loads this class. Every queue step runs on that thread.
     */
    public static Handler handler;
    /**
     * The row being downloaded now. The handler replaces it each time it picks the next "2" row
     * and sets it to null when none remains.
     */
    public static Download currentTask;
    /**
     * "1" while a chain is active, "0" when idle. checkNetworkAndDownload checks it so that it
     * does not start a second chain.
     */
    public static String downloadStatus = "0";
    /**
     * Handle of the running xUtils request, kept so pauseDownloads can cancel it.
     */
    public static org.xutils.common.Callback.Cancelable currentDownload;

    static {
        DownloadManager.handler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                super.handleMessage(message);
                // Only what == 1 means "download the next queued row"; other messages are ignored.
                if (message.what != 1) {
                    return;
                }
                try {
                    final DatabaseHelper instance = DatabaseHelper.getInstance(BaseApp.context);
                    final com.j256.ormlite.stmt.Where<Download, Integer> downloadBuilder = instance.getDownDao().queryBuilder().where();
                    downloadBuilder.eq("downTag", "2");
                    // The query sets no ordering, so the "first" waiting row is whichever the
                    // database returns first.
                    List arrayList = downloadBuilder.query();
                    if (arrayList.size() > 0) {
                        LogUtil.logLong(((Download) arrayList.get(0)).getTitle() + ((Download) arrayList.get(0)).getDownTag());
                        DownloadManager.currentTask = (Download) arrayList.get(0);
                        startDownload();
                    } else {
                        // An empty queue ends the chain and marks the manager idle, which lets a
                        // later checkNetworkAndDownload start a new one.
                        DownloadManager.currentTask = null;
                        DownloadManager.downloadStatus = "0";
                        LogUtil.logLong("数据库无数据2");
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static void handleDownloadMap(final HashMap<String, Object> map) {
        if (map == null) {
            return;
        }
        final Download download = DownloadHelper.mapToDownload(map);
        final Download download2 = DownloadHelper.findDownload(map);
        // An existing row already marked "2" or "4" is left alone, so a repeated request neither
        // restarts a finished download nor queues it twice. A row in any other state is set to "2"
        // and announced with UI_DOWN_START.
        if (download2 != null) {
            if (download2.getDownTag().equals("3")) {
                download2.setDownTag("2");
                DownloadHelper.saveDownload(download2);
                org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("UI_DOWN_START", DownloadHelper.downloadToMap(download2)));
            } else {
                if (!download2.getDownTag().equals("4") && !download2.getDownTag().equals("2")) {
                    download2.setDownTag("2");
                    DownloadHelper.saveDownload(download2);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("UI_DOWN_START", DownloadHelper.downloadToMap(download2)));
                }
            }
        } else {
            // Example: a local path such as /storage/emulated/0/a.mp3 is kept unchanged.
            final String fileName = download.getFileName();
            // Only remote names longer than 8 characters that are neither http(s) URLs nor a
            // /storage path get URL-encoded.
            if (fileName != null && fileName.length() > 8 && !fileName.startsWith("http") && !fileName.toString().substring(0, 8).toString().equals("/storage")) {
                download.setFileName(CodecUtils.getInstance().encodeUrl(URLDecoder.decode(fileName), "UTF-8"));
                download.setFileName(CodecUtils.getInstance().encodeUrl(fileName, "UTF-8"));
            }
            // A row whose file name is "error" is deleted instead of queued.
            if (download.getFileName().equals("error")) {
                DownloadHelper.deleteDownload(download);
            } else {
                // The row is only marked as waiting here. No transfer starts until message 1
                // reaches the handler, for example through checkNetworkAndDownload.
                download.setDownTag("2");
                DownloadHelper.saveDownload(download);
                org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("UI_DOWN_START", DownloadHelper.downloadToMap(download)));
            }
        }
    }

    /**
     * A null or empty list does nothing; otherwise each map goes through handleDownloadMap in list
     * order.
     */
    public static void handleDownloadList(final ArrayList<HashMap<String, Object>> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                handleDownloadMap(list.get(i));
            }
        }
    }

    public static void startDownload() {
        // Reads currentTask, so that field must be set first, as the handler does just before
        // calling this.
        final org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(DownloadManager.currentTask.getFileName());
        // Asks xUtils to continue into an existing partial file instead of starting over.
        requestParams.setAutoResume(true);
        // Slashes are removed from the encoded title so it cannot add subdirectories under the
        // music path.
        final String replace = CodecUtils.getInstance().encodeText(DownloadManager.currentTask.getTitle(), "UTF-8").replace("/", "");
        // Example: the file is written as musicPath/Song.temp while downloading and becomes
        // musicPath/Song on success.
        String s = AppDirectories.getInstance().getMusicPath() + "/" + replace + ".temp";
        requestParams.setSaveFilePath(s);
        DownloadManager.currentDownload = org.xutils.x.http().get(requestParams, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onStarted() {
                DownloadManager.downloadStatus = "1";
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // 进度文字如 "45.6%"，下载中列表按标题找到该行；长度未知时不显示
                if (total <= 0) {
                    return;
                }
                // Each update sends a fresh map of the row plus a "progress" text; for example, 1
                // of 3 bytes gives "33.3%".
                HashMap<String, Object> map = DownloadHelper.downloadToMap(DownloadManager.currentTask);
                map.put("progress", String.format(java.util.Locale.US, "%.1f%%", current * 100f / total));
                org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("UI_DOWN_LOADING", map));
            }

            @Override
            public void onSuccess(File result) {
                // 下载完成：去掉 .temp 后缀，记下本地文件（播放时直接用），标记为已下载，再开始下一个
                result.renameTo(new File(s.substring(0, s.length() - ".temp".length())));
                // The row's fileName switches from the remote URL to the local path, and later
                // reads of the row see that path.
                DownloadManager.currentTask.setFileName(s.substring(0, s.length() - ".temp".length()));
                DownloadManager.currentTask.setDownTag("4");
                DownloadHelper.saveDownload(DownloadManager.currentTask);
                org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("UI_DOWN_END", DownloadHelper.downloadToMap(DownloadManager.currentTask)));
                // Posting message 1, rather than querying here, keeps the next pick on the
                // handler's thread.
                DownloadManager.handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 出错的任务转为暂停，可从“全部开始”重试；接着下载下一个
                LogUtil.logError(ex.getMessage());
                // The handler only picks "2" rows, so the failed row stays out of the chain until
                // resumeDownloads sets it back to "2".
                DownloadManager.currentTask.setDownTag("3");
                DownloadHelper.saveDownload(DownloadManager.currentTask);
                DownloadManager.handler.sendEmptyMessage(1);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(final org.xutils.common.Callback.CancelledException cex) {
                // 只有 pauseDownloads 会取消，它已把任务改回 "3"、状态改回 "0"
            }
        });
    }

    /**
     * Moves every paused row from "3" back to "2", then tries to start the chain. A SQL error is
     * only logged, and the start attempt still runs.
     */
    public static void resumeDownloads(final Context context) {
        try {
            final DatabaseHelper instance = DatabaseHelper.getInstance(BaseApp.context);
            final com.j256.ormlite.stmt.Where<Download, Integer> downloadBuilder = instance.getDownDao().queryBuilder().where();
            downloadBuilder.eq("downTag", "3");

            List<Download> arrayList = downloadBuilder.query();
            if (arrayList != null && arrayList.size() > 0) {
                for (final Download download : arrayList) {
                    download.setDownTag("2");
                    instance.getDownDao().createOrUpdate(download);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        checkNetworkAndDownload(context, null);
    }

    public static void checkNetworkAndDownload(Context context, EmptyStub emptyStub) {
        // Starts the chain only when getNetworkState returns 1 and no chain is running. Setting
        // downloadStatus to "1" before the message is handled stops a second call in the meantime
        // from sending another message.
        if (NetworkUtils.getNetworkState(BaseApp.context) == 1 && DownloadManager.downloadStatus.equals("0")) {
            LogUtil.logLong("发送下载消息");
            DownloadManager.downloadStatus = "1";
            DownloadManager.handler.sendEmptyMessage(1);
        }
        NetworkUtils.getNetworkState(BaseApp.context);
        // A state of -1 shows the no-network toast. Any state other than 1 or -1 neither starts a
        // download nor shows a toast.
        if (NetworkUtils.getNetworkState(BaseApp.context) == -1) {
            ToastUtils.showShort(context, BaseApp.NetWorkStateNo);
        }
    }

    public static void pauseDownloads() {
        // Marked idle first, so the next checkNetworkAndDownload can start a fresh chain.
        DownloadManager.downloadStatus = "0";
        try {
            final DatabaseHelper instance = DatabaseHelper.getInstance(BaseApp.context);
            final com.j256.ormlite.stmt.Where<Download, Integer> downloadBuilder = instance.getDownDao().queryBuilder().where();
            downloadBuilder.eq("downTag", "2");

            List<Download> arrayList = downloadBuilder.query();
            if (arrayList != null && arrayList.size() > 0) {
                for (final Download download : arrayList) {
                    download.setDownTag("3");
                    instance.getDownDao().createOrUpdate(download);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // onCancelled sends no message, so the chain stops here. The rows were already marked "3"
        // before the cancel.
        if (DownloadManager.currentDownload != null) {
            currentDownload.cancel();
        }
    }
}
