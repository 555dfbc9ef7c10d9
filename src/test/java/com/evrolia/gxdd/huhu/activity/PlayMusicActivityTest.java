/*
 * Follows audio playback from sign-in through Home, an album page and an episode row to
 * PlayMusicActivity and its PlayMusicService. The tests cover pause and resume, skipping, seeking,
 * loop and sleep-timer modes, share locks, the notification, media-session keys, phone and network
 * interruptions, and the listen history. Each test starts with signedInHome, or a guest route,
 * which builds Home from MainActivity's started intent and creates the service from the intent
 * Home queued. play and open then walk feed, album and row, while next builds each started
 * activity and records its controller in screens so close can destroy it. Time moves only through
 * advance, which runs the main looper on a virtual clock, so track ends and timers fall at fixed
 * points.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.database.DatabaseHelper;
import com.evrolia.gxdd.base.database.Listen;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.dialog.settime.SexSelectDialog;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.evrolia.gxdd.shadows.WavMediaInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Audio playback from the start: Home → an album → an episode → the player screen and its service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PlayMusicActivityTest {

    /**
     * The one service instance openHome creates. Tests read its foreground notification and reach
     * its mediaSession field by reflection, and tearDown destroys it.
     */
    private ServiceController<PlayMusicService> service;
    /**
     * Home's controller, kept so close can pause and resume Home when the player goes away.
     */
    private ActivityController<HomeActivity> homeScreen;
    private Activity home;
    /**
     * Maps each activity that next built to its controller, since close gets only the Activity and
     * must still drive its lifecycle.
     */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    @Before
    public void setUp() {
        WavMediaInfo.install();
    }

    @After
    public void tearDown() {
        // Null when a test failed before openHome found a PlayMusicService intent, or when no test
        // flow reached openHome.
        if (service != null) {
            service.destroy();
        }
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void anEpisodePlaysWithItsScreenNotificationAndSession() {
        signedInHome();
        // The play count is read through the album list API before playing, so the wait at the end
        // can expect exactly one more.
        int viewsBefore = Integer.parseInt(views("10104"));
        PlayMusicActivity player = play("小熊的睡前故事", "小熊看星星");
        // "00:08" appears in the duration label only once the media player has prepared this
        // story.
        Host.waitFor("the duration", () -> "00:08".equals(player.text_story_duration2.getText().toString()));
        assertEquals("小熊看星星", player.header_title.getText().toString());
        assertEquals("小熊的睡前故事", player.cate_name.getText().toString());
        Host.waitFor("the cover", () -> player.img_title.getDrawable() != null);
        assertTrue(PlayMusicService.mediaPlayer.isPlaying());

        // notificationView inflates the foreground notification's layout; every transport button
        // on it must carry a click listener.
        View card = notificationView();
        assertEquals("小熊看星星", ((TextView) card.findViewById(R.id.text_title)).getText().toString());
        for (int id : new int[]{R.id.img_play, R.id.img_last, R.id.img_next, R.id.img_close}) {
            assertTrue(card.findViewById(id).hasOnClickListeners());
        }
        MediaSessionCompat session = session();
        assertTrue(session.isActive());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getController().getPlaybackState().getState());
        // views is called again on every poll until the count is one above the value read before
        // playing.
        Host.waitFor("the listen stat", () -> Integer.parseInt(views("10104")) == viewsBefore + 1);
    }

    @Test
    public void pauseAndResumeKeepThePositionAlsoWhenTheScreenIsReopened() {
        signedInHome();
        PlayMusicActivity player = play("小熊的睡前故事", "小熊看星星");
        // 3 s of virtual play come before the pause, so the position captured after it must be at
        // least 3000 ms.
        advance(3000);
        tap(player.img_music_play);
        long at = PlayMusicService.mediaPlayer.getCurrentPosition();
        assertTrue(at >= 3000);
        assertFalse(PlayMusicService.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.ic_play_music_play, shadowOf(player.img_music_play.getDrawable()).getCreatedFromResId());
        Host.waitFor("the notification's play icon", () -> icon(notificationView(), R.id.img_play) == R.mipmap.common_music_play_icon);
        // Two more seconds while paused must leave the position exactly where it was.
        advance(2000);
        assertEquals(at, PlayMusicService.mediaPlayer.getCurrentPosition());

        tap(player.img_music_play);
        assertTrue(PlayMusicService.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.ic_play_music_pause, shadowOf(player.img_music_play.getDrawable()).getCreatedFromResId());
        Host.waitFor("the notification's pause icon", () -> icon(notificationView(), R.id.img_play) == R.mipmap.common_music_pause_icon);
        // After a further second of play, a second pause must give a position strictly beyond the
        // first one.
        advance(1000);
        tap(player.img_music_play);
        long left = PlayMusicService.mediaPlayer.getCurrentPosition();
        assertTrue(left > at);

        // the screen closed and opened again from Home's play bar: the paused story goes on where it stopped
        close(player);
        // The bar opens a fresh PlayMusicActivity, which must go on from left, within 100 ms.
        tap(home.findViewById(R.id.rl_play_music));
        Activity again = next(home);
        assertTrue(again instanceof PlayMusicActivity);
        Host.waitFor("the player", () -> PlayMusicService.mediaPlayer.isPlaying());
        assertEquals(left, PlayMusicService.mediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void nextAndPreviousFollowTheAlbumAndWrapAround() {
        signedInHome();
        PlayMusicActivity player = play("小熊的睡前故事", "小熊看星星");
        advance(3000);
        // The pause comes first, so next must start the following story even from a paused state.
        tap(player.img_music_play);
        // The order traced is 小熊看星星, 小熊说晚安, 小熊找蜂蜜, then previous back to 小熊说晚安.
        tap(player.img_music_next);
        assertPlaying(player, "小熊说晚安");
        tap(player.img_music_next);
        assertPlaying(player, "小熊找蜂蜜");
        tap(player.img_music_last);
        assertPlaying(player, "小熊说晚安");
        // the stories left start from 0, read as the player screen reads a saved position
        assertEquals(0L, SpUtil.getPreference(BaseApp.context, "10104", 0L));
        assertEquals(0L, SpUtil.getPreference(BaseApp.context, "10101", 0L));
        // at the end of a story the next one plays
        advance(6100);
        assertPlaying(player, "小熊找蜂蜜");
    }

    @Test
    public void aGuestIsAskedToSignInForAnEpisodePastTheTrial() {
        // No Host.signIn call here, so this flow runs as a guest.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(Screen.top(main).findViewById(R.id.btn_close));
        openHome(main);
        // nothing has played yet: the category home's play bar opens the player on the default story, 古诗朗读's 登鹳雀楼,
        // which a guest may hear
        Host.waitFor("全部分类 on Home", () -> find(home.findViewById(R.id.rv_home), "全部分类") != null);
        // Nothing has played yet, so the play bar on the category home opens the player on the
        // story with id "10618".
        click(find(home.findViewById(R.id.rv_home), "全部分类"));
        Activity categories = next(home);
        tap(categories.findViewById(R.id.rl_play_music));
        Activity first = next(categories);
        assertTrue(first instanceof PlayMusicActivity);
        assertEquals("10618", IntentStore.getMap("PlayMusicActivity-story").get("id").toString());
        Host.waitFor("the default story", () -> PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying());
        // Still playing after 3 s with no ClearListenDialog showing: the default story needs no
        // sign-in.
        advance(3000);
        assertTrue(PlayMusicService.mediaPlayer.isPlaying());
        assertFalse("no sign-in prompt", ClearListenDialog.dialog != null && ClearListenDialog.dialog.isShowing());
        close(first);
        // 动物百科十万问: two trial episodes, then members only
        PlayMusicActivity player = play("动物百科十万问", "企鹅怕不怕冷");
        // From the second trial episode, next reaches the third; the service must not play it, and
        // currentStory must stay the second.
        tap(player.img_music_next);
        // Either a screen with text_btn_ok on top or any dialog showing ends the wait, because the
        // prompt is accepted in either form.
        Host.waitFor("the sign-in prompt", () -> Screen.top(player).findViewById(R.id.text_btn_ok) != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PlayMusicService.mediaPlayer.isPlaying());
        assertEquals("the story stays the one left", "企鹅怕不怕冷", PlayMusicService.currentStory.get("title"));
    }

    @Test
    public void theShareButtonSendsTheStoryAndTheLockDialogsShareUnlocksTheAlbum() {
        signedInHome();
        // 古诗朗读 unlocks by a share: for a signed-in listener the player pauses once its check says so
        PlayMusicActivity player = open("古诗朗读", "登鹳雀楼");
        // storyFree is a private field read by reflection; the wait ends when the player's lock
        // check sets it false.
        Host.waitFor("the share lock", () -> !(Boolean) ReflectionHelpers.getField(player, "storyFree"));
        // Cleared so that the wait below sees only the request this share produces.
        ShadowWXAPIFactory.lastReq = null;
        tap(player.findViewById(R.id.img_share));
        Host.waitFor("the chooser", () -> SexSelectDialog.dialog != null && SexSelectDialog.dialog.isShowing());
        SexSelectDialog.dialog.findViewById(R.id.text_boy).performClick();
        Host.waitFor("the message to WeChat", () -> ShadowWXAPIFactory.lastReq instanceof SendMessageToWX.Req);
        String url = ((WXWebpageObject) ((SendMessageToWX.Req) ShadowWXAPIFactory.lastReq).message.mediaObject).webpageUrl;
        // The URL must carry the story's id both as specid and story_id, type=3, and the album's
        // cate_id.
        assertTrue(url, url.contains("index/share/index.html?type=3&specid=10618&"));
        assertTrue(url, url.contains("&cate_id=106&story_id=10618&nickname="));
        Host.waitFor("sent", () -> "分享成功".equals(Host.toast()));
        // A share from this button leaves storyFree false; only the lock dialog's button below
        // sets it true.
        assertFalse("a story share unlocks nothing", (Boolean) ReflectionHelpers.getField(player, "storyFree"));

        tap(player.img_music_play);
        // Play on a locked story shows ClearListenDialog with the unlock text, and its OK button
        // performs the share that turns storyFree true.
        assertEquals("分享成功即可解锁\n本专辑全部节目", ((TextView) ClearListenDialog.dialog.findViewById(R.id.text_content)).getText().toString());
        ClearListenDialog.dialog.findViewById(R.id.text_btn_ok).performClick();
        Host.waitFor("unlocked", () -> (Boolean) ReflectionHelpers.getField(player, "storyFree"));
    }

    @Test
    public void draggingTheBarMovesThePosition() {
        signedInHome();
        PlayMusicActivity player = play("小熊的睡前故事", "小熊看星星");
        // The listener is called directly in start, progress, stop order, as a finger drag would
        // call it. Progress 5000 is checked as a position of 5000 ms, within 100 ms.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.seek_bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(player.seek_bar);
        drag.onProgressChanged(player.seek_bar, 5000, true);
        drag.onStopTrackingTouch(player.seek_bar);
        // An always-true condition, so only Host.waitFor's own pass runs before the position is
        // read.
        Host.waitFor("the seek", () -> true);
        assertTrue(PlayMusicService.mediaPlayer.isPlaying());
        assertEquals(5000, PlayMusicService.mediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void loopModeTogglesAndOneStoryRepeats() {
        signedInHome();
        PlayMusicActivity player = play("小熊的睡前故事", "小熊学游泳");
        // The first tap switches to repeating one story, with toast and ic_one icon, so 5100 ms
        // later the same story plays again. The second tap's "列表循环" mode moves on to 小熊看星星 after
        // the same span.
        tap(player.img_list);
        assertEquals("循环当前节目", Host.toast());
        assertEquals(R.mipmap.ic_one, shadowOf(player.img_list.getDrawable()).getCreatedFromResId());
        advance(5100);
        assertPlaying(player, "小熊学游泳");
        tap(player.img_list);
        assertEquals("列表循环", Host.toast());
        advance(5100);
        assertPlaying(player, "小熊看星星");
    }

    @Test
    public void theSleepTimerStopsAfterEpisodesOrMinutes() {
        signedInHome();
        PlayMusicActivity player = play("小熊的睡前故事", "小熊学游泳");
        // With "播完2集", 5100 ms ends the first story and starts the second, and 8100 ms more ends
        // the second. Playback then stays paused with the toast saying the timer is off.
        setTime(player, "播完2集");
        assertEquals("2集", player.text_set_time.getText().toString());
        advance(5100);
        assertPlaying(player, "小熊看星星");
        advance(8100);
        assertFalse("paused after two stories", PlayMusicService.mediaPlayer.isPlaying());
        assertEquals("已播放完成，定时已关闭", Host.toast());

        // The one-story loop keeps one episode going, and the play tap resumes it after the
        // episode count paused it.
        tap(player.img_list); // one story over and over
        tap(player.img_music_play);
        setTime(player, "10分钟");
        assertEquals(View.VISIBLE, player.text_set_time.getVisibility());
        advance(60000);
        // After 60 s the label must read 09:00 or 08:59, allowing the screen's one-second tick to
        // land on either side.
        Host.waitFor("the countdown on screen", () -> tick(player) && player.text_set_time.getText().toString().matches("0(9:00|8:59)"));
        // The timer counts while paused: 60 s plus 530 s is 590 s, under the 600 s set, so nothing
        // fires. The 15 s of play after it reach 605 s, past the limit, so playback stops with
        // "定时时间已到".
        tap(player.img_music_play);
        advance(8 * 60000 + 50000);
        assertFalse("not yet", "定时时间已到".equals(Host.toast()));
        tap(player.img_music_play);
        assertTrue(PlayMusicService.mediaPlayer.isPlaying());
        advance(15000);
        assertFalse(PlayMusicService.mediaPlayer.isPlaying());
        assertEquals("定时时间已到", Host.toast());

        // "不限时" hides the label and sets the service's setting_play_time to its unlimited value.
        setTime(player, "不限时");
        assertEquals(View.GONE, player.text_set_time.getVisibility());
        assertEquals(PlayMusicService.unlimited, PlayMusicService.setting_play_time);
    }

    @Test
    public void thePlayListShowsTheAlbumAndPlaysTheTappedRow() {
        signedInHome();
        PlayMusicActivity player = play("小熊的睡前故事", "小熊看星星");
        tap(player.findViewById(R.id.img_play_music_list));
        Host.waitFor("the play list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_story);
        // The play list dialog holds the album's five stories, and tapping a row plays that story.
        assertEquals(5, rows.getAdapter().getItemCount());
        click(find(rows, "小熊过生日"));
        assertPlaying(player, "小熊过生日");
    }

    @Test
    public void theNotificationSessionPhoneAndNetworkControlThePlayer() {
        signedInHome();
        PlayMusicActivity player = play("小熊的睡前故事", "小熊看星星");
        // Each notification tap acts on a freshly inflated card, since the icons change after
        // every step.
        tap(notificationView().findViewById(R.id.img_play));
        Host.waitFor("paused from the notification", () -> !PlayMusicService.mediaPlayer.isPlaying());
        tap(notificationView().findViewById(R.id.img_next));
        assertPlaying(player, "小熊说晚安");
        tap(notificationView().findViewById(R.id.img_last));
        assertPlaying(player, "小熊看星星");

        // the lock screen's and the headset's keys reach the session's callback
        MediaSessionCompat.Callback keys = ReflectionHelpers.getField(ReflectionHelpers.getField(service.get(), "mediaSession"), "callback");
        keys.onPause();
        assertFalse(PlayMusicService.mediaPlayer.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session().getController().getPlaybackState().getState());
        keys.onPlay();
        assertTrue(PlayMusicService.mediaPlayer.isPlaying());
        keys.onSkipToNext();
        assertPlaying(player, "小熊说晚安");
        keys.onSkipToPrevious();
        assertPlaying(player, "小熊看星星");

        // A phone-state broadcast alone pauses playback. After a resume, setting the call state to
        // ringing must pause it again, so both paths are covered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Host.waitFor("paused by a call", () -> !PlayMusicService.mediaPlayer.isPlaying());
        tap(player.img_music_play);
        TelephonyManager phone = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.waitFor("paused by the ringing phone", () -> !PlayMusicService.mediaPlayer.isPlaying());
        tap(player.img_music_play);
        ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network together with a connectivity broadcast must pause playback.
        shadowOf(net).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor("paused by the lost network", () -> !PlayMusicService.mediaPlayer.isPlaying());

        // The notification's close button makes the service stop itself.
        tap(notificationView().findViewById(R.id.img_close));
        Host.waitFor("the service stopped", () -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theListenHistoryListsPlaysAgainAndClears() {
        signedInHome();
        PlayMusicActivity player = play("小熊的睡前故事", "小熊学游泳");
        tap(player.img_music_next);
        assertPlaying(player, "小熊看星星");
        close(player);

        Activity history = openHistory();
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        // The newest story comes first: row 0 is 小熊看星星, row 1 小熊学游泳, and both are dated "今天".
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("小熊看星星", ((TextView) rows.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        assertEquals("小熊学游泳", ((TextView) rows.getChildAt(1).findViewById(R.id.text_title)).getText().toString());
        assertEquals("今天", ((TextView) rows.getChildAt(0).findViewById(R.id.text_date)).getText().toString());

        // The same 600 ms wait open uses for AppRouter's throttle, before the row tap starts
        // another screen.
        Host.settle(600);
        tap(rows.getChildAt(1).findViewById(R.id.layout_item));
        Activity again = next(history);
        assertTrue(again instanceof PlayMusicActivity);
        assertPlaying((PlayMusicActivity) again, "小熊学游泳");
        close(again);

        // The right header button and the confirmation's OK clear the history. The list empties
        // and its empty layout shows, and a newly opened history screen shows it too, so the clear
        // reaches storage.
        tap(history.findViewById(R.id.header_text_right));
        tap(Screen.top(history).findViewById(R.id.text_btn_ok));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_null).getVisibility());
        Activity reopened = openHistory();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.layout_null).getVisibility());
    }

    @Test
    public void theHistoryDropsItsOldestRowPastFifty() throws Exception {
        signedInHome();
        Dao<Listen, Integer> listens = DatabaseHelper.getInstance(BaseApp.context).getListenDao();
        // 51 rows go straight into the table. After one play there are still 51, with "old0" gone,
        // "old1" first and the played story "10104" last at index 50.
        for (int i = 0; i < 51; i++) {
            Listen earlier = new Listen();
            earlier.itemId = "old" + i;
            earlier.title = "以前听过的" + i;
            listens.create(earlier);
        }
        play("小熊的睡前故事", "小熊看星星");
        List<Listen> rows = listens.queryForAll();
        assertEquals(51, rows.size());
        assertEquals("old1", rows.get(0).itemId);
        assertEquals("10104", rows.get(50).itemId);
    }

    // ------------------------------------------------------------------ the host's steps

    /** A signed-in user's start: MainActivity → Home, and the player service Home starts. */
    private void signedInHome() {
        // Signs in with a fixed number, then waits until MainActivity has started its next screen
        // before opening Home from that intent.
        Host.signIn("13800000008");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor("Home", () -> shadowOf(main).peekNextStartedActivity() != null);
        openHome(main);
    }

    /** Home as MainActivity started it, and the player service Home starts, created as the system would. */
    private void openHome(Activity main) {
        // Home is built from the intent MainActivity started, so it gets the extras MainActivity
        // gave it.
        homeScreen = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        home = homeScreen.get();
        Intent started;
        // Drains every queued service intent. The service == null check makes only the first
        // PlayMusicService intent become the service; the rest are dropped.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(PlayMusicService.class.getName()) && service == null) {
                service = Robolectric.buildService(PlayMusicService.class, started).create().startCommand(0, 1);
            }
        }
        assertNotNull("Home starts the player service", service);
    }

    /** Home → the album's card → the album page → the episode's row → the playing player screen. */
    private PlayMusicActivity play(String album, String story) {
        PlayMusicActivity player = open(album, story);
        assertPlaying(player, story);
        return player;
    }

    /** The same route to the player screen, which may pause at once (its album's share lock). */
    private PlayMusicActivity open(String album, String story) {
        Host.settle(600); // AppRouter takes one route per 500 ms
        View feed = home.findViewById(R.id.rv_home);
        // find matches only shown TextViews, so this waits until the album's card is laid out on
        // screen.
        Host.waitFor("the album on Home", () -> find(feed, album) != null);
        click(find(feed, album));
        Activity albumPage = next(home);
        // The whole decor view is searched for the row's text, with no list id assumed.
        Host.waitFor("the episode row", () -> find(albumPage.getWindow().getDecorView(), story) != null);
        click(find(albumPage.getWindow().getDecorView(), story));
        Activity player = next(albumPage);
        assertTrue(player instanceof PlayMusicActivity);
        return (PlayMusicActivity) player;
    }

    /** The activity the given one started last, built and resumed, like Screen.next (its controller kept). */
    private Activity next(Activity from) {
        // peek does not consume the intent, so the wait can poll it; get then removes it, and the
        // next call waits for a newer start.
        Host.waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's component name; a missing class surfaces as an
            // unchecked RuntimeException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
            screens.put(screen.get(), screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The back arrow closes the player screen; Home comes back to the front. */
    private void close(Activity player) {
        // The back arrow must finish the player. Its stored controller then takes it through
        // pause, stop and destroy, Home is paused and resumed as on returning to front, and Home's
        // started intents are cleared so a later next(home) waits for a new one.
        tap(player.findViewById(R.id.header_back));
        assertTrue(player.isFinishing());
        screens.get(player).pause().stop().destroy();
        homeScreen.pause().resume();
        shadowOf(home).clearNextStartedActivities();
    }

    private static void assertPlaying(PlayMusicActivity player, String story) {
        // Each poll first moves the clock 150 ms, so waiting also lets playback and loading go on.
        Host.waitFor(story + " playing", () -> {
            advance(150);
            // until the service has loaded the story's album, an earlier album's story may still play
            return PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()
                    && story.equals(player.header_title.getText().toString())
                    && PlayMusicService.categoryInfo != null && PlayMusicService.currentStory != null
                    && String.valueOf(PlayMusicService.categoryInfo.get("id")).equals(String.valueOf(PlayMusicService.currentStory.get("cate_id")));
        });
    }

    /** A tap; the main looper then runs what it posted (ButterKnife takes the next tap only then). */
    private static void tap(View view) {
        // performClick must return true, meaning a click listener handled the tap.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The device's clock moves on: the player plays, timers count. */
    private static void advance(long millis) {
        // Runs every main-looper task due within the given span while the virtual clock moves
        // forward by it.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits for the screen's one-second tick. */
    private static boolean tick(PlayMusicActivity player) {
        // Always true; it is used inside a wait so each check first spends 1100 ms, a little over
        // one tick.
        Host.settle(1100);
        return true;
    }

    /**
     * Opens the timer dialog and clicks the row whose adapter item equals the label; a label that
     * is not in the list fails the test.
     */
    private void setTime(PlayMusicActivity player, String choice) {
        tap(player.img_set_time);
        // Takes the latest dialog, so the timer dialog must be the last one shown.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (choice.equals(choices.getAdapter().getItem(i))) {
                // No row view is passed; the position and the id are both i.
                choices.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    private Activity openHistory() {
        // An "app_within" entry with "my_listen" makes AppRouter open MyListenActivity straight
        // from Home.
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("opentype", "app_within");
        entry.put("openvar", "my_listen");
        Host.settle(600);
        AppRouter.openWithThrottle(home, entry);
        Activity history = next(home);
        assertTrue(history instanceof MyListenActivity);
        return history;
    }

    /** The foreground notification's card as the notification shade shows it. */
    private View notificationView() {
        // Exactly one notification must be posted. Its layout is then applied into a throwaway
        // FrameLayout to give real views that can be queried and clicked.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull("a notification shows", n);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static int icon(View card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private MediaSessionCompat session() {
        // Two reflection hops: the service's mediaSession, then the session inside it.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service.get(), "mediaSession"), "session");
    }

    /** The story's play count as the app's album list shows it. */
    private static String views(String storyId) {
        // A one-element array lets the anonymous callback hand its result out; onError stores "-1"
        // so the wait still ends.
        final String[] views = {null};
        new StoryApi(BaseApp.context).loadStoryList("101", "0", null, new DataCallback() {
            @Override
            public void onSuccess(Payload p) {
                // The payload's first value is cast unchecked to a list of story maps, and only
                // the row whose id matches is read.
                for (HashMap<String, Object> s : (ArrayList<HashMap<String, Object>>) p.getValue1()) {
                    if (storyId.equals(s.get("id").toString())) views[0] = s.get("view_num").toString();
                }
            }

            @Override
            public void onError(String msg) {
                views[0] = "-1";
            }
        });
        Host.waitFor("the album list", () -> views[0] != null);
        return views[0];
    }

    private static TextView find(View root, String text) {
        // Depth-first search in child order for a shown TextView whose text matches exactly; the
        // first match wins, and null means none.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view or the nearest view holding it that handles clicks, as a tap on it would. */
    private static void click(View view) {
        View v = view;
        // Climbs from the view to the nearest ancestor with a click listener, stopping when the
        // parent is no longer a View; that view must then handle the click.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
        // An always-true wait, so only Host.waitFor's own pass runs after the click.
        Host.waitFor("the tap", () -> true);
    }
}
