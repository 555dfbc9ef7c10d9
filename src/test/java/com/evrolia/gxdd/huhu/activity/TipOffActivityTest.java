/*
 * Opens the report form by calling TipOffActivity.start from Home, then checks its validation and
 * its submit. A missing reason, or the other reason with blank text, only shows a toast and leaves
 * the form open. A complete form posts to the server and finishes once the success toast appears.
 */
package com.evrolia.gxdd.huhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Report (TipOffActivity.start, no callers in the app): the form's rules, then the post to the server. */
@RunWith(RobolectricTestRunner.class)
public class TipOffActivityTest {

    private static Activity openReport() {
        Activity home = Host.openHome();
        TipOffActivity.start(home, "103");
        Activity report = Screen.next(home);
        // Screen.next returns whatever Home started last, so this confirms the report screen came
        // from the start call.
        assertTrue(report instanceof TipOffActivity);
        return report;
    }

    @Test
    public void aReasonIsNeededAndOtherNeedsText() {
        Activity report = openReport();
        EditText text = report.findViewById(R.id.et_content);
        // The text box stays hidden until the other reason is picked.
        assertEquals(View.GONE, text.getVisibility());
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择举报原因", Host.toast());
        Host.settle(50); // ButterKnife takes the next click once the looper has run

        report.findViewById(R.id.rb_other).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());
        // Whitespace counts as empty, so three spaces still bring up the prompt toast.
        text.setText("   ");
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入举报理由", Host.toast());
        Host.settle(300);
        // The wait before this check gives a wrongly accepted submit time to finish the activity.
        assertFalse("nothing posted", report.isFinishing());

        // another reason hides the box and needs no text
        report.findViewById(R.id.rb_tort).performClick();
        assertEquals(View.GONE, text.getVisibility());
    }

    @Test
    public void submitPostsTheReportAndCloses() {
        Activity report = openReport();
        report.findViewById(R.id.rb_other).performClick();
        ((EditText) report.findViewById(R.id.et_content)).setText("故事里有不适合孩子的内容");
        report.findViewById(R.id.btn_submit).performClick();
        // The success toast comes only after the network reply, so it is polled, and finishing is
        // checked after it.
        Host.waitFor("the server's answer", () -> "提交成功".equals(Host.toast()));
        assertTrue(report.isFinishing());
    }
}
