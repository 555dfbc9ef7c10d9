/*
 * Drives the app's launch through MainActivity under Robolectric and checks where each path lands.
 * agreeAndOpenHome is the shared first step: it builds MainActivity, clicks agree in the privacy
 * dialog and returns the HomeActivity that was started. The second-run test relies on that step
 * having recorded the agreement, because its fresh MainActivity must then skip the dialog. A
 * decline is checked through the exit status that Host.exitStatus captures around the click.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start path: privacy dialog on a first run, agree → Home with the feed, decline → exit, later runs → Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Fails the calling test unless a freshly built MainActivity shows the privacy dialog on top
     * and agreeing to it starts HomeActivity.
     */
    private static Activity agreeAndOpenHome() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View agree = Screen.top(main).findViewById(R.id.btn_close);
        assertNotNull("the privacy dialog shows on a first run", agree);
        agree.performClick();
        Activity home = Screen.next(main);
        assertTrue(home instanceof HomeActivity);
        return home;
    }

    @Test
    public void firstRunAgreeOpensHomeWithTheFeedOnce() {
        Activity home = agreeAndOpenHome();
        RecyclerView feed = home.findViewById(R.id.rv_home);
        // Both conditions are needed because the adapter can be null before the feed is bound, and
        // a bound adapter can still hold two items or fewer.
        Host.waitFor("the home feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 2);
        Host.settle(500);
        // Once the settle has let any queued start run, a null here means Home started nothing
        // further.
        assertNull("Home is opened once", Screen.next(home));
        assertTrue(Screen.dump(home.getWindow().getDecorView()).contains("小熊的睡前故事"));
    }

    @Test
    public void aSecondRunGoesStraightToHome() {
        agreeAndOpenHome();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull("no privacy dialog", Screen.top(main).findViewById(R.id.btn_close));
        // This start happens after setup returns, so the test polls with peek, which leaves the
        // intent for Screen.next to read.
        Host.waitFor("Home", () -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(Screen.next(main) instanceof HomeActivity);
    }

    @Test
    public void declineEndsTheApp() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decline = Screen.top(main).findViewById(R.id.btn_exist);
        // Passes only if the decline click ends the app with status 0.
        assertEquals(0, Host.exitStatus(decline::performClick));
    }
}
