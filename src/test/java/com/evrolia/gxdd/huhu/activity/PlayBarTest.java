/*
 * Drives Home, category and album screens with Robolectric to check the mini play bar that appears
 * once a story has played, and the album header that offers the last episode heard. Each test
 * builds Home, hands its queued PlayMusicService intent to runPlayService and taps a story. It
 * then uses player to build the player screen and wait until the service's static state reports
 * that story playing, and close to take the player down before the earlier screen is brought back.
 * Assertions read PlayMusicService's static mediaPlayer and currentStory, and the story map that
 * IntentStore holds under "PlayMusicActivity-story".
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.activity.StoryActivityTest.row;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.open;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHomeController;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.started;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.huhu.service.PlayMusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The mini play bar after a story has played (Home, category, album pages) and the album's "上次收听". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PlayBarTest {

    /**
     * Every data source reports a 6000 ms duration, so playback in these tests has the same length
     * whatever URL the app gives the player.
     */
    @Before
    public void device() {
        // the host decodes no media: each data source plays 6 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    /** The device runs the PlayMusicService that Home started. */
    static void runPlayService() {
        // Drains the application's queue of started-service intents, dropping any meant for other
        // services. Only the first PlayMusicService intent is built, created and given one start
        // command; intents queued after it stay in the queue, and if none is found nothing is
        // started.
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(PlayMusicService.class.getName())) {
                Robolectric.buildService(PlayMusicService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
    }

    /**
     * Builds the player from the intent that started(PlayMusicActivity.class) hands back. The
     * controller is returned only after the service's currentStory has the given title and its
     * media player is playing, and the caller keeps it so close can drive its lifecycle.
     */
    static ActivityController<? extends Activity> player(String title) {
        Intent intent = started(PlayMusicActivity.class);
        ActivityController<PlayMusicActivity> c = Robolectric.buildActivity(PlayMusicActivity.class, intent).setup();
        Host.waitFor("playing " + title, () -> PlayMusicService.currentStory != null
                && title.equals(PlayMusicService.currentStory.get("title").toString())
                && PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying());
        return c;
    }

    /** The user leaves the player with back: it finishes and is destroyed. */
    static void close(ActivityController<? extends Activity> player) {
        // finish comes before the lifecycle calls so they run as they do for a finishing screen;
        // the 1100 ms settle falls between pause and stop, and destroy comes last.
        player.get().finish();
        player.pause();
        Host.settle(1100);
        player.stop().destroy();
    }

    /**
     * Compares icons by the mipmap resource id the ImageView's drawable was created from, not by
     * pixels.
     */
    static int icon(ImageView v) {
        return Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void afterAStoryPlayedTheBarShowsItOpensThePlayerAndPausesAndResumes() {
        // The controller is kept, not just the activity, so Home can be stopped while the player
        // is in front and restarted after it closes.
        ActivityController<HomeActivity> homeC = openHomeController();
        HomeActivity again = homeC.get();
        runPlayService();
        tap(again.findViewById(R.id.rv_home), "守株待兔");
        // The bar is checked after Home's restart, start and resume cycle, not in its first
        // layout, so it must pick up a story played while Home was stopped.
        homeC.pause().stop();
        close(player("守株待兔"));
        homeC.restart().start().resume();

        TextView title = again.findViewById(R.id.text_common_title);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_play_music).getVisibility());
        // While the story plays the title starts with "正在播放："; after the pause below it starts
        // with "继续播放：" and the icon turns from pause to play, so both text and drawable follow the
        // service's state.
        assertEquals("正在播放：守株待兔", title.getText().toString());
        assertEquals("来源于《成语故事精选》", ((TextView) again.findViewById(R.id.text_common_from_cate)).getText().toString());

        ImageView play = again.findViewById(R.id.img_common_play);
        assertEquals(R.mipmap.common_music_pause_icon, icon(play));
        play.performClick();
        Host.waitFor("paused", () -> !PlayMusicService.mediaPlayer.isPlaying());
        assertEquals("继续播放：守株待兔", title.getText().toString());
        assertEquals(R.mipmap.common_music_play_icon, icon(play));
        play.performClick();
        Host.waitFor("playing again", () -> PlayMusicService.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.common_music_pause_icon, icon(play));

        // A tap on the bar itself starts PlayMusicActivity, and the story it opens is read from
        // IntentStore under the "PlayMusicActivity-story" key.
        again.findViewById(R.id.rl_play_music).performClick();
        started(PlayMusicActivity.class);
        assertEquals("守株待兔", IntentStore.getMap("PlayMusicActivity-story").get("title").toString());

        // a category page and an album page show it too
        tap(again.findViewById(R.id.rv_home), "成语");
        // Both pages are opened from Home's feed and play nothing themselves, yet must show the
        // same bar text.
        Activity cate = open(started(ClassActivity.class));
        assertEquals("正在播放：守株待兔", ((TextView) cate.findViewById(R.id.text_common_title)).getText().toString());
        tap(again.findViewById(R.id.rv_home), "小熊的睡前故事");
        Activity album = open(started(StoryActivity.class));
        assertEquals(View.VISIBLE, album.findViewById(R.id.rl_play_music).getVisibility());
        assertEquals("正在播放：守株待兔", ((TextView) album.findViewById(R.id.text_common_title)).getText().toString());
    }

    @Test
    public void theAlbumResumesTheLastEpisodeListened() {
        HomeActivity home = openHome();
        runPlayService();
        tap(home.findViewById(R.id.rv_home), "动物百科十万问");
        ActivityController<StoryActivity> albumC = Robolectric.buildActivity(StoryActivity.class, started(StoryActivity.class)).setup();
        StoryActivity album = albumC.get();
        RecyclerView list = album.findViewById(R.id.rv_story);
        // Waits for an adapter and four laid-out rows, so row(album, 1) exists before it is
        // clicked.
        Host.waitFor("the episodes", () -> list.getAdapter() != null && list.getChildCount() == 4);
        // Row index 1 is the second episode, which the player is then expected to play as
        // "企鹅怕不怕冷".
        row(album, 1).findViewById(R.id.layout_item).performClick();
        albumC.pause().stop();
        close(player("企鹅怕不怕冷"));
        albumC.restart().start().resume();

        TextView header = album.findViewById(R.id.header_text);
        // Once the album page is resumed, its header names the last episode heard and row 1 shows
        // the playing gif; tapping the header opens the player on the story whose id is "10202".
        Host.waitFor("上次收听", () -> header.getText().toString().equals("上次收听：企鹅怕不怕冷"));
        Host.waitFor("the playing mark", () -> row(album, 1).findViewById(R.id.gif_playing).getVisibility() == View.VISIBLE);
        header.performClick();
        started(PlayMusicActivity.class);
        assertEquals("10202", IntentStore.getMap("PlayMusicActivity-story").get("id").toString());
    }
}
