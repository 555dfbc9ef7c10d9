/*
 * Opens the two lists reached from Home's rv_home entries by their labels, and follows one row of
 * each to its player or album screen. The screen a row opened is identified by the id IntentStore
 * holds for it. The classic list is guarded: the same tap first leads to the WeChat login screen
 * and opens VIPCateListActivity only after Host.signIn.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.open;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.started;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.tap;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Today's new (firstnew/todayUpdate) and the classic list (stories/getKeywordSpecList). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NewestActivityTest {

    @Test
    public void todaysNewListsTheLatestStoriesAndARowOpensIt() {
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.rv_home), "每日上新");
        NewestActivity newest = (NewestActivity) open(started(NewestActivity.class));
        RecyclerView list = newest.findViewById(R.id.recyclerView);
        // The list needs an adapter and at least one laid-out row before text() can find 登鹳雀楼.
        Host.waitFor("the stories", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("今日更新", ((android.widget.TextView) newest.findViewById(R.id.header_title)).getText().toString());
        assertNotNull(text(list, "登鹳雀楼"));
        tap(list, "登鹳雀楼");
        started(PlayMusicActivity.class);
        // The tapped story reaches PlayMusicActivity under the key PlayMusicActivity-story, with
        // id 10618.
        assertEquals("10618", IntentStore.getMap("PlayMusicActivity-story").get("id").toString());
    }

    @Test
    public void theClassicListNeedsSignInAndListsTheVipAlbums() {
        HomeActivity home = openHome();
        View tags = home.findViewById(R.id.rv_home);
        tap(tags, "会员");
        // While signed out, 会员 opens WXLoginActivity instead of the list.
        started(WXLoginActivity.class);

        Host.signIn("13800000703");
        tap(tags, "会员");
        VIPCateListActivity vip = (VIPCateListActivity) open(started(VIPCateListActivity.class));
        RecyclerView list = vip.findViewById(R.id.recyclerView);
        // The wait names 成语故事精选 because rows can fill after the adapter is set; 动物百科十万问 is checked
        // only after that.
        Host.waitFor("the albums", () -> list.getAdapter() != null && text(list, "成语故事精选") != null);
        assertNotNull(text(list, "动物百科十万问"));
        assertNull("a free album is no VIP one", text(list, "小熊的睡前故事"));
        assertEquals("精品节目", vip.header_title.getText().toString());
        tap(list, "成语故事精选");
        started(StoryActivity.class);
        assertEquals("103", IntentStore.getMap("StoryActivity-cate").get("id").toString());
    }
}
