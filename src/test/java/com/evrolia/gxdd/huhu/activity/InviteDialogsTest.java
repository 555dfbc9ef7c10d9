/*
 * Drives the invitation and share dialogs through real screens under Robolectric, reading each
 * dialog through its static dialog field and each outcome through the next started screen. The
 * VipTest helpers start the app and return Home, and startAgain repeats a start so Home can read
 * data cached by the previous one. WeChat requests are read from ShadowWXAPIFactory.lastReq, which
 * each share test sets to null just before the tap, so only the request that tap produces can end
 * the wait.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.activity.VipTest.freshStart;
import static com.evrolia.gxdd.huhu.activity.VipTest.homeSignedIn;
import static com.evrolia.gxdd.huhu.activity.VipTest.nextOf;
import static com.evrolia.gxdd.huhu.activity.VipTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.dialog.FissionDialog;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.dialog.newuser.NewUserFreeCateDialog;
import com.evrolia.gxdd.dialog.newuser.NewUserShareSuccessDialog;
import com.evrolia.gxdd.dialog.spell.SpellOrderDialog;
import com.evrolia.gxdd.dialog.spell.SpellShareDialog;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The invitation (fission) dialog, the new-user share dialogs and the group-buy share dialog. */
@RunWith(RobolectricTestRunner.class)
public class InviteDialogsTest {

    /** A later start of the app (signed in): MainActivity → Home. */
    static HomeActivity startAgain() {
        // freshStart runs first, then MainActivity is built and set up; the screen it starts next
        // is cast to HomeActivity, so a start that leads anywhere else fails here with a
        // ClassCastException.
        freshStart();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (HomeActivity) nextOf(main);
    }

    /**
     * The static field is null-checked before isShowing, so the helper returns false instead of
     * throwing when no dialog has been assigned, and isShowing separates a visible dialog from a
     * closed one.
     */
    static boolean fissionShown() {
        return FissionDialog.dialog != null && FissionDialog.dialog.isShowing();
    }

    /** Job 4: an active dialog_fission in the startup data shows on Home once; its picture opens its route. */
    @Test
    public void anActiveFissionDialogFromTheStartupDataShowsOnce() {
        // The stubbed entry gives the dialog an image, an in-app open type and the route
        // new_welfare, which the picture click later follows to NewUserSignInActivity.
        Host.stub("fission", "image", "fission", "opentype", "app_within", "openvar", "new_welfare");
        try {
            HomeActivity home = homeSignedIn(Host.newPhone());
            // The wait ends once BaseApp.cache holds the dialog_fission object, which later starts
            // read.
            Host.waitFor("the startup data", () -> BaseApp.cache.getAsObject("dialog_fission") != null);
            // The startup data may arrive after Home has already looked for a dialog, so if none
            // is showing, a second start lets the new Home read the cached entry.
            if (!fissionShown()) home = startAgain();
            assertTrue(fissionShown());
            Host.settle(600);
            FissionDialog.dialog.findViewById(R.id.img_title).performClick();
            // The picture click must both start NewUserSignInActivity and close the dialog, which
            // the next assertion checks.
            assertTrue(nextOf(home) instanceof NewUserSignInActivity);
            assertFalse(fissionShown());

            // A third start with the same cached data must not show the dialog again; the 300 ms
            // settle gives Home the chance to show it if it were going to.
            startAgain();
            Host.settle(300);
            assertFalse("shown once", fissionShown());
        } finally {
            // Host.stub with the name alone sits in finally, so it runs whether or not an
            // assertion above fails.
            Host.stub("fission");
        }
    }

    /**
     * Job 4: after the new-user share (the flag and texts the new-user VIP dialog would set), the WeChat
     * client's "sent" brings NewUserShareSuccessDialog over Home; its close offers the free album
     * (NewUserFreeCateDialog), its button opens the welfare page.
     */
    @Test
    public void aNewUserShareSuccessOffersWelfareAndTheFreeAlbum() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        // The stored message is what text_new_user_content must show, and the single album in the
        // JSON list is the one the free-album dialog later names.
        AppPreferences.setValueByKey("newUserShareSuccessMsg", "分享成功，快去领取新人福利吧");
        SpUtil.putPreference(BaseApp.context, "new_user_cate_list", "[{\"name\":\"小熊的睡前故事\",\"image\":\"\",\"story_id\":\"10101\"}]");
        // The flag is raised before share(), so it is already true when the WeChat reply comes
        // back.
        BaseApp.FROM_NEW_USER_RECEIVE_VIP_DIALOG = true;
        ShareHelper share = new ShareHelper(home, "wx");
        // The share URL is built on ApiClient.baseUrl, so it points at whichever server the tests
        // run against.
        share.setShareContent("12", "h5", "", "", "送你会员", "一起听故事", com.evrolia.gxdd.ApiClient.baseUrl + "index/share/index.html");
        share.share();
        Host.waitFor("the share success", () -> NewUserShareSuccessDialog.dialog != null && NewUserShareSuccessDialog.dialog.isShowing());
        assertEquals("分享成功，快去领取新人福利吧", text(NewUserShareSuccessDialog.dialog.getWindow().getDecorView(), R.id.text_new_user_content));

