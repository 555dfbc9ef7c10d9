/*
 * Drives the video-album screen end to end under Robolectric: each test opens the home feed, taps
 * a card by its visible text, builds the started PlayVideoNewActivity itself from the captured
 * intent, then asserts on the screen's views and fields. The helpers share one path: reveal idles
 * the main looper and scrolls every RecyclerView a step at a time until findText sees the label,
 * and tap climbs to the first ancestor with a click listener and then drains the looper. openCard
 * keeps its controller in the static opened, so a test can later pause, stop and destroy that
 * screen in lifecycle order. Casting is checked by reading private fields of CastManager and its
 * player through reflection.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.huhu.activity.cast.CastEventListener;
import com.evrolia.gxdd.huhu.activity.cast.CastManager;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Video albums from the start: Home → a video card → PlayVideoNewActivity (episodes, switching, saved
 * position), the unlock dialogs of locked episodes, intro / collect / share, and casting.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoNewActivityTest {

    /**
     * Runs before every test: each MediaPlayer data source reports a 6000 ms duration, so playback
     * can reach positions such as 3 s. The two permissions the cast button asks for are already
     * granted.
     */
    @Before
    public void device() {
        // the host decodes no media: each data source plays 6 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        // the user allows what the cast button asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** MainActivity (agreeing on a first run) → HomeActivity with its feed. */
    public static Activity home() {
        Activity home = Host.openHome();
        RecyclerView feed = home.findViewById(R.id.rv_home);
        // Needs more than two feed items, so the cards the tests tap are present before any search
        // starts.
        Host.waitFor("the home feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 2);
        return home;
    }

    /** Taps the home card named so and follows to the screen it opens (of the given class). */
    public static <T extends Activity> T openCard(Activity home, String name, Class<T> screen) {
        Host.settle(600); // the router ignores taps within 500 ms of the last one
        tap(reveal(home.getWindow().getDecorView(), name));
        // The home activity only records the intent it starts and nothing launches it. The test
        // therefore waits for the intent, checks its target class, and runs setup() itself, which
        // creates, starts and resumes the screen.
        Host.waitFor(name, () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Overwritten on every call, so it always refers to the latest screen opened.
        opened = controller;
        return controller.get();
    }

    /** The controller of the screen openCard opened last (to leave it as a user would). */
    static ActivityController<? extends Activity> opened;

    static PlayVideoNewActivity openVideo(Activity home, String name, int episodes) {
        PlayVideoNewActivity video = openCard(home, name, PlayVideoNewActivity.class);
        // Waits for exactly the given episode count: if 3 are expected and only 2 load,
        // Host.waitFor times out.
        Host.waitFor("the episodes", () -> video.recyclerView.getAdapter() != null
                && video.recyclerView.getAdapter().getItemCount() == episodes);
        return video;
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the string exactly. A
     * subtree that is not VISIBLE is skipped whole, so a label under a GONE parent counts as
     * absent. contentEquals compares against the CharSequence, so styled text also matches.
     */
    public static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view showing text, scrolling the lists (a carousel, a strip) until it is laid out. */
    public static View reveal(View root, String text) {
        // Up to 20 rounds. Each round idles the looper for 20 ms, searches, then scrolls every
        // list to the round's index. An item at position 7 of a strip is laid out by about round
        // 7. After 20 misses the test fails and the message names the text.
        for (int step = 0; step < 20; step++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View found = findText(root, text);
            if (found != null) return found;
            scrollLists(root, step);
        }
        throw new AssertionError("not shown: " + text);
    }

    /**
     * A list is skipped if it has no width yet, has no adapter, or has no item at this position.
     * Otherwise it scrolls, then is measured and laid out at its current bounds, so the new
     * children exist at once rather than after a frame. The method recurses into every child, so
     * nested lists scroll too.
     */
    private static void scrollLists(View v, int position) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            if (list.getWidth() > 0 && list.getAdapter() != null && position < list.getAdapter().getItemCount()) {
                list.scrollToPosition(position);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollLists(((ViewGroup) v).getChildAt(i), position);
        }
    }

    /** Clicks the view or the nearest parent that takes clicks. */
    public static void tap(View v) {
        View target = v;
        while (!target.hasOnClickListeners()) target = (View) target.getParent();
        target.performClick();
        // Drains what the click posted, so the caller's assertions see its effects.
        ShadowLooper.idleMainLooper();
    }

    static String title(PlayVideoNewActivity video) {
        return video.text_title.getText().toString();
    }

    /**
     * Finds the episode row by its label and climbs to the row that is a direct child of the
     * episode list. The episode counts as locked if either that row's lock image or its lock text
     * is visible.
     */
    static boolean locked(PlayVideoNewActivity video, String episode) {
        View row = reveal(video.recyclerView, episode);
        while (row.getParent() != video.recyclerView) row = (View) row.getParent();
        return row.findViewById(R.id.img_play_video_screenlock_locked).getVisibility() == View.VISIBLE
                || row.findViewById(R.id.text_play_video_screenlock_locked).getVisibility() == View.VISIBLE;
    }

    static String dialogText() {
        // The whole latest dialog dumped as text, which the tests search with contains.
        return Screen.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void aVideoCardPlaysItsEpisodesAndKeepsThePosition() {
        // Plays the first episode, switches by tapping an episode and then the previous button,
        // leaves after 3 s, and reopens the card to find the same episode resumed at that
        // position.
        Activity home = home();
        PlayVideoNewActivity video = openVideo(home, "快乐儿歌动画", 3);
        assertEquals("两只老虎", title(video));
        Host.waitFor("playing", () -> video.ijkPlayerView.isPlaying());
        assertFalse(locked(video, "拔萝卜"));

        tap(reveal(video.recyclerView, "拔萝卜"));
        assertEquals("拔萝卜", title(video));
        // The next button is hidden while 拔萝卜 is selected.
        assertEquals(View.GONE, video.img_play_video_next.getVisibility());
        tap(video.img_play_video_last);
        assertEquals("小星星", title(video));
        Host.waitFor("playing", () -> video.ijkPlayerView.isPlaying());

        // 3 s into 小星星 the page is left: the position is kept for the album
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Pause comes first and the looper is idled, so work posted on pause runs before stop and
        // destroy.
        opened.pause();
        ShadowLooper.idleMainLooper();
        opened.stop().destroy();

        // Reopening builds a fresh activity. The title and the "00:03" shown on the player show
        // that the saved episode and its position came back.
        PlayVideoNewActivity again = openVideo(home, "快乐儿歌动画", 3);
        assertEquals("小星星", title(again));
        Host.waitFor("resumed at 3 s", () -> again.ijkPlayerView.isPlaying() && findText(again.ijkPlayerView, "00:03") != null);
    }

    @Test
    public void lockedEpisodesAskAGuestToSignInAndAMemberToBuyOrJoin() {
        // A guest tapping a locked episode gets the sign-in dialog, whose button starts
        // WXLoginActivity. After sign-in, the buy-or-VIP dialog's two buttons start
        // PayStoryActivity and VIPActivity. The playing episode never changes.
        Activity home = home();
        PlayVideoNewActivity video = openVideo(home, "海洋动物探秘", 3);
        assertEquals("the trial episode plays", "会发光的水母", title(video));
        assertTrue(locked(video, "海豚的歌声"));
        tap(reveal(video.recyclerView, "海豚的歌声"));
        assertTrue(dialogText().contains("登录后才能收看哦~"));
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去登录"));
        assertEquals(WXLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("会发光的水母", title(video));

        Host.signIn("13800000101");
        // A new screen is opened after sign-in, and video now refers to it.
        video = openVideo(home, "海洋动物探秘", 3);
        tap(reveal(video.recyclerView, "章鱼变变变"));
        String dialog = dialogText();
        assertTrue(dialog, dialog.contains("VIP或单独购买即可收看哦～") && dialog.contains("单购¥12.9"));
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "单购¥12.9"));
        assertEquals(PayStoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Taps the locked episode again to get a dialog for the second button, which is found by
        // id rather than by text.
        tap(reveal(video.recyclerView, "章鱼变变变"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_video_center_btn));
        assertEquals(VIPActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("still the trial episode", "会发光的水母", title(video));
    }

    @Test
    public void sharingToMomentsUnlocksAShareLockedAlbum() {
        // The shadow WeChat factory captures the request sent after "去分享". The test checks the
        // Moments scene, the album title and a thumbnail, then waits for the lock to clear and
        // plays the episode.
        Host.signIn("13800000102");
        Activity home = home();
        PlayVideoNewActivity video = openVideo(home, "手工折纸课", 2);
        assertTrue(locked(video, "折一只纸鹤"));
        tap(reveal(video.recyclerView, "折一只纸鹤"));
        assertTrue(dialogText().contains("分享朋友圈解锁视频"));
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去分享"));
        // the WeChat client gets the album's page for Moments and answers "sent"
        Host.waitFor("the share", () -> ShadowWXAPIFactory.lastReq instanceof SendMessageToWX.Req);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("我在听《手工折纸课》", req.message.title);
        assertNotNull("the album picture as thumbnail", req.message.thumbData);
        // locked() calls reveal, so each poll also idles the looper and gives the share result
        // time to arrive.
        Host.waitFor("unlocked", () -> !locked(video, "折一只纸鹤"));

        tap(reveal(video.recyclerView, "折一只纸鹤"));
        assertEquals("折一只纸鹤", title(video));
        Host.waitFor("playing", () -> video.ijkPlayerView.isPlaying());
    }

    @Test
    public void introCollectAndShareButtons() {
        Host.signIn("13800000103");
        Activity home = home();
        PlayVideoNewActivity video = openVideo(home, "快乐儿歌动画", 3);
        tap(video.img_play_video_intro);
        assertTrue(dialogText().contains("跟着动画一起唱儿歌"));
        ShadowDialog.getLatestDialog().dismiss();

        tap(video.img_play_video_collect);
        // The collect state is read from the resource the drawable was created from, using the
        // Robolectric shadow. Each tap toggles between the two mipmaps.
        Host.waitFor("collected", () -> shadowOf(video.img_play_video_collect.getDrawable()).getCreatedFromResId()
                == R.mipmap.play_video_collected);
        tap(video.img_play_video_collect);
        Host.waitFor("not collected", () -> shadowOf(video.img_play_video_collect.getDrawable()).getCreatedFromResId()
                == R.mipmap.play_video_collect);

        tap(video.img_play_video_share);
        Host.waitFor("the share sheet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && dialogText().contains("朋友圈"));
    }

    @Test
    public void castsTheCurrentEpisodeToAChosenDevice() throws Exception {
        // Opens the device panel from the cast button, picks the first receiver, and checks that
        // the phone stops while the receiver gets the episode's URL. It then follows progress and
        // pause events and exits casting back to playback on the phone.
        Activity home = home();
        PlayVideoNewActivity video = openVideo(home, "快乐儿歌动画", 3);
        Host.waitFor("playing", () -> video.ijkPlayerView.isPlaying());
        tap(video.findViewById(R.id.img_play_video_to_screen));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, video.ll_dialog_layout.getVisibility());
        ListView devices = video.findViewById(R.id.listView);
        assertNotNull(devices.getAdapter());
        // The panel lists two receivers. Row 0 is built straight from the adapter, with getView
        // and no recycled view, rather than taken from the laid-out list.
        assertEquals(2, devices.getAdapter().getCount());

        View row = devices.getAdapter().getView(0, null, devices);
        assertEquals("客厅的电视", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        tap(row);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, video.rl_ijkPlayerView_top_blue.getVisibility());
        assertEquals("客厅的电视", video.text_name.getText().toString());
        assertFalse("the phone stops playing", video.ijkPlayerView.isPlaying());
        // Reaches through the private fields castController and castClient of the CastManager
        // instance to the player. Its dataSource holds what the receiver was asked to play.
        Object player = field(field(CastManager.getInstance(video), "castController"), "castClient");
        Object source = field(player, "dataSource");
        assertNotNull("the receiver got the episode", source);
        assertTrue(((com.hpplay.sdk.source.api.LelinkPlayerInfo) source).getUrl().endsWith("/static/video/10401.wav"));

        // the receiver's progress and pause reach the screen
        CastManager cast = CastManager.getInstance(video);
        CastEventListener screen = (CastEventListener) field(cast, "eventListener");
        List<long[]> progress = new ArrayList<>();
        // Wraps the screen's own listener so every event still reaches it, while the long[] data
        // of type 25 events is also recorded.
        cast.setEventListener((type, event) -> {
            if (type == 25) {
                progress.add((long[]) event.data);
            }
            screen.onEvent(type, event);
        });
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds of looper time record two such events, and index 1 of the second array is 2.
        assertEquals(2, progress.size());
        assertEquals(2, progress.get(1)[1]);
        ((LelinkPlayer) player).pause();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // castPaused is read by reflection. No further type 25 events arrive while the player is
        // paused.
        assertTrue("paused on the screen", (Boolean) field(video, "castPaused"));
        assertEquals("no progress while paused", 2, progress.size());

        tap(video.findViewById(R.id.text_exit_screen));
        ShadowLooper.idleMainLooper();
        // Exiting hides the cast bar, clears the player's dataSource, and playback resumes on the
        // phone.
        assertEquals(View.GONE, video.rl_ijkPlayerView_top_blue.getVisibility());
        assertNull("the receiver stopped", field(player, "dataSource"));
        Host.waitFor("playing on the phone again", () -> video.ijkPlayerView.isPlaying());
    }

    /**
     * Looks only at fields declared on the runtime class itself: a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
