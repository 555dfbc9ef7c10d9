/*
 * Keeps story audio playing in the background as a started service that takes its commands as
 * EventBus Payload messages keyed by strings such as "SERVICE_PLAY_MUSIC", "SERVICE_MUSIC_NEXT"
 * and "SERVICE_MUSIC_PAUSE". Playback state lives in static fields (current story, story list,
 * index, album info, player, sleep timer), so other classes and the message handler read and
 * change the same objects. A play request sets currentStory; startPlayback then loads album info
 * if the album id changed, checks shelf status and listen rights, and rebuilds an IjkMediaPlayer
 * whose completion either replays, advances with playNext or stops when the episode countdown
 * reaches zero. Each start or pause rebuilds a foreground notification and updates a
 * MediaSessionController, while a five-second loop adds up listen time and history rows go into a
 * local database.
 */
package com.evrolia.gxdd.huhu.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.AppDirectories;
import com.evrolia.gxdd.base.database.DatabaseHelper;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.database.Listen;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.CodecUtils;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.DirUtil;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ServiceUtil;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.AlbumShareDialog;
import com.evrolia.gxdd.dialog.LoginPrompt;
import com.evrolia.gxdd.dialog.StoryPurchaseHelper;
import com.evrolia.gxdd.dialog.VipPurchaseHelper;
import com.evrolia.gxdd.media.MediaSessionController;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.StatApi;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.view.PlayMusicView;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.HomeActivity;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 后台音乐播放服务，用于用户退出播放音乐界面后保持音乐播放
 */
public class PlayMusicService extends Service {

    /**
     * Story map read by keys such as "id", "cate_id", "filename", "image", "title" and "isvideo".
     * It is static so views can read it; playNext, playPrevious and playStory replace it, and
     * findStoryIndex may swap it for the list entry with the same id.
     */
    public static HashMap<String, Object> currentStory;// 当前播放的对象
    /**
     * Set to the outgoing story just before playNext or playPrevious moves on, and passed to
     * onStoryChanged.
     */
    public static HashMap<String, Object> lastStory;// 上一个播放的对象
    /**
     * Album stories in play order. setStoryList fills it through filterOnShelf, so it then holds
     * only items whose "is_put_on" is "1"; playNext may instead load it from IntentStore.
     */
    public static ArrayList<HashMap<String, Object>> storyList;
    /**
     * Position of currentStory in storyList, and the number compared with the album's "try_num" to
     * decide free trial: an index below try_num is playable. With try_num 3, indexes 0, 1 and 2
     * are free. Starts at -1; findStoryIndex yields 0 when no id matches.
     */
    public static int currentIndex = -1;
    /**
     * Album map. Its "id" is compared with the story's "cate_id" in startPlayback to decide
     * whether to reload it, and its "try_num" sets the trial range.
     */
    public static HashMap<String, Object> categoryInfo;// 当前专辑数据

    /**
     * Channel id used when the notification channel is created on Android O and later.
     */
    private String channelId = "99999";
    /**
     * Service objects are created on the main thread, so this handler runs the listen-time loop
     * there; onDestroy clears every callback on it.
     */
    Handler handler = new Handler();
    /**
     * Both the loop delay (5 × 1000 ms) and the seconds added to the stored daily listen time on
     * each run, so the two stay in step.
     */
    private int loopStepSeconds = 5;//播放进度循环单位 s
    /**
     * Set inside the first run of the loop runnable, so later loopTask calls do not post a second
     * chain that would count time twice.
     */
    private boolean loopStarted = false;
    /**
     * Static, so a new startSleepTimer call can cancel a countdown that is still running.
     */
    public static CountDownTimer sleepTimer;

    /**播放模式 1：单集循环 其他：列表循环*/
    public static String setting_play_mode="0",unlimited="不限时",setting_play_time = unlimited;
    /**
     * Rebuilt for every startPlayback and prepareStoryPlayback; the old instance is paused, reset
     * and released before the new one is assigned.
     */
    public static IjkMediaPlayer mediaPlayer;  // 使用 IjkMediaPlayer 作为播放器
    /**
     * Partial wake lock taken in startPlayback only for signed-in users; released by pausePlayback
     * and onDestroy.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Created in onCreate and released in onDestroy; it gets state 1 after a start and 2 after a
     * pause.
     */
    private MediaSessionController mediaSession;

