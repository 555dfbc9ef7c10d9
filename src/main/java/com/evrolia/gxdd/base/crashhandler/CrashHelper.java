/*
 * install hooks the process's uncaught-exception handler. The handler turns the stack trace into a
 * string and passes it, together with the config, to the error page as intent extras under the two
 * keys. getConfigFromIntent and getErrorDetails read those extras back on that page. Every exit
 * path, whether crash, close or restart, ends in killCurrentProcess.
 */
package com.evrolia.gxdd.base.crashhandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.evrolia.gxdd.base.Crash.activity.DefaultErrorActivity;
import com.evrolia.gxdd.base.config.AdConfig;
import com.evrolia.gxdd.base.util.AppUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃处理：未捕获异常时打开 DefaultErrorActivity（带 AdConfig 与堆栈），然后结束进程；
 * 错误页用这里的方法读出信息、关闭或重启应用。
 */
public class CrashHelper {

    private static final String EXTRA_CONFIG = "com.evrolia.gxdd.crash.EXTRA_CONFIG";
    private static final String EXTRA_STACK_TRACE = "com.evrolia.gxdd.crash.EXTRA_STACK_TRACE";

    public static void install(Context context, final AdConfig config) {
        // Uses the application context when there is one, so the handler does not hold an
        // activity; otherwise it falls back to the context that was passed in.
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e("CrashHelper", "App has crashed", throwable);
                StringWriter sw = new StringWriter();
                throwable.printStackTrace(new PrintWriter(sw));
                Intent intent = new Intent(appContext, DefaultErrorActivity.class);
                intent.putExtra(EXTRA_STACK_TRACE, sw.toString());
                intent.putExtra(EXTRA_CONFIG, config);
                // NEW_TASK is required to start an activity from a non-activity context;
                // CLEAR_TASK removes the crashed task's activities so that the error page stands
                // alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                appContext.startActivity(intent);
                // The crashed process is ended right after the start request, and the system
                // brings the error page up in a fresh process.
                killCurrentProcess();
            }
        });
    }

    public static AdConfig getConfigFromIntent(Intent intent) {
        // Returns null if the intent carries no config; the cast works because AdConfig is
        // Serializable.
        return (AdConfig) intent.getSerializableExtra(EXTRA_CONFIG);
    }

    // 错误详情：版本、设备、系统与堆栈
    public static String getErrorDetails(Context context, Intent intent) {
        String stackTrace = intent.getStringExtra(EXTRA_STACK_TRACE);
        // Result layout: a version line, manufacturer and model, the Android release, a blank
        // line, then the stack trace, which is empty if the extra is missing.
        return "版本: " + AppUtil.getVersionName(context) + "\n"
                + "设备: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "系统: Android " + Build.VERSION.RELEASE + "\n\n"
                + "错误信息:\n" + (stackTrace == null ? "" : stackTrace);
    }

    public static void closeApp(Activity activity, AdConfig config) {
        activity.finish();
        killCurrentProcess();
    }

    // 重新打开 config 指定的页面
    public static void restartApp(Activity activity, AdConfig config) {
        // config must not be null and must name a target activity; the flags clear the old task so
        // that the target opens alone.
        Intent intent = new Intent(activity, config.getTargetActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        activity.startActivity(intent);
        killCurrentProcess();
    }

    private static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
        // killProcess normally ends the process at once; System.exit follows in case it returns.
        System.exit(10);
    }
}
