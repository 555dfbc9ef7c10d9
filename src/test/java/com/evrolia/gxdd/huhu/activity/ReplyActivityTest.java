/*
 * Opens ReplyActivity through WebViewActivityTest.route with an app_within "story_reply" route and
 * a story id. It then walks one reply through send, praise and delete, reading rows with
 * WebViewActivityTest.row.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies (ReplyActivity through the "story_reply" route, as the player's img_reply opens it): list, send, praise, delete. */
@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {

    @Test
    public void sendPraiseAndDeleteAReply() {
        // Starts from an empty list, so layout_null is shown. A blank input is refused, a real one
        // is sent and cleared, the first praise is accepted and a second refused, and delete
        // empties the list again.
        Host.signIn("13800001505");
        Activity reply = WebViewActivityTest.route(Host.openHome(),
                "opentype", "app_within", "openvar", "story_reply", "story_id", "10302");
        assertTrue(reply instanceof ReplyActivity);
        RecyclerView list = reply.findViewById(R.id.rv_reply);
        EditText input = reply.findViewById(R.id.edt_reply);
        Host.settle(300);
        assertEquals("no replies yet", View.VISIBLE, reply.findViewById(R.id.layout_null).getVisibility());

        // Whitespace-only input is refused with the prompt toast rather than sent.
        input.setText("  ");
        reply.findViewById(R.id.text_reply_ok).performClick();
        assertEquals("喜欢你就评评我~", Host.toast());

        input.setText("小羊丢了以后要赶紧补羊圈");
        reply.findViewById(R.id.text_reply_ok).performClick();
        Host.waitFor("the new reply in the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // After a successful send the input is emptied and the empty-state layout hides.
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, reply.findViewById(R.id.layout_null).getVisibility());
        View row = WebViewActivityTest.row(list, 0);
        assertEquals("小羊丢了以后要赶紧补羊圈", ((TextView) row.findViewById(R.id.text_content)).getText().toString());
        assertEquals("来自：亡羊补牢", ((TextView) row.findViewById(R.id.text_from)).getText().toString());
        // One's own reply shows delete, and the praise count is hidden before any praise.
        assertEquals("one's own reply can be deleted", View.VISIBLE, row.findViewById(R.id.text_delete).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.text_praise).getVisibility());

        row.findViewById(R.id.img_praise).performClick();
        Host.waitFor("praise", () -> "点赞成功".equals(Host.toast()));
        // The row is fetched again so the count is read from the row as bound after the praise.
        row = WebViewActivityTest.row(list, 0);
        assertEquals("1", ((TextView) row.findViewById(R.id.text_praise)).getText().toString());
        row.findViewById(R.id.img_praise).performClick();
        Host.waitFor("a second praise refused", () -> "已经点过赞了".equals(Host.toast()));
        // The count stays 1 after the refused second praise.
        assertEquals("1", ((TextView) WebViewActivityTest.row(list, 0).findViewById(R.id.text_praise)).getText().toString());

        WebViewActivityTest.row(list, 0).findViewById(R.id.text_delete).performClick();
        Host.waitFor("the reply removed", () -> list.getAdapter().getItemCount() == 0);
    }
}
