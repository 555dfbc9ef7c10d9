/*
 * Drives the category screens from the home feed under Robolectric. Each test opens the home
 * activity, taps a labelled entry, follows the activity it started and checks what that activity
 * loaded. The first test covers the image-headed and plain category lists, and the album each row
 * opens, read back through the IntentStore map the album screen is started with. The second covers
 * the category home's age grid, hot grid and tag cloud, each of which opens a plain category.
 * Host.waitFor holds each check until the asynchronous load has filled the views.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.open;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.started;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.tap;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.huhu.view.WordWrapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Category pages: ClassActivityImage / ClassActivity (Gapi/Cate/tagDetail) and the category home (getClassification). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ClassActivityTest {

    @Test
    public void aCategoryListsItsAlbumsAndARowOpensItsAlbum() {
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.rv_home), "睡前故事");
        ClassActivityImage hot = (ClassActivityImage) open(started(ClassActivityImage.class));
        View root = hot.getWindow().getDecorView();
        // The header and the album rows arrive asynchronously, so the header asserts run only
        // after an album title has appeared in the view tree.
        Host.waitFor("the albums", () -> text(root, "古诗朗读") != null);
        assertEquals("睡前故事", ((TextView) hot.findViewById(R.id.header_title_big)).getText().toString());
        assertEquals("陪宝宝安心入睡", ((TextView) hot.findViewById(R.id.text_introduction)).getText().toString());
        assertNotNull(text(root, "小熊的睡前故事"));
        tap(root, "古诗朗读");
        // The album screen is only checked as started, not opened, so its category is read from
        // the map stored under "StoryActivity-cate".
        started(StoryActivity.class);
        assertEquals("古诗朗读", IntentStore.getMap("StoryActivity-cate").get("name").toString());

        // The same home instance is reused, and this entry starts the plain ClassActivity rather
        // than the image variant.
        tap(home.findViewById(R.id.rv_home), "成语");
        ClassActivity plain = (ClassActivity) open(started(ClassActivity.class));
        RecyclerView list = plain.findViewById(R.id.recyclerView);
        // Exactly one child row means this category's single album is bound; layout_null must then
        // be hidden.
        Host.waitFor("the albums", () -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(View.GONE, plain.findViewById(R.id.layout_null).getVisibility());
        tap(list, "成语故事精选");
        started(StoryActivity.class);
        assertEquals("103", IntentStore.getMap("StoryActivity-cate").get("id").toString());
    }

    @Test
    public void theCategoryHomeShowsAgesHotsAndTagsAndEachOpensItsCategory() {
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.rv_home), "全部分类");
        ClassHomeActivity cats = (ClassHomeActivity) open(started(ClassHomeActivity.class));
        GridView ages = cats.findViewById(R.id.gv_age_gridView);
        GridView hots = cats.findViewById(R.id.gv_hot_gridView);
        WordWrapView tags = cats.findViewById(R.id.wordWrapView);
        Host.waitFor("the grids", () -> ages.getAdapter() != null && tags.getChildCount() > 0);
        // These counts pin the served data: three ages, two hot categories and five tags, with
        // "成语" first.
        assertEquals(3, ages.getAdapter().getCount());
        assertEquals(2, hots.getAdapter().getCount());
        assertEquals(5, tags.getChildCount());
        assertEquals("成语", ((TextView) tags.getChildAt(0)).getText().toString());

        // 3-6岁
        Host.waitFor("the age cells", () -> ages.getChildCount() == 3);
        // Index 1 is the middle of the three age cells; the grid's children exist only once it has
        // laid them out, which is why the cell count is awaited separately from the adapter.
        ages.getChildAt(1).performClick();
        ClassActivity age = (ClassActivity) open(started(ClassActivity.class));
        RecyclerView list = age.findViewById(R.id.recyclerView);
        // The chosen age must list six albums before the next tap goes back to the category home's
        // grids.
        Host.waitFor("six albums", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        tap(hots, "百科知识");
        ClassActivity hot = (ClassActivity) open(started(ClassActivity.class));
        RecyclerView hotList = hot.findViewById(R.id.recyclerView);
        Host.waitFor("its album", () -> text(hotList, "动物百科十万问") != null);

        // a category without albums shows the empty view
        tap(tags, "绘本");
        ClassActivity empty = (ClassActivity) open(started(ClassActivity.class));
        Host.waitFor("the empty view", () -> empty.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE);
        // A category with no albums still titles its header with the tag's name.
        assertEquals("绘本", ((TextView) empty.findViewById(R.id.header_title_big)).getText().toString());
    }
}
