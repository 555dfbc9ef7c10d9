/*
 * Replaces WXAPIFactory.createWXAPI so the app gets the OpenSDK's real API object wrapped in a
 * proxy. The proxy answers registerApp by installing a fake client package, reports the client as
 * installed, and routes sendReq to a local responder; every other call reaches the SDK object. The
 * responder records the request, builds the matching response and afterwards launches the app's
 * wxapi entry activity with it, where the SDK's handleIntent reads it back. account and lastReq
 * are static and are reset between tests.
 */
package com.evrolia.gxdd.shadows;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Stands in for the WeChat client app (none runs here). The API object the served OpenSDK hands out is
 * the SDK's own (its handleIntent reads the answers), but what goes to the client is answered here: the
 * client is installed (package com.tencent.mm with a launcher activity), and each request is answered the way the client would,
 * on the main looper, by starting the app's wxapi entry activity with the response in the intent:
 * login with an auth code "wxcode-" + account (the server stand-in accepts it and keys the WeChat user
 * on it), a share as sent, a payment as not paid (errCode -2). Other requests get no answer.
 * Tests read the last request from {@link #lastReq}.
 */
@Implements(value = WXAPIFactory.class, isInAndroidSdk = false)
public class ShadowWXAPIFactory {
    public static final String CLIENT_PACKAGE = "com.tencent.mm";

    /**
     * Counts devices so that each reset gives a new account: wxuser2 at the first reset and
     * wxuser3 at the next; wxuser1 applies only before any reset.
     */
    private static int devices = 1;
    /** The WeChat account signed in on the client (each test is a new device with its own); a test may set it. */
    public static String account = "wxuser1";
    /** The last request the app sent to the client. */
    public static BaseReq lastReq;

    @Resetter
    public static void reset() {
        account = "wxuser" + (++devices);
        lastReq = null;
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode) {
        final IWXAPI sdk;
        try {
            // The SDK's implementation class is built by reflection with setAccessible, passing it
            // the same four arguments the factory received.
            Constructor<?> c = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplV10")
                    .getDeclaredConstructor(Context.class, String.class, boolean.class, int.class);
            c.setAccessible(true);
            sdk = (IWXAPI) c.newInstance(context, appId, checkSignature, launchMode);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "registerApp":
                    install();
                    // registerApp never reaches the SDK: installing the fake client and returning
                    // true is all it does.
                    return true;
                case "isWXAppInstalled":
                    return true;
                case "sendReq":
                    return sendReq((BaseReq) args[0]);
                default:
                    try {
                        // Every other call, handleIntent included, runs on the SDK object.
                        return method.invoke(sdk, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapping makes the caller see the SDK's own exception rather than the
                        // reflective wrapper.
                        throw e.getCause();
                    }
            }
        });
    }

    /** The client is on the device: the app's own package check finds it, and its launcher activity starts it. */
    private static void install() {
        PackageInfo client = new PackageInfo();
        client.packageName = CLIENT_PACKAGE;
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(client);
        // A launcher activity with a MAIN and LAUNCHER filter lets a lookup of the client's launch
        // intent resolve, not only its package.
        ComponentName launcher = new ComponentName(CLIENT_PACKAGE, CLIENT_PACKAGE + ".ui.LauncherUI");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, main);
    }

    private static boolean sendReq(BaseReq req) {
        // Recorded before the type check, so even requests that get no answer show up in lastReq.
        lastReq = req;
        final BaseResp resp;
        String entry = "WXEntryActivity";
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            // With the account set by the first reset, the code is wxcode-wxuser2; the request's
            // state is echoed back.
            auth.code = "wxcode-" + account;
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
        } else if (req instanceof PayReq) {
            PayResp pay = new PayResp();
            // A payment always comes back as cancelled by the user, with prepayId and extData
            // echoed back, and it goes to WXPayEntryActivity instead of WXEntryActivity.
            pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            pay.prepayId = ((PayReq) req).prepayId;
            pay.extData = ((PayReq) req).extData;
            resp = pay;
            entry = "WXPayEntryActivity";
        } else {
            return true;
        }
        // transaction is copied from every request that gets an answer.
        resp.transaction = req.transaction;
        final String entryClass = RuntimeEnvironment.getApplication().getPackageName() + ".wxapi." + entry;
        // Posting holds the answer until the main looper runs, so sendReq returns true first, as
        // it would with a separate client.
        new Handler(Looper.getMainLooper()).post(() -> deliver(entryClass, resp));
        return true;
    }

    /** What the client does on answering: the SDK's message extras, then the app's entry activity runs. */
    private static void deliver(String entryClass, BaseResp resp) {
        String content = "weixin://sendresp";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The extras copy the client's message, with a checksum computed by the SDK's own routine
        // over content, SDK version and client package, so handleIntent in the entry activity
        // accepts them.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), entryClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", CLIENT_PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, CLIENT_PACKAGE));
        try {
            // setup runs the entry activity through create, start and resume in one call; if the
            // app has no such entry class, this fails with IllegalStateException.
            Robolectric.buildActivity(Class.forName(entryClass).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
