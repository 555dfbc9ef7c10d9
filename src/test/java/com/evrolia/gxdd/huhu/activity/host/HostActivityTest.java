/*
 * Opens the anchor page through WebViewActivityTest.route with an anchor route and checks what it
 * shows once its data arrives. That covers the name, the introduction, the intro "more" button,
 * and two ViewPager tabs, each a fragment holding a RecyclerView. The tests wait for text or an
 * adapter to appear, because content arrives after the screen is built. They then idle the main
 * looper, so fragments have views and rows can be laid out and read. The second test shows that a
 * guest route without islogin=0 leads to WXLoginActivity instead.
 */
package com.evrolia.gxdd.huhu.activity.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.dialog.AnchorIntroDialog;
import com.evrolia.gxdd.huhu.activity.StoryActivity;
import com.evrolia.gxdd.huhu.activity.WebViewActivityTest;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The anchor page (HostActivity, from an "anchor" route as the player's header opens it): info, intro dialog, both tabs. */
@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    private static void frames() {
        // Runs 100 ms of main-looper time, so fragment views and adapter updates posted after a
        // tab change have happened before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(Activity host, Class<? extends Fragment> tab) {
        // The tab is found by fragment class among those the FragmentManager holds; getView is
        // only usable once the fragment's view exists, which is why callers wait and call frames
        // first.
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static String title(RecyclerView list, int pos) {
        return ((TextView) WebViewActivityTest.row(list, pos).findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void anchorPageListsAlbumsAndStoriesInItsTabs() {
        Activity home = Host.openHome();
        // islogin 0 lets the guest in, and openvar 2 selects the anchor whose name, intro and
        // lists the asserts expect.
        Activity host = WebViewActivityTest.route(home, "opentype", "anchor", "openvar", "2", "islogin", "0");
        assertTrue(host instanceof HostActivity);
        TextView name = host.findViewById(R.id.text_host_name);
        Host.waitFor("anchor info", () -> name.getText().length() > 0);
        assertEquals("故事爷爷", name.getText().toString());
        assertEquals("讲了四十年故事的老爷爷，最爱讲动物和成语的故事。", ((TextView) host.findViewById(R.id.text_introduction)).getText().toString());
        assertEquals("short intro: no more", View.GONE, host.findViewById(R.id.img_introduce_more).getVisibility());

        ViewPager pager = host.findViewById(R.id.view_pager);
        // The pager's adapter is set only after loading, so fragments are looked for only once it
        // exists.
        Host.waitFor("the tabs", () -> pager.getAdapter() != null);
        frames();
        RecyclerView albums = list(host, HostActivity.AnchorCateListFragment.class);
        // Four albums are listed, but only the first two titles are checked.
        assertEquals(4, albums.getAdapter().getItemCount());
        assertEquals("动物百科十万问", title(albums, 0));
        assertEquals("成语故事精选", title(albums, 1));

        pager.setCurrentItem(1); // 节目
        frames();
        RecyclerView stories = list(host, HostActivity.AnchorStoryListFragment.class);
        assertEquals(15, stories.getAdapter().getItemCount());
        assertEquals("长颈鹿的长脖子", title(stories, 0));
        // Story rows show their upload date with this prefix, as year.month.day with dots.
        assertEquals("上传时间：2024.05.03", ((TextView) WebViewActivityTest.row(stories, 0).findViewById(R.id.text_time_or_number)).getText().toString());
        assertEquals("守株待兔", title(stories, 4));

        pager.setCurrentItem(0);
        // Waits 600 ms, so the album tap falls outside the 500 ms window the other tests wait out
        // before an open.
        Host.settle(600);
        // layout_item is the row's clickable area; an album opens StoryActivity.
        WebViewActivityTest.row(albums, 1).findViewById(R.id.layout_item).performClick();
        Host.waitFor("the album", () -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(StoryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongIntroOpensItsDialogAndGuestsSignInFirst() {
        Activity home = Host.openHome();
        // Without islogin the route behaves as islogin 1: a guest gets the login screen instead of
        // the anchor page.
        Activity login = WebViewActivityTest.route(home, "opentype", "anchor", "openvar", "3");
        assertTrue("islogin defaults to 1", login instanceof WXLoginActivity);

        Activity host = WebViewActivityTest.route(home, "opentype", "anchor", "openvar", "3", "islogin", "0");
        TextView name = host.findViewById(R.id.text_host_name);
        Host.waitFor("anchor info", () -> name.getText().length() > 0);
        // Unlike anchor 2's short intro, this one shows the more button.
        assertEquals(View.VISIBLE, host.findViewById(R.id.img_introduce_more).getVisibility());
        host.findViewById(R.id.img_introduce_more).performClick();
        assertTrue(AnchorIntroDialog.dialog.isShowing());
        // The dialog's title is the anchor name, and its content is the full intro, of which only
        // the start is compared.
        assertEquals("星星老师", ((TextView) AnchorIntroDialog.dialog.findViewById(R.id.text_title)).getText().toString());
        assertTrue(((TextView) AnchorIntroDialog.dialog.findViewById(R.id.text_content)).getText().toString().startsWith("幼儿园里最会讲故事的星星老师"));
    }
}
