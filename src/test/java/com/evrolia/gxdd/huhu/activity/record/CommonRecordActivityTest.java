/*
 * Tests the recording screen that AppRouter opens. Each test signs in from Home, routes with
 * opentype app_within plus a type_id and config_id, and waits until the accompaniment list has an
 * adapter. Time moves only when a helper idles the main looper for whole seconds or milliseconds,
 * so recording length, player preparation and the timer text all advance on that clock. Before
 * each test the instance is registered on EventBus, audio and storage permissions are granted, and
 * WavMediaInfo is installed; after each test it is unregistered. Every posted Payload key lands in
 * posted.
 */
package com.evrolia.gxdd.huhu.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.huhu.activity.HomeActivity;
import com.evrolia.gxdd.huhu.activity.WebViewActivity;
import com.evrolia.gxdd.huhu.fragment.HomeFragmentTest;
import com.evrolia.gxdd.shadows.WavMediaInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Recording with accompaniment (CommonRecordActivity), opened by the route app_within "record_activity". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CommonRecordActivityTest {
    /**
     * JUnit builds a new instance for each test, so this list holds only the current test's keys.
     */
    private final List<String> posted = new ArrayList<>();

    /**
     * Receives Payloads once setUp registers this instance. It runs on the posting thread, which
     * is EventBus's default.
     */
    @Subscribe
    public void onMessage(Payload payload) {
        posted.add(payload.getKey());
    }

    @Before
    public void setUp() {
        // Granting up front lets the screen's permission checks pass without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the host's media decoder: the server's audio and the takes (WAV) play for their length
        WavMediaInfo.install();
        // Registration comes after the permissions and media setup, before any screen opens, so
        // the pause event posted on opening is caught.
        EventBus.getDefault().register(this);
    }

    /** A tap on a bound view; the looper then runs, as between a user's taps. */
    private static void click(View v) {
        v.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // The default bus is shared, so unregistering keeps a finished test's instance from
        // collecting the next test's events.
        EventBus.getDefault().unregister(this);
    }

    private CommonRecordActivity open(String typeId) {
        // Config 7 is the one the tests rely on: a 60 s maximum, a 3 s minimum and three
        // accompaniments.
        return open(typeId, "7");
    }

    /** From the start, signed in, the route opens the recording screen with its config loaded. */
    private CommonRecordActivity open(String typeId, String configId) {
        HomeActivity home = HomeFragmentTest.openHome();
        Host.signIn("13800138009");
        HashMap<String, Object> route = new HashMap<>();
        route.put("opentype", "app_within");
        route.put("openvar", "record_activity");
        route.put("type_id", typeId);
        route.put("config_id", configId);
        // The router starts the activity. started() then takes that intent and open() builds the
        // activity from it, so type_id and config_id reach the screen.
        AppRouter.openWithThrottle(home, route);
        CommonRecordActivity record = (CommonRecordActivity) HomeFragmentTest.open(HomeFragmentTest.started(CommonRecordActivity.class));
        // The adapter appears only after the config has loaded, so its presence means the script,
        // the limits and the list are ready.
        Host.waitFor("the record config", () -> record.recyclerView.getAdapter() != null);
        return record;
    }

    private static void seconds(int n) {
        // idleFor advances the looper clock and runs everything that falls due, so seconds(60)
        // runs a minute of timer ticks in one call.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** Lets the host's clock run (a player prepares in 100 ms). */
    private static void millis(int n) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n));
    }

    private static View row(RecyclerView rv, int position) {
        // Measures the list at exactly 1080 px wide and at most 400 px tall, then lays it out, so
        // the row holders exist before the lookup.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // A position outside the laid-out rows has no holder, so this line would throw a
        // NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    /** Lets the recording run, a second at a time, until the screen shows this time. */
    private static void until(CommonRecordActivity record, String shown) {
        // Stops early once the timer shows the wanted text, e.g. "00:05" from 00:00 takes five
        // steps. The 70-step cap covers the 60 s maximum with margin.
        for (int i = 0; i < 70 && !shown.equals(text(record.textRecordTime)); i++) {
            seconds(1);
        }
        // If the timer never matched, this assert reports the time actually shown.
        assertEquals(shown, text(record.textRecordTime));
    }

    /** Records until the screen shows this time and ends the take with the recording button. */
    private static void record(CommonRecordActivity record, String shown) {
        click(record.imgRecordBtn);
        // The status must read 录音中 right after the start tap, before any time passes.
        assertEquals("录音中", text(record.textRecordStatus));
        until(record, shown);
        // gifRecordBtn is the control that ends the take.
        click(record.gifRecordBtn);
    }

    /** The bottom of a view on screen. */
    private static int bottom(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // getLocationOnScreen gives the top edge; adding the height gives the bottom edge, e.g. y
        // 500 plus a height of 40 gives 540.
        return at[1] + v.getHeight();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void openingPausesMusicLoadsTheConfigAndAnAccompanimentPlaysAndStops() {
        CommonRecordActivity record = open("2");
        Host.settle(100);
        // the tiles and their names show whole in the strip, and the 录音 controls below it
        for (int i = 0; i < 3; i++) {
            View name = record.recyclerView.getLayoutManager().findViewByPosition(i).findViewById(R.id.text_title);
            // Each of the first three tile names must have a height and end no lower than the
            // accompaniment strip.
            assertTrue("name " + i, name.getHeight() > 0 && bottom(name) <= bottom(record.rl_accompany));
        }
        // The 录音 control must end within the display height.
        assertTrue("录音 on screen", bottom(record.textRecord) <= record.getResources().getDisplayMetrics().heightPixels);
        // Opening the screen posts SERVICE_MUSIC_PAUSE on EventBus, and posted caught it.
        assertTrue(posted.contains("SERVICE_MUSIC_PAUSE"));
        assertEquals(View.VISIBLE, record.sv_text.getVisibility());
        assertTrue(text(record.textRecordContent).contains("小燕子，穿花衣"));
        assertEquals("60", AppPreferences.getStringByKey("common_record_max_dur"));
        assertEquals("3", AppPreferences.getStringByKey("common_record_min_dur"));
        RecyclerView list = record.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());

        View row = row(list, 1);
        assertEquals("温柔吉他", text(row.findViewById(R.id.text_title)));
        click(row);
        // The player prepares in 100 ms of looper time, so isPlaying is checked only after that.
        millis(100);
        // The adapter's player field is read by reflection; the test holds this instance to check
        // its state after stopping.
        MediaPlayer player = ReflectionHelpers.getField(list.getAdapter(), "player");
        assertTrue("the accompaniment plays", player.isPlaying());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.view_blue_circle_bg).getVisibility());
        // A second tap on the playing row stops it. The player ends in END, so it is released
        // rather than paused.
        click(row(list, 1));
        Host.settle(100);
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player).getState());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.view_blue_circle_bg).getVisibility());

        // another config: its own text, limits and accompaniments
        CommonRecordActivity other = open("2", "8");
        assertTrue(text(other.textRecordContent).contains("床前明月光"));
        assertEquals("30", AppPreferences.getStringByKey("common_record_max_dur"));
        assertEquals(2, other.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void recordPauseResumeRefuseTooShortPreviewAndRedo() {
        CommonRecordActivity record = open("2");
        record(record, "00:05");
        assertEquals("点击试听", text(record.textRecordStatus));
        File take = new File(AppPreferences.getVoiceRecordLocalUrl());
        // The take's file name is record_, then eight digits, then three two-digit groups joined
        // by underscores, ending in .mp3.
        assertTrue(take.getName(), take.isFile() && take.getName().matches("record_\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.mp3"));

        // resume: the time goes on from 5 s
        click(record.imgRecordBtn);
        // Tapping record again resumes from 00:05 instead of resetting the timer.
        assertEquals("00:05", text(record.textRecordTime));
        until(record, "00:08");
        click(record.gifRecordBtn);
        // The saved path is unchanged, so the resumed take is stored under the same file.
        assertEquals(take.getPath(), AppPreferences.getVoiceRecordLocalUrl());

        // preview plays the take back and pauses it
        click(record.textRecordStatus);
        // The preview player needs its 100 ms to prepare before the status reads 暂停试听.
        millis(100);
        assertEquals("暂停试听", text(record.textRecordStatus));
        click(record.textRecordStatus);
        assertEquals("点击试听", text(record.textRecordStatus));

        // redo starts over; a take shorter than the minimum is not kept
        click(record.imgRecordAgainBtn);
        // Redo clears the status and the timer back to their start values.
        assertEquals("准备录音", text(record.textRecordStatus));
        assertEquals("00:00", text(record.textRecordTime));
        record(record, "00:02");
        // Stopping at 2 s, under the 3 s minimum, does not keep the take and shows this dialog
        // instead.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_content);
        assertEquals("当前正在录音，是否放弃录音", text(message));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_btn_cancel));
        // Cancelling keeps the recording running and the screen open.
        assertEquals("录音中", text(record.textRecordStatus));
        assertFalse(record.isFinishing());
    }

    @Test
    public void theScriptIsEditedSavedAndShown() {
        CommonRecordActivity record = open("2");
        click(record.textAddContent);
        Intent request = HomeFragmentTest.started(CommonRecordAddTextActivity.class);
        CommonRecordAddTextActivity add = (CommonRecordAddTextActivity) HomeFragmentTest.open(request);
        // Saving with an empty script is refused with a toast, and the add screen stays open.
        click(add.headerTextRight);
        assertEquals("请添加文本", Host.toast());
        add.edtContent.setText("春天来了，燕子飞回来了。");
        click(add.headerTextRight);
        assertTrue(add.isFinishing());
        // A saved script returns result code 200.
        assertEquals(200, Shadows.shadowOf(add).getResultCode());
        // receiveResult hands the add screen's result intent to the record screen, just as a
        // returning activity would.
        Shadows.shadowOf(record).receiveResult(request, 200, Shadows.shadowOf(add).getResultIntent());
        assertTrue(text(record.textRecordContent).contains("春天来了，燕子飞回来了。"));
    }

    @Test
    public void savingType1UploadsAndGoesWhereTheEntranceSays() throws Exception {
        CommonRecordActivity record = open("1");
        record(record, "00:05");
        // Finish asks for confirmation; OK starts the upload for type 1.
        click(record.imgRecordFinishBtn);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_btn_ok));
        Intent web = HomeFragmentTest.started(WebViewActivity.class);
        assertTrue(record.isFinishing());
        // the page of type 1 names the uploaded take
        String url = web.getStringExtra("url");
        // For type 1 the page URL carries type_id=1 and the uploaded take's URL in the audio
        // parameter.
        String page = ApiClient.baseUrl + "index/record/index.html?type_id=1&audio=";
        assertTrue(url, url.startsWith(page));
        // The part after audio= is URL-decoded with UTF-8, then fetched from the server.
        String audio = URLDecoder.decode(url.substring(page.length()), StandardCharsets.UTF_8);
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(audio).build()).execute()) {
            // The stored file's byte count must equal the local take's length.
            assertEquals(new File(AppPreferences.getVoiceRecordLocalUrl()).length(), stored.body().bytes().length);
        }
    }

    @Test
    public void savingATakeWithAccompanimentUploadsItBroadcastsTheFileUrlAndCloses() throws Exception {
        CommonRecordActivity record = open("2");
        // Chooses accompaniment row 1 and lets it prepare, so the take is recorded with it.
        click(row(record.recyclerView, 1));
        millis(100);
        record(record, "00:06");
        // the preview plays the take
        click(record.textRecordStatus);
        millis(100);
        assertEquals("暂停试听", text(record.textRecordStatus));
        click(record.textRecordStatus);
        click(record.imgRecordFinishBtn);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_btn_ok));
        Host.waitFor("closed", record::isFinishing);
        Intent sent = null;
        // Keeps the last broadcast with this action, in case several were sent.
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.evrolia.gxdd.widget.view.record.file_url.broadcast".equals(i.getAction())) sent = i;
        }
        assertNotNull(sent);
        // The jsonData extra holds the uploaded file's URL.
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(sent.getStringExtra("jsonData")).build()).execute()) {
            assertEquals("the server keeps the upload", 200, stored.code());
            byte[] upload = stored.body().bytes();
            assertTrue("the upload is not empty", upload.length > 0);
            assertEquals(new File(AppPreferences.getVoiceRecordLocalUrl()).length(), upload.length);
        }
        // audio_file_second holds the take's length in whole seconds, 6 for the stop at 00:06.
        assertEquals("6", AppPreferences.getStringByKey("audio_file_second"));
    }

    @Test
    public void theTakeStopsAtTheMaximumDuration() {
        CommonRecordActivity record = open("2");
        // at the maximum (60 s) recording stops by itself and cannot go on
        click(record.imgRecordBtn);
        // Sixty seconds reaches the maximum, so recording stops without a tap.
        seconds(60);
        assertEquals("录制完成", text(record.textRecord));
        assertEquals("01:00", text(record.textRecordTime));
        // A start tap after the maximum is refused, and the toast names the one-minute limit.
        click(record.imgRecordBtn);
        assertEquals("录音时长不能超过1分钟", Host.toast());
    }
}
