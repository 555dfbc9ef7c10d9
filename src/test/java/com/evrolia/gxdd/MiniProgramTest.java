/*
 * Robolectric tests drive the app's two mini program paths and check what reaches the WeChat
 * shadow and the UniMP SDK. In the first test, an opened push and then a card map sent through
 * AppRouter each leave a WXLaunchMiniProgram.Req in ShadowWXAPIFactory.lastReq, which the test
 * reads. In the second test, the user signs in and opens the settings service row, and then the
 * private event helper hands bindwx and logout events to the SDK's registered callback. Both tests
 * share static state in ShadowWXAPIFactory, ApiClient and BaseApp, so each step clears or restores
 * what the next check reads.
 */
package com.evrolia.gxdd;

import static com.evrolia.gxdd.huhu.activity.PersonSetActivityTest.myPage;
import static com.evrolia.gxdd.huhu.activity.PersonSetActivityTest.openRow;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.DeviceId;
import com.evrolia.gxdd.huhu.receiver.PushTest;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** Mini programs: an "mp" push or card opens the WeChat mini program; a "wgt" row opens UniMP with the app id of the startup data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MiniProgramTest {

    /**
     * The push and the card carry the same opentype "mp_mall", and the test expects the openvar to
     * arrive unchanged as the request path.
     */
    @Test
    public void anMpPushOrCardLaunchesTheWeChatMiniProgram() {
        Activity home = openHome();
        // Host.settle(550) lets pending work run before the push, as this file does before each
        // routed open.
        Host.settle(550);
        // The push is of the OPENED kind with jump "1", so the test expects the app to route it as
        // if the notification were tapped.
        PushTest.push(PushTest.OPENED, "", "", "{\"jump\":\"1\",\"opentype\":\"mp_mall\",\"openvar\":\"pages/goods/index?id=3\"}");
        // The wait polls until the shadow has received a launch request, because the push is
        // handled asynchronously.
        Host.waitFor("the mini program", () -> ShadowWXAPIFactory.lastReq instanceof WXLaunchMiniProgram.Req);
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) ShadowWXAPIFactory.lastReq;
        assertEquals("gh_0000000000ab", req.userName);
        assertEquals("pages/goods/index?id=3", req.path);

        // a card's "mp" route starts the client from its launcher, then sends the request
        ShadowWXAPIFactory.lastReq = null;
        // Clearing the recorded starts ensures that getNextStartedActivity below sees the launcher
        // intent from the card route and not an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        HashMap<String, Object> card = new HashMap<>();
        card.put("opentype", "mp_mall");
        card.put("openvar", "pages/index/index");
        Host.settle(550);
        // The card map goes through the throttled router directly, with the home activity as
        // context, and is not wrapped in a push.
        AppRouter.openWithThrottle(home, card);
        Host.waitFor("the mini program from a card", () -> ShadowWXAPIFactory.lastReq instanceof WXLaunchMiniProgram.Req);
        assertEquals("pages/index/index", ((WXLaunchMiniProgram.Req) ShadowWXAPIFactory.lastReq).path);
        // The first activity started after the clear must belong to the client package, so the
        // card route opens the client before the request.
        assertEquals(ShadowWXAPIFactory.CLIENT_PACKAGE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    /** What the running mini program sends to its host. */
    private static void event(String name, Object data) {
        // The callback is read from the private eventCallBack field of the SDK singleton, which is
        // whatever the host app registered. It is called as the running mini program would call
        // it, with the app id that the second test asserts and a fresh JS callback.
        IOnUniMPEventCallBack host = ReflectionHelpers.getField(DCUniMPSDK.getInstance(), "eventCallBack");
        host.onUniMPEventReceive("__UNI__0000AB", name, data, new DCUniMPJSCallback());
    }

    @Test
    public void aWgtRowOpensUniMPWithTheStartupAppIdAndItsEventsBindWeChatAndLogOut() throws Exception {
        Host.signIn("13800001619");
        // The shadow's account is the WeChat account that the bindwx event below is expected to
        // bind.
        ShadowWXAPIFactory.account = "wx-unimp-1619";
        Activity set = openRow(myPage(null), "设置");
        Host.settle(550);
        // On the settings page, the rl_service row is the one that launches the UniMP app.
        set.findViewById(R.id.rl_service).performClick();
        Host.waitFor("the mini program", () -> DCUniMPSDK.getInstance().getRunningAppid() != null);
        assertEquals("__UNI__0000AB", DCUniMPSDK.getInstance().getRunningAppid());
        // The open mini program is read from the private uniMp field of the manager, because its
        // page URL is only reachable there.
        IUniMP open = ReflectionHelpers.getField(UniMpManager.getInstance(), "uniMp");
        // The page URL carries the device id as uuid, so the test derives it the same way from
        // BaseApp.context.
        assertEquals("pages/AboutUs/yhxy?uuid=" + new DeviceId(BaseApp.context).getDeviceId(), open.getCurrentPageUrl());

        event("bindwx", new JSONObject().put("from", "test"));
        Host.waitFor("WeChat bound", AppPreferences::isWxBind);
        // a logout the server can't be reached for keeps the sign-in and says so
        String api = ApiClient.baseUrl;
        // Port 1 on loopback refuses the connection, so the logout request fails. The next line
        // restores the base URL so that the second logout can reach the server.
        ApiClient.baseUrl = "http://127.0.0.1:1/";
        event("logout", null);
        Host.waitFor("the network message", () -> BaseApp.NetWorkStateError.equals(Host.toast()));
        ApiClient.baseUrl = api;
        assertFalse(BaseApp.getSign().isEmpty());
        // an event may come without data
        event("logout", null);
        // The second logout, with null data, closes the mini program, which leaves no running app
        // id.
        assertNull("closed", DCUniMPSDK.getInstance().getRunningAppid());
        Host.waitFor("signed out", () -> BaseApp.getSign().isEmpty());
        // After the logout, the login flag is expected to be set.
        assertTrue(BaseApp.FROM_LOGIN_ACTIVITY);
    }
}
