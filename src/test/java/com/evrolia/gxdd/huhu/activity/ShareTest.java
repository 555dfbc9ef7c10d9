/*
 * Checks that share content from the server reaches the captured WeChat request unchanged. An
 * anchor share goes to a friend as a web page, and an album share goes to Moments and then unlocks
 * the album. Before each click the tests clear ShadowWXAPIFactory.lastReq, so sent() cannot return
 * a request left over from an earlier step.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.dialog.settime.SexSelectDialog;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing (ShareHelper): the server's share content reaches the WeChat client as sent, to a friend or to Moments; an album share unlocks the album. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Polls until the shadow factory has captured a SendMessageToWX.Req, then returns it.
     */
    private static SendMessageToWX.Req sent() {
        Host.waitFor("the message to WeChat", () -> ShadowWXAPIFactory.lastReq instanceof SendMessageToWX.Req);
        return (SendMessageToWX.Req) ShadowWXAPIFactory.lastReq;
    }

    @Test
    public void anchorShareGoesToTheFriendPickedAsAWebPage() {
        Host.signIn("13800001509");
        Activity host = WebViewActivityTest.route(Host.openHome(), "opentype", "anchor", "openvar", "2", "islogin", "0");
        TextView name = host.findViewById(R.id.text_host_name);
        Host.waitFor("anchor info", () -> name.getText().length() > 0);
        host.findViewById(R.id.img_share).performClick();
        // The share chooser is the static SexSelectDialog.dialog, and its text_boy option reads
        // "微信好友".
        Host.waitFor("the chooser", () -> SexSelectDialog.dialog != null && SexSelectDialog.dialog.isShowing());
        TextView friend = SexSelectDialog.dialog.findViewById(R.id.text_boy);
        assertEquals("微信好友", friend.getText().toString());
        ShadowWXAPIFactory.lastReq = null;
        friend.performClick();

        SendMessageToWX.Req req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("好听的儿童故事，快来一起听", req.message.title);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The page URL starts with ApiClient.baseUrl, and type=27 and specid=2 match the anchor id
        // in the route. The sender id at the end is only checked for its prefix.
        assertTrue(url, url.startsWith(ApiClient.baseUrl + "index/share/index.html?type=27&specid=2&from_sso_id="));
        // The shadow client's answer shows up as the success toast.
        Host.waitFor("the client's answer", () -> "分享成功".equals(Host.toast()));
    }

    @Test
    public void albumShareGoesToMoments() {
        Host.signIn("13800001510");
        Activity album = WebViewActivityTest.route(Host.openHome(), "opentype", "theme", "openvar", "106");
        TextView name = album.findViewById(R.id.header_title_big);
        Host.waitFor("the album", () -> name.getText().length() > 0);
        album.findViewById(R.id.ll_need_share).performClick();
        // Tapping the share bar opens ClearListenDialog with the unlock prompt, and its OK button
        // sends the share.
        assertEquals("分享成功即可解锁\n本专辑全部节目", ((TextView) ClearListenDialog.dialog.findViewById(R.id.text_content)).getText().toString());
        ShadowWXAPIFactory.lastReq = null;
        ClearListenDialog.dialog.findViewById(R.id.text_btn_ok).performClick();

        SendMessageToWX.Req req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("我在听《古诗朗读》", req.message.title);
        assertEquals("分享后即可收听全部古诗", req.message.description);
        // The album page carries type=9 and specid=106, the theme id from the route.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("type=9&specid=106"));
        // the client reports the share sent: the album unlocks
        Host.waitFor("unlocked", () -> album.findViewById(R.id.ll_need_share).getVisibility() == View.GONE
                && StoryActivityTest.row(album, 1) != null
                && !StoryActivityTest.shows(StoryActivityTest.row(album, 1), R.id.img_need_share_lock));
    }
}
