/*
 * Drives the 我的 page of HomeActivity under Robolectric for a signed-in user and for a guest, using
 * myPage, menu and openRow from PersonSetActivityTest and click from WXLoginActivityTest. Each tap
 * is checked through the application shadow's started-activity queue. The guest test checks which
 * targets still open their own screen and which lead to WXLoginActivity.
 */
package com.evrolia.gxdd.huhu.fragment;

import static com.evrolia.gxdd.huhu.activity.PersonSetActivityTest.menu;
import static com.evrolia.gxdd.huhu.activity.PersonSetActivityTest.myPage;
import static com.evrolia.gxdd.huhu.activity.PersonSetActivityTest.openRow;
import static com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.huhu.activity.HomeActivity;
import com.evrolia.gxdd.huhu.activity.MyListenActivity;
import com.evrolia.gxdd.huhu.activity.PersonDetailActivity;
import com.evrolia.gxdd.huhu.activity.PersonSetActivity;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** 我的 (PersonFragment): the user from Gapi/User/getinfo and the menu rows. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    /** Job 7: nickname, VIP state and the menu; each row opens its screen, the header the profile. */
    @Test
    public void myPageShowsTheUserAndEachRowOpensItsScreen() {
        String phone = Host.newPhone();
        HomeActivity home = myPage(phone);
        // The expected name is 用户 followed by the phone from index 7 on, so an 11-digit number
        // contributes its last four digits.
        Host.waitFor("the user", () -> ("用户" + phone.substring(7)).equals(((TextView) home.findViewById(R.id.text_name)).getText().toString()));
        assertEquals("开通会员无限畅听", ((TextView) home.findViewById(R.id.vip_title)).getText().toString());
        // Nine rows: the eight tapped in the loop plus 设置, which is opened separately through
        // openRow.
        assertEquals(9, menu(home).getAdapter().getItemCount());
        String[] rows = {"收听历史", "我的下载", "每日签到", "我的订单", "优惠券", "兑换码", "意见反馈", "帮助中心"};
        for (String row : rows) {
            Host.settle(600);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Measuring 720 px wide and at most 4000 high, then laying out, makes the list create
            // a child view per row before each search, so the row can be found by its name text.
            menu(home).measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.AT_MOST));
            menu(home).layout(0, 0, 720, menu(home).getMeasuredHeight());
            android.view.View found = null;
            // The last child whose name matches wins; if none matches, found stays null and the
            // click below throws, failing the test.
            for (int i = 0; i < menu(home).getChildCount(); i++) {
                android.view.View v = menu(home).getChildAt(i);
                if (row.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) found = v;
            }
            found.findViewById(R.id.rl_service).performClick();
            // getNextStartedActivity takes the intent off the shadow queue, so each pass sees only
            // the start its own click made.
            assertNotNull(row + " opens a screen", Shadows.shadowOf(home).getNextStartedActivity());
        }
        assertTrue(openRow(home, "设置") instanceof PersonSetActivity);
        click(home, R.id.layout_pic);
        assertTrue(Screen.next(home) instanceof PersonDetailActivity);
    }

    /** Job 7: a guest sees 未登录 and the menu; the header and the rows that need an account lead to the login screen. */
    @Test
    public void aGuestIsLedToLogin() {
        HomeActivity home = myPage(null);
        assertEquals("未登录", ((TextView) home.findViewById(R.id.text_name)).getText().toString());
        Host.waitFor("the menu", () -> menu(home).getAdapter() != null && menu(home).getAdapter().getItemCount() == 9);
        // 收听历史 opens its own screen even for a guest, while 我的订单 goes to login.
        assertTrue(openRow(home, "收听历史") instanceof MyListenActivity);
        assertTrue(openRow(home, "我的订单") instanceof WXLoginActivity);
        click(home, R.id.layout_pic);
        Activity next = Screen.next(home);
        assertTrue(next instanceof WXLoginActivity);
    }
}
