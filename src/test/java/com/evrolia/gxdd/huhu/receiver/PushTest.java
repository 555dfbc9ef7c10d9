/*
 * Feeds the app broadcasts shaped like the JPush service's and checks what follows: a posted
 * notification whose tap opens an album once and reports the click, an in-app push dialog over the
 * current screen, a version filter on incoming pushes, and the screen each opentype leads to for a
 * guest and for a signed-in user. push() is the single entry for every case; tap() and routes()
 * build on it and read the started activity from the application shadow, whose queue
 * getNextStartedActivity drains, so each check sees only its own start.
 */
package com.evrolia.gxdd.huhu.receiver;

import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.open;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.dialog.JPushDialog;
import com.evrolia.gxdd.huhu.activity.ClassActivity;
import com.evrolia.gxdd.huhu.activity.ClassHomeActivity;
import com.evrolia.gxdd.huhu.activity.CouponActivity;
import com.evrolia.gxdd.huhu.activity.CreditActivity;
import com.evrolia.gxdd.huhu.activity.HomeActivity;
import com.evrolia.gxdd.huhu.activity.HuhuShopActivity;
import com.evrolia.gxdd.huhu.activity.NewSearchActivity;
import com.evrolia.gxdd.huhu.activity.NewestActivity;
import com.evrolia.gxdd.huhu.activity.StoryActivity;
import com.evrolia.gxdd.huhu.activity.VIPActivity;
import com.evrolia.gxdd.huhu.activity.WebUserFeedBackActivity;
import com.evrolia.gxdd.huhu.activity.WebViewActivity;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Push arrival and click: what the push service broadcasts, the notification, the dialog, the routes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PushTest {
    /**
     * The broadcast actions the push service sends: a notification arrived, a notification was
     * tapped, and a custom message arrived.
     */
    static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    static final String MESSAGE = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    /** The push service's broadcast: the action, title, text and the extra JSON. */
    public static void push(String action, String title, String text, String extra) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
                .putExtra("cn.jpush.android.ALERT", text)
                .putExtra("cn.jpush.android.EXTRA", extra));
        // Idling the main looper runs the receivers before push returns, so callers can check the
        // outcome at once.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every notification posted so far, read from Robolectric's shadow NotificationManager.
     */
    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getAllNotifications();
    }

    @Test
    public void aNotificationShowsAndItsTapOpensTheAlbumOnceAndReportsTheClick() {
        openHome();
        // jump 1 lets the tap open a screen (the last test shows nothing opens without it);
        // opentype theme is the route that leads to StoryActivity.
        push(RECEIVED, "新专辑上线", "小熊的睡前故事更新啦", "{\"opentype\":\"theme\",\"openvar\":\"101\",\"isvideo\":\"0\",\"jump\":\"1\",\"msg_id\":\"77\"}");
        Notification n = posted("新专辑上线");
        assertEquals("channel_01", n.getChannelId());
        assertEquals("小熊的睡前故事更新啦", n.extras.getString(Notification.EXTRA_TEXT));

        try {
            // PendingIntent.send throws the checked CanceledException, rethrown unchecked so the
            // test fails with it.
            n.contentIntent.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Activity album = open(started(StoryActivity.class));
        RecyclerView list = album.findViewById(R.id.rv_story);
        Host.waitFor("the episodes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(Screen.dump(album.getWindow().getDecorView()).contains("小熊找蜂蜜"));
        Host.settle(600);
        // After the album is open and time has settled, no further start is queued, which shows
        // the tap was handled only once.
        assertNull("opened once", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The click report is visible only through the log: a message under tag why that starts
        // with ====callback: and contains status true.
        Host.waitFor("the click report", () -> ShadowLog.getLogsForTag("why").stream()
                .anyMatch(l -> l.msg.startsWith("====callback:") && l.msg.contains("\"status\":true")));
    }

    @Test
    public void aMessageShowsThePushDialogOverTheScreenAndItsTapRoutes() {
        Activity home = openHome();
        // Kept so the wait below can tell a newly shown dialog from one that an earlier push left
        // in the static field.
        JPushDialog before = BaseActivity.pushDialog;
        // A message has no title or text; the dialog takes image and show_ratio, and its tap
        // follows opentype app_within with openvar home_search.
        push(MESSAGE, "", "", "{\"opentype\":\"app_within\",\"openvar\":\"home_search\",\"image\":\""
                + com.evrolia.gxdd.ApiClient.baseUrl + "static/img/push-1.png\",\"show_ratio\":\"0.8\"}");
        Host.waitFor("the push dialog", () -> BaseActivity.pushDialog != before && BaseActivity.pushDialog.dialog.isShowing());
        // The dialog is attached to the activity in front, here the home screen.
        assertEquals(home, BaseActivity.pushDialog.context);
        BaseActivity.pushDialog.imgJPush.performClick();
        started(NewSearchActivity.class);
    }

    @Test
    public void theVersionFilterDropsPushesForOtherVersions() {
        openHome();
        // the app is version code 1; notification ids may repeat, so each push is looked for by its title
        String[] dropped = {"<=0", ">=2", "==2", "<", "<=x"};
        String[] shown = {"<=1", ">=1", "==1"};
        for (String v : dropped) {
            push(RECEIVED, "v" + v, "", "{\"opentype\":\"newest\",\"version\":\"" + v + "\"}");
            assertNull(v, posted("v" + v));
        }
        for (String v : shown) {
            push(RECEIVED, "v" + v, "", "{\"opentype\":\"newest\",\"version\":\"" + v + "\"}");
            assertNotNull(v, posted("v" + v));
        }
    }

    /** The notification posted with that title, or null. */
    private static Notification posted(String title) {
        for (Notification n : notifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    /** Taps an opened push of that JSON (the service's NOTIFICATION_OPENED); returns the screen started. */
    private static Intent tap(String json) {
        Host.settle(550);
        push(OPENED, "", "", json);
        // peekNextStartedActivity waits without consuming; getNextStartedActivity then removes the
        // intent, so the next tap starts from an empty queue.
        Host.waitFor("a screen for " + json, () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void routes(String json, Class<?> screen) {
        Intent intent = tap(json);
        // The JSON is the failure message, so a wrong route names the push that caused it.
        assertEquals(json, screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachOpentypeOpensItsScreenAndGuardedOnesAskAGuestToLogIn() {
        openHome();
        routes("{\"jump\":\"1\",\"opentype\":\"cate\",\"openvar\":\"2\"}", ClassActivity.class);
        routes("{\"jump\":\"1\",\"opentype\":\"newest\",\"openvar\":\"1\"}", NewestActivity.class);
        Intent link = tap("{\"jump\":\"1\",\"opentype\":\"link\",\"openvar\":\"http://127.0.0.1/a.html\",\"name\":\"活动\"}");
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.html", link.getStringExtra("url"));
        // As a guest, shop, creditShop and app_within my_vip all lead to WXLoginActivity, while
        // go_home, category and my_feedback open their own screens.
        routes("{\"jump\":\"1\",\"opentype\":\"shop\",\"openvar\":\"http://127.0.0.1/shop?a=1\"}", WXLoginActivity.class);
        routes("{\"jump\":\"1\",\"opentype\":\"creditShop\"}", WXLoginActivity.class);
        routes("{\"jump\":\"1\",\"opentype\":\"app_within\",\"openvar\":\"my_vip\"}", WXLoginActivity.class);
        routes("{\"jump\":\"1\",\"opentype\":\"app_within\",\"openvar\":\"go_home\"}", HomeActivity.class);
        routes("{\"jump\":\"1\",\"opentype\":\"app_within\",\"openvar\":\"category\"}", ClassHomeActivity.class);
        Intent feedback = tap("{\"jump\":\"1\",\"opentype\":\"app_within\",\"openvar\":\"my_feedback\"}");
        assertEquals(WebUserFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getStringExtra("url").endsWith("index/helper/feedback.html"));

        // Signed in from here on, the same guarded pushes reach their own screens.
        Host.signIn("13800001616");
        Intent shop = tap("{\"jump\":\"1\",\"opentype\":\"shop\",\"openvar\":\"http://127.0.0.1/shop?a=1\"}");
        assertEquals(HuhuShopActivity.class.getName(), shop.getComponent().getClassName());
        // openvar already has a query (?a=1), so ssoid is appended with &; the shop takes its
        // address in extra URL, unlike the link's url.
        assertTrue(shop.getStringExtra("URL").startsWith("http://127.0.0.1/shop?a=1&ssoid="));
        routes("{\"jump\":\"1\",\"opentype\":\"creditShop\"}", CreditActivity.class);
        // Opening the credit shop leaves a static callback set on CreditActivity.
        assertNotNull(CreditActivity.creditCallback);
        routes("{\"jump\":\"1\",\"opentype\":\"app_within\",\"openvar\":\"my_vip\"}", VIPActivity.class);
        routes("{\"jump\":\"1\",\"opentype\":\"app_within\",\"openvar\":\"my_coupon\"}", CouponActivity.class);
    }

    @Test
    public void withoutJumpAnOpenedPushOpensNothing() {
        openHome();
        Host.settle(550);
        // The same push as a routed one, but without the jump key.
        push(OPENED, "", "", "{\"opentype\":\"newest\",\"openvar\":\"1\"}");
        Host.settle(600);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
