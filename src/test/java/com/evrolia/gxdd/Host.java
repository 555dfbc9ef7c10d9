/*
 * Helpers shared by the Robolectric tests. The waits keep idling the main looper between short
 * real sleeps, so results from the app's HTTP threads get posted and handled. openHome and signIn
 * drive the app into a known state, stub calls the server's /stub/ hooks directly, and exitStatus
 * and toast observe process exits and toasts.
 */
package com.evrolia.gxdd;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evrolia.gxdd.huhu.activity.HomeActivity;
import com.evrolia.gxdd.huhu.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.remote.api.LoginApi;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The host's waits: runs the main looper while the app's HTTP callbacks arrive. */
public class Host {
    /** Runs the looper until done holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier done) {
        // Uses a wall-clock deadline; each round idles the looper and sleeps 20 ms, so posted
        // callbacks run between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Once 10 s pass, fails the test with the waited-for name.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(20);
        }
        // One more idle lets work posted by the final callback run too.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the looper for the given real time, so requests under way can answer. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Unlike waitFor, this always spends the full time.
        while (System.currentTimeMillis() < end) {
            pause(20);
        }
    }

    /** Runs r where ending the process is recorded instead of ending the test JVM; the exit code, or -1. */
    @SuppressWarnings("removal")
    public static int exitStatus(Runnable r) {
        SecurityManager before = System.getSecurityManager();
        final int[] status = {-1};
        // checkExit records the code and throws, so System.exit inside r unwinds instead of
        // stopping the JVM. The empty checkPermission lets every other check pass, so r and the
        // restore below run normally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        // Any SecurityException from r is swallowed; if r never exits, the result stays -1. The
        // finally restores the earlier manager even when r fails.
        try {
            r.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /** The text of the latest toast (the app's toasts carry their own view), or null before any. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.text_toast)).getText().toString();
    }

    /** The start: MainActivity → the privacy dialog's 同意 on a first run (none once agreed) → Home. */
    public static HomeActivity openHome() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View agree = Screen.top(main).findViewById(R.id.btn_close);
        if (agree != null) {
            agree.performClick();
        }
        // Waits until MainActivity has started another activity, then takes it and requires a
        // HomeActivity.
        waitFor("Home", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Activity home = Screen.next(main);
        assertTrue(home instanceof HomeActivity);
        return (HomeActivity) home;
    }

    /** A phone number no earlier sign-in of this run used. */
    public static String newPhone() {
        // Gives 11 digits: 139 plus the microsecond clock mod 10^8, zero-padded. For example,
        // 1234567890123 µs gives 13967890123.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** A test's own call to the server stand-in's test hooks (/stub/...); returns the body. */
    public static String stub(String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments are name/value pairs; an unpaired last argument is ignored.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(ApiClient.baseUrl + "stub/" + path).post(form.build()).build();
        // A blocking call on the test thread. An I/O failure fails the test as a RuntimeException,
        // and try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Signs in through the app's own LoginApi (SMS-code login) as the given phone number, with a code the
     * test registers as the SMS stand-in would; the app has agreed to the privacy policy.
     */
    public static void signIn(String phone) {
        SpUtil.putPreference(BaseApp.context, "isFirst", "1");
        // Registers this phone and code with the sms hook, then logs in with the same code.
        stub("sms", "phone", phone, "code", "246810");
        // done[0] marks success and done[1] failure. Either one ends the wait, and the assertion
        // then requires a non-empty sign, so an error fails the test there.
        final boolean[] done = {false, false};
        new LoginApi(BaseApp.context).loginWithMobilePassword(phone, "246810", "", new DataCallback() {
            @Override
            public void onSuccess(Payload pd) {
                done[0] = true;
            }

            @Override
            public void onError(String err) {
                done[1] = true;
            }
        });
        waitFor("sign-in", () -> done[0] || done[1]);
        assertTrue("signed in as " + phone, !BaseApp.getSign().isEmpty());
    }

    private static void pause(long millis) {
        // Idles the main looper, then sleeps; an interrupt fails the test.
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
