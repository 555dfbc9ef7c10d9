/*
 * Exercises the album page that is reached from Home's feed. openAlbum taps an album card on a
 * fresh Home, opens the StoryActivity it started, and waits until every episode row is laid out.
 * The 2400dp-tall screen in the config keeps all rows attached, so row(i) can index children by
 * adapter position. Tests then read the header fields and click rows. Each click is checked either
 * through the player's IntentStore entry or through a dialog's text via dialogShows, which
 * dismisses the dialog afterwards.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.open;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.started;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.dialog.settime.SexSelectDialog;
import com.evrolia.gxdd.huhu.activity.host.HostActivity;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** Album page (StoryActivity + StoryFragment2): header, episodes with trial and lock marks, taps, collect, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StoryActivityTest {

    /** From Home: taps the album card and opens the album page with its episodes listed. */
    static StoryActivity openAlbum(String name) {
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.rv_home), name);
        StoryActivity album = (StoryActivity) open(started(StoryActivity.class));
        RecyclerView list = album.findViewById(R.id.rv_story);
        // The child count equals the item count only once every row is attached, and row() depends
        // on that.
        Host.waitFor("the episodes", () -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return album;
    }

    static View row(Activity album, int i) {
        // getChildAt counts attached children, so it matches adapter position only because
        // openAlbum waited for all rows to attach.
        return ((RecyclerView) album.findViewById(R.id.rv_story)).getChildAt(i);
    }

    static boolean shows(View v, int id) {
        // Throws NullPointerException if the row has no view with that id.
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for a dialog showing this text. */
    static void dialogShows(String text) {
        // Polls the latest dialog of any kind, so a custom dialog or an alert both match as long
        // as it is showing and its view tree contains the text.
        Host.waitFor("a dialog: " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Screen.dump(d.getWindow().getDecorView()).contains(text);
        });
        // Dismissing it means a later dialogShows call fails isShowing on this dialog and must
        // wait for a new one.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void theAlbumShowsItsEpisodesAndATrialOnePlays() {
        StoryActivity album = openAlbum("动物百科十万问");
        assertEquals("动物百科十万问", album.header_title_big.getText().toString());
        assertEquals("更新至4集", album.text_story_num.getText().toString());
        assertEquals("长颈鹿的脖子为什么那么长？", album.text_introduction.getText().toString());
        assertEquals(4, ((RecyclerView) album.findViewById(R.id.rv_story)).getAdapter().getItemCount());
        assertEquals("企鹅怕不怕冷", ((TextView) row(album, 1).findViewById(R.id.text_title)).getText().toString());
        // Example: with try_num 2, rows 0 and 1 carry the trial mark and row 2 does not.
        assertTrue("try_num 2: the first two are trials", shows(row(album, 0), R.id.img_istry) && shows(row(album, 1), R.id.img_istry));
        assertTrue(!shows(row(album, 2), R.id.img_istry));

        row(album, 1).findViewById(R.id.layout_item).performClick();
        started(PlayMusicActivity.class);
        // The player reads the chosen episode from IntentStore under this key, so the title stored
        // there shows which row was passed on.
        assertEquals("企鹅怕不怕冷", IntentStore.getMap("PlayMusicActivity-story").get("title").toString());

        row(album, 2).findViewById(R.id.layout_item).performClick();
        dialogShows("请先登录哦~");
        // A null next intent shows that the guest's tap on a locked row started nothing.
        assertNull("a guest gets no player", Shadows.shadowOf(album).getNextStartedActivity());

        album.llAnchorLayout.performClick();
        TextView anchor = open(started(HostActivity.class)).findViewById(R.id.text_host_name);
        // The anchor's name arrives after HostActivity is created, so the test polls for it.
        Host.waitFor("the anchor's page", () -> "故事爷爷".equals(anchor.getText().toString()));
    }

    @Test
    public void lockedEpisodesOfferVipPurchaseOrShareAndGrantNothing() {
        Host.signIn("13800000701");
        StoryActivity vip = openAlbum("动物百科十万问");
        row(vip, 2).findViewById(R.id.layout_item).performClick();
        dialogShows("开通VIP畅听所有节目");
        // For a signed-in user without VIP, a VIP-locked row only offers the upgrade and starts no
        // screen.
        assertNull(Shadows.shadowOf(vip).getNextStartedActivity());

        StoryActivity paid = openAlbum("成语故事精选");
        row(paid, 1).findViewById(R.id.layout_item).performClick();
        dialogShows("购买专辑才能收听哦");

        StoryActivity share = openAlbum("古诗朗读");
        // The share-lock mark is set after the episodes load, so the test waits for it before
        // asserting.
        Host.waitFor("the share lock", () -> shows(row(share, 1), R.id.img_need_share_lock));
        assertTrue("the trial one plays", shows(row(share, 0), R.id.img_istry));
        row(share, 1).findViewById(R.id.layout_item).performClick();
        dialogShows("分享成功即可解锁");
        assertNull(Shadows.shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void collectTogglesWithTheServersTextAndShareOpensTheSheet() {
        Host.signIn("13800000702");
        StoryActivity album = openAlbum("小熊的睡前故事");
        ImageView collect = album.img_collection;
        // getCreatedFromResId names the mipmap the drawable was made from, which is how the
        // collect state is read.
        assertEquals(R.mipmap.ic_collection_no, Shadows.shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        // The icon flips only after the server answers, so each toggle is polled rather than
        // checked right after the click.
        Host.waitFor("收藏成功", () -> Shadows.shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.ic_collection_on);
        collect.performClick();
        Host.waitFor("取消收藏", () -> Shadows.shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.ic_collection_no);

        // SexSelectDialog.dialog is static and may still hold an earlier chooser, so the new one
        // is recognised by differing from this one.
        Dialog before = SexSelectDialog.dialog;
        album.img_share.performClick();
        Host.waitFor("the chooser", () -> SexSelectDialog.dialog != null && SexSelectDialog.dialog != before && SexSelectDialog.dialog.isShowing()
                && Screen.dump(SexSelectDialog.dialog.getWindow().getDecorView()).contains("朋友圈"));
        // Clearing it ensures the request seen afterwards comes from this tap.
        ShadowWXAPIFactory.lastReq = null;
        SexSelectDialog.dialog.findViewById(R.id.text_boy).performClick();
        Host.waitFor("the message to WeChat", () -> ShadowWXAPIFactory.lastReq instanceof SendMessageToWX.Req);
        String url = ((WXWebpageObject) ((SendMessageToWX.Req) ShadowWXAPIFactory.lastReq).message.mediaObject).webpageUrl;
        // 101 is this album's id, as the cate map in episodeCountsCompareAsNumbers also shows for
        // the same album.
        assertTrue(url, url.contains("index/share/index.html?type=2&specid=101&"));
    }

    @Test
    public void episodeCountsCompareAsNumbers() {
        // as the route "theme" leaves an album without an anchor for StoryActivity
        HashMap<String, Object> cate = new HashMap<>();
        cate.put("id", "101");
        cate.put("name", "小熊的睡前故事");
        cate.put("isvideo", "0");
        cate.put("is_favorite", "0");
        cate.put("vip_type", "0");
        cate.put("introduction", "小熊和森林朋友们的温暖故事");
        // An empty JSON array gives the album no anchor.
        cate.put("anchor_data", "[]");
        cate.put("story_num", "10");
        // The counts arrive as strings; compared as text, "9" sorts after "10", so only a numeric
        // comparison sees 9 < 10.
        cate.put("story_new_num", "9");
        IntentStore.put("StoryActivity-cate", cate);
        StoryActivity a = org.robolectric.Robolectric.buildActivity(StoryActivity.class).setup().get();
        // 9 updated out of 10 in total is not finished, so the text reports both counts.
        assertEquals("共10集，已更新9集", a.text_story_num.getText().toString());
        cate.put("story_new_num", "10");
        IntentStore.put("StoryActivity-cate", cate);
        // A new StoryActivity is built so that it reads the changed map when it is created.
        a = org.robolectric.Robolectric.buildActivity(StoryActivity.class).setup().get();
        // Equal counts, 10 and 10, give the finished text.
        assertEquals("已完结10集", a.text_story_num.getText().toString());
    }
}
