/*
 * Tests the login screen under Robolectric, starting from Home. Each test taps the second tab to
 * reach WXLoginActivity, then acts through static helpers that tap views, fill fields and read
 * values from the server's stub path. The WeChat test sets ShadowWXAPIFactory.account to a fresh
 * value before Home opens, then waits until the sign is stored and the next activity is queued. It
 * then binds a phone in a fixed order: the picture-code dialog must be showing before its field is
 * filled, and the SMS code is read only after that dialog has closed.
 */
package com.evrolia.gxdd.huhu.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.huhu.activity.BindingMobileActivity;
import com.evrolia.gxdd.huhu.activity.HomeActivity;
import com.evrolia.gxdd.huhu.fragment.CollectionFragment;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.evrolia.gxdd.dialog.VerifyCodeDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The login screen: a guest's guarded entry opens it; WeChat login through the WeChat client stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WXLoginActivityTest {

    public static void tapTab(Activity home, int index) {
        // Takes the first child under R.id.tab as the tab strip and clicks its child at index, so
        // index 1 is the second tab. The layout must keep that one-level nesting, or the cast or
        // lookup fails.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        // Lets the click's posted work run, so the caller can look for the screen it started.
        Host.settle(100);
    }

    /** The test's read of a /stub/ hook (GET), e.g. the SMS code the SMS stand-in issued. */
    public static String stubGet(String path) {
        // The URL is ApiClient.baseUrl + "stub/" + path, so baseUrl must end with a slash. The
        // path carries its own query, e.g. "captcha?phone=" + phone.
        Request request = new Request.Builder().url(com.evrolia.gxdd.ApiClient.baseUrl + "stub/" + path).build();
        // Try-with-resources closes the response once its body has been read into a String.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            // A network failure is rethrown unchecked, so it fails the test without every caller
            // declaring IOException.
            throw new RuntimeException(e);
        }
    }

    /** A phone number no account has yet. */
    /** Fills a field as a user types it. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view; the looper then runs (ButterKnife takes one click per frame). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the tasks the click posted, so the next step sees their effect on the screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    public static boolean collectionShown(FragmentActivity home) {
        // Looks the fragment up by the tag equal to CollectionFragment's class name.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(CollectionFragment.class.getName());
        // A fragment that was never added and one that is added but hidden both count as not
        // shown.
        return f != null && f.isVisible();
    }

    /** Job 1: a guest tapping 收藏 sees the login screen; close returns to Home. */
    @Test
    public void guestTappingCollectionSeesLoginAndCloseReturns() {
        HomeActivity home = Host.openHome();
        tapTab(home, 1);
        Activity login = Screen.next(home);
        assertTrue(login instanceof WXLoginActivity);
        // The tab stays hidden because a guest is sent to login instead.
        assertFalse(collectionShown(home));
        click(login, R.id.header_back);
        // Home was never left, so the test only checks that the back button finishes the login
        // activity.
        assertTrue(login.isFinishing());
    }

    /**
     * Job 2: the WeChat button signs a new WeChat user in (sign, profile, type "wechat"); with no phone it
     * leads to binding one; once bound, the login screens close and 收藏 opens.
     */
    @Test
    public void weChatLoginStoresTheUserAndLeadsToBindAPhone() {
        // A nanoTime-based account makes every run a WeChat user the server has not seen, so it
        // has no phone and the bind step follows.
        ShadowWXAPIFactory.account = "wx" + System.nanoTime();
        HomeActivity home = Host.openHome();
        tapTab(home, 1);
        Activity login = Screen.next(home);
        click(login, R.id.text_wx_login);
        // Waits for both the stored sign and a queued next activity, so the preference and screen
        // checks below see a finished login.
        Host.waitFor("the WeChat sign-in", () -> !BaseApp.getSign().isEmpty() && org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        // lastReq is the request the app sent to the WeChat API, cast to SendAuth.Req to read its
        // scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) ShadowWXAPIFactory.lastReq).scope);
        assertEquals("wechat", AppPreferences.getLoginType());
        assertTrue(AppPreferences.getNickname().startsWith("微信用户"));
        assertTrue(AppPreferences.isWxBind());
        Activity bind = Screen.next(login);
        assertTrue(bind instanceof BindingMobileActivity);

        // bind a phone: picture code, then the SMS code
        String phone = Host.newPhone();
        type(bind, R.id.etext_mobile, phone);
        click(bind, R.id.text_yzm);
        // VerifyCodeDialog.dialog is a static field, so the wait also covers the dialog not
        // existing yet.
        Host.waitFor("the picture code", () -> VerifyCodeDialog.dialog != null && VerifyCodeDialog.dialog.isShowing());
        ((EditText) VerifyCodeDialog.dialog.findViewById(R.id.edt_code)).setText(stubGet("captcha?phone=" + phone));
        // OK sends the picture code. The dialog closing is the sign that the SMS code was issued,
        // so that code is read only after the wait.
        VerifyCodeDialog.dialog.findViewById(R.id.text_btn_ok).performClick();
        Host.waitFor("the SMS code", () -> !VerifyCodeDialog.dialog.isShowing());
        type(bind, R.id.etext_key, stubGet("sms?phone=" + phone));
        click(bind, R.id.text_mobile_login);
        // A successful bind finishes both the bind screen and the login screen.
        Host.waitFor("the binding", () -> bind.isFinishing() && login.isFinishing());
        tapTab(home, 1);
        // Tapping 收藏 again now shows the tab, because the user is signed in.
        assertTrue(collectionShown(home));
    }
}
