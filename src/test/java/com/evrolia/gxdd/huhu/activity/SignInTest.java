/*
 * Covers daily check-in, its points detail and task buttons, new-user welfare and the red-packet
 * rules, using screens opened from the "my" entries or through the router on a fresh signed-in
 * phone. marks counts the week's lit day views, which both check-in screens share by id. The tests
 * reset the static dialogs of SignInDialog and SignInDialog2 before asserting a dialog is absent,
 * because those fields outlive each screen.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.activity.VipTest.homeSignedIn;
import static com.evrolia.gxdd.huhu.activity.VipTest.openMyEntry;
import static com.evrolia.gxdd.huhu.activity.VipTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.dialog.SignInDialog;
import com.evrolia.gxdd.dialog.SignInDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;

/** Daily check-in, its points detail and tasks; new-user welfare; the red-packet rules. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The seven day-mark view ids, day one to day seven. marks only counts the visible ones, so
     * order does not matter to it.
     */
    static final int[] DAYS = {R.id.sign_in_one_day_on, R.id.sign_in_two_day_on, R.id.sign_in_three_day_on,
            R.id.sign_in_four_day_on, R.id.sign_in_five_day_on, R.id.sign_in_six_day_on, R.id.sign_in_seven_day_on};

    /** How many of the week's marks are lit. */
    static int marks(Activity screen) {
        int n = 0;
        for (int id : DAYS) {
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    static SignInActivity openSignIn(HomeActivity home) {
        SignInActivity screen = (SignInActivity) openMyEntry(home, "每日签到");
        // the points read "0" until the check-in list answers: wait for the task labels, asked for next
        Host.waitFor("the check-in page", () -> screen.sign_in_to_bind_libel.getText().length() > 0);
        // The extra settle lets the remaining replies arrive after the task label shows.
        Host.settle(300);
        return screen;
    }

    /** Job 1: "签到" checks in: marks, points and the result dialog; the detail lists it; a second try is refused. */
    @Test
    public void checkingInOnceADayUpdatesMarksPointsAndTheDetail() {
        // A first check-in on a new phone takes points from 0 to 5, lights one mark, disables the
        // button and shows the result dialog. The detail lists one "+5" line. A second attempt on
        // the same day is refused with a toast and no dialog.
        HomeActivity home = homeSignedIn(Host.newPhone());
        SignInActivity screen = openSignIn(home);
        assertEquals("0", screen.sign_in_points.getText().toString());
        assertEquals(0, marks(screen));

        screen.sign_in_btn.performClick();
        Host.waitFor("the result", () -> SignInDialog2.signInDialog != null && SignInDialog2.signInDialog.isShowing());
        View dialog = SignInDialog2.signInDialog.getWindow().getDecorView();
        assertEquals("签到成功，已连续签到1天", text(dialog, R.id.sign_in_add_score));
        assertEquals("当前积分：5", text(dialog, R.id.sign_in_extra_score));
        assertEquals("5", screen.sign_in_points.getText().toString());
        assertEquals(1, marks(screen));
        assertFalse(screen.sign_in_btn.isClickable());
        dialog.findViewById(R.id.sign_in_img_close).performClick();

        screen.findViewById(R.id.sign_in_points_detail_btn).performClick();
        Activity detail = Screen.next(screen);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The detail must hold exactly one row, the check-in just made.
        Host.waitFor("the points detail", () -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("每日签到", text(list.getChildAt(0), R.id.sign_in_detail_item_title));
        assertEquals("+5", text(list.getChildAt(0), R.id.sign_in_detail_item_score));

        // the same day again: the screen shows it done, and the server refuses a second check-in
        screen.finish();
        // The first screen is finished and a new one opened, so its state is reloaded rather than
        // kept.
        SignInActivity again = openSignIn(home);
        assertFalse(again.sign_in_btn.isClickable());
        assertEquals(1, marks(again));
        // Cleared so the null check at the end proves the refused attempt showed no dialog.
        SignInDialog2.signInDialog = null;
        again.sign_in_btn.performClick();
        Host.waitFor("the refusal", () -> Host.toast() != null);
        Host.settle(300);
        assertEquals("5", again.sign_in_points.getText().toString());
        assertTrue(SignInDialog2.signInDialog == null);
    }

    /** The week marks: six days in a row before today light six; today's is the 7th with the week's bonus. */
    @Test
    public void theSeventhDayInARowLightsTheWeekAndAddsTheBonus() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        // Stubs the check-in reply with the current sign and a 6-day streak, so six marks light
        // before the tap. The seventh check-in then yields 15 points, against 5 for the first-day
        // check-in above.
        Host.stub("checkins", "sign", BaseApp.getSign(), "days", "6");
        SignInActivity screen = openSignIn(home);
        Host.waitFor("six days lit", () -> marks(screen) == 6);
        screen.sign_in_btn.performClick();
        Host.waitFor("the result", () -> SignInDialog2.signInDialog != null && SignInDialog2.signInDialog.isShowing());
        assertEquals("签到成功，已连续签到7天", text(SignInDialog2.signInDialog.getWindow().getDecorView(), R.id.sign_in_add_score));
        assertEquals(7, marks(screen));
        assertEquals("15", screen.sign_in_points.getText().toString());
    }

    /** Job 1: the tasks: bound phone → claim with the server's text; profile not set → the profile screen; lottery page. */
    @Test
    public void theTaskButtonsClaimOrOpenTheirScreens() {
        // The bind-phone task claims its reward: the toast shows and the image switches to the
        // claimed mipmap. The profile task opens PersonDetailActivity, and the gif starts
        // WebViewActivity on the lottery page.
        HomeActivity home = homeSignedIn(Host.newPhone());
        SignInActivity screen = openSignIn(home);
        Host.waitFor("the tasks", () -> screen.sign_in_to_bind_libel.getText().length() > 0);
        assertEquals("绑定手机号", screen.sign_in_to_bind_libel.getText().toString());
        screen.sign_in_to_bind.performClick();
        Host.waitFor("the claim", () -> Host.toast() != null);
        assertEquals("领取成功", Host.toast());
        assertEquals(R.mipmap.sign_in_has_get_vip, Shadows.shadowOf(screen.sign_in_to_bind.getDrawable()).getCreatedFromResId());

        screen.sign_in_to_modify.performClick();
        assertTrue(Screen.next(screen) instanceof PersonDetailActivity);
        screen.findViewById(R.id.sign_in_gif).performClick();
        Intent lottery = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), lottery.getComponent().getClassName());
        assertTrue(lottery.getStringExtra("url").endsWith("index/lottery/index/4.html"));
    }

    /** Job 2: new-user welfare: sign → the dialog without a VIP reward (none is granted); the progress from getSignDetail. */
    @Test
    public void newUserWelfareSignsOnceAndShowsTheReward() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        HashMap<String, Object> route = new HashMap<>();
        route.put("opentype", "app_within");
        route.put("openvar", "new_welfare");
        // Waits past the router's throttle before opening the welfare route directly through
        // AppRouter.
        Host.settle(600);
        com.evrolia.gxdd.AppRouter.openWithThrottle(BaseApp.context, route);
        NewUserSignInActivity screen = (NewUserSignInActivity) VipTest.nextOf(home);
        Host.waitFor("the progress", () -> screen.sign_in_to_modify_libel.getText().length() > 0);
        assertEquals(0, marks(screen));
        screen.sign_in_btn.performClick();
        Host.waitFor("the dialog", () -> SignInDialog.signInDialog != null && SignInDialog.signInDialog.isShowing());
        // The result dialog hides its VIP line, and AppPreferences shows no VIP granted.
        assertEquals("no VIP line", View.GONE, SignInDialog.signInDialog.findViewById(R.id.sign_in_add_score).getVisibility());
        Host.waitFor("one day lit", () -> marks(screen) == 1);
        assertFalse(screen.sign_in_btn.isClickable());
        assertFalse("no VIP", com.evrolia.gxdd.base.util.AppPreferences.isVip());
    }

    /** Job 3: the red-packet rules show the server's rule text. */
    @Test
    public void redPacketRulesShowTheRuleText() {
        homeSignedIn(Host.newPhone());
        // Built directly rather than routed. The rule text comes from the server and must mention
        // "红包".
        Activity rules = Robolectric.buildActivity(RedPacketRuleActivity.class).setup().get();
        Host.waitFor("the rules", () -> text(rules.getWindow().getDecorView(), R.id.red_packet_rule_content).length() > 0);
        assertTrue(text(rules.getWindow().getDecorView(), R.id.red_packet_rule_content).contains("红包"));
    }
}
