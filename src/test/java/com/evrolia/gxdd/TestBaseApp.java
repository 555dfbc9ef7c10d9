/*
 * Stands in for the app's Application under Robolectric and makes each test start as on a fresh
 * device. On the first onCreate it loads every app and stub class from target/classes and records
 * their non-final static fields. On later calls it stops leftover app threads, writes that record
 * back, recomputes storage-based paths, and clears library state: EventBus, ButterKnife's click
 * flag, Glide's running jobs and the WeChat shadow. The API server is started first. Then the real
 * BaseApp.onCreate runs, and the crash handler it installs is swapped out and kept in
 * crashHandler.
 */
package com.evrolia.gxdd;

import com.bumptech.glide.Glide;
import com.evrolia.gxdd.base.AppDirectories;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The host's part: Robolectric uses this instead of BaseApp (manifest .BaseApp -> TestBaseApp). Fresco's
 * SoLoader.init needs ApplicationInfo.nativeLibraryDir, which Robolectric leaves null; the server
 * stand-in is started on the app's api_base_url before the app runs.
 * Robolectric makes a new application for each test but keeps the classes loaded, so the static state of
 * the app and of its stand-ins is put back to what a new process starts with before each test, and the
 * threads the app's code started in earlier tests end.
 */
public class TestBaseApp extends BaseApp {
    /** The uncaught-exception handler the app installed at its start. */
    public static Thread.UncaughtExceptionHandler crashHandler;
    /** The static fields of the app's classes and of stubs/ (not the server) as a new process has them. */
    private static Map<Field, Object> startState;

    @Override
    public void onCreate() {
        try {
            // Any empty directory will do: a new temp directory per application gives the native
            // loader a non-null path.
            getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("nativelibs").toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Started before the app's own onCreate runs, so anything the app sends during start-up
        // finds a server at the configured base URL.
        server.ApiServer.start(getString(R.string.api_base_url));
        // On the first test the classes have only just been initialised, so their statics are the
        // starting values; every later test restores from this record.
        if (startState == null) {
            startState = startState();
        } else {
            // Done before the restore, so that no thread from the previous test is still running
            // while the statics are written back.
            endAppThreads();
            // Arrays and StringBuilders are copied again on every restore, so a test that fills
            // them never changes the saved record.
            for (Map.Entry<Field, Object> field : startState.entrySet()) {
                set(field.getKey(), copy(field.getValue()));
            }
            // computed from the storage dirs, which the host gives each test anew (a device keeps its own)
            AppDirectories.instance = null;
            // Getting the instance after clearing it recomputes the directories. BaseActivity's
            // two image paths derive from it: a photo path "/x/photo" gives "/x/photo/icon.jpg"
            // and "/x/photo/icon2.jpg".
            String photos = AppDirectories.getInstance().getPhotoPath();
            ReflectionHelpers.setStaticField(BaseActivity.class, "photoPath", photos + "/icon.jpg");
            ReflectionHelpers.setStaticField(BaseActivity.class, "croppedPath", photos + "/icon2.jpg");
        }
        // the libraries' state of the same kind: EventBus' subscribers (the last test's screens) and
        // ButterKnife's one-click-per-frame flag, which a test that ended mid-frame leaves off
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // and Glide's loads under way when the last test ended: their results went with its main looper, and a
        // load of the same image would wait on them (the gift popup shows only once its image is there)
        if (Glide.isSetup()) {
            ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(Glide.get(this), "engine"), "jobs")).clear();
        }
        // the WeChat client stand-in: each test is a new device (Robolectric resets only its own shadows)
        ShadowWXAPIFactory.reset();
        // Saved before super.onCreate, which replaces the default handler, so it can be put back
        // right after.
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        // the app's crash handler ends the process: on the host that would end every test's JVM, so it
        // is kept here for the tests that call it, and the JVM's own handler stays
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // From here on, uncaught exceptions on the host reach the JVM's handler; tests that need
        // the app's handler call crashHandler directly.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /**
     * Ends the threads the app's code started in earlier tests, as the end of their process would (the
     * player screen's once-a-second tick runs until its screen closes, and would act on this test's player).
     */
    @SuppressWarnings("removal")
    private static void endAppThreads() {
        // A thread counts as the app's when one of the two bottom frames of its stack is in a
        // com.evrolia.gxdd class; for an app Runnable those frames are its run and Thread.run. The
        // calling thread is never stopped.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            for (int i = Math.max(0, stack.length - 2); i < stack.length; i++) {
                if (stack[i].getClassName().startsWith("com.evrolia.gxdd.") && thread.getKey() != Thread.currentThread()) {
                    // stop makes ThreadDeath be thrown inside the target thread; the join then
                    // waits up to 5 seconds for that thread to finish.
                    thread.getKey().stop();
                    // it ends before the app's crash handler is back in place, which would take its ThreadDeath
                    try {
                        thread.getKey().join(5000);
                    } catch (InterruptedException e) {
                        // Sets the interrupt flag again, so the caller can still see it.
                        Thread.currentThread().interrupt();
                    }
                    // One matching frame is enough; the loop moves on to the next thread.
                    break;
                }
            }
        }
    }

    /** Loads and initialises every class of the app and of stubs/, and keeps their static fields' values. */
    private static Map<Field, Object> startState() {
        // Insertion order keeps the restore in the order the class files were found.
        Map<Field, Object> state = new LinkedHashMap<>();
        Path classes = new File("target/classes").toPath();
        try (Stream<Path> files = Files.walk(classes)) {
            // Files.walk lists directories too; only names ending in .class pass the filter below.
            for (Path file : (Iterable<Path>) files::iterator) {
                // A path like com/evrolia/gxdd/BaseApp.class becomes
                // com.evrolia.gxdd.BaseApp.class.
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
                // The $-digit pattern skips anonymous classes such as Foo$1 but keeps named inner
                // classes such as Foo$Bar.
                if (name.endsWith(".class") && !name.matches(".*\\$\\d.*") && ownClass(name)) {
                    // Loaded and initialised through BaseApp's class loader, so these Class
                    // objects are the ones the running app uses.
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6), true, BaseApp.class.getClassLoader());
                    for (Field field : type.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        // Final statics are left out: Field.set cannot reassign them.
                        if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                            field.setAccessible(true);
                            state.put(field, copy(field.get(null)));
                        }
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return state;
    }

    /** The app's own classes and the stand-ins' (their sources in stubs/), but not the server's. */
    private static boolean ownClass(String name) {
        // Strips any $Inner part and the .class suffix, the name of the top-level source:
        // a.b.C$D.class gives a.b.C.
        String topLevel = name.replaceAll("(\\$.*)?\\.class$", "");
        // App classes always count. Any other class that is not under server. counts only if
        // stubs/ holds its top-level source, with stubs/ taken relative to the working directory.
        return name.startsWith("com.evrolia.gxdd.")
                || !name.startsWith("server.") && new File("stubs/" + topLevel.replace('.', '/') + ".java").exists();
    }

    /** A value as a new process starts with it: containers it fills are copies. */
    private static Object copy(Object value) {
        // Copies are shallow: array elements are shared, and every other value, collections
        // included, is kept by reference.
        if (value instanceof StringBuilder) {
            return new StringBuilder((StringBuilder) value);
        }
        if (value != null && value.getClass().isArray()) {
            Object array = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
            System.arraycopy(value, 0, array, 0, Array.getLength(value));
            return array;
        }
        return value;
    }

    private static void set(Field field, Object value) {
        try {
            // This relies on setAccessible having been called in startState for every field in the
            // map.
            field.set(null, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