    /**
     * Binding is not offered; callers reach the service only through EventBus messages.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed; the intent itself
     * carries nothing, as all commands come through onMessage.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Registers for EventBus here so onMessage gets Payloads; the matching unregister is in
     * onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        mediaSession = new MediaSessionController(this);
    }

    @Override
    public void onDestroy() {
        // 保存播放位置
        try {
            // Stores the playback position under the story id so it can be resumed later. A null
            // currentStory or player only leads into the catch, which logs it.
            SpUtil.putPreference(BaseApp.context, currentStory.get("id").toString(), mediaPlayer.getCurrentPosition());
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        //停止前台服务--参数：表示是否移除之前的通知
        stopForeground(true);
        // Broadcast with action "PlayMusicService" tells receivers the service is shutting down.
        sendBroadcast(new Intent("PlayMusicService"));//发送广播
        // Restarts PickerService when it is not running. startService can throw on newer Android
        // while the app is in the background, so the failure is only logged.
        if (!ServiceUtil.isServiceRunning("PickerService", this)) {
            Intent al = new Intent(this, PickerService.class);
            try {
                startService(al);
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }
        //解注册EventBus
        EventBus.getDefault().unregister(this);
        LogUtil.logLong("1111111111111111111111111111111111");
        // Releases the media session before the service object is gone.
        mediaSession.releaseSession();
        // WakeLock.release throws when the lock is no longer held, so the call is wrapped and the
        // exception only printed.
        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 清除缓存文件
        clearPlayCache();
        // Removes the loop runnable, so it stops touching the static player after the service is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 定时集数：每播放一集减一
    private void setTimeCount() {
        // Episode countdown: only values 0 to 9 count down, one per episode. It is called before
        // an existing player is replaced and at completion when SET_TIME is 0. Example: SET_TIME 1
        // becomes 0, then the next completion pauses and makes it -1, which clears the restart
        // flag and shows the toast.
        if (BaseApp.SET_TIME >= 0 && BaseApp.SET_TIME < 10) {
            BaseApp.SET_TIME -= 1;//播放一集就-1集
            if (BaseApp.SET_TIME < 0) {
                BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                ToastUtils.showLong(BaseApp.context, "已播放完成，定时已关闭");
            }
        }
    }

    /**
     * 循环任务，每隔5s累加5s 保存时间
     */
    private void loopTask() {
        // Daily reset: on the first loop of a new day the accumulated seconds and the
        // task-finished flag go back to zero before counting resumes.
        if (!AppPreferences.isSavedToday()) {
            AppPreferences.setIsFinishPlayTask(false);
            AppPreferences.setPlayTimeSeconds(0);
            AppPreferences.saveTodayDate();
        }
        // Only the first call posts the runnable; afterwards it reposts itself every five seconds.
        if (loopStarted == false) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // 每隔5s累加5s 保存时间
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && !BaseApp.getSign().equals("")) {
                        // Counting happens only while the player is playing and the sign value is
                        // non-empty, that is, for a signed-in user.
                        int secondAdd = AppPreferences.getPlayTimeSeconds();// 上次保存的累计时间
                        // Triggers the report one step early. With a 600 s target the check fires
                        // at 595, but resetPlayTime waits for 600, which this same run stores; the
                        // next run sees 600 and reports it.
                        if (secondAdd >= AppPreferences.getPlayMinutesToSeconds() - loopStepSeconds) {
                            resetPlayTime();
                        }
                        // Adds one loop step to the value read before the report, then writes it
                        // back.
                        secondAdd += loopStepSeconds;
                        AppPreferences.setPlayTimeSeconds(secondAdd);
                        //防止音乐意外停止
                    } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && BaseApp.SHOULD_RESTART_STORY_PLAYER) {
                        // Player exists but is not playing while the restart flag is set: posts
                        // SERVICE_MUSIC_START, which onMessage routes to resumePlayback, so
                        // playback resumes after an unexpected stop.
                        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                    }
                    // Reschedules itself; the chain ends only when onDestroy clears the handler.
                    handler.postDelayed(this, loopStepSeconds * 1000);// 每隔5s执行一次

                    // Set inside the runnable, after the first run, so repeated loopTask calls
                    // post nothing new.
                    loopStarted = true;
                }
            };

            // Delay 0 starts the first run as soon as the main thread is free.
            handler.postDelayed(task, 0);// 立即开启循环任务
        }
    }

    /**
     * 上报打开标记
     */
    private static void reportOpenTag(HashMap<String, Object> cateinfo) {
        // Reports only when "opentag" exists and is not empty; the album "id" and vip type are
        // sent along with it.
        if (cateinfo.containsKey("opentag") && !cateinfo.get("opentag").toString().equals("")) {
            String opentag = cateinfo.get("opentag").toString();
            LogUtils.print(opentag);
            new StatApi(ActivityStack.getInstance().getTopActivity()).postProgram(opentag, "", cateinfo.get("id").toString(), "", cateinfo.get(Constants.vipTypeKey).toString());
        }
    }

    //遍历数据，获取上一条和下一条
    private void setStoryList(Object value1) {
        // Replaces storyList with the on-shelf entries of value1. When none are on shelf, the
        // album list is fetched and storyList is replaced in the callback.
        ArrayList<HashMap<String, Object>> newStory = filterOnShelf(value1);
        if (PlayMusicService.storyList == null) {
            PlayMusicService.storyList = new ArrayList<HashMap<String, Object>>();
        }
        // Clears the list in place before the new list object is assigned.
        PlayMusicService.storyList.clear();
        // Uses the given list only when at least one entry passed the shelf filter.
        if (newStory != null && newStory.size() > 0) {
            PlayMusicService.storyList = newStory;
        } else {
            // Fallback fetch by the current story's "cate_id" and "isvideo"; errors are ignored
            // and storyList keeps its cleared state.
            new StoryApi(this).loadStoryList(currentStory.get("cate_id").toString(), currentStory.get("isvideo").toString(), null, new DataCallback() {
                @Override
                public void onSuccess(Payload response) {
                    PlayMusicService.storyList = filterOnShelf(response.getValue1());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }

        //判断当前播放项位于完整列表中的下标,以此为起始点方便上一条、下一条数据结构不变
        currentIndex = findStoryIndex(currentStory);
    }

    /**
     * 分享操作上报
     */
    private void reportWechatShare() {
        // Share checks run only for signed-in users; a story without "cate_id" is checked against
        // album "1".
        if (!BaseApp.getSign().equals("")) {
            String cate_id = "";
            if (currentStory.get("cate_id") == null) {
                cate_id = "1";
            } else {
                cate_id = currentStory.get("cate_id").toString();
            }

            // Copied into a final local so the anonymous callback can read it.
            String finalCate_id = cate_id;
            // Asks the server whether a share unlock applies; key "1" means the share dialog must
            // appear.
            new StoryApi(this).checkShareUnlock(cate_id, "0", new DataCallback() {
                @Override
                public void onSuccess(Payload action) {
                    // Playback pauses and the restart flag is cleared before the dialog, so the
                    // loop does not restart the story behind it.
                    if (action.getKey().equals("1")) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            pausePlayback();
                        }
                        BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                        new AlbumShareDialog(ActivityStack.getInstance().getTopActivity(), "9", "wxcircle", finalCate_id).showShareDialog();
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    // 记录播放时间戳
    private void markPlayTimestamp() {
        // Start time read by pausePlayback, which adds the elapsed milliseconds to the per-story
        // total.
        AppPreferences.setStartTimeLong(System.currentTimeMillis());
    }


    //停止播放后 清除缓存
    private void clearPlayCache() {
        // 清除缓存文件
        String cacheDir = AppDirectories.getInstance().getWebTempPath();
        // Empties the web temp directory; called on destroy and before playing an encoded remote
        // filename.
        DirUtil.clearDir(this, cacheDir);
    }

    // 判断故事是否上架
    private boolean isStoryOnShelf(HashMap<String, Object> story) {
        // A missing "is_put_on" counts as on shelf here, while filterOnShelf drops it: a story
        // without the field can be played directly but never appears in storyList. Only "0" blocks
        // playback and shows the updating toast.
        String is_put_on = story.get("is_put_on") == null ? "1" : story.get("is_put_on").toString();
        if (is_put_on.equals("0")) {
            ToastUtils.showLong(BaseApp.context, Constants.updatingMessage);
            return false;
        } else {
            return true;
        }
    }

    // 过滤未上架的故事
    private ArrayList<HashMap<String, Object>> filterOnShelf(Object value1) {
        // Returns a new list, never null; an empty result means nothing in value1 is on shelf.
        ArrayList<HashMap<String, Object>> filterList = new ArrayList<>();
        // Unchecked casts: value1 must be a list of maps, and a null value1 throws here.
        ArrayList<Object> value = (ArrayList<Object>) value1;
        for (int i = 0; i < value.size(); i++) {
            HashMap<String, Object> story = (HashMap<String, Object>) value.get(i);
            // Missing "is_put_on" counts as "0", so only entries explicitly marked "1" are kept.
            String is_put_on = story.get("is_put_on") == null ? "0" : story.get("is_put_on").toString();
            if (is_put_on.equals("1")) {
                filterList.add(story);
            }
        }
        return filterList;
    }

    // 准备播放故事
    private void prepareStoryPlayback() {
        // Builds a player for currentStory without checking rights first; loadCategoryInfo calls
        // it when the silent check fails, so the prompt comes from checkPlayPermission once the
        // player is prepared.
        String filePath;
        String file_url = "";
        Log.e("====initPlayStory", currentStory.toString());
        String filename = currentStory.get("filename").toString();
        // Filenames shorter than 8 characters stop here; the prepared listener later reads its
        // first 8 characters.
        if (filename == null || filename.length() < 8) return;

        // A filename beginning with "https" or "/storage" is used as the address unchanged;
        // anything else is encoded with CodecUtils first.
        if (filename.startsWith("https") || filename.toString().substring(0, 8).toString().equals("/storage")) {
            file_url = currentStory.get("filename").toString();
        } else {
            file_url = CodecUtils.getInstance().encode(currentStory.get("filename").toString(), "UTF-8");
        }
        filePath = file_url;
        // Shows the notification in the playing state (ability 1) before the stream is ready.
        showNotification(currentStory.get("image").toString(), currentStory.get("title").toString(), 1);
        // Counts one episode for the countdown, then frees the previous native player before a new
        // one is made.
        if (mediaPlayer != null) {
            setTimeCount();
            mediaPlayer.pause();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // prepareAsync returns at once; playback starts only in onPrepared.
        mediaPlayer = new IjkMediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            // Preparation runs in the background and ends in the prepared listener.
            mediaPlayer.prepareAsync();
            String file_url2 = filePath;
            // On prepare: reports a "click" stat, records the album for today, starts only if
            // checkPlayPermission passes, and posts UI_MUSIC_PlAY either way.
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    //上报播放统计
                    try {
                        new StatApi(ActivityStack.getInstance().getTopActivity()).postProgram(
                                "click",
                                currentStory.get("cate_id").toString(),
                                currentStory.get("id").toString(),
                                currentStory.get("istry").toString(),
                                currentStory.get(Constants.vipTypeKey).toString());
                    } catch (Exception e) {
                        LogUtil.logError(e.getMessage());
                    }
                    // 记录当天专辑
                    AppPreferences.isAlbumIdToday(currentStory.get("cate_id").toString());
                    String subfilename = file_url2;
                    if (subfilename.toString().substring(0, 8).toString().equals("/storage")) {
                    } else {
                    }
                    // 不可收听的节目只准备不播放，按 checkPlayPermission 提示
                    if (checkPlayPermission()) mediaPlayer.start();
                    // The UI is told about play even when the permission check left the player
                    // stopped.
                    EventBus.getDefault().post(new Payload("UI_MUSIC_PlAY"));
                }
            });
            // Same completion rule as startPlayback: stop at countdown 0, replay in single-item
            // mode "1", otherwise move on with playNext.
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // 播放完毕后,检查是否设置了定时,如果是 剩余时间播放完后,停止播放
                    if (BaseApp.SET_TIME == 0) {
                        // Pause first, then setTimeCount moves SET_TIME from 0 to -1 and shows the
                        // finished toast.
                        pausePlayback();
                        setTimeCount();
                        return;
                    }
                    // Single-item loop replays currentStory through startPlayback, which builds a
                    // fresh player.
                    if (setting_play_mode.equals("1")) {// 单集循环
                        onStoryChanged(currentStory);
                        startPlayback();
                    } else {
                        playNext();
                    }
                }
            });
        } catch (IOException e) {
            // 数据源设置失败时忽略
        }
    }

    /**
     * 验证是否在是否可以听范围内
     */
    private boolean checkPlayPermission() {
        // Trial range first: "try_num" is parsed from categoryInfo, and a missing, non-numeric or
        // null album leads into the catch and leaves 0. Then signed-out users get a login prompt,
        // and signed-in users need a purchase, vip type "0", or vip type "2" or "3" with VIP.
        int try_num = 0;
        try {
            try_num = Integer.parseInt(categoryInfo.get("try_num") == null ? "0" : categoryInfo.get("try_num").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: try_num 2 and currentIndex 1 gives true; currentIndex 2 falls through to the
        // rights checks.
        if (try_num > currentIndex) return true;// 可试听
        // Signed out: clears the restart flag so the five-second loop does not restart playback
        // under the login prompt.
        if (BaseApp.getSign().equals("")) {// 未登录
            BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
            pausePlayback();
            new LoginPrompt(ActivityStack.getInstance().getTopActivity()).showLoginPrompt("listen_trigger_login");
            return false;
        } else {
            // && binds tighter than ||, so the first clause means a non-null buy key equal to "1";
            // vip type "0" counts as free.
            if (currentStory.get(Constants.isBuyKey) != null && currentStory.get(Constants.isBuyKey).toString().equals("1")
                    || currentStory.get(Constants.vipTypeKey).toString().equals("0")
                    || (currentStory.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip())
                    || (currentStory.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip())) {
                return true;
            } else {// 未购买
                // VIP-only types show the VIP dialog and pause through pauseAndFlagRestart, which
                // marks the story for a later restart.
                if (currentStory.get(Constants.vipTypeKey).toString().equals("2") || currentStory.get(Constants.vipTypeKey).toString().equals("3")) {
                    new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity()).showVipPurchaseDialog();
                    pauseAndFlagRestart();
                    return false;
                } else {
                    // Other paid types show the album purchase dialog; nothing is paused here.
                    StoryPurchaseHelper purchaseHelper = new StoryPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                    purchaseHelper.showListenPurchaseDialog(categoryInfo);
                }
                return false;
            }
        }
    }

    /**
     * 验证是否在是否可以听范围内
     * 静默验证，不弹框
     */
    private boolean isPlayableSilently() {
        // Same rules as checkPlayPermission without dialogs; signed out still pauses and clears
        // the restart flag.
        int try_num = 0;
        try {
            try_num = Integer.parseInt(categoryInfo.get("try_num") == null ? "0" : categoryInfo.get("try_num").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The trial range is checked first, so free items pass even when signed out.
        if (try_num > currentIndex) return true;// 可试听
        // Empty sign value means signed out, which the code treats as not playable.
        if (BaseApp.getSign().equals("")) {// 未登录
            BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
            pausePlayback();
            return false;
        } else {
            // Same grouping as in checkPlayPermission: bought, free type "0", or type "2"/"3" with
            // VIP.
            if (currentStory.get(Constants.isBuyKey) != null && currentStory.get(Constants.isBuyKey).toString().equals("1")
                    || currentStory.get(Constants.vipTypeKey).toString().equals("0")
                    || (currentStory.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip())
                    || (currentStory.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip())) {
                return true;
            } else {// 未购买/ 静默验证，不做处理
                return false;
            }
        }
    }

    /**
     * Loads the album of currentStory, then replays the request: startPlayback when the silent
     * check passes, otherwise prepareStoryPlayback so the prompt appears once prepared. On error
     * nothing plays.
     */
    private void loadCategoryInfo() {
        new StoryApi(this).loadCate(currentStory.get("cate_id").toString(), currentStory.get("isvideo").toString(), new DataCallback() {
            @Override
            public void onSuccess(Payload response) {
                // Stored before the check, because both checks read "try_num" from categoryInfo.
                categoryInfo = (HashMap<String, Object>) response.getValue1();
                if (isPlayableSilently()) {
                    startPlayback();
                } else {
                    prepareStoryPlayback();
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }


    /**
     * Main play path: sets the restart flag, reloads the album when its id differs from the
     * story's "cate_id", checks shelf and rights, builds a new player, and for signed-in users
     * starts the listen-time loop and a wake lock. It then sends broadcasts, may check share
     * unlock, saves history, updates the media session and stamps the start time.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void startPlayback() {
        // Nothing to play without a current story.
        if (currentStory == null) return;
        String filePath;
        Log.e("====playMusic2", currentStory.toString());
        // Set before any check; the failure branches below clear it again.
        BaseApp.SHOULD_RESTART_STORY_PLAYER = true;
        // Missing ids compare as empty strings, so a story and album that both lack them count as
        // the same album.
        String this_cate_id = currentStory.get("cate_id") == null ? "" : currentStory.get("cate_id").toString();
        // Album data missing or for another album: loadCategoryInfo fetches it and calls back into
        // playback, so this call ends here.
        if (categoryInfo == null || !this_cate_id.equals(categoryInfo.get("id") == null ? "" : categoryInfo.get("id").toString())) {
            // 专辑ID不同，接口读取专辑数据
            loadCategoryInfo();
            return;
        }

        // 判断是否上架及是否可以播放
        if (isStoryOnShelf(currentStory) && checkPlayPermission()) {
            // Same 8-character minimum as prepareStoryPlayback.
            String filename = currentStory.get("filename").toString();

            // Stops here when the filename is shorter than 8 characters.
            if (filename == null || filename.length() < 8) return;
            // Here "http" is enough to use the name unchanged, so both http and https addresses
            // pass; other names are encoded and the temp cache is cleared.
            if (filename.startsWith("http")
                    || filename.startsWith("/storage")) {
                filePath = currentStory.get("filename").toString();
            } else {
                //对文件名编码得到播放地址
                filePath = CodecUtils.getInstance().encode(currentStory.get("filename").toString(), "UTF-8");
                Log.e("====playMusic4x", filePath);

                // 清除缓存文件
                clearPlayCache();
            }

            // Logs the final play address.
            LogUtil.logLong("====Time Elapsed play: " + filePath);
            // Shows the notification in the playing state while the stream prepares.
            showNotification(currentStory.get("image").toString(), currentStory.get("title").toString(), 1);
            // Counts one episode and releases the old native player before replacing it.
            if (mediaPlayer != null) {
                setTimeCount();
                mediaPlayer.pause();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // Fresh player per story; listeners are attached to this instance only.
            mediaPlayer = new IjkMediaPlayer();
            try {
                // An IOException here skips playback without a message; the notification and
                // broadcasts below still run.
                mediaPlayer.setDataSource(filePath);
                // Preparation is asynchronous; onPrepared starts playback.
                mediaPlayer.prepareAsync();
                String finalFilePath = filePath;
                // Rights were checked before this point, so onPrepared starts playback without
                // asking again.
                mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        //上报播放统计
                        try {
                            new StatApi(ActivityStack.getInstance().getTopActivity()).postProgram(
                                    "click",
                                    currentStory.get("cate_id").toString(),
                                    currentStory.get("id").toString(),
                                    currentStory.get("istry").toString(),
                                    currentStory.get(Constants.vipTypeKey).toString());
                        } catch (Exception e) {
                            LogUtil.logError(e.getMessage());
                        }
                        // 记录当天专辑
                        AppPreferences.isAlbumIdToday(currentStory.get("cate_id").toString());
                        String subfilename = finalFilePath;
                        if (subfilename.toString().substring(0, 8).toString().equals("/storage")) {
                        } else {
                        }
                        // Starts unconditionally, then tells the UI through UI_MUSIC_PlAY.
                        mediaPlayer.start();
                        EventBus.getDefault().post(new Payload("UI_MUSIC_PlAY"));
                    }
                });
                // At completion: stop when the episode countdown is 0, replay in single-item mode
                // "1", otherwise move on with playNext.
                mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        // 播放完毕后,检查是否设置了定时,如果是 剩余时间播放完后,停止播放
                        if (BaseApp.SET_TIME == 0) {
                            pausePlayback();
                            setTimeCount();
                            return;
                        }
                        if (setting_play_mode.equals("1")) {// 单集循环
                            onStoryChanged(currentStory);
                            startPlayback();
                        } else {
                            playNext();
                        }
                    }
                });
            } catch (IOException e) {
                // 数据源设置失败时忽略
            }

            // Only signed-in users get the listen-time loop and the wake lock.
            if (!BaseApp.getSign().equals("")) {
                loopTask();
                // Releases any earlier lock first, so only one lock is held at a time.
                if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                // Partial lock keeps the CPU running with the screen off; it is acquired without a
                // timeout and held until pausePlayback or onDestroy.
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
                // Acquires the new lock when one was created.
                if (wakeLock != null) wakeLock.acquire();
            }
            LogUtil.logLong("====CustomMediaPlayer: onCompletion");

            // Sent on every start, with an empty "share_success" extra.
            broadcastShareUnlocked();
            // Share unlock is checked only for free albums, vip type "0".
            if (categoryInfo != null && categoryInfo.get(Constants.vipTypeKey).toString().equals("0"))
                reportWechatShare();

            //保存收听记录
            recordListenHistory(currentStory);
            // Sends the story-changed broadcast and the record broadcast.
            broadcastStoryChanged();

            // 更新播放状态到 MediaSession
            mediaSession.updatePlaybackState(1, mediaPlayer.getCurrentPosition());
            // Pushes the current story's metadata to the session.
            mediaSession.updateMetadata(currentStory);
            // Stamps the start time so the next pause can add the elapsed time.
            markPlayTimestamp();
        } else {
            BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
            pausePlayback();
        }
    }

    /**
     * Broadcasts the share-unlock action with an empty "share_success" extra.
     */
    private void broadcastShareUnlocked() {
        Intent intent = new Intent();
        intent.setAction("com.evrolia.gxdd.widget.view.share.unlock.success");
        intent.putExtra("share_success", "");
        sendBroadcast(intent);
    }

    /**
     * Announces a story change, then also sends the record broadcast, so a single call fires both
     * actions.
     */
    private void broadcastStoryChanged() {
        Intent intent = new Intent();
        intent.setAction("com.evrolia.gxdd.widget.view.play.story.changed");
        intent.putExtra("play_story_changed", "1");
        sendBroadcast(intent);
        broadcastRecordChanged();
    }

    /**
     * Record broadcast with extra "play_story_changed" = "1".
     */
    private void broadcastRecordChanged() {
        Intent intent = new Intent();
        intent.setAction("com.evrolia.gxdd.widget.view.record.file_url.broadcast");
        intent.putExtra("play_story_changed", "1");
        sendBroadcast(intent);
    }

    // --------------------------定时停止-------------------------------
    public void startSleepTimer() {
        // Cancels the earlier countdown first, so at most one sleep timer runs.
        if (sleepTimer != null) sleepTimer.cancel();
        // The unlimited label and the episode label "集" use no countdown; both clear the cached
        // remaining time under "fen".
        if (setting_play_time.equals(unlimited)) {
            BaseApp.cache.remove("fen");
            return;
        } else if (setting_play_time.equals("集")) {
            BaseApp.cache.remove("fen");
            return;
        } else {
            // Any other value must be a whole number of minutes. Example: "30" gives 30 × 60 ×
            // 1000 = 1,800,000 ms, ticking every second.
            sleepTimer = new CountDownTimer(Integer.valueOf(setting_play_time) * 60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Each tick caches the formatted remaining time under "fen".
                    String fen = FormatUtils.formatDuration((int) millisUntilFinished);
                    LogUtil.logLong("计时中====" + fen + "," + millisUntilFinished);
                    BaseApp.cache.put("fen", fen);
                }

                // On finish: clears the restart flag so the loop does not resume, resets the label
                // to unlimited, pauses and sets SET_TIME to -1.
                public void onFinish() {
                    BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                    BaseApp.cache.remove("fen");
                    setting_play_time = unlimited;
                    pausePlayback();
                    this.cancel();
                    BaseApp.SET_TIME = -1;
                    ToastUtils.showLong(BaseApp.context, "定时时间已到");
                }
            }.start();

        }
    }


    // --------------------------播放/暂停播放-------------------------------
    public void pausePlayback() {
        // The wake lock is released even when there is no story.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        // Nothing else to pause without a current story.
        if (currentStory==null) return;
        try {
            long amount = 0;
            String curID = (currentStory.get("id") == null) ? "0" : (currentStory.get("id").toString());
            // Adds the milliseconds since markPlayTimestamp to the total stored for this id.
            // Example: 90,000 ms elapsed plus a stored 30,000 gives 120,000.
            amount = (System.currentTimeMillis() - AppPreferences.getStartTimeLong()) + AppPreferences.getVersionedValue(curID);
            AppPreferences.setVersionedValue(curID, amount);

            // A null player throws here; the catch only prints it, and the rest of the pause work
            // is skipped.
            mediaPlayer.pause();
            // Saves the position under the story id for resuming.
            SpUtil.putPreference(this, currentStory.get("id").toString(), mediaPlayer.getCurrentPosition());
            // ability 0 shows the play icon and clears the restart flag once the image has loaded.
            showNotification(currentStory.get("image").toString(), currentStory.get("title").toString(), 0);
            // Tells the UI that playback is paused.
            EventBus.getDefault().post(new Payload("UI_MUSIC_PAUSE"));
            // 更新播放状态到 MediaSession
            mediaSession.updatePlaybackState(2, mediaPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Counts resumes so audio focus is requested only on the first one in each service instance.
     */
    private int playStart = 0;

    /**
     * Resume path: signed-in users with SHOULD_RESTART_PLAY_MUSIC get a full startPlayback and the
     * flag is consumed; otherwise the existing player continues after shelf and permission checks.
     */
    public void resumePlayback() {
        // 加载播放器库
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Starts native profiling for the player library.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // Needs both a story and a player; without them it returns before any state changes.
        if (currentStory == null) return;
        if (mediaPlayer == null) return;
        //首次开始播放时请求音频焦点
        if (playStart == 0) {
            Log.e("====", "start-start-start-start-start-start-start");
            playStart += 1;
            requestAudioFocus();
        }


        // Consumes the flag so only this resume rebuilds the player.
        if (!BaseApp.getSign().equals("") && BaseApp.SHOULD_RESTART_PLAY_MUSIC) {
            BaseApp.SHOULD_RESTART_PLAY_MUSIC = false;
            startPlayback();

        } else {
            // Off-shelf stories show the updating toast and do not resume.
            if (!isStoryOnShelf(currentStory)) {
                return;
            }
            // checkPlayPermission shows any login or purchase prompt itself.
            if (!checkPlayPermission()) return;
            // 记录播放时间
            markPlayTimestamp();

            // Resumes the existing player from its current position.
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            // Re-acquires only a lock created earlier by startPlayback.
            if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
            // Rebuilds the notification in the playing state.
            showNotification(currentStory.get("image").toString(), currentStory.get("title").toString(), 1);
            EventBus.getDefault().post(new Payload("UI_MUSIC_START"));
            // 更新播放状态到 MediaSession
            mediaSession.updatePlaybackState(1, mediaPlayer.getCurrentPosition());
            mediaSession.updateMetadata(currentStory);
        }
    }

    // 判断故事权限后暂停播放，并标记重启播放状态
    private void pauseAndFlagRestart() {
        // Acts only while audio is playing; RESTART_STORY_PLAYER is set for other code to restart
        // the story later.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
            BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
            // Marks the story for a later restart once the dialog is dealt with.
            BaseApp.RESTART_STORY_PLAYER = true;
        }
    }

    /**
     * Steps back one item, wrapping from the first to the last. When the new item is outside the
     * trial range and cannot be played, it steps forward again to the earlier story and shows the
     * login or purchase prompt.
     */
    public void playPrevious() {
        // No story means nothing to step back from.
        if (currentStory == null || currentStory.size() < 1) return;
        // Leaves early when currentIndex is not inside the story list.
        if (storyList != null && !(storyList.size() > currentIndex)) return;
        // Keeps the outgoing story for onStoryChanged.
        lastStory = currentStory;
        onStoryChanged(lastStory);
        // Resets the outgoing story's saved position so it starts from 0 next time.
        SpUtil.putPreference(this, currentStory.get("id").toString(), 0L);
        // 播放上一首
        if (storyList != null) {
            // History is saved for the outgoing story before the index moves.
            recordListenHistory(currentStory);
            // Wraps before the range check. Example: size 5, index 0 becomes 4.
            currentIndex = currentIndex - 1;
            if (currentIndex < 0) {
                currentIndex = storyList.size() - 1;
            }
            // The story at the new index becomes current.
            currentStory = storyList.get(currentIndex);
            // Trial count from the album; a missing or unreadable value counts as 0.
            int try_num = 0;
            try {
                // Missing or unreadable "try_num" counts as 0, so only bought or free items play.
                try_num = Integer.parseInt(categoryInfo.get("try_num") == null ? "0" : categoryInfo.get("try_num").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Trial items play at once without the login or purchase checks.
            if (try_num > currentIndex) {
                startPlayback();// 可试听
            } else {// 不可试听
                // Off-shelf stories show a toast and leave the index on that item.
                if (!isStoryOnShelf(currentStory)) {// 未上架
                    return;
                }
                // Signed out: moves forward one place to return to the story that was playing.
                if (BaseApp.getSign().equals("")) {// 未登录
                    // Undoes the backward step. Example: size 5, index wrapped to 4, so 4 ≥ 4
                    // resets it to 0.
                    if (currentIndex >= storyList.size() - 1) {
                        currentIndex = 0;
                    } else {
                        currentIndex = currentIndex + 1;
                    }
                    currentStory = storyList.get(currentIndex);
                    // Pauses, clears the restart flag and shows the login prompt.
                    pausePlayback();
                    BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                    new LoginPrompt(ActivityStack.getInstance().getTopActivity()).showLoginPrompt("listen_trigger_login");
                } else {// 已登录
                    // Same rights test as checkPlayPermission; passing items go through
                    // startPlayback, which checks again.
                    if (currentStory.get(Constants.isBuyKey) != null && currentStory.get(Constants.isBuyKey).toString().equals("1")
                            || currentStory.get(Constants.vipTypeKey).toString().equals("0")
                            || (currentStory.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip())
                            || (currentStory.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip())) {// 已购买或有收听权限
                        startPlayback();
                    } else {// 未购买
                        // Unbought: restores the earlier story in the same way before the dialog.
                        if (currentIndex >= storyList.size() - 1) {
                            currentIndex = 0;
                            currentStory = storyList.get(0);
                        } else {
                            currentIndex = currentIndex + 1;
                            currentStory = storyList.get(currentIndex);
                        }
                        // The dialog type is chosen from the restored story's vip type, not the
                        // skipped one.
                        if (currentStory.get(Constants.vipTypeKey).toString().equals("2") || currentStory.get(Constants.vipTypeKey).toString().equals("3")) {
                            new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity()).showVipPurchaseDialog();
                            pauseAndFlagRestart();
                            return;
                        } else {
                            StoryPurchaseHelper purchaseHelper = new StoryPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                            purchaseHelper.showListenPurchaseDialog(categoryInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances one item, wrapping from last to first. The list and index are rebuilt first when
     * the list is empty or play came from the daily list. An item that is not playable moves the
     * index back one and shows a login or purchase prompt; without a network only the index
     * changes.
     */
    public void playNext() {
        // Nothing to advance from without a current story.
        if (currentStory == null) return;

        //赋值当前播放的故事为上一首
        lastStory = currentStory;
        // Keeps the outgoing story for onStoryChanged.
        onStoryChanged(lastStory);
        // The id is captured before currentStory changes; it relocates the index below.
        String id = currentStory.get("id").toString();
        //恢复播放进度为0
        SpUtil.putPreference(this, currentStory.get("id").toString(), 0L);
        // 列表为空或从每日推荐进入时，补充列表数据

        if ((storyList == null || storyList.size() < 1) || BaseApp.FROM_DAILY) {
            // The daily flag is cleared so only this call rebuilds the list.
            BaseApp.FROM_DAILY = false;
            // Uses the list saved under "PlayMusicActivity-storyList" when one exists.
            if (IntentStore.has("PlayMusicActivity-storyList")) {
                PlayMusicService.storyList = (ArrayList<HashMap<String, Object>>) IntentStore.getList("PlayMusicActivity-storyList");
            }
            try {
                // Relocates the index by id; the last match wins, and a null list leads into the
                // catch, which logs.
                for (int i = 0; i < PlayMusicService.storyList.size(); i++) {
                    if (id.equals(PlayMusicService.storyList.get(i).get("id").toString())) {
                        currentIndex = i;
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }
        // An index of -1 or 0 may be the placeholder value, so it is looked up again by id.
        if (currentIndex <= 0) {
            try {
                // The last matching position wins.
                for (int i = 0; i < PlayMusicService.storyList.size(); i++) {
                    if (id.equals(PlayMusicService.storyList.get(i).get("id").toString())) {
                        currentIndex = i;
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }
        // 播放下一首
        if (storyList != null && storyList.size() > 0) {
            // History is saved for the outgoing story first.
            recordListenHistory(currentStory);
            // Wraps to the start. Example: size 4, index 3 becomes 4, then 0.
            currentIndex = currentIndex + 1;
            // An index past the end goes back to 0.
            if (currentIndex >= storyList.size()) {
                currentIndex = 0;
            }
            // The story at the new index becomes current.
            currentStory = storyList.get(currentIndex);
            Log.e("====position2：", "" + currentIndex);
            Log.e("====story2:", currentStory.toString());
            // Same trial count as playPrevious.
            int try_num = 0;
            try {
                try_num = Integer.parseInt(categoryInfo.get("try_num") == null ? "0" : categoryInfo.get("try_num").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Trial items play at once.
            if (try_num > currentIndex) {
                startPlayback();// 可试听
            } else {// 不可试听
                // Off-shelf stories stop here.
                if (!isStoryOnShelf(currentStory)) {// 未上架
                    return;
                }
                // Signed out: steps back to the earlier item and prompts for login.
                if (BaseApp.getSign().equals("")) {// 未登录

                    // Steps back one place; index 0 stays 0.
                    if (currentIndex > 0) {
                        currentIndex = currentIndex - 1;
                    }
                    // Restores the story at the adjusted index.
                    currentStory = storyList.get(currentIndex);
                    // Pauses, clears the restart flag and shows the login prompt.
                    pausePlayback();
                    BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                    new LoginPrompt(ActivityStack.getInstance().getTopActivity()).showLoginPrompt("listen_trigger_login");
                } else {// 已登录
                    // Same rights test as checkPlayPermission.
                    if (currentStory.get(Constants.isBuyKey) != null && currentStory.get(Constants.isBuyKey).toString().equals("1")
                            || currentStory.get(Constants.vipTypeKey).toString().equals("0")
                            || (currentStory.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip())
                            || (currentStory.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip())) {// 已购买或有收听权限
                        startPlayback();
                    } else {// 未购买
                        // Unbought next item: at index 0 it wraps back to the last index; otherwise
                        // it steps back one item.
                        if (currentIndex <= 0) {
                            // Index 0 means the list wrapped, so the last item is the one that was
                            // playing.
                            currentIndex = storyList.size() - 1;
                            currentStory = storyList.get(currentIndex);
                        } else {
                            // Otherwise the previous item was the one playing.
                            currentIndex = currentIndex - 1;
                            currentStory = storyList.get(currentIndex);
                        }
                        // 无网络情况下不弹购买框
                        if (NetworkUtils.getNetworkType(this) == -1) return;

                        // VIP-only types show the VIP dialog and pause with the restart mark;
                        // other paid types get the album purchase dialog.
                        if (currentStory.get(Constants.vipTypeKey).toString().equals("2") || currentStory.get(Constants.vipTypeKey).toString().equals("3")) {
                            new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity()).showVipPurchaseDialog();
                            pauseAndFlagRestart();
                            return;
                        } else {
                            StoryPurchaseHelper purchaseHelper = new StoryPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                            purchaseHelper.showListenPurchaseDialog(categoryInfo);
                        }
                    }
                }
            }
        }

    }

    //播放权限弹框
    public void handleShowDialog(Payload action) {
        // Matches the dialog key but does nothing for it.
        if (action.getKey().equals("SERVICE_SHOW_DIALOG")) {
            // 暂无处理
        }
    }

    /**
     * Removes the foreground notification only on Android N and later; older versions keep it.
     */
    public void removeNotification() {
        //移除通知
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // true also removes the notification.
            stopForeground(true);
        }
    }

    /**
     * Transient focus with a null listener makes other apps pause, but this service gets no
     * focus-change callbacks.
     */
    public void requestAudioFocus() {
        AudioManager am = null;
        // A failure to get the service or focus is only logged.
        try {
            am = (AudioManager) getSystemService(AUDIO_SERVICE);
            // 请求短暂获得音频焦点，这样系统会暂停其他播放应用
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * 累计收听时长达标后上报，上报成功后清零
     */
    private void resetPlayTime() {
        // Reports daily listen time once the target is reached and the task is not yet finished;
        // only success sets the count back to 0, so after an error the next loop run tries again.
        int secondAdd = AppPreferences.getPlayTimeSeconds();// 上次保存的累计时间
        // A zero count skips the report.
        if (secondAdd != 0) {
            // Requires the full target, not the early loop threshold.
            if (secondAdd >= AppPreferences.getPlayMinutesToSeconds() && AppPreferences.isFinishPlayTask() == false) {
                StatApi statApi = new StatApi(BaseApp.context);
                // Saves the listen count; the callback zeroes the stored seconds on success.
                statApi.saveListenCount(new DataCallback() {
                    @Override
                    public void onSuccess(Payload response) {
                        AppPreferences.setPlayTimeSeconds(0);
                    }
                    @Override
                    public void onError(String msg) {

                    }
                });
            }
        }
    }


    /**
     * Linear search by "id"; the parameter hides the static field of the same name.
     */
    public int findStoryIndex(HashMap<String, Object> currentStory) {
        // Not found, or a null list, returns 0.
        int currentIndex = 0;//未找到时为0
        if (storyList != null) {
            for (int i = 0; i < storyList.size(); i++) {
                // A story without "id" throws here.
                if (storyList.get(i).get("id").toString().equals(currentStory.get("id").toString())) {
                    // Replaces the static currentStory with the list's own map, so later changes
                    // apply to the list entry.
                    PlayMusicService.currentStory = storyList.get(i);
                    currentIndex = i;
                    LogUtil.logLong("获取当前播放故事的下标:" + currentIndex);
                }
            }
        }
        // With duplicate ids, the last match is returned.
        return currentIndex;
    }


    /**
     * POSTING runs on the poster's thread; the keys are distinct, so each message matches at most
     * one branch.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Payload action) {
        // Pauses, saves the position, then stopSelf leads to onDestroy.
        if (action.getKey().equals("SERVICE_MUSIC_STOP")) {
            pausePlayback();
            // Stops the service after the pause has saved the position.
            stopSelf();
        }
        // Expects the view in value1, album data in value2 and the story list in value3; missing
        // parts are fetched by the current story's "cate_id" and "isvideo".
        if (action.getKey().equals("SERVICE_INIT_MUSIC")) {
            //把当前播放的view对象传入到服务中，
            // 方便服务在播放下一条，循环判断购买后更新数据
            final PlayMusicView playView = (PlayMusicView) action.getValue1();

            // 获取当前播放故事的专辑信息 categoryInfo
            if (action.getValue2() != null) {
                // Album data passed in replaces categoryInfo directly.
                categoryInfo = (HashMap<String, Object>) action.getValue2();
            } else {
                // No album data in the message: it is fetched from the server instead.
                LogUtil.logLong("cate==null:" + currentStory.toString());
                // Asynchronous: the opentag report below still uses the categoryInfo held before
                // this fetch.
                new StoryApi(this).loadCate(currentStory.get("cate_id").toString(), currentStory.get("isvideo").toString(), new DataCallback() {
                    @Override
                    public void onSuccess(Payload response) {
                        categoryInfo = (HashMap<String, Object>) response.getValue1();
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
            }
            //上报打开统计
            if (categoryInfo != null && categoryInfo.containsKey("opentag")) {
                // Reports only when the album has an "opentag" entry.
                reportOpenTag(categoryInfo);
            }

            // 获取当前播放故事的专辑的全部故事列表 storyList
            if (action.getValue3() != null) {
                // Filters the list and recomputes currentIndex.
                setStoryList(action.getValue3());
            } else {
                LogUtil.logLong("storyList==null");
                // Asynchronous list fetch; the view is told the playing story once it arrives.
                new StoryApi(this).loadStoryList(currentStory.get("cate_id").toString(), currentStory.get("isvideo").toString(), null, new DataCallback() {
                    @Override
                    public void onSuccess(Payload response) {
                        // findStoryIndex inside setStoryList may swap currentStory, so the view is
                        // updated after it.
                        setStoryList(response.getValue1());
                        playView.setPlayingStory(currentStory);
                    }
                    @Override
                    public void onError(String msg) {

                    }
                });
            }
        }
        //详情页播放
        if (action.getKey().equals("SERVICE_PLAY_MUSIC")) {//start
            // Starts a story picked from a detail page.
            playStory(action);
        }
        //播放控制 上一条
        if (action.getKey().equals("SERVICE_MUSIC_LAST")) {//last
            // Steps to the previous story.
            playPrevious();
        }
        //播放控制 播放暂停
        if (action.getKey().equals("SERVICE_MUSIC_START")) {
            // Resumes, then broadcasts so widgets refresh.
            resumePlayback();
            broadcastStoryChanged();
        }
        // Pauses, then broadcasts so widgets refresh.
        if (action.getKey().equals("SERVICE_MUSIC_PAUSE")) {
            pausePlayback();
            broadcastStoryChanged();
        }
        //播放控制 下一条
        if (action.getKey().equals("SERVICE_MUSIC_NEXT")) {//next
            // Steps to the next story.
            playNext();
        }
        //开启定时
        if (action.getKey().equals("SERVICE_MUSIC_TIME")) {
            // value1 is either a minute count as text, the unlimited label or "集".
            setting_play_time = (String) action.getValue1();
            // Restarts the sleep timer with the new setting.
            startSleepTimer();
        }
        // The dialog message is passed to a handler that does nothing for it yet.
        if (action.getKey().equals("SERVICE_SHOW_DIALOG")) {
            handleShowDialog(action);
        }
        //通知栏
        if (action.getKey().equals("SERVICE_CLOSE_NOTIFICATION")) {
            // Removes the foreground notification on Android N and later.
            removeNotification();
        }//记录收听历史
        // History is saved for the current story on request.
        if (action.getKey().equals("SERVICE_ADD_LISTEN_HISTORY")) {
            // Uses the current player position for the saved history entry.
            recordListenHistory(currentStory);
        }
    }

    // 自定义播放某个故事的方法
    public void playStory(Payload action) {
        // Starts a new story only when its filename differs from the current one; the same
        // filename leaves playback as it is.
        if (action.getValue1() == null) return;
        // value1 must be a story map.
        HashMap<String, Object> story = (HashMap<String, Object>) action.getValue1();
        // Guards again after the cast.
        if (story == null) return;
        // 判断有无改变
        if (currentStory == null || !(currentStory.get("filename").toString().equals(story.get("filename").toString()))) {
            // Assigned before the shelf check, so an off-shelf story stays current without
            // playing.
            currentStory = story;

            // 判断是否上架
            if (isStoryOnShelf(currentStory)) {
                // Finds the index in storyList, defaulting to 0, before playback checks the trial
                // range.
                currentIndex = findStoryIndex(currentStory);
                startPlayback();
            } else {
                // Leaves the off-shelf story as current after its toast.
                currentStory = story;
                return;
            }
        }
    }
    

    // --------------------------------播放界面数据刷新-------------
    // 回调函数，当currentStory改变时调用
    private void onStoryChanged(HashMap<String, Object> newStory) {

    }

    // --------------------------------前台播放通知------------------
    /**
     * 显示前台播放通知
     */
    public void showNotification(String image, String title, int ability) {
        // 创建 RemoteViews 对象，传入对应的布局文件
        RemoteViews remoteViews;
        // Android M and later use layout 1; older versions use layout 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout1);
        } else {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout2);
        }
        // Loads the cover image asynchronously; the notification and its play icon are built only
        // in onResourceReady, once the image is ready.
        Glide.with(this)
                .load(image)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // 在准备好资源后执行的操作

                        remoteViews.setTextViewText(R.id.text_title, title);
                        // The loaded cover goes into the title image view.
                        remoteViews.setImageViewBitmap(R.id.img_title, resource);
                        // ability 1 means playing: pause icon and restart flag true; any other
                        // value shows the play icon and clears the flag.
                        if (ability == 1) {
                            BaseApp.SHOULD_RESTART_STORY_PLAYER = true;

                            // Playing state shows the pause icon.
                            remoteViews.setImageViewResource(R.id.img_play, R.mipmap.common_music_pause_icon);
                        } else {
                            BaseApp.SHOULD_RESTART_STORY_PLAYER = false;

                            remoteViews.setImageViewResource(R.id.img_play, R.mipmap.common_music_play_icon);
                        }

                        //绑定播放暂停按钮
                        Intent audio_play = new Intent(("play"));
                        // All buttons use request code 0. Their different action strings ("play",
                        // "last", "next", "close") keep the pending intents separate; the package
                        // lets the manifest's NetChangedReceiver get them.
                        PendingIntent p1 = PendingIntent.getBroadcast(PlayMusicService.this, 0, audio_play.setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                        // Binds the play/pause button to the "play" broadcast.
                        remoteViews.setOnClickPendingIntent(R.id.img_play, p1);//"play"标识
                        Intent audio_last = new Intent(("last"));
                        PendingIntent p2 = PendingIntent.getBroadcast(PlayMusicService.this, 0, audio_last.setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                        remoteViews.setOnClickPendingIntent(R.id.img_last, p2);
                        Intent audio_next = new Intent(("next"));
                        PendingIntent p3 = PendingIntent.getBroadcast(PlayMusicService.this, 0, audio_next.setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                        remoteViews.setOnClickPendingIntent(R.id.img_next, p3);
                        Intent audio_close = new Intent(("close"));
                        PendingIntent p4 = PendingIntent.getBroadcast(PlayMusicService.this, 0, audio_close.setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                        remoteViews.setOnClickPendingIntent(R.id.img_close, p4);

                        // Tapping the notification opens HomeActivity as a launcher entry, reusing
                        // an existing task when one exists.
                        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
                        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName(PlayMusicService.this, HomeActivity.class);
                        resultIntent.setComponent(cn);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // FLAG_IMMUTABLE is needed on Android 12 and later.
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(PlayMusicService.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        // The notification manager is fetched here.
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // 创建 NotificationCompat.Builder 对象
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(PlayMusicService.this);
                        // A tap opens the home activity.
                        builder.setContentIntent(resultPendingIntent);

                        // The custom layout replaces the standard title and text.
                        builder.setContent(remoteViews);
                        // Priority 0 is the default level.
                        builder.setPriority(0);
                        builder.setSmallIcon(R.mipmap.ic_launcher);
                        builder.setContentTitle("最简单的Notification");
                        builder.setContentText("只有小图标、标题、内容");
                        // Auto-cancel lets a tap dismiss the notification.
                        builder.setAutoCancel(true);
                        // Not marked ongoing.
                        builder.setOngoing(false);
                        Notification notification;
                        // The channel is created on O and later. Creating it again with the
                        // same id does no harm, and IMPORTANCE_MIN with secret lock-screen
                        // visibility keeps it quiet.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            // IMPORTANCE_MIN keeps the channel silent.
                            NotificationChannel channel = new NotificationChannel(channelId, "PlayMusicService", NotificationManager.IMPORTANCE_MIN);
                            channel.enableLights(false); //关闭指示灯
                            channel.setShowBadge(false); //桌面launcher消息角标
                            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);  //锁屏不可见
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(channel);
                            // Builder is tied to the channel on Android O and later.
                            builder.setChannelId(channelId);
                        }
                        // The notification is built from the configured builder.
                        notification = builder.build();
                        //设置点击通知后自动删除通知
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // The same id 99999 each time, so each call replaces the previous
                        // notification.
                        startForeground(99999, notification);
                    }
                });
    }

    // --------------------------------保存历史-----------------

    // 记录听单历史
    public void recordListenHistory(HashMap<String, Object> storyinfo) {
        // 没网废弃
        if (NetworkUtils.getNetworkType(BaseApp.context) == -1) return;
        //防空判断
        if (storyinfo == null) return;
        // Skipped without a network or story. Stores the story as a Listen row with "listenTag"
        // holding the resume position, or 0 when the duration is unknown or under 2 s remain.
        // Example: duration 300,500 ms and position 299,000 ms give 300 − 299 = 1, so 0.
        try {
            // 先记录播放,如果超过数量,本地数据库要删除多余的
            List<Listen> listens = DatabaseHelper.getInstance(BaseApp.context).getListenDao().queryForAll();
            // Duration above 0 means the player is prepared enough to report positions.
            boolean canGetProgress = mediaPlayer != null && mediaPlayer.getDuration() > 0;

            // Over fifty rows: the first row returned by queryForAll is deleted to make room.
            if (listens.size() > 50) {// 删除最早的一条
                // The tag is set on the map before it is turned into a Listen row.
                if (!canGetProgress) {
                    storyinfo.put("listenTag", 0);
                } else if ((mediaPlayer.getDuration() / 1000) - (mediaPlayer.getCurrentPosition() / 1000) < 2) {
                    storyinfo.put("listenTag", 0);
                } else {
                    storyinfo.put("listenTag", mediaPlayer.getCurrentPosition());
                }
                // Drops the first row returned by queryForAll.
                DatabaseHelper.getInstance(BaseApp.context).getListenDao().delete(listens.get(0));
                // Deletes any row for this story so the rewrite replaces it.
                Listen listen2 = DownloadHelper.findListen(storyinfo);
                DatabaseHelper.getInstance(BaseApp.context).getListenDao().delete(listen2);
                // Writes the story again with its new listenTag.
                Listen listen3 = DownloadHelper.mapToListen(storyinfo);
                DatabaseHelper.getInstance(BaseApp.context).getListenDao().createOrUpdate(listen3);
            } else {
                // Same tag rule as above when the table is not full.
                if (!canGetProgress) {
                    storyinfo.put("listenTag", 0);
                } else if ((mediaPlayer.getDuration() / 1000) - (mediaPlayer.getCurrentPosition() / 1000) < 2) {
                    storyinfo.put("listenTag", 0);
                } else {
                    storyinfo.put("listenTag", mediaPlayer.getCurrentPosition());
                }
                // Deletes the existing row for this story before writing it again.
                Listen listen2 = DownloadHelper.findListen(storyinfo);
                DatabaseHelper.getInstance(BaseApp.context).getListenDao().delete(listen2);
                Listen listen3 = DownloadHelper.mapToListen(storyinfo);
                DatabaseHelper.getInstance(BaseApp.context).getListenDao().createOrUpdate(listen3);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}
