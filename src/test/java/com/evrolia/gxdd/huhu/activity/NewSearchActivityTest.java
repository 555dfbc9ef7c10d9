/*
 * Robolectric tests of the search page, reached from the home search bar. openSearch opens it and
 * waits for the hot list. search types a keyword, sends the keyboard's search action and waits for
 * the two result tabs by their titles with counts. chips joins the text of a chip row. History is
 * kept in BaseApp.cache, so the tests make a new CacheManager to read it back as a restart would.
 * Results are checked through the text of the result pane, and the pages they open are checked
 * through the keys they store in IntentStore.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.open;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.started;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.tap;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.StoryAdapter2;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.CacheManager;
import com.evrolia.gxdd.huhu.fragment.SearchStoryFragment;
import com.evrolia.gxdd.huhu.view.WordWrapView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Search (NewSearchActivity): hot grid and chips, keyword results in 专辑/节目 tabs, the history chips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NewSearchActivityTest {

    static NewSearchActivity openSearch() {
        HomeActivity home = openHome();
        home.findViewById(R.id.ll_search).performClick();
        NewSearchActivity search = (NewSearchActivity) open(started(NewSearchActivity.class));
        // A non-null hot adapter is the sign that the page has loaded its hot data.
        Host.waitFor("the search page", () -> search.hotAdapter != null);
        return search;
    }

    /** Types the keyword and presses the keyboard's search key; waits for the result tabs. */
    static void search(NewSearchActivity search, String keyword, String tabs) {
        // The search text is tapped first, as a user would, before the header box is filled.
        search.text_search.performClick();
        search.header_etext_search.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH stands in for pressing the keyboard's search key.
        search.header_etext_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The tabs string is split on its single space. "专辑(1) 节目(5)" gives the two tab titles
        // "专辑(1)" and "节目(5)", so a title must not contain a space.
        Host.waitFor("the tabs " + tabs, () -> search.rl_search_result.getVisibility() == View.VISIBLE
                && text(search.tab, tabs.split(" ")[0]) != null && text(search.tab, tabs.split(" ")[1]) != null);
    }

    static String chips(WordWrapView w) {
        StringBuilder sb = new StringBuilder();
        // Chips are joined by commas with none at the start or end; two chips give "小熊的睡前故事,小熊".
        for (int i = 0; i < w.getChildCount(); i++) sb.append(i == 0 ? "" : ",").append(((TextView) w.getChildAt(i)).getText());
        return sb.toString();
    }

    @Test
    public void aKeywordShowsMatchingAlbumsAndStoriesThatOpen() {
        NewSearchActivity search = openSearch();
        // With the box empty, the search text shows the hint keyword.
        assertEquals("小熊的睡前故事", search.text_search.getText().toString());
        assertEquals(2, ((GridView) search.gv_hot_gridView).getAdapter().getCount());
        assertEquals("成语,儿歌,英语,古诗,绘本", chips(search.wordWrapView2));

        search(search, "小熊", "专辑(1) 节目(5)");
        View results = search.rl_search_result;
        Host.waitFor("the album", () -> text(results, "小熊的睡前故事") != null);
        tap(results, "小熊的睡前故事");
        started(StoryActivity.class);
        // The album tap stores album 101 for StoryActivity under the StoryActivity-cate key.
        assertEquals("101", IntentStore.getMap("StoryActivity-cate").get("id").toString());

        search(search, "守株", "专辑(0) 节目(1)");
        // A new search replaces the earlier album results.
        Host.waitFor("the earlier album gone", () -> text(results, "小熊的睡前故事") == null);
        ((ViewPager) search.viewPager).setCurrentItem(1);
        // Page 1 of the pager is the 节目 tab.
        Host.waitFor("the story", () -> text(results, "守株待兔") != null);
        tap(results, "守株待兔");
        started(PlayMusicActivity.class);
        assertEquals("10301", IntentStore.getMap("PlayMusicActivity-story").get("id").toString());
    }

    @Test
    public void theHistoryKeepsKeywordsAcrossARestartAndClears() {
        NewSearchActivity search = openSearch();
        search(search, "小熊", "专辑(1) 节目(5)");
        ((ViewPager) search.viewPager).setCurrentItem(1);
        Host.waitFor("the stories", () -> text(search.rl_search_result, "小熊找蜂蜜") != null);
        // The story adapter is captured before the next search, so the test can check afterwards
        // that it left the EventBus.
        StoryAdapter2 stories = SearchStoryFragment.instance.adapter;
        // an empty box searches the hint keyword; the earlier stories go, and their list leaves the bus
        search(search, "", "专辑(1) 节目(0)");
        Host.waitFor("the earlier stories gone", () -> text(search.rl_search_result, "小熊找蜂蜜") == null);
        assertFalse(EventBus.getDefault().isRegistered(stories));
        search(search, "小熊", "专辑(1) 节目(5)");
        // The order follows the searches: 小熊 is first, the hint keyword is then added in front of
        // it, and the second 小熊 adds no chip.
        assertEquals("小熊的睡前故事,小熊", chips(search.wordWrapView));
        // each result tab listens once, however many searches reloaded it
        assertEquals(2, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("com.evrolia.gxdd.widget.view.search.list.changed")).size());

        // a restart: the cache is read back from the app's storage
        BaseApp.cache = new CacheManager(BaseApp.context);
        // The page reopened with the new cache still shows the two keywords, so the history was
        // read back from storage.
        NewSearchActivity again = openSearch();
        assertEquals(View.VISIBLE, again.ll_search_history.getVisibility());
        assertEquals("小熊的睡前故事,小熊", chips(again.wordWrapView));
        // Tapping a history chip runs that search again.
        tap(again.wordWrapView, "小熊");
        Host.waitFor("its results", () -> text(again.tab, "节目(5)") != null);

        again.img_delete.performClick();
        assertEquals(View.GONE, again.ll_search_history.getVisibility());
        // A second fresh cache shows that clearing the history also emptied the stored copy.
        BaseApp.cache = new CacheManager(BaseApp.context);
        NewSearchActivity third = openSearch();
        assertEquals(View.GONE, third.ll_search_history.getVisibility());
    }
}
