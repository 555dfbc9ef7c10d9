package com.evrolia.gxdd;

import java.io.IOException;
import java.nio.file.Files;

/**
 * The host's part: Robolectric uses this instead of BaseApp (manifest .BaseApp -> TestBaseApp). Fresco's
 * SoLoader.init needs ApplicationInfo.nativeLibraryDir, which Robolectric leaves null; the server
 * stand-in is started on the app's api_base_url before the app runs.
 */
public class TestBaseApp extends BaseApp {
    /** The uncaught-exception handler the app installed at its start. */
    public static Thread.UncaughtExceptionHandler crashHandler;

    @Override
    public void onCreate() {
        try {
            getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("nativelibs").toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.ApiServer.start(getString(R.string.api_base_url));
        // ButterKnife takes one click per frame through a static flag; a test that ended mid-frame leaves
        // it off for the next test (a fresh device)
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        // the app's crash handler ends the process: on the host that would end every test's JVM, so it
        // is kept here for the tests that call it, and the JVM's own handler stays
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }
}
