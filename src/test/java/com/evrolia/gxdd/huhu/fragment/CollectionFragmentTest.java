/*
 * Tests of the home 收藏 tab for a signed-in user. The collect button on the album screen adds or
 * removes an album, and the tab lists it after an advert row. tapTab finds a tab by its title text
 * and clicks the nearest ancestor that has a listener. toggleOnTheAlbumScreen routes to the album
 * and returns the text of the toast from the server's answer. The tab's pages are read through the
 * static cateFragment and storyFragment fields of CollectionFragment, so the checks follow
 * whichever fragments were set there last.
 */
package com.evrolia.gxdd.huhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.huhu.activity.HomeActivity;
import com.evrolia.gxdd.huhu.activity.StoryActivity;
import com.evrolia.gxdd.huhu.activity.WebViewActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Collections (Home tab 收藏, signed in): what the album screen's collect button adds shows in the tab, under the advert; off-shelf rows are offered for removal. */
@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {

    private static void frames() {
        // Idling the main looper for 100 ms runs the tasks that fall due in that time, such as
        // those posted by a tab click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the Home tab whose title is the given text. */
    private static void tapTab(Activity home, String title) {
        View tab = find(home.findViewById(R.id.tab), title);
        assertNotNull(title, tab);
        // The title view itself may not be clickable, so the walk climbs to the first ancestor
        // that has a click listener. It relies on one such ancestor existing.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        frames();
    }

    private static View find(View v, String text) {
        // contentEquals compares characters, so a styled CharSequence title still matches plain
        // text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // The search is depth-first in child order and returns the first match, or null when
            // no view holds the text.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the album and taps its collect button; returns the server's answer shown. */
    private static String toggleOnTheAlbumScreen(Activity home, String albumId) {
        Activity album = WebViewActivityTest.route(home, "opentype", "theme", "openvar", albumId);
        assertTrue(album instanceof StoryActivity);
        TextView name = album.findViewById(R.id.header_title_big);
        Host.waitFor("the album", () -> name.getText().length() > 0);
        // The latest toast is kept by reference, so the wait can spot a new toast even when its
        // text repeats an earlier one.
        android.widget.Toast before = ShadowToast.getLatestToast();
        album.findViewById(R.id.img_collection).performClick();
        Host.waitFor("the server's answer", () -> ShadowToast.getLatestToast() != before);
        return Host.toast();
    }

    @Test
    public void collectedAlbumShowsUnderTheAdvertAndLeavesWhenUncollected() {
        Host.signIn("13800001507");
        Activity home = Host.openHome();
        // The first toggle collects album 106.
        assertEquals("收藏成功", toggleOnTheAlbumScreen(home, "106"));

        tapTab(home, "收藏");
        Host.waitFor("the album tab", () -> CollectionFragment.cateFragment != null && CollectionFragment.cateFragment.adapter != null);
        RecyclerView albums = CollectionFragment.cateFragment.recyclerView;
        // The adapter holds the advert row and then the single collected album.
        assertEquals("advert + album", 2, albums.getAdapter().getItemCount());
        // The advert row is recognised by its share-VIP image.
        assertNotNull("the advert spans the row", WebViewActivityTest.row(albums, 0).findViewById(R.id.img_need_share_vip));
        assertEquals("古诗朗读", ((TextView) WebViewActivityTest.row(albums, 1).findViewById(R.id.text_title)).getText().toString());

        // nothing collected in 节目: the tab says so
        Host.waitFor("the story tab", () -> CollectionFragment.storyFragment.adapter != null);
        assertEquals(View.VISIBLE, CollectionFragment.storyFragment.layout_default.getVisibility());
        assertEquals("您还没有收藏节目，\n快去找喜欢的节目吧~", CollectionFragment.storyFragment.text_content1.getText().toString());

        // The second toggle on the same album uncollects it.
        assertEquals("取消收藏", toggleOnTheAlbumScreen(home, "106"));
        // Switching to another tab and back makes 收藏 load its pages again, which brings up the
        // empty text.
        tapTab(home, "听故事");
        tapTab(home, "收藏");
        Host.waitFor("the album gone", () -> CollectionFragment.cateFragment.layout_default.getVisibility() == View.VISIBLE);
        assertEquals("您还没有收藏专辑，\n快去找喜欢的专辑吧~", CollectionFragment.cateFragment.text_content1.getText().toString());
    }

    @Test
    public void aRecreatedHomeLoadsTheCollectionPagesItShows() {
        Host.signIn(Host.newPhone());
        // The home activity is built through a controller, so that it can be recreated below.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        tapTab(home.get(), "收藏");
        home.recreate();
        // After recreation, the static field must point to a fragment that is added and has loaded
        // the empty album text, not to one left over from before.
        tapTab(home.get(), "收藏");
        Host.waitFor("the album page", () -> CollectionFragment.cateFragment.isAdded()
                && CollectionFragment.cateFragment.text_content1.getText().toString().equals("您还没有收藏专辑，\n快去找喜欢的专辑吧~"));
    }

    @Test
    public void anOffShelfAlbumIsOfferedForRemoval() {
        Host.signIn("13800001511");
        Activity home = Host.openHome();
        assertEquals("收藏成功", toggleOnTheAlbumScreen(home, "103"));
        // Album 103 is marked off the shelf after it has been collected.
        Host.stub("offshelf", "cate_id", "103");

        tapTab(home, "收藏");
        Host.waitFor("the album tab", () -> CollectionFragment.cateFragment != null && CollectionFragment.cateFragment.adapter != null);
        RecyclerView albums = CollectionFragment.cateFragment.recyclerView;
        Host.waitFor("advert + album", () -> albums.getAdapter().getItemCount() == 2);
        View row = WebViewActivityTest.row(albums, 1);
        // The off-shelf marker shows on the album row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_not_upper_shelf).getVisibility());
        // Tapping the off-shelf row asks whether to delete it.
        row.findViewById(R.id.layout_item).performClick();
        assertEquals("该专辑已下架，是否删除？", ((TextView) ClearListenDialog.dialog.findViewById(R.id.text_content)).getText().toString());
        ClearListenDialog.dialog.findViewById(R.id.text_btn_ok).performClick();
        // Confirming the prompt leaves only the advert row.
        assertEquals("only the advert", 1, albums.getAdapter().getItemCount());

        tapTab(home, "听故事");
        tapTab(home, "收藏");
        frames();
        Host.settle(500);
        // Reloading the tab shows the empty layout, so the removal also happened on the server.
        assertEquals("removed on the server too", View.VISIBLE, CollectionFragment.cateFragment.layout_default.getVisibility());
    }
}
