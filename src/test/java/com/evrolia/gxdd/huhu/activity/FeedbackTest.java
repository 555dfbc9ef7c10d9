/*
 * Follows the feedback flow for a signed-in user. The my_feedback route opens a WebView page whose
 * URL carries the user's parameters. The page's form post is reproduced with OkHttp, and the
 * page's "#hh:" link starts FeedBackListActivity. The sent text's row opens its detail screen, and
 * resuming the list then shows the record as read.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Feedback ("my_feedback" route): the page loads with the user's parameters, 我的反馈 lists what was sent, a row opens its reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** What the page's form does when the user submits it (WebViews run no pages here). */
    private static void submitOnThePage(String pageUrl, String content) throws Exception {
        // The post reuses the sso_id from the loaded page URL, so the record belongs to the user
        // the page was opened for.
        String ssoId = Uri.parse(pageUrl).getQueryParameter("sso_id");
        FormBody form = new FormBody.Builder().add("sso_id", ssoId).add("content", content).build();
        Request post = new Request.Builder().url(ApiClient.baseUrl + "huhuapi/helper/saveFeedback.html").post(form).build();
        try (Response response = new OkHttpClient().newCall(post).execute()) {
            // Any answer without 提交成功 fails the test here, before the list is opened.
            assertTrue(response.body().string().contains("提交成功"));
        }
    }

    @Test
    public void feedbackPageThenTheListAndOneRecord() throws Exception {
        Host.signIn("13800001503");
        Activity page = WebViewActivityTest.route(Host.openHome(), "opentype", "app_within", "openvar", "my_feedback");
        assertTrue(page instanceof WebUserFeedBackActivity);
        android.webkit.WebView view = WebViewActivityTest.inner(page, R.id.mWebView);
        String url = shadowOf(view).getLastLoadedUrl();
        // The page URL must start at the feedback page and carry os=android and mid among its
        // parameters.
        assertTrue(url, url.startsWith(ApiClient.baseUrl + "index/helper/feedback.html?sso_id="));
        assertTrue(url, url.contains("&os=android&") && url.contains("&mid="));
        assertEquals("android_gxdd", view.getSettings().getUserAgentString());

        submitOnThePage(url, "希望多一些恐龙的故事");
        // The WebViewClient must claim a URL whose "#hh:" fragment holds a JSON route. Robolectric
        // only records the activity that route starts, so the list is built from that intent by
        // hand.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url + "#hh:{\"opentype\":\"feedBackList\"}"));
        ActivityController<FeedBackListActivity> listScreen = Robolectric.buildActivity(FeedBackListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        FeedBackListActivity list = listScreen.get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Host.waitFor("my feedback", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        android.view.View row = WebViewActivityTest.row(rows, 0);
        assertEquals("希望多一些恐龙的故事", ((TextView) row.findViewById(R.id.feed_back_title)).getText().toString());
        // A new record reads 未读, and its time text ends with " 已回复".
        assertEquals("未读", ((TextView) row.findViewById(R.id.feed_back_statue)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.feed_back_time)).getText().toString().endsWith(" 已回复"));

        row.findViewById(R.id.layout_item).performClick();
        // Screen.next returns the activity that the row's click started.
        Activity detail = Screen.next(list);
        assertTrue(detail instanceof FeedBackListDetailActivity);
        assertEquals("希望多一些恐龙的故事", ((TextView) detail.findViewById(R.id.text_content)).getText().toString());
        assertEquals("已收到您的反馈，我们会尽快处理。", ((TextView) detail.findViewById(R.id.text_report)).getText().toString());

        Host.settle(300); // the read mark reaches the server
        // Pausing and resuming the list stands in for coming back from the detail; the wait then
        // expects the row to read 已读.
        listScreen.pause().resume(); // back from the detail
        Host.waitFor("read", () -> "已读".equals(((TextView) WebViewActivityTest.row(rows, 0).findViewById(R.id.feed_back_statue)).getText().toString()));
    }
}
