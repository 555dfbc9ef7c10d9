/*
 * Walks the interactive-lesson flow from Home to the next lesson and checks the lock rules, all
 * under Robolectric. device gives every media file a 6000 ms length and grants recording and
 * storage permissions before each test. openLessons signs in, pauses the Choreographer at 16 ms
 * frames, taps the lesson album on Home and builds the list. Each later screen is reached by
 * follow, which consumes the application's next started Intent and builds that activity itself.
 * Dialogs are found by the text they show. Frames keep coming due, so every wait goes through
 * await or tap, which advance the clock instead of only draining the queue.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.huhu.activity.PlayVideoNewActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Interactive lessons from the start: Home → a lesson album → the lessons → a lesson's three steps
 * (video, questions with a recorded answer, review) → the next lesson; and the lock rules.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveLessonTest {

    @Before
    public void device() {
        // Every media source reports 6000 ms, which is why idling 7 s below carries a video past
        // its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        // Granting these up front keeps permission requests out of the recording flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Host.waitFor with time passing as on a device. The lesson screens animate without end, so frames
     * follow the clock (60 a second); a frame due leaves a sync barrier on the main queue, and the HTTP
     * answers and ButterKnife's click re-enabling posted behind it run only once the clock moves on.
     */
    private static void await(String what, BooleanSupplier done) {
        // The 10 s deadline is wall-clock time, not looper time, so a slow machine gets fewer
        // passes before the assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Host.settle(20);
        }
    }

    private static void tap(View v) {
        // After the shared tap, 50 ms of looper time passes so work the click posted has run.
        PlayVideoNewActivityTest.tap(v);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static <T extends Activity> T follow(Class<T> screen) {
        // Screens started from any activity are queued on the application, and the Intent is
        // consumed here, so each follow sees only the screen started after the last one.
        await(screen.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Robolectric doesn't launch queued Intents by itself, so the activity is built from the
        // same Intent and taken through setup.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static Dialog dialog(String text) {
        // Only the newest dialog is checked, so an older dialog with the same text still showing
        // doesn't satisfy the wait.
        await(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screen.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        tap(dialog.findViewById(button));
    }

    private static InteractiveVideoListActivity openLessons(String phone) {
        Host.signIn(phone);
        Activity home = PlayVideoNewActivityTest.home();
        Host.settle(600); // the router ignores taps within 500 ms of the last one
        // From here on, frames run only as the looper clock moves, 16 ms apart, instead of all at
        // once whenever the looper idles.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        tap(PlayVideoNewActivityTest.reveal(home.getWindow().getDecorView(), "英语启蒙互动课"));
        InteractiveVideoListActivity list = follow(InteractiveVideoListActivity.class);
        // A non-null adapter is not enough; the list counts as ready only when it holds all three
        // lessons.
        await("the lessons", () -> list.recyclerView.getAdapter() != null && list.recyclerView.getAdapter().getItemCount() == 3);
        return list;
    }

    private static View row(RecyclerView lessons, String title) {
        View v = PlayVideoNewActivityTest.reveal(lessons, title);
        while (v.getParent() != lessons) v = (View) v.getParent();
        return v;
    }

    /** Records an answer of the given length, stops and submits it. */
    private static void answer(InteractiveVideoQAActivity qa, int seconds) {
        tap(qa.img_btn_record);
        // The recording's length is looper time, so the three-second minimum is judged on the
        // clock this call advances.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        tap(qa.findViewById(R.id.img_btn_recording));
        tap(qa.findViewById(R.id.img_btn_recording_finished));
    }

    @Test
    public void aLessonRunsItsThreeStepsAndLeadsToTheNext() {
        InteractiveVideoListActivity list = openLessons("13800000201");
        assertEquals("英语启蒙互动课", list.text_name.getText().toString());
        tap(row(list.recyclerView, "Hello 你好"));
        InteractiveVideoCourseActivity course = follow(InteractiveVideoCourseActivity.class);
        // The course title fills in later, so the test waits for it before reading the first
        // step's label.
        await("the lesson", () -> "Hello 你好".contentEquals(course.text_title.getText()));
        assertEquals("看动画", course.text_title_1.getText().toString());

        // step 1: the lesson video; its end reports step 1 and offers the questions
        tap(course.rl_interactive_video_course);
        InteractiveVideoPlayActivity play = follow(InteractiveVideoPlayActivity.class);
        await("the video plays", () -> play.ijkPlayerView.isPlaying());
        // Seven seconds outruns the 6000 ms length set in device, so playback ends and the
        // completion dialog shows.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        press(dialog("视频学习完成~"), R.id.text_btn_ok);
        InteractiveVideoQAActivity qa = follow(InteractiveVideoQAActivity.class);
        // The video screen has finished by the time the questions screen is built, so the two
        // don't stack.
        assertTrue(play.isFinishing());

        // step 2: a recorded answer per question, uploaded; eggs shown
        assertEquals("用英语怎么说“你好”？", qa.text_q_content.getText().toString());
        tap(qa.img_btn_record);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(qa.findViewById(R.id.img_btn_recording));
        // One second is under the minimum, so the first stop is refused with a toast; three more
        // seconds bring it to about 4 s, and the next stop is accepted.
        assertEquals("太短了，需要回答3秒以上", Host.toast());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tap(qa.findViewById(R.id.img_btn_recording));
        tap(qa.findViewById(R.id.img_btn_recording_finished));
        press(dialog("恭喜你获得彩蛋~"), R.id.text_btn_ok);
        dialog("回答成功~快去分享给朋友吧~");
        // The egg counter reads x2 after the first answer's reward.
        assertEquals("x2", qa.text_nd_number.getText().toString());
        assertEquals(View.VISIBLE, qa.rl_interactive_video_answer.getVisibility());
        // The share prompt is dismissed by hand so the next tap reaches the screen beneath it.
        ShadowDialog.getLatestDialog().dismiss();
        tap(qa.img_interactive_video_next);
        assertEquals("见到老师要说什么？", qa.text_q_content.getText().toString());
        answer(qa, 4);
        press(dialog("恭喜你获得彩蛋~"), R.id.text_btn_ok);
        press(dialog("问答环节完成~"), R.id.text_btn_ok);
        // The second answer earns an egg, then the step-complete dialog, whose OK leads to the
        // review screen.
        InteractiveVideoReviewActivity review = follow(InteractiveVideoReviewActivity.class);

        // step 3: the review reports step 3 and plays the recorded answers
        assertEquals("知识回顾：Hello 你好", review.text_review_title.getText().toString());
        tap(review.text_btn_ok);
        // Cancel on the egg dialog still leaves the list of recorded answers showing.
        press(dialog("恭喜你获得彩蛋~"), R.id.text_btn_cancel);
        // Takes the last shown dialog that has a list_view, which skips earlier dialogs without
        // one.
        ListView records = ShadowDialog.getShownDialogs().stream()
                .map(d -> (ListView) d.findViewById(R.id.list_view)).filter(v -> v != null).reduce((a, b) -> b).get();
        assertEquals("the two recorded answers", 2, records.getAdapter().getCount());
        // getView builds row 1, the second answer, outside any layout; clicking its record text
        // plays it on BaseApp's shared player.
        records.getAdapter().getView(1, null, records).findViewById(R.id.text_answer_record).performClick();
        await("an answer plays", () -> BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, review.img_interactive_video_next.getVisibility());

        // a finished lesson leads to the next one
        tap(review.img_interactive_video_next);
        // The first next tap pages within the same lesson's review, keeping the title and changing
        // the content; only the second tap asks about the next lesson.
        assertEquals("知识回顾：Hello 你好", review.text_review_title.getText().toString());
        assertEquals("Good morning", review.text_review_content.getText().toString());
        tap(review.img_interactive_video_next);
        press(dialog("是否进入下一课"), R.id.text_btn_ok);
        // Confirming goes straight to the next lesson's video screen, not to its course page.
        InteractiveVideoPlayActivity next = follow(InteractiveVideoPlayActivity.class);
        await("the next lesson plays", () -> next.ijkPlayerView.isPlaying());
    }

    @Test
    public void lessonsAndStepsUnlockInOrder() {
        InteractiveVideoListActivity list = openLessons("13800000202");
        View first = row(list.recyclerView, "Hello 你好");
        View third = row(list.recyclerView, "Numbers 数字");
        // For a fresh account the first lesson is open and the third is locked.
        assertEquals(View.GONE, first.findViewById(R.id.img_interactive_video_locked).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.img_interactive_video_locked).getVisibility());
        tap(third);
        // A locked lesson answers a tap with a dialog and starts no screen.
        press(dialog("请先完成上一节课哦"), R.id.text_btn_ok);

        tap(row(list.recyclerView, "Hello 你好"));
        InteractiveVideoCourseActivity course = follow(InteractiveVideoCourseActivity.class);
        // 0/3 means no step is done, so the question and review steps are locked and a tap on
        // either only shows the same dialog.
        await("the lesson", () -> "0/3".contentEquals(course.text_learn_number.getText()));
        assertEquals(View.VISIBLE, course.img_interactive_video_locked_2.getVisibility());
        tap(course.rl_interactive_video_q_a);
        dialog("请先完成上一个环节哦");
        tap(course.rl_interactive_video_review);
        dialog("请先完成上一个环节哦");

        // 关闭 after the video closes the step for good: no questions screen follows
        tap(course.rl_interactive_video_course);
        InteractiveVideoPlayActivity play = follow(InteractiveVideoPlayActivity.class);
        await("the video plays", () -> play.ijkPlayerView.isPlaying());
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        press(dialog("视频学习完成~"), R.id.text_btn_cancel);
        // Five more seconds give any delayed start time to queue, so the null check shows none was
        // queued.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(play.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
