/*
 * Tests Home's feed and provides static helpers that other test classes reuse. openHomeController
 * builds MainActivity, accepts its dialog if one shows, then builds HomeActivity from the intent
 * Main started. It waits until the feed has more than two items and shows 精选专辑. text and tap find
 * views by their exact visible text, started waits for the next activity the app starts and checks
 * its class, and open builds that activity from the intent.
 */
package com.evrolia.gxdd.huhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.huhu.activity.ClassActivity;
import com.evrolia.gxdd.huhu.activity.ClassActivityImage;
import com.evrolia.gxdd.huhu.activity.ClassHomeActivity;
import com.evrolia.gxdd.huhu.activity.HomeActivity;
import com.evrolia.gxdd.huhu.activity.MainActivity;
import com.evrolia.gxdd.huhu.activity.NewSearchActivity;
import com.evrolia.gxdd.huhu.activity.NewestActivity;
import com.evrolia.gxdd.huhu.activity.PlayMusicActivity;
import com.evrolia.gxdd.huhu.activity.PlayVideoNewActivity;
import com.evrolia.gxdd.huhu.activity.StoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home feed (HomeFragment): sections and cards from Gapi/Index/all, pull to refresh, taps routed by opentype, back key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeFragmentTest {

    /** From the start: agree to the privacy dialog, Home opens and its feed shows. */
    public static HomeActivity openHome() {
        return openHomeController().get();
    }

    /** The same, with the controller that drives Home's lifecycle (leaving it and coming back). */
    public static ActivityController<HomeActivity> openHomeController() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The agree button is looked up in the top window and tapped only if it is there, so the
        // helper works whether or not the dialog shows.
        View agree = Screen.top(main).findViewById(R.id.btn_close);
        if (agree != null) {
            agree.performClick();
        }
        Host.waitFor("Home", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        // Builds Home from the very intent Main started, so its extras reach Home.
        // getNextStartedActivity also removes that intent from the queue.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        HomeActivity home = controller.get();
        RecyclerView feed = home.findViewById(R.id.rv_home);
        // Tests look cards up by text, so both conditions must hold before the helper returns:
        // more than two items and 精选专辑 on screen.
        Host.waitFor("the home feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 2
                && text(home.getWindow().getDecorView(), "精选专辑") != null);
        return controller;
    }

    /** The visible TextView showing exactly this text, or null. */
    public static TextView text(View root, String value) {
        // A root that is not VISIBLE cuts off its whole subtree, so a hidden copy of the same text
        // is never returned.
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against the CharSequence as shown, so styled text still matches
        // the plain string.
        if (root instanceof TextView && value.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), value);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text as a user would: the nearest view holding a click listener gets the click. */
    public static void tap(View root, String value) {
        View v = text(root, value);
        // a list is scrolled on until the row shows
        for (int i = 0; v == null && root instanceof RecyclerView && i < ((RecyclerView) root).getAdapter().getItemCount(); i++) {
            ((RecyclerView) root).scrollToPosition(i);
            Host.waitFor("the list", () -> true);
            v = text(root, value);
        }
        assertNotNull("shown: " + value + "\n" + Screen.dump(root), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Waits for the activity the app starts next and checks its class (the throttle of AppRouter is let pass). */
    public static Intent started(Class<?> cls) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Reads the application's queue of started activities, which catches starts from any
        // activity or fragment.
        Host.waitFor(cls.getSimpleName(), () -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Settling 550 ms lets AppRouter's throttle window pass, so the next tap in a test is not
        // swallowed.
        Host.settle(550);
        return intent;
    }

    /** Builds the activity of a started intent. */
    public static Activity open(Intent intent) {
        try {
            // Resolves the component's class by name and runs the full setup lifecycle. An unknown
            // class fails the test unchecked.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void theFeedShowsTheIndexAndPullToRefreshReloadsIt() {
        HomeActivity home = openHome();
        View root = home.getWindow().getDecorView();
        for (String s : new String[]{"精选专辑", "热门故事", "分类精选", "互动学习", "小熊的睡前故事", "动物百科十万问",
                "小熊找蜂蜜", "守株待兔", "全部分类", "古诗朗读", "英语启蒙互动课"}) {
            assertNotNull(s, text(root, s));
        }
        // The search box's hint is the first search tag, 小熊的睡前故事.
        assertEquals("the first search tag is the hint", "小熊的睡前故事", ((TextView) home.findViewById(R.id.text_search)).getText().toString());

        // the child's age changes to 0-3: a pull reloads the feed for that age
        AppPreferences.setAgeId("1");
        View pull = home.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y 10 down to y 600 within 30 ms, then release, makes refreshLayout
        // refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 600, 0));
        // 互动学习 disappearing marks the reload as done. The checks after it show which cards remain
        // for the new age.
        Host.waitFor("the feed for 0-3", () -> text(root, "互动学习") == null);
        assertNotNull(text(root, "小熊的睡前故事"));
        assertNotNull(text(root, "快乐儿歌动画"));
        assertNull("a 3-6 album left the feed", text(root, "动物百科十万问"));
    }

    @Test
    public void tappingACardOpensWhatItsOpentypeNames() {
        HomeActivity home = openHome();
        View root = home.findViewById(R.id.rv_home);

        tap(root, "小熊的睡前故事");
        started(StoryActivity.class);
        // IntentStore holds the data handed to the opened screen under a key; here it is the
        // album's id 101.
        assertEquals("101", IntentStore.getMap("StoryActivity-cate").get("id").toString());

        tap(root, "守株待兔");
        started(PlayMusicActivity.class);
        assertEquals("守株待兔", IntentStore.getMap("PlayMusicActivity-story").get("title").toString());

        tap(root, "快乐儿歌动画");
        // The video card passes its cate_id as a plain intent extra, not through IntentStore.
        assertEquals("104", started(PlayVideoNewActivity.class).getStringExtra("cate_id"));

        tap(root, "睡前故事");
        started(ClassActivityImage.class);
        tap(root, "成语");
        started(ClassActivity.class);
        tap(root, "全部分类");
        started(ClassHomeActivity.class);
        tap(root, "每日上新");
        started(NewestActivity.class);
        // the title rows: those that open something by their arrow, none on the others
        tap(root, "大家都在听");
        started(NewestActivity.class);
        tap(root, "按主题找故事");
        started(ClassHomeActivity.class);
        // 小编推荐's title row keeps its arrow GONE, since that section opens nothing.
        assertEquals(View.GONE, ((View) text(root, "小编推荐").getParent()).findViewById(R.id.img_arrow).getVisibility());
        home.findViewById(R.id.ll_search).performClick();
        started(NewSearchActivity.class);
    }

    @Test
    public void aStoryThatIsNoTrialAsksAGuestToSignIn() {
        HomeActivity home = openHome();
        tap(home.getWindow().getDecorView(), "小熊找蜂蜜");
        // A guest tapping a story that is not a trial gets a showing dialog whose text contains
        // 请先登录哦~.
        Host.waitFor("the sign-in prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screen.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先登录哦~"));
        Host.settle(300);
        // After 300 ms more, Home has started no activity, so no player opened.
        assertNull("no player for a guest", Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheApp() {
        HomeActivity home = openHome();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a toast and keeps Home open.
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        // A second press within two seconds exits with status 0; Host.exitStatus captures that
        // status.
        assertEquals(0, Host.exitStatus(() -> home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertTrue("Home is closed", home.isFinishing());
    }
}
