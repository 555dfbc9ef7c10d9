/*
 * Checks the dialogs Home shows at start: the upgrade dialog, held in the static
 * DialogManager.dialog, and the gift popup, held in PopupDialog.dialog. restart opens Home again
 * and returns the current static dialog. A test tells whether a new dialog appeared by comparing
 * that instance with the one it held before. Host.stub sets what the server's upgrade answer
 * offers.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.activity.PersonSetActivityTest.myPage;
import static com.evrolia.gxdd.huhu.activity.PersonSetActivityTest.openRow;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.dialog.DialogManager;
import com.evrolia.gxdd.dialog.PopupDialog;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Upgrade and popups at Home's start (UpgradeChecker via Member/getPopupnew) and from 设置 → 检查更新. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class UpgradeTest {

    @After
    public void noUpgradeOnOffer() {
        // An empty new_version makes later tests start with no upgrade on offer.
        Host.stub("upgrade", "new_version", "");
    }

    /** Starts the app again; returns the upgrade dialog it shows (or the one shown before). */
    private static Dialog restart() {
        openHome();
        // Gives the start's requests time to be answered; if nothing new is shown, the previous
        // static instance is returned unchanged, which the assertSame checks rely on.
        Host.settle(800);
        return DialogManager.dialog;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void anOptionalUpgradeShowsOnceADayAndAForcedOneEveryStart() {
        Host.stub("upgrade", "new_version", "9.9.9", "is_force", "0");
        Dialog before = DialogManager.dialog;
        // The first start that sees 9.9.9 shows nothing, so the static field still holds the
        // earlier dialog.
        assertSame("a version's first run only remembers it", before, restart());

        Dialog optional = restart();
        assertTrue(optional != before && optional.isShowing());
        assertEquals("发现新版本 9.9.9", text(optional, R.id.text_title));
        assertEquals(View.VISIBLE, optional.findViewById(R.id.text_btn_cancel).getVisibility());
        // OK sends an ACTION_VIEW market intent for this package through the application, then
        // closes the dialog.
        optional.findViewById(R.id.text_btn_ok).performClick();
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evrolia.gxdd", store.getDataString());
        assertFalse(optional.isShowing());

        // A second start on the same day shows no new optional dialog, so the same instance comes
        // back.
        assertSame("once a day", optional, restart());

        Host.stub("upgrade", "new_version", "9.9.9", "is_force", "1");
        // is_force 1 shows a new dialog despite the once-a-day rule, and that dialog hides its
        // cancel button.
        Dialog forced = restart();
        assertTrue(forced != optional && forced.isShowing());
        assertEquals(View.GONE, forced.findViewById(R.id.text_btn_cancel).getVisibility());
        assertTrue("forced: every start", restart() != forced);
    }

    @Test
    public void withNoUpgradeTheBigGiftShowsOnceItsTapRoutesAndThenNothingShows() {
        openHome();
        Dialog before = PopupDialog.dialog;
        // The gift popup is expected on the second start, so the instance from before that start
        // is kept to compare against.
        openHome();
        Host.waitFor("the gift popup", () -> PopupDialog.dialog != before && PopupDialog.dialog.isShowing());
        PopupDialog.dialog.findViewById(R.id.img_title).performClick();
        // For a guest, tapping the gift image opens the WeChat login screen.
        started(WXLoginActivity.class);

        int shown = ShadowDialog.getShownDialogs().size();
        Dialog upgrade = DialogManager.dialog;
        restart();
        // With no upgrade and the gift already shown, both the count of shown dialogs and the
        // upgrade instance stay the same.
        assertEquals("nothing new shows nothing", shown, ShadowDialog.getShownDialogs().size());
        assertSame(upgrade, DialogManager.dialog);
    }

    @Test
    public void checkForUpdateInTheSettingsShowsTheNewVersionAgain() {
        Host.signIn("13800001617");
        Host.stub("upgrade", "new_version", "9.9.9", "is_force", "0");
        restart();
        // The first restart only records the version and the second shows it; cancelling then
        // leaves today's optional upgrade dismissed.
        Dialog first = restart();
        first.findViewById(R.id.text_btn_cancel).performClick();
        Activity set = openRow(myPage(null), "设置");
        assertEquals(View.VISIBLE, set.findViewById(R.id.text_has_new_version).getVisibility());
        set.findViewById(R.id.rl_check_update).performClick();
        // The manual check shows a fresh dialog even though the optional one was already dismissed
        // today.
        Host.waitFor("the upgrade again", () -> DialogManager.dialog != first && DialogManager.dialog.isShowing());
        assertEquals("发现新版本 9.9.9", text(DialogManager.dialog, R.id.text_title));
    }
}
