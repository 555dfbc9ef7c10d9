/*
 * Drives WebViewActivity under Robolectric to check four things on the help page: how it loads,
 * its JavaScript bridge, its back handling, and how its WebViewClient treats "#hh:" links, plain
 * links and a weixin pay URL. Every test starts from helpPage, which opens Home and sends an
 * app_within/my_help route through AppRouter. The WebView is reached through inner, and
 * ShadowWebView records its loads, bridges and evaluated scripts. AppRouter throttles opens, so
 * each new open waits past that window first. Several asserts consume the next started Intent, so
 * their order matters. The public route, row and inner helpers are reused by the other screen
 * tests.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.dialog.settime.SexSelectDialog;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Web pages (WebViewActivity): the help route loads its page, the JS bridge and the "#hh:" links route as coded. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** Opens a route the way the app's links and pushes do, and builds the screen it starts. */
    public static Activity route(Activity from, String... keyValues) {
        Host.settle(600); // openWithThrottle ignores a second open within 500 ms
        java.util.HashMap<String, Object> map = new java.util.HashMap<>();
        // The arguments are read as key, value pairs, and the i + 1 bound drops an odd trailing
        // key; three arguments give one map entry.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        AppRouter.openWithThrottle(from, map);
        // Peek rather than get leaves the Intent queued, so Screen.next can still consume it and
        // build the screen.
        Host.waitFor("a started screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return Screen.next(from);
    }

    /** The list's row at pos, laid out as on a 720 px wide screen. */
    public static View row(RecyclerView list, int pos) {
        // RecyclerView only creates holders for rows it has laid out, so an exact 720×6000 measure
        // and layout is forced first; a position past what fits in 6000 px has no holder here.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The system WebView the X5 view falls back to (no X5 core here). */
    public static android.webkit.WebView inner(Activity a, int id) {
        com.tencent.smtt.sdk.WebView x5 = a.findViewById(id);
        // The cast is what lets callers use shadowOf on the view, since ShadowWebView applies only
        // to android.webkit.WebView.
        return (android.webkit.WebView) x5.getView();
    }

    private static WebViewActivity helpPage() {
        // The instanceof check turns a wrong route into a clear assertion failure instead of a
        // ClassCastException on the cast below.
        Activity web = route(Host.openHome(), "opentype", "app_within", "openvar", "my_help");
        assertTrue(web instanceof WebViewActivity);
        return (WebViewActivity) web;
    }

    @Test
    public void helpPageLoadsWithTheAppsAgentAndTheLoadingDialogClosesOnFinish() {
        WebViewActivity web = helpPage();
        android.webkit.WebView view = inner(web, R.id.common_web_view);
        ShadowWebView shadow = shadowOf(view);
        // The expected URL is built from ApiClient.baseUrl, so the check holds whatever base the
        // test build uses.
        String url = ApiClient.baseUrl + "index/helper/index.html";
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("android_gxdd", view.getSettings().getUserAgentString());
        assertTrue("loading", LoadingDialog.dialog.isShowing());
        // The WebView isn't actually loading here, so onPageFinished is called by hand; that call
        // alone is what closes the static loading dialog.
        shadow.getWebViewClient().onPageFinished(view, url);
        assertFalse(LoadingDialog.dialog.isShowing());
    }

    @Test
    public void bridgeCallsFromTheBridgeThreadRunOnTheUiThread() throws Exception {
        WebViewActivity web = helpPage();
        android.webkit.WebView view = inner(web, R.id.common_web_view);
        ShadowWebView shadow = shadowOf(view);
        // The object registered under jsCallNative is the activity itself, so its bridge methods
        // can be called directly, as the page would call them.
        WebViewActivity bridge = (WebViewActivity) shadow.getJavascriptInterface("jsCallNative");
        // A separate thread plays the role of the WebView's bridge thread; join makes sure the
        // call has returned before the check.
        Thread js = new Thread(() -> bridge.androidCallJS("setTitle('x')"));
        js.start();
        js.join();
        // Right after the call the URL is unchanged, which shows the load was posted to the main
        // looper rather than run on the calling thread; the 50 ms settle then runs it.
        assertFalse("not on the bridge thread", "javascript:setTitle('x')".equals(shadow.getLastLoadedUrl()));
        Host.settle(50);
        assertEquals("javascript:setTitle('x')", shadow.getLastLoadedUrl());

        // an opentype the page doesn't handle itself goes to AppRouter
        Host.settle(600);
        // The 600 ms settle above clears the throttle left by helpPage's own open; without it this
        // route would be ignored and no search screen would start.
        js = new Thread(() -> bridge.jsCallAndroid("{\"opentype\":\"app_within\",\"openvar\":\"home_search\"}"));
        js.start();
        js.join();
        Host.waitFor("search", () -> shadowOf(web).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the Intent, so later checks see only screens started
        // after this one.
        assertEquals(NewSearchActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // giveup_save: back (no history → finish), then the page's next step
        bridge.jsCallAndroid("{\"opentype\":\"giveup_save\"}");
        // This call runs on the test thread, but its effects are still posted, so they only show
        // after the settle.
        Host.settle(50);
        assertTrue(web.isFinishing());
        // goToNext is loaded even though the activity is already finishing, so the page's next
        // step is asked for after the back.
        assertEquals("javascript:goToNext()", shadow.getLastLoadedUrl());
    }

    @Test
    public void backAsksThePageFirst() {
        WebViewActivity web = helpPage();
        ShadowWebView shadow = shadowOf(inner(web, R.id.common_web_view));
        // The header back button doesn't finish at once: it evaluates cancelCreateProgram and
        // leaves the decision to the callback.
        web.findViewById(R.id.header_transparent_back).performClick();
        assertEquals("javascript:cancelCreateProgram()", shadow.getLastEvaluatedJavascript());
        ValueCallback<String> answer = shadow.getLastEvaluatedJavascriptCallback();
        // One callback is answered twice on the same screen, which shows the outcome depends only
        // on the value passed each time.
        answer.onReceiveValue("0"); // the page keeps the user
        assertFalse(web.isFinishing());
        answer.onReceiveValue("null"); // no such function: leave
        assertTrue(web.isFinishing());
    }

    @Test
    public void hashLinksRouteAsCoded() {
        WebViewActivity web = helpPage();
        android.webkit.WebView view = inner(web, R.id.common_web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String page = ApiClient.baseUrl + "index/helper/index.html";

        // Returning false lets the WebView load the URL itself; true means the client handled it,
        // as in every later case.
        assertFalse("a plain link loads in the page", client.shouldOverrideUrlLoading(view, page + "?p=2"));

        // The JSON after "#hh:" is a route; invite_list starts VIPDetailListActivity with the int
        // extra type set to 3.
        assertTrue(client.shouldOverrideUrlLoading(view, page + "#hh:{\"opentype\":\"invite_list\"}"));
        Intent list = shadowOf(web).getNextStartedActivity();
        assertEquals(VIPDetailListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("type", 0));

        // encoded as a page would put it in an href; AppRouter takes one open per 500 ms
        Host.settle(600);
        // The same kind of route, percent-encoded, must be decoded before it is parsed; app_within
        // with openvar category starts ClassHomeActivity.
        assertTrue(client.shouldOverrideUrlLoading(view, page + "#hh:%7B%22opentype%22%3A%22app_within%22%2C%22openvar%22%3A%22category%22%7D"));
        assertEquals(ClassHomeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        Intent pay = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());

        // a guest's invite_share asks for login first
        assertTrue(client.shouldOverrideUrlLoading(view, page + "#hh:{\"opentype\":\"invite_share\",\"type\":\"3\"}"));
        // With no one signed in, invite_share starts WXLoginActivity but keeps the web screen
        // open; the login route below finishes it as well.
        assertEquals(WXLoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertFalse(web.isFinishing());

        // a fission share whose page gives no image still offers the chooser
        assertTrue(client.shouldOverrideUrlLoading(view, page + "#hh:{\"opentype\":\"invite_share_fission\"}"));
        // The chooser is read through its static dialog field, so the check sees the most recently
        // created one.
        assertTrue(SexSelectDialog.dialog.isShowing());

        assertTrue(client.shouldOverrideUrlLoading(view, page + "#hh:{\"opentype\":\"login\"}"));
        assertEquals(WXLoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // Unlike the guest invite_share above, the login route both starts the login screen and
        // finishes this one.
        assertTrue(web.isFinishing());
    }

    @Test
    public void inviteShareLinkSharesTheServersContent() {
        // Signing in first makes invite_share go on to sharing, instead of asking for login as in
        // hashLinksRouteAsCoded.
        Host.signIn("13800001515");
        WebViewActivity web = helpPage();
        android.webkit.WebView view = inner(web, R.id.common_web_view);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ApiClient.baseUrl
                + "index/helper/index.html#hh:{\"opentype\":\"invite_share\",\"type\":\"3\",\"specid\":\"101\",\"from_sso_id\":\"77\"}"));
        // The chooser doesn't show at once after the link, so the test polls until the static
        // dialog exists and is showing.
        Host.waitFor("the chooser", () -> SexSelectDialog.dialog != null && SexSelectDialog.dialog.isShowing());
        // lastReq is cleared just before the tap, so a request left by an earlier step can't
        // satisfy the wait.
        ShadowWXAPIFactory.lastReq = null;
        SexSelectDialog.dialog.findViewById(R.id.text_boy).performClick();
        Host.waitFor("the message to WeChat", () -> ShadowWXAPIFactory.lastReq instanceof SendMessageToWX.Req);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXAPIFactory.lastReq;
        assertEquals("我在听《小熊的睡前故事》", req.message.title);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The shared link keeps type, specid and from_sso_id from the hash JSON, in that order,
        // followed by "&" and more parameters; only this prefix is checked.
        assertTrue(url, url.startsWith(ApiClient.baseUrl + "index/share/index.html?type=3&specid=101&from_sso_id=77&"));
    }
}
