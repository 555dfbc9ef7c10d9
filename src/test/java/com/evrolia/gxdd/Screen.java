/*
 * Helpers the tests use to look at what the app shows under Robolectric. next builds the activity
 * a screen launched, and top picks the dialog or activity window. dump turns a view tree into
 * indented text of ids and texts that tests search with contains, and screenshot renders a view
 * into a PNG file. Apart from next, which creates and resumes a new activity, they only read views
 * and shadow state.
 */
package com.evrolia.gxdd;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The host's part: prints what a screen shows (ids and texts), draws it to a PNG, follows started activities. */
public class Screen {

    /** The activity the given one started last, built and resumed, or null. */
    public static Activity next(Activity from) {
        // This takes the recorded intent off the queue, so a second call returns the launch before
        // it, or null; each launch is followed once.
        android.content.Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // The class comes from the intent's component name; asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and visible, so the returned
            // activity already shows its layout.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The window on top: the latest dialog if one shows, else the activity's. */
    public static View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so isShowing decides; after a popup closes, the
        // activity's window is used again.
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    public static String dump(View root) {
        StringBuilder sb = new StringBuilder();
        dump(root, "", sb);
        return sb.toString();
    }

    private static void dump(View v, String indent, StringBuilder sb) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree, so the dump holds
        // only what is shown.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // A view gets a line only if it has an id or is a TextView. A TextView with empty text
        // still prints, as "", so it always appears. An unnamed container prints nothing, but its
        // children still print one indent deeper: a FrameLayout without id holding a TextView "OK"
        // gives the line '  TextView "OK"'.
        if (v.getId() != View.NO_ID || !text.isEmpty()) {
            String id = v.getId() == View.NO_ID ? "" : " #" + name(v);
            sb.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", sb);
        }
    }

    private static String name(View v) {
        try {
            // If the id has no resource entry, for example one from View.generateViewId, the
            // lookup throws and the hex id is used instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return Integer.toHexString(v.getId());
        }
    }

    /** Draws the view into target/screenshots/NAME.png. */
    public static File screenshot(View view, String name) throws Exception {
        // A view that is not laid out yet has width or height 0; 720x1280 is then used so that
        // createBitmap gets positive sizes.
        int w = view.getWidth() > 0 ? view.getWidth() : 720, h = view.getHeight() > 0 ? view.getHeight() : 1280;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on first use; the path is relative to the working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
