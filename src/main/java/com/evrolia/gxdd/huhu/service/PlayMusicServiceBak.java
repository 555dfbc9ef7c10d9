/*
 * Plays story audio as an Android service driven by EventBus messages, which onMessage routes by
 * key to the play, skip, pause, resume and timer methods. Playback state sits in public static
 * fields (current story, its category, the story list and index, two AudioPlayer instances) that
 * the methods read and rewrite in place. playCurrentStory first makes categoryInfo match the
 * story, then checks shelf status, trial count, sign-in and purchase or VIP status, showing login
 * or purchase dialogs when a check fails. It then rebuilds the player, posts a foreground
 * notification, saves listen history and broadcasts the change, and for signed-in users a 5-second
 * loop adds up daily listen time.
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
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.AppDirectories;
import com.evrolia.gxdd.base.audio.AudioPlayer;
import com.evrolia.gxdd.base.audio.PlayerCallback;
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
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.HomeActivity;
import com.evrolia.gxdd.dialog.AlbumShareDialog;
import com.evrolia.gxdd.dialog.LoginPrompt;
import com.evrolia.gxdd.dialog.StoryPurchaseHelper;
import com.evrolia.gxdd.dialog.VipPurchaseHelper;
import com.evrolia.gxdd.media.MediaSessionController;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.StatApi;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.view.PlayMusicView;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放音乐
 */
public class PlayMusicServiceBak extends Service {
    /**
     * currentStory is the map the methods read "id", "filename", "cate_id", "image" and "title"
     * from; lastStory receives the outgoing story just before a skip; categoryInfo is the category
     * map whose "id" must equal currentStory's "cate_id", or playCurrentStory fetches it again.
     * Being static, all three outlive a single service instance.
     */
    public static HashMap<String, Object> currentStory, lastStory, categoryInfo; //存入当前播放的故事

    /**
     * Position of currentStory in storyList, -1 until findStoryIndex or a skip sets it. It is
     * compared with the category's "try_num": an index below that number plays without sign-in or
     * purchase checks. With try_num 3, indexes 0, 1 and 2 are free.
     */
    public static int storyIndex = -1; //存入第几个故事
    //存入故事列表
    public static ArrayList<HashMap<String, Object>> storyList;
    /**
     * Sleep timer created by startCountDown; kept static so the next call can cancel the running
     * one before starting another.
     */
    public static CountDownTimer countDownTimer;
    public static String defaultTimerValue = "不限时";
    /**
     * Holds defaultTimerValue, "集", or a whole number of minutes that startCountDown parses with
     * Integer.valueOf; the timer's onFinish puts it back to the default.
     */
    public static String timerValue = defaultTimerValue;
    /**
     * Channel id for the playback notification, used only on API 26 and above.
     */
    private String channelId = "99999";
    /**
     * "1" makes onCompletion report stats and replay the same story; any other value advances with
     * playNextStory.
     */
    public static String replayMode = "0";
    /**
     * Main story player. playCurrentStory and initPlayStory release and replace it on every call,
     * so callbacks must read this field rather than keep their own reference; null before the
     * first play.
     */
    public static AudioPlayer currentPlayer; //全局音乐播放器
    /**
     * Intro player, created only inside initPlayStory's onPrepared. While non-null it takes
     * precedence over currentPlayer in pausePlayback and resumePlayback; it nulls itself when its
     * audio completes.
     */
    public static AudioPlayer broadcastPlayer; //语音简介音乐播放器
    /**
     * Created lazily by the first signed-in playCurrentStory, acquired only when not already held,
     * and released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;
    private MediaSessionController mediaSession;

    /**
     * Runs the play-time loop on the looper of the thread that built the service; onDestroy
     * removes all its callbacks so the self-posting loop stops.
     */
    Handler handler = new Handler();
    /**
     * Used twice: as the loop delay (times 1000 for milliseconds) and as the seconds added to
     * today's counter per tick, so the two stay in step.
     */
    private int checkIntervalSeconds = 5;       // 时间校验间隔,每多少s校验1次
    /**
     * Prevents a second loop from being posted. It turns true inside the runnable's first run and
     * is never set back to false.
     */
    private boolean loopStarted = false;

    /**
     * Called once per loop tick while playing and signed in. It adds checkIntervalSeconds to
     * today's stored counter and, once the counter is within one interval of the daily target,
     * asks resetPlayStatsIfNeeded whether the target has been reached.
     */
    private void accumulateListenTime() {
        int playSeconds = AppPreferences.getPlayTimeSeconds();

        // The check uses the value read before this tick's addition. With a 600 s target and
        // counter 595: 595 >= 595 calls resetPlayStatsIfNeeded, which sees 595 < 600 and does
        // nothing, and the counter becomes 600. On the next tick 600 >= 595 again and now 600 >=
        // 600, so the count is sent.
        boolean shouldResetTodayStats = playSeconds >=
                AppPreferences.getPlayMinutesToSeconds() - checkIntervalSeconds;
        if (shouldResetTodayStats) {
            resetPlayStatsIfNeeded();
        }
        // 增加当天累计时长(s),因为checkIntervalSeconds=5,那么每次加5s
        AppPreferences.setPlayTimeSeconds(playSeconds + checkIntervalSeconds);
    }

    /**
     * Notifies listeners of the record action with play_story_changed "1";
     * sendStoryChangedBroadcast always sends it right after its own broadcast.
     */
    private void sendRecordChangedBroadcast() {
        Intent recordChangeIntent = new Intent();
        recordChangeIntent.setAction("com.evrolia.gxdd.widget.view.record.file_url.broadcast");
        recordChangeIntent.putExtra("play_story_changed", "1");
        sendBroadcast(recordChangeIntent);
    }

    /**
     * Sent on every successful start in playCurrentStory, with an empty share_success extra.
     */
    private void sendShareUnlockBroadcast() {
        //通知顶部解锁
        Intent shareSuccessIntent = new Intent();
        shareSuccessIntent.setAction("com.evrolia.gxdd.widget.view.share.unlock.success");
        shareSuccessIntent.putExtra("share_success", "");
        sendBroadcast(shareSuccessIntent);
    }

    /**
     * Sends the story-changed action first, then the record action. onMessage calls this after
     * resume and pause, and playCurrentStory after a new story starts.
     */
    private void sendStoryChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.evrolia.gxdd.widget.view.play.story.changed");
        intent.putExtra("play_story_changed", "1");
        sendBroadcast(intent);