        // Closing the success dialog brings up NewUserFreeCateDialog, which shows the album name
        // from new_user_cate_list wrapped in 《》.
        NewUserShareSuccessDialog.dialog.findViewById(R.id.img_close).performClick();
        assertTrue(NewUserFreeCateDialog.dialog.isShowing());
        assertEquals("《小熊的睡前故事》", text(NewUserFreeCateDialog.dialog.getWindow().getDecorView(), R.id.text_cate_name));
        NewUserFreeCateDialog.dialog.findViewById(R.id.view_close).performClick();

        // A second success dialog is built directly, without a share, to reach its main button,
        // which must open NewUserSignInActivity.
        new NewUserShareSuccessDialog().show();
        NewUserShareSuccessDialog.dialog.findViewById(R.id.text_btn).performClick();
        assertTrue(Screen.next(home) instanceof NewUserSignInActivity);
    }

    /** Job 4: the group-buy share dialog sends the group's page to a friend or to Moments. */
    @Test
    public void theGroupBuyShareDialogSharesToAFriendOrMoments() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        new SpellShareDialog(home, "13", "103").show();
        // The request field is cleared only after show(), so anything sent while the dialog was
        // opening cannot end the wait; only the tap's request can.
        ShadowWXAPIFactory.lastReq = null;
        SpellShareDialog.dialog.findViewById(R.id.img_ok).performClick();
        Host.waitFor("the friend share", () -> ShadowWXAPIFactory.lastReq instanceof SendMessageToWX.Req);
        SendMessageToWX.Req friend = (SendMessageToWX.Req) ShadowWXAPIFactory.lastReq;
        // WXSceneSession is a chat with one friend and WXSceneTimeline is Moments, the two scenes
        // SendMessageToWX.Req defines; img_ok must pick the first and img_cancel the second.
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertTrue(friend.message.title.contains("成语故事精选"));

        new SpellShareDialog(home, "13", "103").show();
        ShadowWXAPIFactory.lastReq = null;
        SpellShareDialog.dialog.findViewById(R.id.img_cancel).performClick();
        Host.waitFor("the Moments share", () -> ShadowWXAPIFactory.lastReq instanceof SendMessageToWX.Req);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) ShadowWXAPIFactory.lastReq).scene);
    }

    /** Job 4: the group-buy order dialog shows the group (price, size) and saves its picture. */
    @Test
    public void theGroupBuyOrderDialogShowsTheGroupAndSavesItsPicture() {
        HomeActivity home = homeSignedIn(Host.newPhone());
        // WRITE_EXTERNAL_STORAGE is granted before show(), so the save runs with the permission
        // already held.
        Shadows.shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new SpellOrderDialog(home, "13", "103").show();
        // The group details are read from the decor view only after the dialog shows; the price
        // line holds both the price and the group size in one string.
        Host.waitFor("the group", () -> SpellOrderDialog.dialog.isShowing());
        View group = SpellOrderDialog.dialog.getWindow().getDecorView();
        assertEquals("成语故事精选", text(group, R.id.text_spell_name));
        assertEquals("拼团价：¥4.9/3人成团", text(group, R.id.text_spell_number));

        // the picture goes to the relative "sdcard/" the dialog names (the working directory here)
        java.io.File dir = new java.io.File("sdcard");
        try {
            // One click must do three things: show the toast 图片保存成功, close the dialog and leave
            // exactly one file in sdcard.
            group.findViewById(R.id.text_btn).performClick();
            assertEquals("图片保存成功", Host.toast());
            assertFalse(SpellOrderDialog.dialog.isShowing());
            assertEquals(1, dir.listFiles().length);
        } finally {
            // File.listFiles returns null when the directory does not exist, as after a failed
            // save, so the cleanup checks for null, deletes each file, and only then deletes the
            // now empty directory.
            java.io.File[] saved = dir.listFiles();
            if (saved != null) for (java.io.File f : saved) f.delete();
            dir.delete();
        }
    }
}
