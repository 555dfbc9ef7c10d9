/*
 * Tests the crash flow from start to end. With Home open, the app's saved crash handler is given
 * an exception; it must kill the process with status 10 and start DefaultErrorActivity. The test
 * then opens the details dialog and checks the message shows the exception and the version. It
 * copies the message to the clipboard and presses restart, which must exit again and start
 * MainActivity on a cleared task.
 */
package com.evrolia.gxdd.base.Crash.activity;

import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.TestBaseApp;
import com.evrolia.gxdd.base.crashhandler.CrashHelper;
import com.evrolia.gxdd.huhu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The crash screen: an uncaught exception opens DefaultErrorActivity (CrashHelper) with the details; restart, close, copy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class DefaultErrorActivityTest {

    /** A screen throws: the handler the app installed at its start runs; the error screen it started opens. */
    private Activity crash(Thread.UncaughtExceptionHandler handler) {
        // Runs the handler on the test thread, as if the current screen had thrown;
        // Host.exitStatus hands back the exit status, which must be 10.
        int status = Host.exitStatus(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("播放列表为空")));
        assertTrue("the process ends", ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(10, status);
        // The error screen is started from the application, so its intent is queued on the
        // application's shadow, not on Home's.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefaultErrorActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent the handler sent, so the screen gets whatever extras the handler
        // put in it.
        return Robolectric.buildActivity(DefaultErrorActivity.class, intent).setup().get();
    }

    @Test
    public void aCrashOpensTheErrorScreenWithDetailsToCopyAndRestartOpensTheStart() {
        openHome();
        Activity error = crash(TestBaseApp.crashHandler);
        Button restart = error.findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        assertEquals("重新启动", restart.getText().toString());

        error.findViewById(R.id.customactivityoncrash_error_activity_more_info_button).performClick();
        // The more-info button shows an AlertDialog, so the latest dialog is that one.
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) details.findViewById(android.R.id.message)).getText().toString();
        // The dialog text is also the assertion message, so a failure prints what the dialog
        // showed.
        assertTrue(message, message.contains("java.lang.IllegalStateException: 播放列表为空") && message.contains("版本: 1.0"));
        details.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Lets the main looper run what the click posted, so the clipboard and the toast are set
        // before they are read.
        ShadowLooper.idleMainLooper();
        ClipboardManager cm = (ClipboardManager) error.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // Restart exits the process too, again with status 10; the relaunch intent is then read
        // from the error activity's shadow.
        assertEquals(10, Host.exitStatus(restart::performClick));
        assertTrue(error.isFinishing());
        Intent again = Shadows.shadowOf(error).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the old back stack is dropped on restart.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
