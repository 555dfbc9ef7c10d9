/*
 * Tests for buying an album and for the order and coupon screens, run against server data seeded
 * with Host.stub under the current sign. The helpers build on one another: tapSecondStory routes
 * to album 103 and taps its second row, openPayScreen confirms the buy prompt and builds
 * PayStoryActivity from the captured intent, and chooseCoupon visits CouponSelectActivity and
 * drives the pay screen back through its lifecycle. The tests then read prices from the pay
 * screen's fields, and read orders and coupons through static fragment fields on MyDingdanActivity
 * and the fragment fields of CouponActivity. Each test signs in with a fresh phone number, so
 * earlier orders and coupons don't carry over.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.activity.VipTest.homeSignedIn;
import static com.evrolia.gxdd.huhu.activity.VipTest.nextOf;
import static com.evrolia.gxdd.huhu.activity.VipTest.openMyEntry;
import static com.evrolia.gxdd.huhu.activity.VipTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.remote.api.PaymentApi;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.evrolia.gxdd.shadows.WavMediaInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** Buying an album (price, coupons, WeChat not paid), the orders and the coupons. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPurchaseTest {

    /** Binds the row of a list as the list does on scrolling to it, and taps the given view in it. */
    static void tapRow(RecyclerView list, int position, int id) {
        // The row is created and bound by hand, just as the list would do when scrolling, so a row
        // that isn't laid out can still be tapped. The holder is never attached to the list, so
        // only the listeners set during binding take effect. The position must be below the item
        // count, and the id must exist in that row's layout.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.findViewById(id).performClick();
    }

    /** Home → album 成语故事精选 (bought per album, one free try) → a tap on its 2nd story; the album page. */
    static Activity tapSecondStory(HomeActivity home) {
        HashMap<String, Object> route = new HashMap<>();
        route.put("opentype", "theme");
        route.put("openvar", "103");
        // The settle before the throttled route keeps the call from being dropped as too close to
        // an earlier one, as every route in these tests is preceded by one.
        Host.settle(600);
        AppRouter.openWithThrottle(BaseApp.context, route);
        // nextOf returns the activity started from home by the route: the album page.
        Activity story = nextOf(home);
        RecyclerView stories = story.findViewById(R.id.rv_story);
        // The wait needs more than one item, because position 1 is tapped next.
        Host.waitFor("the stories", () -> stories.getAdapter() != null && stories.getAdapter().getItemCount() > 1);
        // Position 1 is the second story, which is past the free try, so the tap brings up the buy
        // prompt.
        tapRow(stories, 1, R.id.layout_item);
        return story;
    }

    /** Home → album 成语故事精选 (bought per album, one free try) → its 2nd story → "去购买": the pay screen. */
    static ActivityController<PayStoryActivity> openPayScreen(HomeActivity home) {
        Activity story = tapSecondStory(home);
        // The prompt is read through the dialog's static field, so it must be showing before its
        // button is used.
        Host.waitFor("the buy prompt", () -> ClearListenDialog.dialog != null && ClearListenDialog.dialog.isShowing());
        ClearListenDialog.dialog.findViewById(R.id.text_btn_ok).performClick();
        // The wait uses peek, which leaves the intent in place; getNextStartedActivity then takes
        // it, so it can be consumed only once.
        Host.waitFor("the pay screen", () -> Shadows.shadowOf(story).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(story).getNextStartedActivity();
        // Robolectric doesn't start activities itself, so the pay screen is built from the
        // captured intent, and setup runs create, start and resume.
        ActivityController<PayStoryActivity> pay = Robolectric.buildActivity(PayStoryActivity.class, intent).setup();
        // A non-empty title is the sign that the price data has loaded.
        Host.waitFor("the price", () -> pay.get().text_title.getText().length() > 0);
        return pay;
    }

    /** Chooses the first coupon offered, and comes back to the pay screen. */
    static void chooseCoupon(ActivityController<PayStoryActivity> pay) {
        pay.get().findViewById(R.id.layout_coupon).performClick();
        // The pay screen is paused and stopped while the selection screen covers it, as Android
        // would do.
        pay.pause().stop();
        Activity select = Screen.next(pay.get());
        assertTrue(select instanceof CouponSelectActivity);
        tapRow(select.findViewById(R.id.recyclerView), 0, R.id.layout_item);
        // Choosing a row closes the selection screen at once.
        assertTrue(select.isFinishing());
        // Restart, start and resume bring the pay screen back to the front, so the checks that
        // follow see it after it has returned from the selection.
        pay.restart().start().resume();
    }

    /** Job 5: price and coupons from payFor; a coupon lowers the amount; pay launches WeChat, not paid; paid (a test hook), the album plays. */
    @Test
    public void albumPurchaseWithACouponLaunchesWeChatAndStaysUnpaid() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        // Of the two coupons, only the 5-yuan one has no minimum. The other needs 50, which is
        // more than the 9.9 price, so the screen offers one usable coupon.
        Host.stub("coupon", "sign", BaseApp.getSign(), "name", "立减券", "coin", "5");
        Host.stub("coupon", "sign", BaseApp.getSign(), "name", "满50可用", "coin", "20", "minimum", "50");
        ActivityController<PayStoryActivity> pay = openPayScreen(home);
        PayStoryActivity screen = pay.get();
        assertEquals("成语故事精选", screen.text_title.getText().toString());
        assertEquals("¥9.9", screen.text_needcoins.getText().toString());
        assertEquals("1张优惠券可用", screen.text_coupon.getText().toString());
        assertEquals("¥ 9.90元", screen.text_pay_money.getText().toString());
        // The become-VIP row shows for a user who is not a member.
        assertEquals(View.VISIBLE, screen.rl_to_be_vip.getVisibility());

        chooseCoupon(pay);
        assertEquals("优惠5元", screen.text_coupon.getText().toString());
        // With the coupon, 9.90 − 5 = 4.90 is due.
        assertEquals("¥ 4.90元", screen.text_pay_money.getText().toString());

        screen.text_pay_btn.performClick();
        Host.waitFor("the WeChat pay request", () -> ShadowWXAPIFactory.lastReq instanceof PayReq);
        Host.settle(500);
        // No payment result ever comes back from the WeChat request, so the order stays unpaid and
        // the screen stays open.
        assertFalse("not paid: the pay screen stays", screen.isFinishing());

        // the order waits unpaid at 4.90, and the album is not bought
        screen.finish();
        // Destroying the screen must also drop the coupon it stored under the
        // PayStoryActivity-coupon key in IntentStore.
        pay.pause().stop().destroy();
        assertFalse("the chosen coupon is dropped with the pay screen", IntentStore.has("PayStoryActivity-coupon"));
        MyDingdanActivity orders = (MyDingdanActivity) openMyEntry(home, "我的订单");
        // Page 1 of the order pager is the unpaid list.
        orders.viewPager.setCurrentItem(1);
        Host.waitFor("the unpaid orders", () -> MyDingdanActivity.unpaidFragment.adapter != null);
        RecyclerView unpaid = MyDingdanActivity.unpaidFragment.recyclerView;
        assertEquals(1, unpaid.getAdapter().getItemCount());
        Host.settle(200);
        assertEquals("成语故事精选", text(unpaid.getChildAt(0), R.id.text_title));
        // The unpaid order keeps the discounted amount of 4.90, not the list price.
        assertEquals("¥4.90", text(unpaid.getChildAt(0), R.id.text_pay_money));
        // The paid list is empty, so it shows its empty layout.
        assertEquals(View.VISIBLE, MyDingdanActivity.paidFragment.layout_null.getVisibility());

        // the payment backend reports the order paid (the test's hook): the album is bought, its 2nd story plays
        orders.finish();
        // Stubbing paid for cate 103 marks the album as bought under this sign.
        Host.stub("paid", "sign", BaseApp.getSign(), "cate_id", "103");
        // its coupon is spent
        CouponActivity coupons = (CouponActivity) openMyEntry(home, "优惠券");
        Host.waitFor("未使用", () -> coupons.myPayFrgment1.adapter != null);
        assertFalse(Screen.dump(coupons.myPayFrgment1.recyclerView).contains("立减券"));
        coupons.viewPager.setCurrentItem(1);
        Host.waitFor("已使用", () -> coupons.myPayFrgment2.adapter != null);
        assertTrue(Screen.dump(coupons.myPayFrgment2.recyclerView).contains("立减券"));
        coupons.finish();
        // The WAV media info and the play service are set up so that the story can actually play.
        WavMediaInfo.install();
        PlayBarTest.runPlayService();
        // Now that the album is bought, the second story opens the player and not the buy prompt.
        tapSecondStory(home);
        PlayBarTest.player("亡羊补牢");
    }

    /** The price rules: a member pays the VIP price; a coupon worth more than the price makes it free. */
    @Test
    public void aMemberPaysTheVipPriceAndABigCouponMakesItFree() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        // The nanoTime suffix makes the code unique, so a code stubbed in an earlier run can't
        // collide with it.
        String code = "VIP" + System.nanoTime();
        // The code grants 7 days of membership.
        Host.stub("redeem", "code", code, "days", "7");
        Activity redeem = openMyEntry(home, "兑换码");
        ((EditText) redeem.findViewById(R.id.vip_use_code_edt)).setText(code);
        redeem.findViewById(R.id.vip_use_code_ok).performClick();
        Host.waitFor("the redeem", () -> "兑换成功".equals(Host.toast()));
        redeem.finish();
        Host.stub("coupon", "sign", BaseApp.getSign(), "name", "大额券", "coin", "8");

        ActivityController<PayStoryActivity> pay = openPayScreen(home);
        PayStoryActivity screen = pay.get();
        assertEquals(View.VISIBLE, screen.rl_vip.getVisibility());
        // A member gets 3.00 off, so 9.90 − 3.00 = 6.90 is due.
        assertEquals("-3.00", screen.text_vip.getText().toString());
        assertEquals("¥ 6.90元", screen.text_pay_money.getText().toString());
        chooseCoupon(pay);
        // The 8-yuan coupon is worth more than 6.90, and the amount is shown as 0.00, not as a
        // negative number.
        assertEquals("¥ 0.00元", screen.text_pay_money.getText().toString());
        screen.finish();
        pay.pause().stop().destroy();
    }

    /** Job 6: unpaid orders listed; one cancelled (gone here and at the server); one continued, not paid. */
    @Test
    public void unpaidOrdersCanBeCancelledOrContinuedAndNothingIsBought() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        // A one-element array lets the anonymous callback count successes, since a local int
        // captured by it would have to be final.
        final int[] made = {0};
        DataCallback count = new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                made[0]++;
            }

            @Override
            public void onError(String error) {
            }
        };
        // Two orders are placed straight through the API, one for album 102 at 19.90 and then one
        // for album 103 at 9.90. Each is awaited, so they are made in that order.
        new PaymentApi(home).confirmPay("0", "102", "", "19.90", "5", count);
        Host.waitFor("one order", () -> made[0] == 1);
        new PaymentApi(home).confirmPay("0", "103", "", "9.90", "5", count);
        Host.waitFor("two orders", () -> made[0] == 2);
        MyDingdanActivity orders = (MyDingdanActivity) openMyEntry(home, "我的订单");
        orders.viewPager.setCurrentItem(1);
        Host.waitFor("the unpaid orders", () -> MyDingdanActivity.unpaidFragment.adapter != null);
        RecyclerView unpaid = MyDingdanActivity.unpaidFragment.recyclerView;
        assertEquals(2, unpaid.getAdapter().getItemCount());
        Host.settle(200);
        // The first row is the album of the second order made.
        assertEquals("成语故事精选", text(unpaid.getChildAt(0), R.id.text_title));

        // Cancelling the first row leaves one order in the list.
        unpaid.getChildAt(0).findViewById(R.id.text_pay_cancel).performClick();
        Host.waitFor("the cancel", () -> unpaid.getAdapter().getItemCount() == 1);
        // The last request is cleared, so the wait below only accepts a pay request made by this
        // tap.
        ShadowWXAPIFactory.lastReq = null;
        Host.settle(200);
        // Continuing the remaining order sends a new WeChat pay request, which never completes.
        unpaid.getChildAt(0).findViewById(R.id.text_pay).performClick();
        Host.waitFor("the WeChat pay request", () -> ShadowWXAPIFactory.lastReq instanceof PayReq);
        Host.settle(500);

        orders.finish();
        orders = (MyDingdanActivity) openMyEntry(home, "我的订单");
        orders.viewPager.setCurrentItem(1);
        // After reopening, only the 102 order is left, which shows that the cancel reached the
        // server as well.
        Host.waitFor("the unpaid orders again", () -> MyDingdanActivity.unpaidFragment.adapter != null
                && MyDingdanActivity.unpaidFragment.adapter.getItemCount() == 1);
        Host.settle(200);
        assertEquals("动物百科十万问", text(MyDingdanActivity.unpaidFragment.recyclerView.getChildAt(0), R.id.text_title));
        assertEquals(View.VISIBLE, MyDingdanActivity.paidFragment.layout_null.getVisibility());

        HashMap<String, Object> route = new HashMap<>();
        // The app_within route with my_buy opens the bought-albums screen.
        route.put("opentype", "app_within");
        route.put("openvar", "my_buy");
        Host.settle(600);
        AppRouter.openWithThrottle(BaseApp.context, route);
        Activity bought = nextOf(orders);
        assertTrue(bought instanceof MyPayActivity);
        Host.settle(1000);
        // Nothing was paid, so the bought list shows its empty layout.
        assertEquals(View.VISIBLE, bought.findViewById(R.id.layout_null).getVisibility());
    }

    /** Job 7: coupons per state; an unknown code is refused; a registered code adds a coupon. */
    @Test
    public void couponsAreListedPerStateAndAddedByCode() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        Host.stub("coupon", "sign", BaseApp.getSign(), "name", "立减券", "coin", "5");
        // With days set to −1, the second coupon is already expired, so it appears only in the 已过期
        // tab.
        Host.stub("coupon", "sign", BaseApp.getSign(), "name", "旧券", "coin", "3", "days", "-1");
        CouponActivity coupons = (CouponActivity) openMyEntry(home, "优惠券");
        Host.waitFor("未使用", () -> coupons.myPayFrgment1.adapter != null);
        // The 未使用 tab counts only the coupon that is still valid.
        assertEquals(1, coupons.myPayFrgment1.adapter.getItemCount());
        coupons.viewPager.setCurrentItem(1);
        Host.waitFor("已使用", () -> coupons.myPayFrgment2.adapter != null);
        assertEquals(View.VISIBLE, coupons.myPayFrgment2.layout_null.getVisibility());
        coupons.viewPager.setCurrentItem(2);
        Host.waitFor("已过期", () -> coupons.myPayFrgment3.adapter != null);
        assertEquals(1, coupons.myPayFrgment3.adapter.getItemCount());
        assertTrue(Screen.dump(coupons.myPayFrgment3.recyclerView).contains("旧券"));

        // The header's right text opens the screen for adding a coupon by code.
        coupons.header_text_right.performClick();
        Activity add = Screen.next(coupons);
        ((EditText) add.findViewById(R.id.etext_key)).setText("NO-SUCH");
        add.findViewById(R.id.text_add).performClick();
        Host.waitFor("the refusal", () -> Host.toast() != null);
        assertEquals("优惠券码无效", Host.toast());
        // A refused code keeps the add screen open.
        assertFalse(add.isFinishing());
        String code = "C" + System.nanoTime();
        // The stub ties the new coupon to this code, so entering the code adds it to this user.
        Host.stub("coupon", "code", code, "name", "兑换券", "coin", "2");
        ((EditText) add.findViewById(R.id.etext_key)).setText(code);
        add.findViewById(R.id.text_add).performClick();
        // A code that is accepted closes the add screen.
        Host.waitFor("the coupon added", add::isFinishing);
        // The adapter is cleared before initView, so the wait below can only pass once the list
        // has been loaded again, not on the old adapter.
        coupons.myPayFrgment1.adapter = null;
        coupons.myPayFrgment1.initView();
        Host.waitFor("未使用 again", () -> coupons.myPayFrgment1.adapter != null);
        assertEquals(2, coupons.myPayFrgment1.adapter.getItemCount());
    }
}
