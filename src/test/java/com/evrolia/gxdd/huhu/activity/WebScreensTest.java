/*
 * Opens each web screen in one of three ways: through WebViewActivityTest's route helper, through
 * a static start method, or by building the activity with an Intent. It then reads the URL the
 * Robolectric WebView shadow last loaded to check the parameters each screen adds. Buttons and
 * script bridges are driven directly. Bridges are fetched from the shadow by the names they were
 * registered under. Every share goes through sharedToMoments, which returns the link from the
 * request the WeChat shadow captured.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.dialog.settime.SexSelectDialog;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The other web screens: each loads its page with the parameters its code adds, and its buttons do what they say. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /** Picks 朋友圈 in the share chooser and returns the link that reached WeChat. */
    private static String sharedToMoments() {
        Host.waitFor("the chooser", () -> SexSelectDialog.dialog != null && SexSelectDialog.dialog.isShowing());
        // Cleared so the request read below can only come from this tap.
        ShadowWXAPIFactory.lastReq = null;
        SexSelectDialog.dialog.findViewById(R.id.text_girl).performClick();
        Host.waitFor("the message to WeChat", () -> ShadowWXAPIFactory.lastReq instanceof SendMessageToWX.Req);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXAPIFactory.lastReq;
        // The timeline scene confirms that text_girl is the moments choice.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
    }

    /**
     * Depth-first search of the view tree; it returns the first WebView found, or null when there
     * is none.
     */
    private static android.webkit.WebView webViewIn(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        // The instanceof check in the condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = webViewIn(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void shopRouteLoadsItsPageAndSharesTheShop() {
        Host.signIn("13800001511");
        String page = ApiClient.baseUrl + "index/shop/index.html";
        Activity shop = WebViewActivityTest.route(Host.openHome(), "opentype", "shop", "openvar", page);
        assertTrue(shop instanceof HuhuShopActivity);
        assertEquals("好物商店", ((TextView) shop.findViewById(R.id.header_title)).getText().toString());
        android.webkit.WebView view = shop.findViewById(R.id.common_web_view);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.iv_loading).getVisibility());
        // The loading image hides only when the client's onPageFinished runs, which the test
        // triggers by hand.
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        assertEquals(View.GONE, shop.findViewById(R.id.iv_loading).getVisibility());

        shop.findViewById(R.id.header_img_right).performClick();
        assertEquals("https://wap.koudaitong.com/v2/showcase/homepage?alias=0000000", sharedToMoments());
        assertEquals("发现一家好店：星灯铺", ((SendMessageToWX.Req) ShadowWXAPIFactory.lastReq).message.title);
    }

    @Test
    public void creditShopRouteLoadsWithTheDeviceAndCopiesACode() {
        Host.signIn("13800001512");
        Activity credit = WebViewActivityTest.route(Host.openHome(), "opentype", "creditShop");
        assertTrue(credit instanceof CreditActivity);
        android.webkit.WebView view = credit.findViewById(R.id.common_web_view);
        String url = shadowOf(view).getLastLoadedUrl();
        // After this fixed prefix the URL carries the device uuid.
        assertTrue(url, url.startsWith("http://credits.example/ScoreApp/toduiba/from_os/android/from_source/app/uuid/"));
        assertEquals("积分商城", ((TextView) credit.findViewById(R.id.header_title)).getText().toString());

        Object bridge = shadowOf(view).getJavascriptInterface("credit_app");
        try {
            // The copyCode method is called through reflection, the same way page script calls the
            // bridge registered as credit_app.
            bridge.getClass().getMethod("copyCode", String.class).invoke(bridge, "JF2024");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Lets the work posted by the bridge run before the clipboard and dialog are read.
        Host.settle(50);
        ClipboardManager cm = (ClipboardManager) credit.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JF2024", cm.getText().toString());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已复制，券码为：JF2024", shadowOf(shown).getMessage().toString());
    }

    @Test
    public void pagesWithoutCallersLoadWithTheirParameters() {
        Host.signIn("13800001513");
        Activity home = Host.openHome();
        String page = ApiClient.baseUrl + "index/activity/index.html";
        // Example: a common page loads as page?os=android&sign= followed by this hex string.
        String sign = FormatUtils.stringToHex(AppPreferences.getSign());

        CommonWebViewActivity.startActivity(page);
        Activity common = Screen.next(home);
        assertEquals(page + "?os=android&sign=" + sign, shadowOf(WebViewActivityTest.inner(common, R.id.common_web_view)).getLastLoadedUrl());

        Activity noTitle = Robolectric.buildActivity(WebViewNoTitleActivity.class,
                new Intent(home, WebViewNoTitleActivity.class).putExtra("url", page)).setup().get();
        android.webkit.WebView view = noTitle.findViewById(R.id.common_web_view);
        String url = shadowOf(view).getLastLoadedUrl();
        // The trailing & shows that more parameters follow sso_id.
        assertTrue(url, url.startsWith(page + "?sign=" + sign + "&sso_id=" + BaseApp.getUserMap().get("sso_id") + "&"));
        // Returning true means the client handles the #hh: link itself; its back opentype finishes
        // the screen.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page + "#hh:{\"opentype\":\"back\"}"));
        assertTrue(noTitle.isFinishing());

        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, new Intent(home, AgreementActivity.class)
                .putExtra("title", "用户协议").putExtra("agreement", "第一条 ……")).setup().get();
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.agreement_title)).getText().toString());
        assertEquals("第一条 ……", ((TextView) agreement.findViewById(R.id.agreement_content)).getText().toString());
        agreement.findViewById(R.id.header_back).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void inviteFriendPageSharesFromItsButtonAndItsScript() throws Exception {
        Host.signIn("13800001514");
        Activity home = Host.openHome();
        String page = ApiClient.baseUrl + "index/invite/index.html";
        Activity invite = Robolectric.buildActivity(WebShareFriendActivity.class,
                new Intent(home, WebShareFriendActivity.class).putExtra("url", page)).setup().get();
        // The WebView sits somewhere inside mLinearLayout, so it is found by searching the tree.
        android.webkit.WebView view = webViewIn(invite.findViewById(R.id.mLinearLayout));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertEquals("android_gxdd", view.getSettings().getUserAgentString());

        invite.findViewById(R.id.layout_share).performClick();
        String ssoId = BaseApp.getUserMap().get("sso_id").toString();
        assertEquals("http://invite.example/index/invite/index/5.html?sso_id=" + ssoId, sharedToMoments());

        // Closing the first chooser makes sharedToMoments wait for a new one shown by the script
        // call.
        SexSelectDialog.dialog.dismiss();
        WebShareFriendActivity.ShareBridge bridge = (WebShareFriendActivity.ShareBridge) shadowOf(view).getJavascriptInterface("android");
        // The fields are split on @: the third gives the shared link, page?from=js, and the last
        // gives the description.
        Thread js = new Thread(() -> bridge.openShare("link@" + ApiClient.baseUrl + "static/img/invite.png@" + page + "?from=js@邀请好友一起听"));
        js.start();
        // join waits for the bridge call on its own thread to return before the chooser is
        // awaited.
        js.join();
        assertEquals(page + "?from=js", sharedToMoments());
        assertEquals("邀请好友一起听", ((SendMessageToWX.Req) ShadowWXAPIFactory.lastReq).message.description);
    }
}
