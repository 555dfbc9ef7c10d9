/*
 * Exercises the download pipeline end to end. It starts with choosing stories on DownActivity,
 * goes through DownloadManager's queue and the rows DownloadHelper keeps with a state tag, and
 * ends with the files in the app's music folder and the three MyDownActivity tabs that list, play
 * and delete them. The test instance subscribes to the default EventBus for every UI_DOWN_
 * payload, so order checks can read start, progress and end events as posted. Helpers fetch an
 * album's stories through StoryApi, queue them and wait on the count of rows tagged "4". Saved
 * files are compared with the bytes the server returns for the same URL.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.AppDirectories;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.CodecUtils;
import com.evrolia.gxdd.base.util.DownloadManager;
import com.evrolia.gxdd.huhu.fragment.HomeFragmentTest;
import com.evrolia.gxdd.huhu.fragment.MyDownFragment1;
import com.evrolia.gxdd.huhu.fragment.MyDownFragment2;
import com.evrolia.gxdd.huhu.fragment.MyDownFragment3;
import com.evrolia.gxdd.remote.api.StoryApi;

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

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Batch download from the album page, the downloads screens, deleting downloads, and the download-state rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class DownloadTest {
    /** The download events the screens listen for, in the order they were posted. */
    private final List<Payload> events = new ArrayList<>();

    @Subscribe
    public void onMessage(Payload payload) {
        // Only UI_DOWN_ keys are kept, so other payloads on the bus never shift the indexes the
        // tests read.
        if (payload.getKey().startsWith("UI_DOWN_")) {
            events.add(payload);
        }
    }

    @Before
    public void setUp() {
        // the device grants storage
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registration happens before any test queues a download; otherwise the first
        // UI_DOWN_START would be missed, and downloadStateRules expects exactly one event.
        EventBus.getDefault().register(this);
    }

    /** A tap on a bound view; the looper then runs, as between a user's taps. */
    private static void click(View v) {
        v.performClick();
        // Idling the main looper runs the work a click posts, such as adapter updates or a dialog,
        // before the next assertion reads the views.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // EventBus holds on to registered subscribers, so this keeps a finished test instance from
        // collecting the next test's events.
        EventBus.getDefault().unregister(this);
    }

    /** The file a story is saved to: the encoded title in the app's music folder. */
    private static File fileOf(HashMap<String, Object> story) {
        // The path must match the app's own naming: the title run through CodecUtils.encodeText
        // with "UTF-8", with any "/" removed from the result, so that the name stays a single path
        // segment.
        return new File(AppDirectories.getInstance().getMusicPath(),
                CodecUtils.getInstance().encodeText(story.get("title").toString(), "UTF-8").replace("/", ""));
    }

    private static int count(String tag) {
        List<HashMap<String, Object>> rows = DownloadHelper.getDownloadMapsByTag(tag);
        // A null result is counted as zero, which lets waits compare counts before anything was
        // ever stored.
        return rows == null ? 0 : rows.size();
    }

    /** An album's stories as the app loads them (Gapi/Story/list). */
    private static ArrayList<HashMap<String, Object>> stories(String cateId) {
        final List<ArrayList<HashMap<String, Object>>> got = new ArrayList<>();
        // The callback only records successes; on an error got stays empty and the wait below runs
        // until Host.waitFor gives up.
        new StoryApi(BaseApp.context).loadStoryList(cateId, "0", null, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                got.add((ArrayList<HashMap<String, Object>>) payload.getValue1());
            }

            @Override
            public void onError(String msg) {
            }
        });
        Host.waitFor("the stories of " + cateId, () -> !got.isEmpty());
        // Only the first delivered list is used.
        return got.get(0);
    }

    /** Queues an album's stories as DownActivity's "下载" does. */
    private static ArrayList<HashMap<String, Object>> queue(String cateId) {
        ArrayList<HashMap<String, Object>> list = stories(cateId);
        // The list is handed to DownloadManager before checkNetworkAndDownload starts work on it.
        DownloadManager.handleDownloadList(list);
        DownloadManager.checkNetworkAndDownload(BaseApp.context, null);
        return list;
    }

    private static void downloaded(String cateId) {
        // The count is taken before queueing, so the wait targets earlier finished rows plus this
        // album's size; for example, 5 finished and 4 queued waits for 9.
        int before = count("4");
        int n = queue(cateId).size();
        Host.waitFor("album " + cateId + " downloaded", () -> count("4") == before + n);
    }

    private static MyDownActivity openMyDownloads(Activity from) {
        HashMap<String, Object> route = new HashMap<>();
        route.put("opentype", "app_within");
        route.put("openvar", "my_down");
        // Goes through AppRouter with the "app_within"/"my_down" route, so the router's mapping is
        // covered along with the screen.
        com.evrolia.gxdd.AppRouter.openWithThrottle(from, route);
        return (MyDownActivity) HomeFragmentTest.open(HomeFragmentTest.started(MyDownActivity.class));
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // View holders exist only for rows that were measured and laid out; an exact 1080 width
        // and a tall AT_MOST bound lay out the rows these tests index.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    private static View row(RecyclerView rv, int position, int id) {
        // A position that was not laid out gives a null holder, and this line then throws a
        // NullPointerException.
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The album page's download icon (StoryFragment2's header), not the rows' ones. */
    private static View albumDownIcon(View v) {
        // Rows carry their own img_down, so a match also needs the parent to be rl_header_text;
        // the search is depth first and returns the first hit.
        if (v.getId() == R.id.img_down && ((View) v.getParent()).getId() == R.id.rl_header_text) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = albumDownIcon(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void confirmDialog() {
        // Waits until the newest dialog is showing, taps its OK button, then settles 100 ms so the
        // deletion it starts can run.
        Host.waitFor("the confirm dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_btn_ok));
        Host.settle(100);
    }

    private static byte[] served(String url) throws IOException {
        // Fetches the same URL the app downloaded, so file lengths can be compared with the served
        // body; try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    @Test
    public void theAlbumsDownloadIconDownloadsTheChosenStoriesOneAfterAnother() throws Exception {
        HomeActivity home = HomeFragmentTest.openHome();
        HomeFragmentTest.tap(home.findViewById(R.id.rv_home), "小熊的睡前故事");
        Activity album = HomeFragmentTest.open(HomeFragmentTest.started(StoryActivity.class));
        // Both the header icon and the story list stored under "StoryActivity-storyList" must
        // exist before the tap; the 300 ms settle then lets the page finish binding.
        Host.waitFor("the album's stories", () -> albumDownIcon(album.getWindow().getDecorView()) != null
                && IntentStore.getList("StoryActivity-storyList") != null);
        Host.settle(300);
        click(albumDownIcon(album.getWindow().getDecorView()));
        DownActivity down = (DownActivity) HomeFragmentTest.open(HomeFragmentTest.started(DownActivity.class));

        assertEquals("小熊的睡前故事", down.header_title.getText().toString());
        assertEquals("5集（已完结）", down.text_story_num.getText().toString());
        assertEquals(5, down.rv_story_ls.getAdapter().getItemCount());
        // the range picker: one range of 50 at most
        click(down.layout_select);
        // The range picker is a popup window, so its list is read from the shadow application's
        // latest popup rather than from the activity.
        RecyclerView ranges = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_story_num_ls);
        assertEquals(1, ranges.getAdapter().getItemCount());
        click(row(ranges, 0, R.id.layout_item));
        assertEquals("选集（1-5）", down.text_select.getText().toString());

        // a tapped row shows chosen, a second tap unchooses it; then all, and 下载
        click(row(down.rv_story_ls, 0, R.id.layout_item));
        assertTrue(((CheckBox) row(down.rv_story_ls, 0, R.id.checkBox)).isChecked());
        click(row(down.rv_story_ls, 0, R.id.layout_item));
        assertFalse(((CheckBox) row(down.rv_story_ls, 0, R.id.checkBox)).isChecked());
        // text_check chooses every row, which the loop then confirms for all five checkboxes.
        click(down.findViewById(R.id.text_check));
        for (int i = 0; i < 5; i++) assertTrue(((CheckBox) row(down.rv_story_ls, i, R.id.checkBox)).isChecked());
        click(down.findViewById(R.id.text_down));
        assertEquals("已添加到下载列表", Host.toast());
        // The chosen stories are read back from IntentStore to get their titles and file URLs in
        // album order.
        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) IntentStore.getList("DownActivity-storyList");
        Host.waitFor("five stories downloaded", () -> count("4") == 5);
        List<String> ended = new ArrayList<>();
        for (Payload p : events) {
            if (p.getKey().equals("UI_DOWN_END")) ended.add(((HashMap<String, Object>) p.getValue1()).get("title").toString());
        }
        // UI_DOWN_END titles are collected in event order; matching them against list indexes
        // shows the stories finished one at a time, in sequence.
        assertEquals("one after another, in the album's order", 5, ended.size());
        for (int i = 0; i < 5; i++) {
            HashMap<String, Object> story = list.get(i);
            assertEquals(story.get("title"), ended.get(i));
            File file = fileOf(story);
            assertTrue(file.getName(), file.isFile());
            // Each saved file must match the served length, leave no ".temp" sibling, and be the
            // file name stored on its row.
            assertEquals(served(story.get("filename").toString()).length, file.length());
            assertFalse(new File(file.getPath() + ".temp").exists());
            assertEquals("the row now names the local file", file.getPath(),
                    DownloadHelper.findDownload(story).getFileName());
        }
        // nothing left to choose
        click(down.findViewById(R.id.text_down));
        assertEquals("请选择未下载的音频！", Host.toast());

        // the header's 我的下载 opens the downloads on 下载中
        click(down.header_text_right);
        MyDownActivity mine = (MyDownActivity) HomeFragmentTest.open(HomeFragmentTest.started(MyDownActivity.class));
        // Pager index 2 is the downloading tab.
        assertEquals(2, mine.viewPager.getCurrentItem());
    }

    @Test
    public void myDownloadsGroupByAlbumListAllAndPlayTheLocalFile() {
        HomeActivity home = HomeFragmentTest.openHome();
        downloaded("101");
        MyDownActivity mine = openMyDownloads(home);

        long bytes = 0;
        // Recomputes the header's usage figure: below 1048576 bytes it is shown in K with one
        // decimal (524288 bytes gives "512.0K"), and otherwise in M.
        for (File f : new File(AppDirectories.getInstance().getMusicPath()).listFiles()) bytes += f.length();
        String used = bytes < 1048576 ? new DecimalFormat("#.0").format(bytes / 1024.0) + "K"
                : new DecimalFormat("#.0").format(bytes / 1048576.0) + "M";
        String storage = ((TextView) mine.findViewById(R.id.header_text_big_right)).getText().toString();
        // The remaining space depends on the host, so only the used part is compared exactly and
        // the rest by prefix and suffix.
        assertTrue(storage, storage.startsWith("已占用" + used + "，剩余") && storage.endsWith("可用"));

        // 节目: every finished story
        RecyclerView all = ((MyDownFragment2) mine.fragments.get(1)).recyclerView;
        assertEquals(5, all.getAdapter().getItemCount());
        // 专辑: one album → its stories → a row plays the downloaded file
        RecyclerView albums = ((MyDownFragment1) mine.fragments.get(0)).recyclerView;
        assertEquals(1, albums.getAdapter().getItemCount());
        // the sizes in megabytes (0.1M each) add up to what the row shows
        assertEquals("已下载5集，共0M", ((TextView) row(albums, 0, R.id.text_story_num)).getText().toString());
        click(row(albums, 0, R.id.layout_item));
        MyDownCateItemActivity cate = (MyDownCateItemActivity) HomeFragmentTest.open(HomeFragmentTest.started(MyDownCateItemActivity.class));
        assertEquals("小熊的睡前故事", cate.header_title.getText().toString());
        assertEquals(5, cate.recyclerView.getAdapter().getItemCount());
        // Position 2 is the third story, "小熊学游泳"; the player must be handed the local file path,
        // not the served URL.
        click(row(cate.recyclerView, 2, R.id.layout_item));
        HomeFragmentTest.started(PlayMusicActivity.class);
        HashMap<String, Object> story = IntentStore.getMap("PlayMusicActivity-story");
        assertEquals("小熊学游泳", story.get("title"));
        assertEquals(fileOf(story).getPath(), story.get("filename"));
        assertTrue(fileOf(story).isFile());
    }

    @Test
    public void theDownloadingTabShowsProgressPausesAllAndStartsAll() {
        HomeActivity home = HomeFragmentTest.openHome();
        queue("101");
        // Pausing right after queueing leaves all five rows unfinished, so the tab opens with five
        // rows and the button reads 全部开始.
        DownloadManager.pauseDownloads();
        MyDownActivity mine = openMyDownloads(home);
        MyDownFragment3 loading = (MyDownFragment3) mine.fragments.get(2);
        assertEquals(5, loading.recyclerView.getAdapter().getItemCount());
        assertEquals("全部开始", loading.text_down_play.getText().toString());

        click(loading.layout_down_play);
        assertEquals("全部暂停", loading.text_down_play.getText().toString());
        // Idles the main looper for up to 10 seconds until at least one story finishes, so the
        // pause that follows lands mid-queue.
        long end = System.currentTimeMillis() + 10000;
        while (count("4") == 0 && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        click(loading.layout_down_play);
        assertEquals("全部开始", loading.text_down_play.getText().toString());
        Host.settle(200);
        // After the pause no row is tagged "2", and every story is either finished ("4") or paused
        // ("3"), five in total.
        assertEquals("paused", 0, count("2"));
        int done = count("4");
        assertEquals(5, done + count("3"));
        // Settling another 800 ms and recounting shows that paused stories do not finish.
        Host.settle(800);
        assertEquals("nothing more downloads while paused", done, count("4"));

        click(loading.layout_down_play);
        assertEquals("全部暂停", loading.text_down_play.getText().toString());
        Host.waitFor("all downloaded", () -> count("4") == 5);
        // With all five done the tab empties and shows layout_default, and the last progress event
        // must read "100.0%".
        assertEquals(0, loading.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, loading.layout_default.getVisibility());
        String last = null;
        for (Payload p : events) {
            if (p.getKey().equals("UI_DOWN_LOADING")) last = ((HashMap<String, Object>) p.getValue1()).get("progress").toString();
        }
        assertEquals("100.0%", last);
    }

    @Test
    public void deletingOneStoryAnAlbumWhatIsDownloadingOrAllRemovesRowsAndFiles() {
        HomeActivity home = HomeFragmentTest.openHome();
        downloaded("101");
        ArrayList<HashMap<String, Object>> poems = stories("106");
        downloaded("106");
        MyDownActivity mine = openMyDownloads(home);

        // one story, from 节目
        RecyclerView all = ((MyDownFragment2) mine.fragments.get(1)).recyclerView;
        // Albums 101 and 106 together give nine finished stories, five from 101 and four from 106.
        assertEquals(9, all.getAdapter().getItemCount());
        // The first row's map is taken from the adapter before deletion so its file can still be
        // checked afterwards.
        HashMap<String, Object> first = (HashMap<String, Object>) ((com.evrolia.gxdd.adapter.StoryDeleteAdapter) all.getAdapter()).data.get(0);
        click(row(all, 0, R.id.img_delete));
        assertEquals(8, all.getAdapter().getItemCount());
        assertEquals(8, count("4"));
        assertFalse(fileOf(first).exists());
        // Reopening the screen reloads the list, which shows the removal was kept and was not only
        // a change to the adapter.
        assertEquals("gone after reopening", 8, ((MyDownFragment2) openMyDownloads(mine).fragments.get(1)).recyclerView.getAdapter().getItemCount());

        // one album, from 专辑
        mine = openMyDownloads(mine);
        RecyclerView albums = ((MyDownFragment1) mine.fragments.get(0)).recyclerView;
        assertEquals(2, albums.getAdapter().getItemCount());
        // The album row is chosen by the cate_id of its first story instead of by position, so
        // either order in the adapter works.
        int poemsRow = ((ArrayList<HashMap<String, Object>>) ((com.evrolia.gxdd.adapter.AlbumAdapter) albums.getAdapter()).data.get(0))
                .get(0).get("cate_id").equals("106") ? 0 : 1;
        click(row(albums, poemsRow, R.id.img_delete));
        // Deleting an album asks for confirmation first.
        confirmDialog();
        assertEquals(1, albums.getAdapter().getItemCount());
        for (HashMap<String, Object> s : poems) {
            assertNull(DownloadHelper.findDownload(s));
            assertFalse(fileOf(s).exists());
        }
        assertEquals(1, ((MyDownFragment1) openMyDownloads(mine).fragments.get(0)).recyclerView.getAdapter().getItemCount());

        // everything downloading (queued, then paused), from 下载中
        queue("106");
        DownloadManager.pauseDownloads();
        mine = openMyDownloads(mine);
        MyDownFragment3 loading = (MyDownFragment3) mine.fragments.get(2);
        // Album 106's four stories, queued again and paused, are all listed in 下载中.
        assertEquals(4, loading.recyclerView.getAdapter().getItemCount());
        click(loading.layout_down_delete);
        assertEquals("删除成功", Host.toast());
        // After 删除成功, no row carries the "2-3" tag, no poem row remains and no ".temp" file is
        // left.
        assertEquals(0, count("2-3"));
        for (HashMap<String, Object> s : poems) {
            assertNull(DownloadHelper.findDownload(s));
            assertFalse(new File(fileOf(s).getPath() + ".temp").exists());
        }

        // all, from the header
        click(mine.header_text_right);
        // The header's delete-all also confirms first, then removes every finished row and empties
        // the music folder.
        confirmDialog();
        assertEquals(0, count("4"));
        assertEquals(0, new File(AppDirectories.getInstance().getMusicPath()).listFiles().length);
        mine = openMyDownloads(mine);
        assertEquals(View.VISIBLE, ((MyDownFragment1) mine.fragments.get(0)).layout_default.getVisibility());
    }

    @Test
    public void downloadStateRules() {
        HomeActivity home = HomeFragmentTest.openHome();
        ArrayList<HashMap<String, Object>> bears = stories("101");
        HashMap<String, Object> one = bears.get(0);

        // a new story is queued ("2") once, with one UI_DOWN_START
        DownloadManager.handleDownloadMap(one);
        DownloadManager.handleDownloadMap(one);
        assertEquals("2", DownloadHelper.findDownload(one).getDownTag());
        assertEquals(1, count("2"));
        assertEquals(1, events.size());
        assertEquals("UI_DOWN_START", events.get(0).getKey());
        // a paused one ("3") is queued again; a finished one ("4") stays finished
        com.evrolia.gxdd.base.database.Download row = DownloadHelper.findDownload(one);
        row.setDownTag("3");
        DownloadHelper.saveDownload(row);
        DownloadManager.handleDownloadMap(one);
        assertEquals("2", DownloadHelper.findDownload(one).getDownTag());
        row.setDownTag("4");
        DownloadHelper.saveDownload(row);
        DownloadManager.handleDownloadMap(one);
        assertEquals("4", DownloadHelper.findDownload(one).getDownTag());

        // a file the server does not have ends paused ("3"); the queue goes on with the next in order
        DownloadHelper.deleteDownload(row);
        events.clear();
        HashMap<String, Object> missing = new HashMap<>(bears.get(1));
        // Renaming the .wav points the copy at a file the server lacks. The list puts bears.get(3)
        // before bears.get(2), so the end order below reflects queue order, not album order.
        missing.put("filename", missing.get("filename").toString().replace(".wav", "-missing.wav"));
        DownloadManager.handleDownloadList(new ArrayList<>(java.util.Arrays.asList(missing, bears.get(3), bears.get(2))));
        DownloadManager.checkNetworkAndDownload(BaseApp.context, null);
        // Besides two finished rows, the wait needs DownloadManager.downloadStatus to read "0"
        // before the states are checked.
        Host.waitFor("the queue done", () -> count("4") == 2 && "0".equals(DownloadManager.downloadStatus));
        assertEquals("3", DownloadHelper.findDownload(missing).getDownTag());
        List<String> ended = new ArrayList<>();
        for (Payload p : events) {
            if (p.getKey().equals("UI_DOWN_END")) ended.add(((HashMap<String, Object>) p.getValue1()).get("title").toString());
        }
        assertEquals(java.util.Arrays.asList(bears.get(3).get("title"), bears.get(2).get("title")), ended);

        // a guest gets no address for an episode of a paid album past its trial: queued, it ends paused as a
        // failed one does, with no file; the trial episode downloads
        ArrayList<HashMap<String, Object>> idioms = stories("103");
        int before = count("4");
        DownloadManager.handleDownloadList(idioms);
        DownloadManager.checkNetworkAndDownload(BaseApp.context, null);
        // Only one more story finishes, the trial episode at index 0; every later episode of album
        // 103 is tagged "3" and has no file.
        Host.waitFor("the queue done", () -> count("4") == before + 1 && "0".equals(DownloadManager.downloadStatus));
        assertEquals("4", DownloadHelper.findDownload(idioms.get(0)).getDownTag());
        for (HashMap<String, Object> locked : idioms.subList(1, idioms.size())) {
            assertEquals("3", DownloadHelper.findDownload(locked).getDownTag());
            assertFalse(fileOf(locked).exists());
        }
    }
}
