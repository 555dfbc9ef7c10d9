/*
 * Covers gift features for a freshly signed-in phone: the gift-card pager and its three tabs,
 * giving a story through WeChat and the record this leaves, and claiming a new-user present that
 * the server refuses. Server data is seeded with Host.stub. Screens are reached through AppRouter
 * routes or built directly with Robolectric, and WeChat sends are observed through
 * ShadowWXAPIFactory.lastReq.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.activity.VipTest.homeSignedIn;
import static com.evrolia.gxdd.huhu.activity.VipTest.nextOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.dialog.settime.SexSelectDialog;
import com.evrolia.gxdd.huhu.activity.gift.MyGiftCardActivity;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Gift cards, giving a story and its record, and the new-user present. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    static Activity route(Activity from, String openvar) {
        HashMap<String, Object> route = new HashMap<>();
        route.put("opentype", "app_within");
        route.put("openvar", openvar);
        // The 600 ms settle runs before routing, so work left over from the previous screen is
        // done before the route is opened.
        Host.settle(600);
        AppRouter.openWithThrottle(BaseApp.context, route);
        // The route is opened from the application context, but the started activity is looked up
        // from the activity passed in.
        return nextOf(from);
    }

    /** Job 8: the cards per state from giftcard.html; sharing a givable card opens the share sheet. */
    @Test
    public void giftCardsAreListedAndAGivableOneOpensTheShareSheet() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        // Two cards are stubbed for the current sign, one valid and one with days "-2". So exactly
        // one is expected under 可赠送 and one under 已过期, while 已送出 stays empty.
        Host.stub("giftcard", "sign", BaseApp.getSign(), "name", "月卡礼品卡");
        Host.stub("giftcard", "sign", BaseApp.getSign(), "name", "旧礼品卡", "days", "-2");
        MyGiftCardActivity cards = (MyGiftCardActivity) route(home, "my_gift_card");
        Host.waitFor("可赠送", () -> cards.givableFragment.adapter != null);
        assertEquals(1, cards.givableFragment.adapter.getItemCount());
        // Pager index 2 holds the expired cards and index 1 the sent ones; each fragment's adapter
        // is awaited after switching to its page.
        cards.viewPager.setCurrentItem(2);
        Host.waitFor("已过期", () -> cards.expiredFragment.adapter != null);
        assertEquals(1, cards.expiredFragment.adapter.getItemCount());
        cards.viewPager.setCurrentItem(1);
        Host.waitFor("已送出", () -> cards.sentFragment.adapter != null);
        assertEquals(View.VISIBLE, cards.sentFragment.layout_null.getVisibility());

        cards.viewPager.setCurrentItem(0);
        Host.settle(200);
        RecyclerView givable = cards.givableFragment.recyclerView;
        assertTrue(Screen.dump(givable).contains("月卡礼品卡"));
        // Tapping a givable card opens SexSelectDialog as the share sheet, whose static dialog
        // field is read to confirm it shows 朋友圈.
        givable.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Host.waitFor("the share sheet", () -> SexSelectDialog.dialog != null && SexSelectDialog.dialog.isShowing());
        assertTrue(Screen.dump(SexSelectDialog.dialog.getWindow().getDecorView()).contains("朋友圈"));
    }

    /** Job 8: giving a story sends the invite and a WeChat message; the gift record lists it. */
    @Test
    public void givingAStoryIsSentToWeChatAndListedInTheRecords() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        // GiveStoryActivity is built directly with album 101's id, name and image URL instead of
        // being reached through a route.
        Intent give = new Intent(home, GiveStoryActivity.class).putExtra("id", "101").putExtra("name", "小熊的睡前故事")
                .putExtra("image", com.evrolia.gxdd.ApiClient.baseUrl + "static/img/album-101.png");
        Activity screen = Robolectric.buildActivity(GiveStoryActivity.class, give).setup().get();
        Host.settle(500);
        // lastReq is cleared first, so the wait passes only on a request sent by this click.
        ShadowWXAPIFactory.lastReq = null;
        screen.findViewById(R.id.give_story_ok).performClick();
        Host.waitFor("the WeChat message", () -> ShadowWXAPIFactory.lastReq instanceof SendMessageToWX.Req);

        Activity records = route(home, "my_sendlist");
        assertTrue(records instanceof GiftRecordActivity);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // One gift gives one record; the 200 ms settle lets its row bind before the text dump is
        // read.
        Host.waitFor("the gift record", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Host.settle(200);
        assertTrue(Screen.dump(list).contains("小熊的睡前故事"));
    }

    /** Job 8: receiving the new-user present: the server's answer (none left) is shown and the screen stays. */
    @Test
    public void aPresentThatIsGoneIsRefusedWithTheServersText() {
        homeSignedIn(Host.newPhone());
        // The present's id is "1" and its image is empty; only the title text is checked on the
        // screen.
        Intent intent = new Intent(BaseApp.context, ReceiveGiftActivity.class).putExtra("id", "1")
                .putExtra("image", "").putExtra("introduction", "新人大礼包");
        ReceiveGiftActivity receive = Robolectric.buildActivity(ReceiveGiftActivity.class, intent).setup().get();
        assertEquals("新人大礼包", receive.tv_title.getText().toString());
        receive.btn_gift.performClick();
        // The tap's answer arrives asynchronously, so the check waits for any toast before
        // comparing its text.
        Host.waitFor("the answer", () -> Host.toast() != null);
        assertEquals("礼包已领完", Host.toast());
        assertFalse(receive.isFinishing());
    }
}
