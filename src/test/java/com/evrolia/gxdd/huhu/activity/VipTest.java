/*
 * Drives the membership screens from guest or signed-in Home screens. homeSignedIn signs a phone
 * in and follows MainActivity to Home, and myTab switches to the 我的 tab. openMyEntry and nextOf
 * open the next screen from there. showVipFragment reaches the VIP fragment by calling Home's
 * private switchFragment through reflection. Dialogs are read from static fields, and freshStart
 * clears those fields for other tests that start the app again. Redeem codes are registered
 * through Host.stub, and AppPreferences tells whether the user became VIP.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.dialog.PaySelectDialog;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.fragment.PersonFragment;
import com.evrolia.gxdd.huhu.fragment.VIPFragment;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Method;

/** Membership: the VIP page, buying a plan (not paid), the VIP detail list and redeem codes. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /** A later start in the same run (InviteDialogsTest): no dialog of the earlier start held in the dialogs' static fields. */
    static void freshStart() {
        // Each field holds the last dialog of its class; clearing them keeps a later lookup from
        // returning a dialog from the earlier start.
        PaySelectDialog.dialog = null;
        com.evrolia.gxdd.dialog.settime.ClearListenDialog.dialog = null;
        com.evrolia.gxdd.dialog.settime.SexSelectDialog.dialog = null;
        com.evrolia.gxdd.dialog.SignInDialog.signInDialog = null;
        com.evrolia.gxdd.dialog.SignInDialog2.signInDialog = null;
        com.evrolia.gxdd.dialog.FissionDialog.dialog = null;
    }

    /** MainActivity → agree (on a first run) → Home. */
    static HomeActivity openHome() {
        return Host.openHome();
    }

    /** Signed in as a new phone user, the start goes to Home. */
    static HomeActivity homeSignedIn(String phone) {
        Host.signIn(phone);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home is started after setup returns, so this waits with peek and leaves the intent for
        // Screen.next.
        Host.waitFor("Home", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        return (HomeActivity) Screen.next(main);
    }

    /** Taps the 我的 tab; returns its page. */
    static View myTab(HomeActivity home) {
        // Tab index 2 is the 我的 tab.
        WXLoginActivityTest.tapTab(home, 2);
        return home.getSupportFragmentManager().findFragmentByTag(PersonFragment.class.getName()).getView();
    }

    /** The screen the given one started last, once it has started one. */
    static Activity nextOf(Activity from) {
        // peek leaves the intent in place so that Screen.next can still read it.
        Host.waitFor("a screen", () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return Screen.next(from);
    }

    /** 我的 tab → the entry of its list with the given name; returns the screen it opens. */
    static Activity openMyEntry(HomeActivity home, String name) {
        View my = myTab(home);
        RecyclerView list = my.findViewById(R.id.recyclerView);
        // More than eight entries must be present before the search starts.
        Host.waitFor("my list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 8);
        Host.settle(600);
        // the list is taller than the screen here: each row is bound as the list binds it on scrolling
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a fresh view holder, so rows below the screen can be
            // read and clicked without being attached.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (name.equals(text(row.itemView, R.id.name))) {
                row.itemView.findViewById(R.id.rl_service).performClick();
                return nextOf(home);
            }
        }
        // Reached only when no bound row carries the given name.
        throw new AssertionError("no entry " + name);
    }

    /** No tab of Home shows VIPFragment: the test shows it the way Home switches its tabs. */
    static VIPFragment showVipFragment(HomeActivity home) throws Exception {
        Method m = HomeActivity.class.getDeclaredMethod("switchFragment", Fragment.class);
        m.setAccessible(true);
        java.lang.reflect.Field f = HomeActivity.class.getDeclaredField("vipFragment");
        f.setAccessible(true);
        VIPFragment vip = (VIPFragment) f.get(home);
        ((FragmentTransaction) m.invoke(home, vip)).commitNow();
        Host.waitFor("VIP sections", () -> vip.rv_home.getAdapter() != null && vip.rv_home.getAdapter().getItemCount() > 0);
        return vip;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void vipPageForAGuestLeadsToLoginAndForAUserToVipActivity() throws Exception {
        HomeActivity guest = openHome();
        VIPFragment vip = showVipFragment(guest);
        assertEquals("登 录", vip.vip_login_text_btn.getText().toString());
        // A guest sees three entries in the benefits list.
        assertEquals(3, vip.recyclerView.getAdapter().getItemCount());
        assertEquals("会员专享", vip.text_1_yuan.getText().toString());
        vip.vip_login_text_btn.performClick();
        assertTrue(Screen.next(guest) instanceof WXLoginActivity);

        // A new phone number gives a user who is not VIP, so the button reads as an offer to join.
        HomeActivity home = homeSignedIn(Host.newPhone());
        VIPFragment mine = showVipFragment(home);
        Host.settle(1500);
        assertEquals("立即开通", mine.vip_login_text_btn.getText().toString());
        assertEquals("您还没有开通VIP", mine.end_date.getText().toString());
        mine.vip_login_text_btn.performClick();
        assertTrue(Screen.next(home) instanceof VIPActivity);
    }

    /** Job 2: a plan paid by Alipay or WeChat makes an order at the server; both clients answer not paid. */
    @Test
    public void buyingAPlanMakesAnUnpaidOrderAndGrantsNothing() throws Exception {
        HomeActivity home = homeSignedIn(Host.newPhone());
        myTab(home).findViewById(R.id.go_vip).performClick();
        VIPActivity vip = (VIPActivity) nextOf(home);
        // At least two children are needed because the plan at index 1 is read and clicked.
        Host.waitFor("the plans", () -> vip.recyclerView.getAdapter() != null && vip.recyclerView.getChildCount() > 1);
        assertEquals("季卡会员", text(vip.recyclerView.getChildAt(1), R.id.pay_vip_tv));
        assertTrue("the rules as text", vip.vip_rule_tv.getText().toString().startsWith("1. 会员有效期内可畅听全部会员专辑"));
        vip.recyclerView.getChildAt(1).performClick();
        // Lets the plan selection apply before the payment dialog reads the price.
        Host.settle(100);
        vip.findViewById(R.id.text_open_vip).performClick();
        Dialog pay = PaySelectDialog.dialog;
        assertTrue(pay.isShowing());
        // 68.00 is the chosen plan's price, which the unpaid order later shows as ¥68.
        assertEquals("实际支付：68.00元", text(pay.getWindow().getDecorView(), R.id.pay_rmb));
        pay.findViewById(R.id.text_ok).performClick();
        Host.settle(1500);
        assertNull("no success screen", Shadows.shadowOf(vip).peekNextStartedActivity());

        vip.findViewById(R.id.text_open_vip).performClick();
        // Switches the payment method to WeChat before confirming, so the second order goes
        // through the WeChat client.
        PaySelectDialog.dialog.findViewById(R.id.wxpay_layout).performClick();
        PaySelectDialog.dialog.findViewById(R.id.text_ok).performClick();
        Host.waitFor("the WeChat pay request", () -> ShadowWXAPIFactory.lastReq instanceof PayReq);
        Host.settle(500);
        assertTrue(((PayReq) ShadowWXAPIFactory.lastReq).prepayId.startsWith("prepay-D"));
        assertNull("no success screen", Shadows.shadowOf(vip).peekNextStartedActivity());
        // No payment succeeded, so the stored membership flag stays false.
        assertFalse(AppPreferences.isVip());

        vip.finish();
        Activity orders = openMyEntry(home, "我的订单");
        ((MyDingdanActivity) orders).viewPager.setCurrentItem(1);
        // unpaidFragment is static and its list exists only after the second page is created, so
        // the test polls for it.
        Host.waitFor("the unpaid tab", () -> MyDingdanActivity.unpaidFragment.recyclerView != null);
        RecyclerView unpaid = MyDingdanActivity.unpaidFragment.recyclerView;
        Host.waitFor("the unpaid orders", () -> unpaid.getAdapter() != null);
        // Two orders, one for each payment attempt above.
        assertEquals(2, unpaid.getAdapter().getItemCount());
        Host.settle(200);
        assertEquals("季卡会员", text(unpaid.getChildAt(0), R.id.text_title));
        assertEquals("¥68", text(unpaid.getChildAt(0), R.id.text_pay_money));

        // the second order is cancelled while the first one's answer waits on the main queue:
        // each answer removes its own row
        unpaid.getChildAt(0).findViewById(R.id.text_pay_cancel).performClick();
        // Sleeping does not run the Robolectric main looper, so the first reply stays queued while
        // the second row is still attached at index 1.
        Thread.sleep(500);
        unpaid.getChildAt(1).findViewById(R.id.text_pay_cancel).performClick();
        Host.waitFor("both orders cancelled", () -> unpaid.getAdapter().getItemCount() == 0);
    }

    /** Jobs 3 and 4: an unknown code is refused with the server's text; a registered one gives its days. */
    @Test
    public void aRegisteredRedeemCodeGivesItsDaysAndTheDetailListShowsThem() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        Activity redeem = openMyEntry(home, "兑换码");
        assertTrue(redeem instanceof VIPUseCodeActivity);
        ((EditText) redeem.findViewById(R.id.vip_use_code_edt)).setText("NOPE-1");
        redeem.findViewById(R.id.vip_use_code_ok).performClick();
        Host.waitFor("the refusal", () -> Host.toast() != null);
        // The refusal shows the server's text as it is.
        assertEquals("兑换码无效或已被使用", Host.toast());
        assertFalse(AppPreferences.isVip());

        // nanoTime gives a code that no earlier run has registered.
        String code = "GIFT" + System.nanoTime();
        Host.stub("redeem", "code", code, "days", "30");
        ((EditText) redeem.findViewById(R.id.vip_use_code_edt)).setText(code);
        redeem.findViewById(R.id.vip_use_code_ok).performClick();
        Host.waitFor("the redeem", () -> "兑换成功".equals(Host.toast()));
        // Example: 30 days after today in the ISO form yyyy-MM-dd that LocalDate.toString
        // produces.
        String end = java.time.LocalDate.now().plusDays(30).toString();
        assertTrue(AppPreferences.isVip());
        assertEquals(end, AppPreferences.getVipEndDate());

        redeem.finish();
        // Lets Home settle after the redeem screen closes, before the 我的 tab is used again.
        Host.settle(600);
        myTab(home).findViewById(R.id.go_vip).performClick();
        VIPActivity vip = (VIPActivity) nextOf(home);
        assertEquals(end + "到期", vip.end_date.getText().toString());
        vip.findViewById(R.id.vip_user_info_layout).performClick();
        VIPDetailListActivity detail = (VIPDetailListActivity) Screen.next(vip);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Exactly one detail row is expected, the one for the redeem.
        Host.waitFor("the VIP detail", () -> list.getAdapter() != null && list.getChildCount() == 1);
        assertTrue(Screen.dump(list).contains("兑换码兑换"));
    }

}
