/*
 * A Robolectric walk-through that starts MainActivity on a 360x640dp xhdpi screen, accepts the
 * privacy dialog if it appears, then follows up to four further activities. Each screen is printed
 * as a view dump and saved as a PNG through Screen. Native graphics mode is what makes the
 * screenshots hold real pixels.
 */
package com.evrolia.gxdd;

import android.app.Activity;
import android.view.View;

import com.evrolia.gxdd.huhu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (the host's part): runs the app from MainActivity with the server stand-in, agrees to the
 * privacy dialog on a first run, follows the activities it starts, prints each screen and saves a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity, "main");
        // The button exists only when the dialog is showing.
        View agree = Screen.top(activity).findViewById(R.id.btn_close);
        if (agree != null) {
            System.out.println("== first run: agreeing to the privacy policy");
            agree.performClick();
        }
        // Follows at most four further activities, named screen-1 to screen-4, and stops as soon
        // as no new activity has been started.
        for (int i = 1; i < 5; i++) {
            Activity next = Screen.next(activity);
            if (next == null) break;
            activity = next;
            // The condition is always true, so this only idles the main looper once before the 1.5
            // s settle.
            Host.waitFor("the screen's data", () -> true);
            Host.settle(1500);
            show(activity, "screen-" + i);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View top = Screen.top(activity);
        // Marks a dialog when the top view is not the activity's own decor view.
        System.out.println("== " + activity.getClass().getSimpleName() + (top == activity.getWindow().getDecorView() ? "" : " (dialog)"));
        System.out.print(Screen.dump(top));
        System.out.println("== screenshot: " + Screen.screenshot(top, name).getAbsolutePath());
    }
}
