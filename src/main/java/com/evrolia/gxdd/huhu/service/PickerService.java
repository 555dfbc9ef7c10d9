/*
 * Background service that checks about once a minute whether the morning alarm is due and plays it
 * at most once per matching minute. onCreate starts a Handler loop that calls playAlarmIfDue,
 * which checks the alarm switch, the enabled weekdays and the HH:mm time stored in AppPreferences,
 * wakes the screen and plays a sound chosen by the saved position. onDestroy releases the player
 * and starts PlayMusicService if it is not running.
 */
package com.evrolia.gxdd.huhu.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PickerService extends Service {
    /**
     * Created together with the service, which Android builds on the main thread, so the polling
     * loop and playAlarmIfDue run there.
     */
    Handler handler = new Handler();
    private int intervalSeconds;
    private boolean scheduled;
    /**
     * Holds the last player created by playAlarmIfDue and stays null until an alarm has played.
     */
    private MediaPlayer mediaPlayer;

    public PickerService() {
        intervalSeconds = 60;
        scheduled = false;
    }

    private void playAlarmIfDue(){
        if (AppPreferences.isMorningCallMusicOpen()) {
            Calendar cal = Calendar.getInstance();
            // Calendar numbers Sunday 1 and Monday 2, so subtracting 2 gives Monday 0 through
            // Saturday 5, and Sunday's -1 wraps to 6 below.
            int dayOfweek = cal.get(Calendar.DAY_OF_WEEK) - 2;
            if (dayOfweek < 0) {
                dayOfweek += 7;
            }
            // Keys are weekday numbers as strings, "0" to "6", with Boolean values; a missing key
            // counts as a disabled day.
            HashMap weekDayList = AppPreferences.getMorningCallWeekList();
            if (weekDayList == null) {
                return;
            }
            if (weekDayList.get("" + dayOfweek) != null && (Boolean) weekDayList.get(""
                    + dayOfweek)) {

                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                SimpleDateFormat allFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                Date curDate = new Date(System.currentTimeMillis());
                String nowTime = format.format(curDate);
                // Full date plus minute, used as a preference key so a later check in the same
                // minute does not play the alarm again.
                String minuteKey = allFormat.format(curDate);

                // Exact string match, e.g. "07:30" against the saved "07:30"; the screen is woken
                // on every match, even after the sound has played.
                if (nowTime != null && nowTime.equals(AppPreferences.getMorningCallTime())) {
                    PowerManager pm = (PowerManager) BaseApp.context.getSystemService(Context.POWER_SERVICE);
                    boolean isScreenOn = pm.isScreenOn();
                    if (!isScreenOn) {
                        wakeScreenAndUnlock(BaseApp.context);
                    }
                    // An empty stored value means this minute has not played yet; the key is set
                    // to "1" only once the player has started.
                    if (AppPreferences.getStringByKey(minuteKey).equals("")) {
                        int position = AppPreferences.getMorningCallMusicPosition();
                        int[] emptyIntArray = Constants.emptyIntArray;
                        // keep the index inside the array
                        if (position >= emptyIntArray.length) {
                            // Positions past the end fall back to the last entry, e.g. position 5
                            // with 3 entries uses index 2.
                            position = emptyIntArray.length - 1;
                        }
                        try {
                            int resourceId = emptyIntArray[position];
                            // MediaPlayer.create returns null when it fails, so start is only
                            // called on a player that was created.
                            mediaPlayer = MediaPlayer.create(BaseApp.context, resourceId);
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                                AppPreferences.setValueByKey(minuteKey, "1");
                            }
                        } catch (IllegalStateException e) {
                            LogUtil.logError(e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * The first run is posted with no delay, and each run queues the next one intervalSeconds *
     * 1000 ms later (60000 ms by default) before it checks the alarm.
     */
    private void startAlarmPolling(){
        // scheduled is set only inside the first run, so it blocks a second start only once that
        // run has executed.
        if (!scheduled) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // handler自带方法实现定时器
                    handler.postDelayed(this, intervalSeconds * 1000);
                    scheduled = true;
                    playAlarmIfDue();
                }
            };
            handler.postDelayed(runnable, 0);
        }
    }

    /**
     *点亮屏幕
     */
    public static void wakeScreenAndUnlock(Context context) {
        // Dismisses the non-secure keyguard, then takes a wake lock whose ACQUIRE_CAUSES_WAKEUP
        // flag turns the screen on; releasing it at once leaves the screen to its normal timeout.
        KeyguardManager.KeyguardLock keyguardLock = ((KeyguardManager) context.getSystemService
                (Context.KEYGUARD_SERVICE)).newKeyguardLock("unLock");
        keyguardLock.disableKeyguard();
        // 获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        wl.acquire();
        wl.release();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startAlarmPolling();
    }

    @Override
    public void onDestroy() {
        // mediaPlayer is null when no alarm has played; the catch absorbs the exception release
        // then throws.
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        // PlayMusicService is started only when ServiceUtil does not report it running; start
        // failures are logged.
        boolean isRunning = ServiceUtil.isServiceRunning("PlayMusicService", this);
        if (!isRunning) {
            Intent i = new Intent(this, PlayMusicService.class);
            try {
                startService(i);
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
