/*
 * Tests the rating dialog shown over Home. When a store app is registered for the market URI,
 * tapping OK must start a VIEW intent for it, and the server must turn is_rate from "0" to "1".
 * With no store, the tap must show a toast and start nothing. checkActivities(true) makes
 * Robolectric refuse intents that no activity resolves, and that is what splits the two cases.
 */
package com.evrolia.gxdd.dialog;

import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.remote.api.PaymentApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * The rating prompt (RateDialogHelper). Its entry, a paid VIP order, never happens here (payments answer
 * "not paid"), so the prompt is shown where the pay dialog would show it: over Home, signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class RateDialogHelperTest {
    /**
     * The URI the OK button must open; the registered store resolves exactly this intent.
     */
    private static final Uri STORE = Uri.parse("market://details?id=com.evrolia.gxdd");

    private static void rate(Activity home) {
        new RateDialogHelper(home).showRateDialog();
        // The dialog just shown is the latest one, and its text_btn_ok is the OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn_ok).performClick();
    }

    private static String isRate() {
        // A one-element array lets the anonymous callback write the answer; null means no reply
        // yet.
        final String[] answer = {null};
        new PaymentApi(RuntimeEnvironment.getApplication()).getRate(new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                // is_rate is read from the HashMap in value1 and turned into a string, so a
                // numeric 0 becomes "0".
                answer[0] = ((HashMap<?, ?>) result.getValue1()).get("is_rate").toString();
            }

            @Override
            public void onError(String err) {
                // An error message is stored as the answer too, so the wait ends and the later
                // assertion shows the error.
                answer[0] = err;
            }
        });
        // Polls until the callback has run, because the request answers asynchronously.
        Host.waitFor("getRate", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void goRateReportsAndOpensTheStore() {
        Host.signIn("13800001618");
        Activity home = openHome();
        // A new account has not rated yet.
        assertEquals("0", isRate());
        // a store is installed
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registers the store activity for this exact VIEW intent, so the app's resolve finds it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, STORE), store);
        // From here on, starting an intent that no activity resolves fails instead of being
        // recorded.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate(home);
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORE, opened.getData());
        // Asks the server again until it reports 1, since the report may arrive after the store
        // opens.
        Host.waitFor("the rating reported", () -> "1".equals(isRate()));
    }

    @Test
    public void withNoStoreAToast() {
        Activity home = openHome();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate(home);
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
        // No intent is recorded when no store handles it.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