        sendRecordChangedBroadcast();
    }

    /**
     * Marks the start of a listening span in wall-clock milliseconds. pausePlayback and
     * reportPlayTime subtract it to get elapsed time, so it must be refreshed whenever playback
     * starts again, as playCurrentStory and resumePlayback do.
     */
    private void recordPlayStartTime() {
        AppPreferences.setStartTimeLong(System.currentTimeMillis());
    }

    /**
     * Treats BaseApp.SET_TIME as an episode countdown only while it is between 0 and 9; values of
     * 10 or more and negative values are left alone. Each player teardown on a story switch lowers
     * it by one. When it drops below 0, automatic restart is turned off and a toast says the timer
     * has ended. Example: SET_TIME 1 becomes 0 on the next switch; when that story completes,
     * onCompletion sees 0, pauses, and this method takes it to -1.
     */
    private void decrementSetTime() {
        if (BaseApp.SET_TIME >= 0 && BaseApp.SET_TIME < 10) {
            --BaseApp.SET_TIME;
            if (BaseApp.SET_TIME < 0) {
                BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                ToastUtils.showLong(BaseApp.context, "已播放完成，定时已关闭");
            }
        }
    }

    /**
     * Resets today's counters when the saved date is not today, then posts the loop once. Each
     * tick either adds listen time (playing and signed in) or, when the player exists but is
     * paused and SHOULD_RESTART_STORY_PLAYER is true, posts SERVICE_MUSIC_START, which onMessage
     * turns into resumePlayback. The loop therefore also resumes playback that stopped while the
     * flag still says it should run.
     */
    private void startPlayTimeLoop() {

        // This daily reset runs on every call, even when the loop is already running, so the first
        // play of a new day clears yesterday's counter and task flag.
        if (!AppPreferences.isSavedToday()) {
            //关闭自动播放任务标记,因为要开始重新计时了
            AppPreferences.setIsFinishPlayTask(false);
            //清空当天播放时长,因为要开始重新计时了
            AppPreferences.setPlayTimeSeconds(0);
            //更新保存当天日期,得重新设置了,不然会一直不等的返回,都没办法累计时长啊
            AppPreferences.saveTodayDate();
        }

        if (!loopStarted) {
            Runnable loopRunnable = new Runnable() {
                @Override
                public void run() {
                    //在主线程中,每隔checkIntervalSeconds秒执行此方法
                    if (currentPlayer != null && currentPlayer.isPlaying()) {
                        if (!BaseApp.getSign().equals("")) {
                            accumulateListenTime();
                        }
                    } else if (currentPlayer != null && !currentPlayer.isPlaying()) {
                        if (BaseApp.SHOULD_RESTART_STORY_PLAYER) {
                            EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                        }
                    }
                    // The runnable re-posts itself, so the loop continues every
                    // checkIntervalSeconds until onDestroy removes the handler's callbacks.
                    handler.postDelayed(this, checkIntervalSeconds * 1000);
                    loopStarted = true;
                }
            };
            // A zero delay still queues the first tick on the handler instead of running it inside
            // this call.
            handler.postDelayed(loopRunnable, 0);
        }
    }

    /**
     * Posts a program stat when the category has a non-empty "opentag", passing the tag, the
     * category "id" and its VIP type. Both of those keys must be present, because their values are
     * converted with toString.
     */
    private static void handleOpenTag(HashMap<String, Object> categoryInfo) {
        if (categoryInfo.containsKey("opentag") && !categoryInfo.get("opentag").toString().equals("")) {
            String opentag = categoryInfo.get("opentag").toString();
            LogUtils.print(opentag);
            StatApi statApi = new StatApi(ActivityStack.getInstance().getTopActivity());
            statApi.postProgram(opentag, "", categoryInfo.get("id").toString(), "", categoryInfo.get(Constants.vipTypeKey).toString());
        }
    }

    /**
     * Posts a play-time record for the story. It sends category id, story id, trial flag, VIP
     * type, the listened seconds, and the full duration in seconds. The duration comes from
     * preparing a throwaway MediaPlayer on the story's path, and prepare blocks the calling thread
     * until the source is ready. Values are read from currentStory, which is what every caller in
     * this class passes.
     */
    private void reportPlayTime(HashMap<String, Object> story) {
        if (story == null) {
            return;
        }
        String categoryId, storyId, isTry, vipType, intervalTime;
        categoryId = story.get("cate_id") == null ? "" : currentStory.get("cate_id").toString();
        storyId = story.get("id") == null ? "" : currentStory.get("id").toString();
        isTry = story.get("is_try") == null ? "" : currentStory.get("is_try").toString();
        vipType = story.get(Constants.vipTypeKey) == null ? "" : currentStory.get(Constants.vipTypeKey).toString();

        String playTime = "";
        try {
            // Listened seconds are the accumulated milliseconds stored for the story id, plus the
            // time since recordPlayStartTime, divided by 1000. For example, 30000 stored plus
            // 12000 elapsed gives 42. Any failure leaves the value as an empty string.
            long v = (AppPreferences.getVersionedValue(storyId) + System.currentTimeMillis() - AppPreferences.getStartTimeLong()) / 1000;
            intervalTime = "" + v;
        } catch (Exception e) {
            e.printStackTrace();
            intervalTime = "";
        }

        String filename = currentStory.get("filename").toString();
        // Filenames shorter than 8 characters end the report, because substring(0, 8) below needs
        // at least 8 characters.
        if (filename == null || filename.length() < 8) {
            return;
        }

        String path;
        // Paths starting with "http" or "/storage" are used as given; any other filename is first
        // decoded by CodecUtils as UTF-8.
        if (filename.startsWith("http") || filename.toString().substring(0, 8).toString().equals("/storage")) {
            //远程或完成的path
            path = currentStory.get("filename").toString();
        } else {
            //不完整的path
            CodecUtils codecUtils = CodecUtils.getInstance();
            String filepath = currentStory.get("filename").toString();
            path = codecUtils.decode(filepath, "UTF-8");
        }
        Log.d("PlayMusicService", "updatePlayTime: " + path);

        if (path.contains("http")) {
            int networkType = NetworkUtils.getNetworkType(PlayMusicServiceBak.this);
            // With network type -1 the method returns here and posts no stats at all.
            if (networkType == -1) {
                Toast.makeText(PlayMusicServiceBak.this, "网络不佳，请调整网络", Toast.LENGTH_LONG);
                return;
            }
            // The duration is stored in whole seconds. If prepare fails, playTime stays empty and
            // the stats are still posted below. The finally block releases the native player on
            // both outcomes.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                playTime = "" + (mediaPlayer.getDuration() / 1000);
            } catch (IOException e) {
                LogUtil.logError(e.getMessage());
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            } finally {
                mediaPlayer.release();
            }
        } else {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                playTime = "" + (mediaPlayer.getDuration() / 1000);
            } catch (IOException e) {
                LogUtil.logError(e.getMessage());
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            } finally {
                mediaPlayer.release();
            }
        }

        StatApi statApi = new StatApi(this);
        statApi.postPlayTime("", categoryId, storyId, isTry, vipType, intervalTime, playTime);
    }

    /**
     * Acts only while the story player is playing. Clearing SHOULD_RESTART_STORY_PLAYER stops the
     * tick loop from auto-resuming while a purchase dialog is open, and RESTART_STORY_PLAYER is
     * set true for other code to read.
     */
    private void pauseAndMarkRestart() {
        if (currentPlayer != null && currentPlayer.isPlaying()) {
            pausePlayback();
            BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
            BaseApp.RESTART_STORY_PLAYER = true;
        }
    }

    /**
     * Decides whether currentStory may play. Any index below the category's try_num passes. Past
     * that, a user who is not signed in gets a login prompt. A signed-in user passes when the
     * story is bought (isBuyKey "1"), has VIP type "0", or has type "2" or "3" while the user is a
     * VIP. Otherwise types "2" and "3" open the VIP dialog and pause, and other types open the
     * per-story purchase dialog. Every blocked path returns false. Example: try_num "2" and
     * storyIndex 2 gives 2 > 2 false, so the checks apply.
     */
    private boolean canPlayStory() {
        int freeListenCount;
        try {
            // A missing or unparsable try_num counts as 0, so every story then goes through the
            // sign-in and purchase checks.
            freeListenCount = Integer.parseInt(categoryInfo.get("try_num") == null ? "0" : categoryInfo.get("try_num").toString());
        } catch (Exception e) {
            e.printStackTrace();
            freeListenCount = 0;
        }

        // The empty branch means the story is inside the free trial range and falls through to
        // return true.
        if (freeListenCount > storyIndex) {

        } else {
            if (BaseApp.getSign().equals("")) {
                BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                pausePlayback();
                LoginPrompt loginPrompt = new LoginPrompt(ActivityStack.getInstance().getTopActivity());
                loginPrompt.showLoginPrompt("listen_trigger_login");
                return false;
            } else {
                // The story map must contain the VIP type key, because its value is converted with
                // toString in each branch below.
                if ((currentStory.get(Constants.isBuyKey) != null && currentStory.get(Constants.isBuyKey).toString().equals("1"))) {

                } else if (currentStory.get(Constants.vipTypeKey).toString().equals("0")) {

                } else if (currentStory.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip()) {

                } else if (currentStory.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip()) {

                } else {
                    if (currentStory.get(Constants.vipTypeKey).toString().equals("2") || currentStory.get(Constants.vipTypeKey).toString().equals("3")) {
                        VipPurchaseHelper vipPurchaseHelper = new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                        vipPurchaseHelper.showVipPurchaseDialog();
                        pauseAndMarkRestart();
                    } else {
                        // This branch does not pause. playCurrentStory pauses after any false
                        // result, but resumePlayback returns without pausing.
                        StoryPurchaseHelper purchaseHelper = new StoryPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                        purchaseHelper.showListenPurchaseDialog(categoryInfo);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs the same trial, sign-in and entitlement checks as canPlayStory but opens no dialogs.
     * Only the not-signed-in path pauses playback. fetchCategoryInfo uses the result to choose
     * between playCurrentStory and initPlayStory.
     */
    private boolean canPlayWithoutLogin() {
        int freeListenCount;
        try {
            freeListenCount = Integer.parseInt(categoryInfo.get("try_num") == null ? "0" : categoryInfo.get("try_num").toString());
        } catch (Exception e) {
            e.printStackTrace();
            freeListenCount = 0;
        }
        if (freeListenCount > storyIndex) {

        } else {
            if (BaseApp.getSign().equals("")) {
                BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                pausePlayback();
                return false;
            } else {
                if ((currentStory.get(Constants.isBuyKey) != null && currentStory.get(Constants.isBuyKey).toString().equals("1"))) {

                } else if (currentStory.get(Constants.vipTypeKey).toString().equals("0")) {

                } else if (currentStory.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip()) {

                } else if (currentStory.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip()) {

                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Loads the category for currentStory's cate_id and isvideo and stores it in categoryInfo. If
     * the loaded "id" equals the story's cate_id, the next playCurrentStory passes its category
     * check instead of fetching again. A passing check leads to playCurrentStory. Otherwise
     * initPlayStory loads and starts the audio without running the checks again. On error nothing
     * is stored and nothing plays.
     */
    private void fetchCategoryInfo() {
        StoryApi storyApi = new StoryApi(this);
        storyApi.loadCate(currentStory.get("cate_id").toString(), currentStory.get("isvideo").toString(), new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                categoryInfo = (HashMap<String, Object>) payload.getValue1();
                if (canPlayWithoutLogin()) {
                    playCurrentStory();
                } else {
                    initPlayStory();
                }
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    /**
     * Sends the listen count once today's counter is non-zero, has reached the daily target, and
     * the play task is not marked finished. The counter is reset to 0 only when the request
     * succeeds, so after a failure the next loop tick tries again. This method never sets the
     * finished flag itself.
     */
    private void resetPlayStatsIfNeeded() {
        int playTimeSeconds = AppPreferences.getPlayTimeSeconds();
        boolean shouldResetTodayStats =
                playTimeSeconds != 0
                        && playTimeSeconds >= AppPreferences.getPlayMinutesToSeconds()
                        && AppPreferences.isFinishPlayTask() == false;
        if (shouldResetTodayStats) {
            StatApi statApi = new StatApi(BaseApp.context);
            statApi.saveListenCount(new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    //重置当天播放记录累计时长数据
                    AppPreferences.setPlayTimeSeconds(0);
                }

                @Override
                public void onError(String err) {
                }
            });
        }
    }

    /**
     * Replaces storyList with the on-shelf entries of the given list. When that filtered list is
     * empty, storyList is cleared and filled later by an asynchronous load for the current
     * category. findStoryIndex runs right away, before any asynchronous load has returned.
     */
    private void updateStoryList(Object value) {
        ArrayList<HashMap<String, Object>> incomingList = toPutOnList(value);
        if (storyList == null) {
            storyList = new ArrayList<>();
        }
        storyList.clear();
        if (incomingList != null && incomingList.size() > 0) {
            storyList = incomingList;
        } else {
            StoryApi storyApi = new StoryApi(this);
            storyApi.loadStoryList(currentStory.get("cate_id").toString(), currentStory.get("isvideo").toString(), null, new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    storyList = toPutOnList(payload.getValue1());
                }

                @Override
                public void onError(String err) {
                }
            });
        }
        //获取当前播放故事的下标
        storyIndex = findStoryIndex(currentStory);
    }

    /**
     * Runs only for a signed-in user. It asks the server whether the category (default "1" when
     * cate_id is missing) needs a share to unlock. A key of "1" pauses playback, turns off
     * automatic restart, and opens the share dialog for that category. playCurrentStory calls it
     * when the category's VIP type is "0".
     */
    private void shareStory() {
        if (!BaseApp.getSign().equals("")) {
            String category_id;
            if (currentStory.get("cate_id") == null) {
                category_id = "1";
            } else {
                category_id = currentStory.get("cate_id").toString();
            }
            StoryApi storyApi = new StoryApi(this);
            storyApi.checkShareUnlock(category_id, "0", new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    if (payload.getKey().equals("1")) {
                        if (currentPlayer != null && currentPlayer.isPlaying()) {
                            pausePlayback();
                        }
                        BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                        AlbumShareDialog shareAlbumDialog = new AlbumShareDialog(ActivityStack.getInstance().getTopActivity(), "9", "wxcircle", category_id);
                        shareAlbumDialog.showShareDialog();
                    }
                }

                @Override
                public void onError(String err) {
                }
            });
        }
    }

    /**
     * A missing "is_put_on" counts as on the shelf; only "0" blocks, with a toast. toPutOnList
     * handles a missing key the other way and drops the entry.
     */
    private boolean isPutOn(HashMap<String, Object> story) {
        String isPutOn = story.get("is_put_on") == null ? "1" : story.get("is_put_on").toString();
        if (isPutOn.equals("0")) {
            ToastUtils.showLong(BaseApp.context, Constants.offShelfTip);
            return false;
        }
        return true;
    }

    /**
     * Empties the web temp directory. playCurrentStory calls it after decoding a filename, and
     * onDestroy calls it as well.
     */
    private void syncPlayerData() {
        String path = AppDirectories.getInstance().getWebTempPath();
        DirUtil.clearDir(this, path);
    }

    /**
     * Keeps only entries whose "is_put_on" is "1"; a missing key counts as "0". Example: entries
     * marked "1", "0" and one with no key give a list of one. The value must be an ArrayList of
     * HashMaps, because it is cast without a check.
     */
    private ArrayList<HashMap<String, Object>> toPutOnList(Object value) {
        ArrayList<HashMap<String, Object>> putOnList = new ArrayList<HashMap<String, Object>>();
        ArrayList list = (ArrayList) value;
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map = (HashMap<String, Object>) list.get(i);
            String isPutOn = map.get("is_put_on") == null ? "0" : map.get("is_put_on").toString();
            if (isPutOn.equals("1")) {
                putOnList.add(map);
            }
        }
        return putOnList;
    }

    /**
     * Loads and plays currentStory without the category or permission checks; fetchCategoryInfo
     * calls it when canPlayWithoutLogin fails. Unlike playCurrentStory, its onPrepared may first
     * play the story's broadcast intro. It does not start the time loop, take the wake lock, save
     * history, send broadcasts or record a start time.
     */
    private void initPlayStory() {
        Log.e("====initPlayStory", currentStory.toString());
        String filename = currentStory.get("filename").toString();
        if (filename == null || filename.length() < 8) {
            return;
        }

        String path;
        // Here only "https" and "/storage" prefixes are used as given; any other filename,
        // including one starting with plain "http", goes through decode.
        if (filename.startsWith("https") || filename.toString().substring(0, 8).toString().equals("/storage")) {
            //远程或完成的path
            path = currentStory.get("filename").toString();
        } else {
            //不完整的path
            CodecUtils codecUtils = CodecUtils.getInstance();
            String filepath = currentStory.get("filename").toString();
            path = codecUtils.decode(filepath, "UTF-8");
        }

        // Code 1 shows the pause icon and, once the cover bitmap loads, sets
        // SHOULD_RESTART_STORY_PLAYER to true.
        showNotification(currentStory.get("image").toString(), currentStory.get("title").toString(), 1);

        // Any intro player is torn down first so that two sources never play at once.
        if (broadcastPlayer != null) {
            broadcastPlayer.pause();
            broadcastPlayer.reset();
            broadcastPlayer.release();
            broadcastPlayer = null;
        }
        if (currentPlayer != null) {
            // The countdown step runs before the old player is released, so each switch away from
            // an existing player counts once against SET_TIME.
            decrementSetTime();
            currentPlayer.pause();
            currentPlayer.reset();
            currentPlayer.release();
            currentPlayer = null;
        }

        final String localUrl = path;
        currentPlayer = new AudioPlayer(this, new PlayerCallback() {
            @Override
            public void onAudioInterrupted(int code) {
                // Code 2 pauses and tells the UI. Code 3 calls onFocusLost and posts a UI pause
                // only when the intro player is not playing, so the UI keeps its playing state
                // while the intro runs.
                if (code == 2) {
                    currentPlayer.pausePlayback();
                    EventBus.getDefault().post(new Payload("UI_MUSIC_PAUSE"));
                } else if (code == 3) {
                    currentPlayer.onFocusLost();
                    if (broadcastPlayer != null && broadcastPlayer.isPlaying()) {

                    } else {
                        EventBus.getDefault().post(new Payload("UI_MUSIC_PAUSE"));
                    }
                }
            }

            @Override
            public void onFocusGained() {
                // Regaining focus restarts the story player and tells the UI playback has started.
                currentPlayer.startPlayback();
                EventBus.getDefault().post(new Payload("UI_MUSIC_START"));
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // SET_TIME 0 means the last counted episode has finished: pause, then
                // decrementSetTime takes it to -1 and turns restart off. Replay mode "1" reports
                // stats and plays the same story again. Otherwise the next story plays.
                if (BaseApp.SET_TIME == 0) {
                    pausePlayback();
                    decrementSetTime();
                } else if (replayMode.equals("1")) {
                    reportPlayTime(currentStory);
                    playCurrentStory();
                } else {
                    playNextStory();
                }
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtil.logLong("====开始播放Story：" + currentStory.toString());
                // A failure to post the click stat is only logged and does not stop playback.
                try {
                    StatApi statApi = new StatApi(ActivityStack.getInstance().getTopActivity());
                    statApi.postProgram("click", currentStory.get("cate_id").toString(),
                            currentStory.get("id").toString(),
                            currentStory.get("istry").toString(),
                            currentStory.get(Constants.vipTypeKey).toString());
                } catch (Exception e) {
                    LogUtil.logMessage("why===onPrepared:", e.getMessage());
                }

                // The intro plays only when broadcast_link is non-empty, the audio is not a local
                // "/storage" path, and this album has not been marked today. Example: the second
                // story started from the same album on the same day goes straight to the story
                // audio. The substring call is covered by the 8-character check above.
                boolean isScanToday = AppPreferences.isAlbumIdToday(currentStory.get("cate_id").toString());
                boolean localAudio = localUrl.toString().substring(0, 8).toString().equals("/storage");
                if ((currentStory.containsKey("broadcast_link"))
                        && !currentStory.get("broadcast_link").toString().equals("")
                        && !localAudio
                        && !isScanToday) {
                    // The intro player's callbacks mirror the story player's, with the two roles
                    // swapped in the interruption check.
                    broadcastPlayer = new AudioPlayer(PlayMusicServiceBak.this, new PlayerCallback() {
                        @Override
                        public void onAudioInterrupted(int code) {
                            if (code == 2) {
                                broadcastPlayer.pausePlayback();
                                EventBus.getDefault().post(new Payload("UI_MUSIC_PAUSE"));
                            } else if (code == 3) {
                                broadcastPlayer.onFocusLost();
                                if (currentPlayer != null && currentPlayer.isPlaying()) {

                                } else {
                                    EventBus.getDefault().post(new Payload("UI_MUSIC_PAUSE"));
                                }
                            }
                        }

                        @Override
                        public void onFocusGained() {
                            broadcastPlayer.startPlayback();
                            EventBus.getDefault().post(new Payload("UI_MUSIC_START"));
                        }

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When the intro ends, the intro player is released and nulled, the
                            // already prepared story player starts, history is saved and the UI is
                            // told playback started.
                            broadcastPlayer.release();
                            broadcastPlayer = null;
                            currentPlayer.startPlayback();
                            saveListenHistory(currentStory);
                            EventBus.getDefault().post(new Payload("UI_MUSIC_START"));
                        }

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            broadcastPlayer.startPlayback();
                            EventBus.getDefault().post(new Payload("UI_MUSIC_PlAY"));
                        }
                    });
                    broadcastPlayer.loadSource(currentStory.get("broadcast_link").toString());
                    // The album is marked as soon as the intro load begins, so a later story from
                    // the same album today skips the intro.
                    AppPreferences.markAlbumToday(currentStory.get("cate_id").toString());
                } else {
                    // Without an intro, the story player starts as soon as it is prepared.
                    currentPlayer.startPlayback();
                    EventBus.getDefault().post(new Payload("UI_MUSIC_PlAY"));
                }
            }
        });
        currentPlayer.loadSource(localUrl);
    }

    /**
     * Builds the custom notification (title, cover image, play or pause icon, and previous, next,
     * play and close buttons) and calls startForeground. All of this happens inside the Glide
     * callback, so nothing is shown or changed until the image loads. Code 1 shows the pause icon
     * and sets SHOULD_RESTART_STORY_PLAYER to true; any other code shows the play icon and sets it
     * false. The flag is written only when the bitmap arrives, after this method has returned.
     */
    public void showNotification(final String img, final String title, final int code) {

        final RemoteViews rv;
        // API 23 and above use the first layout; older versions use the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rv = new RemoteViews(getPackageName(), R.layout.notification_layout1);
        } else {
            rv = new RemoteViews(getPackageName(), R.layout.notification_layout2);
        }

        Glide.with(this)
                .load(img)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {

                        rv.setTextViewText(R.id.text_title, title);
                        rv.setImageViewBitmap(R.id.img_title, bitmap);
                        if (code == 1) {
                            BaseApp.SHOULD_RESTART_STORY_PLAYER = true;
                            rv.setImageViewResource(R.id.img_play, R.mipmap.common_music_pause_icon);
                        } else {
                            BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                            rv.setImageViewResource(R.id.img_play, R.mipmap.common_music_play_icon);
                        }
                        // Each button sends a broadcast limited to this package, with action
                        // "play", "last", "next" or "close". They share request code 0 but have
                        // different actions, so each PendingIntent stays distinct.
                        Intent i_play = new Intent("play");
                        PendingIntent pi_play = PendingIntent.getBroadcast(PlayMusicServiceBak.this, 0,
                                i_play.setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                        rv.setOnClickPendingIntent(R.id.img_play, pi_play);
                        Intent i_last = new Intent("last");
                        PendingIntent pi_last = PendingIntent.getBroadcast(PlayMusicServiceBak.this, 0,
                                i_last.setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                        rv.setOnClickPendingIntent(R.id.img_last, pi_last);
                        Intent i_next = new Intent("next");
                        PendingIntent pi_next = PendingIntent.getBroadcast(PlayMusicServiceBak.this, 0,
                                i_next.setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                        rv.setOnClickPendingIntent(R.id.img_next, pi_next);
                        Intent i_close = new Intent("close");
                        PendingIntent pi_close = PendingIntent.getBroadcast(PlayMusicServiceBak.this, 0,
                                i_close.setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                        rv.setOnClickPendingIntent(R.id.img_close, pi_close);

                        //点击通知跳转首页
                        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        launcherIntent.setComponent(new ComponentName(PlayMusicServiceBak.this, HomeActivity.class));
                        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Tapping the notification opens HomeActivity the way the launcher would.
                        // An explicit mutability flag is required for PendingIntents from API 31.
                        PendingIntent launcherPendingIntent = PendingIntent.getActivity(PlayMusicServiceBak.this, 0,
                                launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        final NotificationManager manager = (NotificationManager) PlayMusicServiceBak.this.getSystemService(NOTIFICATION_SERVICE);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(PlayMusicServiceBak.this);
                        builder.setContentIntent(launcherPendingIntent);
                        builder.setContent(rv);
                        // Priority 0 is the default priority.
                        builder.setPriority(0);
                        builder.setSmallIcon(R.mipmap.ic_launcher);
                        builder.setContentTitle("最简单的Notification");
                        builder.setContentText("只有小图标、标题、内容");

                        builder.setAutoCancel(true);
                        builder.setOngoing(false);
                        // The channel is created from API 26 with minimum importance and hidden on
                        // the lock screen. Creating it again with the same id has no effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = new NotificationChannel(channelId, "PlayMusicService", NotificationManager.IMPORTANCE_MIN);
                            channel.enableLights(false);
                            channel.setShowBadge(false);
                            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                            NotificationManager notificationManager1 = (NotificationManager) PlayMusicServiceBak.this.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager1.createNotificationChannel(channel);
                            builder.setChannelId(channelId);
                        }
                        Notification notification = builder.build();
                        // The auto-cancel flag is set again on the built notification.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // Posting with the same id replaces the earlier notification, so pause and
                        // resume only update the one already shown.
                        startForeground(99999, notification);
                    }
                });
    }

    /**
     * Plays the story in payload value1. A story whose filename equals the current one is ignored,
     * so sending the playing story again does nothing. An off-shelf story is rejected with a
     * toast. Otherwise the index is recomputed and the story played. findStoryIndex also swaps
     * currentStory for the list's own map with the same id.
     */
    public void playStory(Payload payload) {
        if (payload.getValue1() == null) {
            return;
        }
        HashMap<String, Object> story = (HashMap<String, Object>) payload.getValue1();
        if (story == null) {
            return;
        }
        // Both maps must contain "filename", because each value is converted with toString for the
        // comparison.
        if (currentStory != null && currentStory.get("filename").toString().equals(story.get("filename").toString())) {
            return;
        }
        currentStory = story;
        if (isPutOn(currentStory)) {
            storyIndex = findStoryIndex(currentStory);
            playCurrentStory();
        }
    }

    /**
     * Steps back one story, wrapping from index 0 to the last. Before moving, it reports stats for
     * the outgoing story and stores 0 under its id. Inside the trial range the new story plays. A
     * user who is not signed in is moved forward one again (wrapping at the end) and shown the
     * login prompt. A signed-in user without rights is moved forward one and shown a purchase
     * dialog. Example: five stories, index 0, try_num 2: index becomes 4, 2 > 4 fails, and a user
     * who is not signed in goes from 4 back to 0.
     */
    public void playPreviousStory() {
        // Returns when there is no current story, or when the story list has no more entries than
        // the index.
        if (currentStory == null || currentStory.size() <= 0 || (storyList != null && storyList.size() <= storyIndex)) {
            return;
        }
        lastStory = currentStory;
        reportPlayTime(currentStory);
        // Overwrites the position saved under the outgoing story's id with 0; pausePlayback writes
        // to the same key.
        SpUtil.putPreference(PlayMusicServiceBak.this, currentStory.get("id").toString(), 0);
        if (storyList == null) {
            return;
        }

        // History is saved before the index changes, so it records the outgoing story.
        saveListenHistory(currentStory);
        storyIndex = storyIndex - 1;
        if (storyIndex < 0) {
            storyIndex = storyList.size() - 1;
        }
        currentStory = storyList.get(storyIndex);

        int tryNum;
        try {
            tryNum = Integer.parseInt(categoryInfo.get("try_num") == null ? "0" : categoryInfo.get("try_num").toString());
        } catch (Exception e) {
            e.printStackTrace();
            tryNum = 0;
        }

        // Inside the trial range playCurrentStory runs directly; it repeats the shelf and
        // permission checks itself.
        if (tryNum > storyIndex) {
            playCurrentStory();
        } else {
            //不在可播放范围则退回初始位置
            if (isPutOn(currentStory)) {
                // Putting back the index and currentStory leaves the state on the story that was
                // playing before the skip.
                if (BaseApp.getSign().equals("")) {
                    if (storyIndex >= storyList.size() - 1) {
                        storyIndex = 0;
                    } else {
                        storyIndex = storyIndex + 1;
                    }

                    currentStory = storyList.get(storyIndex);
                    pausePlayback();
                    BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                    LoginPrompt loginPrompt = new LoginPrompt(ActivityStack.getInstance().getTopActivity());
                    loginPrompt.showLoginPrompt("listen_trigger_login");
                } else {
                    // The same entitlement order as canPlayStory: bought, VIP type "0", or type
                    // "2" or "3" with VIP.
                    if ((currentStory.get(Constants.isBuyKey) != null && currentStory.get(Constants.isBuyKey).toString().equals("1"))) {
                        playCurrentStory();
                    } else if (currentStory.get(Constants.vipTypeKey).toString().equals("0")) {
                        playCurrentStory();
                    } else if (currentStory.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip()) {
                        playCurrentStory();
                    } else if (currentStory.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip()) {
                        playCurrentStory();
                    } else {
                        // The index goes forward one (from the last to 0), reversing the backward
                        // step before the dialog opens.
                        if (storyIndex >= storyList.size() - 1) {
                            storyIndex = 0;
                            currentStory = storyList.get(storyIndex);
                        } else {
                            ++storyIndex;
                            currentStory = storyList.get(storyIndex);
                        }

                        if (currentStory.get(Constants.vipTypeKey).toString().equals("2") || currentStory.get(Constants.vipTypeKey).toString().equals("3")) {
                            VipPurchaseHelper vipPurchaseHelper = new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                            vipPurchaseHelper.showVipPurchaseDialog();
                            pauseAndMarkRestart();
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
     * Central start path. It sets the restart flag, makes sure categoryInfo belongs to this story
     * (fetching it and returning otherwise), checks shelf status and permission, resolves the
     * audio path, replaces both players, and starts loading. Afterwards it starts the time loop
     * and wake lock for signed-in users, sends the share-unlock broadcast, may run the share
     * check, saves history, broadcasts the change and records the start time.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void playCurrentStory() {
        if (currentStory == null) {
            return;
        }

        Log.e("====playMusic2", currentStory.toString());
        // The flag is set true first; each check below that blocks playback sets it back to false.
        BaseApp.SHOULD_RESTART_STORY_PLAYER = true;
        String cate_id = (currentStory.get("cate_id") == null) ? "" : currentStory.get("cate_id").toString();
        if (categoryInfo != null) {
            String targetGroupId = (categoryInfo.get("id") == null) ? "" : categoryInfo.get("id").toString();
            // A category mismatch or a missing category fetches the right one and returns;
            // fetchCategoryInfo then calls back into this method or into initPlayStory.
            if (!cate_id.equals(targetGroupId)) {
                fetchCategoryInfo();
                return;
            }
        } else {
            fetchCategoryInfo();
            return;
        }

        if (!isPutOn(currentStory)) {
            BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
            pausePlayback();
            return;
        }
        // canPlayStory may already have paused and opened a dialog; pausing again here also covers
        // the purchase branch, which does not pause.
        if (!canPlayStory()) {
            BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
            pausePlayback();
            return;
        }

        String filename = currentStory.get("filename").toString();
        // Filenames shorter than 8 characters leave the old player untouched and play nothing.
        if (filename == null || filename.length() < 8) {
            return;
        }

        String path;
        // For strings of at least 8 characters, startsWith("/storage") matches the substring test
        // used in the other methods.
        if (filename.startsWith("http") || filename.startsWith("/storage")) {
            //远程或本地的完整路径
            path = currentStory.get("filename").toString();
        } else {
            //不完整的
            CodecUtils codecUtils = CodecUtils.getInstance();
            String filepath = currentStory.get("filename").toString();
            path = codecUtils.decode(filepath, "UTF-8");
            Log.e("====playMusic4x", path);
            // Only decoded paths clear the web temp directory before playback.
            syncPlayerData();
        }

        LogUtil.logLong("====Time Elapsed play: " + path);

        // Code 1 marks the notification as playing.
        showNotification(currentStory.get("image").toString(), currentStory.get("title").toString(), 1);

        if (broadcastPlayer != null) {
            broadcastPlayer.pause();
            broadcastPlayer.reset();
            broadcastPlayer.release();
            broadcastPlayer = null;
        }
        if (currentPlayer != null) {
            // Counts one step of SET_TIME before releasing the previous story player.
            decrementSetTime();
            currentPlayer.pause();
            currentPlayer.reset();
            currentPlayer.release();
            currentPlayer = null;
        }
        final String localUrl = path;
        currentPlayer = new AudioPlayer(this, new PlayerCallback() {
            @Override
            public void onAudioInterrupted(int code) {
                if (code == 2) {
                    currentPlayer.pausePlayback();
                    EventBus.getDefault().post(new Payload("UI_MUSIC_PAUSE"));
                } else if (code == 3) {
                    currentPlayer.onFocusLost();
                    if (broadcastPlayer != null && broadcastPlayer.isPlaying()) {

                    } else {
                        EventBus.getDefault().post(new Payload("UI_MUSIC_PAUSE"));
                    }
                }
            }

            @Override
            public void onFocusGained() {
                currentPlayer.startPlayback();
                EventBus.getDefault().post(new Payload("UI_MUSIC_START"));
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.logLong("====CustomMediaPlayer: onCompletion");
                // The same completion rules as initPlayStory: finish the episode countdown,
                // replay, or advance.
                if (BaseApp.SET_TIME == 0) {
                    pausePlayback();
                    decrementSetTime();
                } else if (replayMode.equals("1")) {
                    reportPlayTime(currentStory);
                    playCurrentStory();
                } else {
                    playNextStory();
                }
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtil.logLong("====开始播放Story：" + currentStory.toString());
                try {
                    StatApi statApi = new StatApi(ActivityStack.getInstance().getTopActivity());
                    statApi.postProgram("click", currentStory.get("cate_id").toString(),
                            currentStory.get("id").toString(),
                            currentStory.get("istry").toString(),
                            currentStory.get(Constants.vipTypeKey).toString());
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }

                AppPreferences.isAlbumIdToday(currentStory.get("cate_id").toString());
                localUrl.toString().substring(0, 8).toString().equals("/storage");
                // This player starts as soon as it is prepared; no intro is played on this path.
                currentPlayer.startPlayback();
                EventBus.getDefault().post(new Payload("UI_MUSIC_PlAY"));
            }
        });
        currentPlayer.loadSource(localUrl);
        // The time loop and wake lock run only for a signed-in user. The wake lock is created once
        // and acquired when it is not already held.
        if (!BaseApp.getSign().equals("")) {
            startPlayTimeLoop();

            PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null) {
                wakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
        LogUtil.logLong("====CustomMediaPlayer: onCompletion");
        // Sent on every start that gets this far.
        sendShareUnlockBroadcast();

        // The share check runs only when the category's VIP type is "0", and that key must be
        // present in categoryInfo.
        if (categoryInfo != null && (categoryInfo.get(Constants.vipTypeKey).toString()).equals("0")) {
            shareStory();
        }

        // History and the story-changed broadcasts follow the new player's creation, so receivers
        // see the new currentStory.
        saveListenHistory(currentStory);
        sendStoryChangedBroadcast();

        // State 1 is sent here as playing, and pausePlayback sends 2. This copy builds no media
        // session (its controller takes a PlayMusicService), so the field stays null.
        if (mediaSession != null) {
            mediaSession.updatePlaybackState(1, currentPlayer.getCurrentPosition());
            mediaSession.updateMetadata(currentStory);
        }

        // The start time is recorded last, so the span counted by pausePlayback begins once setup
        // is done.
        recordPlayStartTime();
    }

    /**
     * Cancels any running timer, then either clears the "fen" cache entry (default value or "集",
     * with no timer started) or starts a countdown of timerValue minutes. The value must then be a
     * whole number, or Integer.valueOf throws. Example: "30" gives 30 * 60 * 1000 = 1,800,000 ms
     * with a tick every 1000 ms.
     */
    public void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (timerValue.equals(defaultTimerValue)) {
            BaseApp.cache.remove("fen");
        } else if (timerValue.equals("集")) {
            BaseApp.cache.remove("fen");
        } else {
            Integer integer = Integer.valueOf(timerValue);
            countDownTimer = new CountDownTimer(integer * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick writes the formatted remaining time into the cache under "fen" for
                    // other code to read.
                    String millisecond = FormatUtils.formatDuration((int) millisUntilFinished);
                    LogUtil.logLong("计时中====" + millisecond + "," + millisUntilFinished);
                    BaseApp.cache.put("fen", millisecond);
                }

                @Override
                public void onFinish() {
                    // When time runs out, automatic restart is turned off, the cache entry and
                    // timer value are reset, playback pauses, and SET_TIME goes to -1, which keeps
                    // decrementSetTime from acting.
                    BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                    BaseApp.cache.remove("fen");
                    timerValue = defaultTimerValue;

                    pausePlayback();
                    this.cancel();

                    BaseApp.SET_TIME = -1;
                    ToastUtils.showLong(BaseApp.context, "定时时间已到");
                }
            }.start();
        }

    }

    /**
     * Advances one story, wrapping from the last to index 0. It reports stats and stores 0 for the
     * outgoing id, then makes sure storyList and storyIndex are usable before moving. Inside the
     * trial range the next story plays. A user who is not signed in is stepped back one (not below
     * 0) and shown the login prompt. A signed-in user without rights is stepped back, wrapping
     * from 0 to the last, and shown a purchase dialog unless offline. Example: three stories at
     * index 2 move to 0.
     */
    public void playNextStory() {
        if (currentStory == null) {
            return;
        }
        //先存下上一首的story
        lastStory = currentStory;
        reportPlayTime(currentStory);
        String nowId = currentStory.get("id").toString();
        SpUtil.putPreference(PlayMusicServiceBak.this, currentStory.get("id").toString(), 0);

        // With no list, or when BaseApp.FROM_DAILY is set, the list is taken from IntentStore when
        // it has one and the index is found again by id. FROM_DAILY is cleared here, so it affects
        // only one skip.
        if (storyList == null || storyList.size() < 1 || BaseApp.FROM_DAILY) {
            BaseApp.FROM_DAILY = false;
            if (IntentStore.has("PlayMusicActivity-storyList")) {
                storyList = (ArrayList<HashMap<String, Object>>) IntentStore.getList("PlayMusicActivity-storyList");
            }
            Log.e("====3", String.valueOf(storyList));
            try {
                // The loop keeps the last match. The catch also covers a storyList that is still
                // null.
                for (int i = 0; i < storyList.size(); i++) {
                    if (nowId.equals(storyList.get(i).get("id").toString())) {
                        storyIndex = i;
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }
        // An index of 0 or -1 may be stale, so it is looked up again by the current id.
        if (storyIndex <= 0) {
            try {
                for (int i = 0; i < storyList.size(); i++) {
                    if (nowId.equals(storyList.get(i).get("id").toString())) {
                        storyIndex = i;
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }
        Log.e("====nowId：", "" + nowId);
        Log.e("====storyList:", String.valueOf(storyList));
        Log.e("====position：", "" + storyIndex);
        // Without any list there is nothing to advance to, and the stats and position reset above
        // stay in place.
        if (storyList == null || storyList.size() <= 0) {
            return;
        }

        // History is saved for the outgoing story before the index moves.
        saveListenHistory(currentStory);
        storyIndex = storyIndex + 1;
        if (storyIndex >= storyList.size()) {
            storyIndex = 0;
        }
        currentStory = this.storyList.get(storyIndex);
        Log.e("====position2：", "" + storyIndex);
        Log.e("====story2:", currentStory.toString());

        int tryNum;
        try {
            tryNum = Integer.parseInt(categoryInfo.get("try_num") == null ? "0" : categoryInfo.get("try_num").toString());
        } catch (Exception e) {
            e.printStackTrace();
            tryNum = 0;
        }

        // Inside the trial range playCurrentStory runs its own shelf and permission checks.
        if (tryNum > storyIndex) {
            playCurrentStory();
        } else {
            //不在可播放范围则退回初始位置
            if (isPutOn(currentStory)) {
                // A user who is not signed in is moved back one; at index 0 currentStory stays the
                // first story.
                if (BaseApp.getSign().equals("")) {
                    if (storyIndex > 0) {
                        storyIndex = storyIndex - 1;
                    }
                    currentStory = storyList.get(storyIndex);
                    pausePlayback();
                    BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                    LoginPrompt loginPrompt = new LoginPrompt(ActivityStack.getInstance().getTopActivity());
                    loginPrompt.showLoginPrompt("listen_trigger_login");
                    return;
                } else {
                    if ((currentStory.get(Constants.isBuyKey) != null && currentStory.get(Constants.isBuyKey).toString().equals("1"))) {
                        playCurrentStory();
                    } else if (currentStory.get(Constants.vipTypeKey).toString().equals("0")) {
                        playCurrentStory();
                    } else if (currentStory.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip()) {
                        playCurrentStory();
                    } else if (currentStory.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip()) {
                        playCurrentStory();
                    } else {
                        // At index 0 it wraps back to the last index. Otherwise it steps back one.
                        if (storyIndex <= 0) {
                            storyIndex = storyList.size() - 1;
                            currentStory = storyList.get(storyIndex);
                        } else {
                            --storyIndex;
                            currentStory = storyList.get(storyIndex);
                        }
                        //网络判断
                        int networkType = NetworkUtils.getNetworkType(PlayMusicServiceBak.this);
                        // When offline the method returns before any dialog, with the index
                        // already moved back to the previous story.
                        if (networkType == -1) {  //没有网络
                            return;
                        }
                        //弹出付费或会员对话框
                        if (currentStory.get(Constants.vipTypeKey).toString().equals("2") || currentStory.get(Constants.vipTypeKey).toString().equals("3")) {
                            VipPurchaseHelper vipPurchaseHelper = new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                            vipPurchaseHelper.showVipPurchaseDialog();
                            pauseAndMarkRestart();
                        } else {
                            StoryPurchaseHelper purchaseHelper = new StoryPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                            purchaseHelper.showListenPurchaseDialog(categoryInfo);
                        }
                        return;
                    }
                }
            }
        }
    }


    /**
     * Binding is not supported; the service is only started, and it is driven through EventBus.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration here pairs with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * POSTING mode runs this handler on whichever thread posted the event. Each key is tested in
     * turn, and a payload can match at most one of them.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Payload payload) {
        if (payload.getKey().equals("SERVICE_MUSIC_STOP")) {
            // Pauses before stopping, so the position and listened time are stored before
            // onDestroy runs.
            pausePlayback();
            stopSelf();
        }

        // Value1 is the PlayMusicView, value2 the category map, value3 the story list. A missing
        // category is loaded asynchronously, so the opentag check just below still sees the
        // previous categoryInfo. This fallback needs currentStory to be set.
        if (payload.getKey().equals("SERVICE_INIT_MUSIC")) {
            final PlayMusicView view = (PlayMusicView) payload.getValue1();
            if (payload.getValue2() != null) {
                HashMap<String, Object> cate = (HashMap<String, Object>) payload.getValue2();
                categoryInfo = cate;
            } else {
                LogUtil.logLong("cate==null:" + currentStory.toString());
                StoryApi storyApi = new StoryApi(this);
                storyApi.loadCate(currentStory.get("cate_id").toString(), currentStory.get("isvideo").toString(), new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        HashMap<String, Object> cate = (HashMap<String, Object>) payload.getValue1();
                        categoryInfo = cate;
                    }

                    @Override
                    public void onError(String err) {
                    }
                });
            }
            if (categoryInfo != null && categoryInfo.containsKey("opentag")) {
                handleOpenTag(categoryInfo);
            }

            // A supplied list is applied at once. Otherwise the list is loaded, then applied, and
            // the view is told which story is playing.
            if (payload.getValue3() != null) {
                updateStoryList(payload.getValue3());
            } else {
                LogUtil.logLong("storyList==null");
                StoryApi storyApi = new StoryApi(this);
                storyApi.loadStoryList(currentStory.get("cate_id").toString(), currentStory.get("isvideo").toString(), null, new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        updateStoryList(payload.getValue1());
                        view.setPlayingStory(currentStory);
                    }

                    @Override
                    public void onError(String err) {
                    }
                });
            }
        }

        if (payload.getKey().equals("SERVICE_PLAY_MUSIC")) {
            // Same-file, off-shelf and permission rules are applied by playStory and
            // playCurrentStory.
            this.playStory(payload);
        }

        if (payload.getKey().equals("SERVICE_MUSIC_LAST")) {
            playPreviousStory();
        }

        if (payload.getKey().equals("SERVICE_MUSIC_START")) {
            // Resuming goes through the permission checks in resumePlayback before the broadcast.
            resumePlayback();
            sendStoryChangedBroadcast();
        }

        if (payload.getKey().equals("SERVICE_MUSIC_PAUSE")) {
            pausePlayback();
            sendStoryChangedBroadcast();
        }

        if (payload.getKey().equals("SERVICE_MUSIC_NEXT")) {
            playNextStory();
        }

        if (payload.getKey().equals("SERVICE_MUSIC_TIME")) {
            // Value1 must be the String timer value; startCountDown parses it.
            timerValue = (String) payload.getValue1();
            startCountDown();
        }

        if (payload.getKey().equals("SERVICE_SHOW_DIALOG")) {
            showDialogEvent(payload);
        }

        if (payload.getKey().equals("SERVICE_CLOSE_NOTIFICATION")) {
            // Only removes the foreground notification; playback is not paused.
            dismissNotification();
        }

        if (payload.getKey().equals("SERVICE_ADD_LISTEN_HISTORY")) {
            // Saves the current story's progress into the history table.
            saveListenHistory(currentStory);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    /**
     * Saves the playback position under the story id (nothing is saved when no story or player
     * exists; the exception is logged) and leaves the foreground. It announces the stop by
     * broadcast, starts PickerService when it is not running, unregisters from EventBus, releases
     * the session and wake lock, clears temp files and stops the loop.
     */
    @Override
    public void onDestroy() {
        try {
            SpUtil.putPreference(BaseApp.context, currentStory.get("id").toString(), currentPlayer.getCurrentPosition());
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        stopForeground(true);
        //在杀掉程序的时候发送广播
        sendBroadcast(new Intent("PlayMusicService"));

        // PickerService is started again only when it is not already running; a start failure is
        // only logged.
        if (!ServiceUtil.isServiceRunning("PickerService", this)) {
            //重启后台服务进程
            Intent pickerService = new Intent(this, PickerService.class);
            try {
                startService(pickerService);
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }

        EventBus.getDefault().unregister(this);//解绑

        LogUtil.logLong("1111111111111111111111111111111111");

        if (mediaSession != null) {
            mediaSession.releaseSession();
        }

        if (wakeLock != null) {
            try {
                // Releasing a wake lock that is not held throws, which is why the call is wrapped.
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        syncPlayerData();
        // Without this, the self-posting loop runnable would keep running after the service is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void showDialogEvent(Payload payload) {
        if (payload.getKey().equals("SERVICE_SHOW_DIALOG")) {
            String dialog_type = (String) payload.getValue1();
        }
    }

    /**
     * stopForeground(true) runs only on API 24 and above; on older versions this call does
     * nothing.
     */
    public void dismissNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.stopForeground(true);
        }
    }

    /**
     * Adds the time since the last start to the story's stored total. It then pauses the intro
     * player if one exists, otherwise the story player, stores the position under the story id,
     * switches the notification to its paused state, and tells the UI. The whole body is inside
     * one try, so an exception skips every remaining step and is only printed.
     */
    public void pausePlayback() {
        if (currentStory == null) {
            return;
        }
        try {
            String id = (currentStory.get("id") == null) ? "0" : currentStory.get("id").toString();
            // The running total is kept per story id in milliseconds, under the versioned key so the
            // resume position below doesn't overwrite it: the stored value plus the time since
            // recordPlayStartTime. For example, 30000 stored plus 12000 elapsed gives
            // 42000.
            AppPreferences.setVersionedValue(id, AppPreferences.getVersionedValue(id) + System.currentTimeMillis() - AppPreferences.getStartTimeLong());
            if (broadcastPlayer != null) {
                // While the intro player exists, only it is paused; the story player has not
                // started yet on that path.
                broadcastPlayer.pausePlayback();
            } else {
                currentPlayer.pausePlayback();
            }
            //存入暂停时的播放位置
            SpUtil.putPreference(PlayMusicServiceBak.this, currentStory.get("id").toString(), currentPlayer.getCurrentPosition());
            showNotification(currentStory.get("image").toString(), currentStory.get("title").toString(), 0);
            EventBus.getDefault().post(new Payload("UI_MUSIC_PAUSE"));
            mediaSession.updatePlaybackState(2, currentPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 until the first resume, then 1, so audio focus is requested only once per service
     * instance.
     */
    private int focusState = 0;

    /**
     * Requests audio focus the first time it runs. For a signed-in user with
     * SHOULD_RESTART_PLAY_MUSIC set, it clears the flag and restarts the story through
     * playCurrentStory. Otherwise it repeats the shelf and permission checks (canPlayStory may
     * open dialogs), restarts timing, resumes the intro or story player, marks the notification as
     * playing and tells the UI.
     */
    public void resumePlayback() {
        if (currentStory == null) {
            return;
        }
        if (currentPlayer == null) {
            return;
        }

        if (focusState == 0) {
            Log.e("====", "start-start-start-start-start-start-start");
            focusState = 1;
            requestAudioFocus3();
        }

        if (!(BaseApp.getSign().equals("")) && BaseApp.SHOULD_RESTART_PLAY_MUSIC) {
            BaseApp.SHOULD_RESTART_PLAY_MUSIC = false;
            playCurrentStory();
        } else {
            if (!isPutOn(currentStory)) {
                return;
            }
            if (!canPlayStory()) {
                return;
            }
            // The start time is reset before playback resumes, so the next pause counts only this
            // span.
            recordPlayStartTime();
            if (broadcastPlayer != null) {
                broadcastPlayer.startPlayback();
            } else if (currentPlayer != null) {
                currentPlayer.startPlayback();
            }

            showNotification(currentStory.get("image").toString(), currentStory.get("title").toString(), 1);
            EventBus.getDefault().post(new Payload("UI_MUSIC_START"));
            if (mediaSession != null) {
                mediaSession.updatePlaybackState(1, currentPlayer.getCurrentPosition());
                mediaSession.updateMetadata(currentStory);
            }
        }
    }

    /**
     * Asks for transient focus on the music stream with no listener; the returned result is not
     * checked and failures are only logged.
     */
    public void requestAudioFocus3() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * Writes the story to the history table. Offline or a null story skips it. It stores
     * "listenTag" in the given map, which changes the caller's map too: the current position in
     * ms, or 0 when the player has no positive duration or fewer than 2 whole seconds remain.
     * Example: duration 180500 and position 179000 give 180 - 179 = 1, so 0; position 100000 gives
     * 80, so 100000.
     */
    public void saveListenHistory(final HashMap<String, Object> currentStory) {
        if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {  //没有网络
            return;
        }
        if (currentStory == null) {
            return;
        }
        boolean flag = false;
        if (currentPlayer != null) {
            if (currentPlayer.getDuration() > 0) {
                flag = true;
            }
        }

        try {
            List<Listen> listenCount = DatabaseHelper.getInstance(BaseApp.context).getListenDao().queryForAll();
            // Once the table holds more than 50 rows, the first row from queryForAll is deleted
            // before the story's row is written, so 51 rows become 50 plus the new one.
            if (listenCount.size() > 50) {
                if (flag) {
                    int deltaSec = currentPlayer.getDuration() / 1000 - currentPlayer.getCurrentPosition() / 1000;
                    if (deltaSec < 2) {
                        // 剩余不足2秒时不记录进度
                        currentStory.put("listenTag", 0);
                    } else {
                        currentStory.put("listenTag", currentPlayer.getCurrentPosition());
                    }
                } else {
                    currentStory.put("listenTag", 0);
                }

                DatabaseHelper.getInstance(BaseApp.context).getListenDao().delete(listenCount.get(0));
                // Any earlier row for the same story is deleted first, so the story appears once
                // with its latest progress.
                Listen findRes = DownloadHelper.findListen(currentStory);
                DatabaseHelper.getInstance(BaseApp.context).getListenDao().delete(findRes);
                Listen listen = DownloadHelper.mapToListen(currentStory);
                DatabaseHelper.getInstance(BaseApp.context).getListenDao().createOrUpdate(listen);
            } else {
                if (flag) {
                    int deltaSec = currentPlayer.getDuration() / 1000 - currentPlayer.getCurrentPosition() / 1000;
                    if (deltaSec < 2) {
                        // 剩余不足2秒时不记录进度
                        currentStory.put("listenTag", 0);
                    } else {
                        currentStory.put("listenTag", currentPlayer.getCurrentPosition());
                    }
                } else {
                    currentStory.put("listenTag", 0);
                }
                Listen findRes = DownloadHelper.findListen(currentStory);
                DatabaseHelper.getInstance(BaseApp.context).getListenDao().delete(findRes);
                Listen listen = DownloadHelper.mapToListen(currentStory);
                DatabaseHelper.getInstance(BaseApp.context).getListenDao().createOrUpdate(listen);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches storyList by id and returns the last matching position. It returns 0 when the list
     * is null or nothing matches, which looks the same as the first story. On a match it also
     * replaces currentStory with the list's own map.
     */
    public int findStoryIndex(HashMap<String, Object> story) {
        int storyPosition = 0;
        if (storyList != null) {
            for (int i = 0; i < storyList.size(); i++) {
                if (storyList.get(i).get("id").toString().equals(story.get("id").toString())) {
                    storyPosition = i;
                    currentStory = storyList.get(i);
                    LogUtil.logLong("获取当前播放故事的下标:" + i);
                }
            }
        }
        return storyPosition;
    }
}
