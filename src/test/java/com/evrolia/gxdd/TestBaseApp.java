package com.evrolia.gxdd;

import java.io.IOException;
import java.nio.file.Files;

/**
 * The host's part: Robolectric uses this instead of BaseApp (manifest .BaseApp -> TestBaseApp). Fresco's
 * SoLoader.init needs ApplicationInfo.nativeLibraryDir, which Robolectric leaves null; the server
 * stand-in is started on the app's api_base_url before the app runs.
 */
public class TestBaseApp extends BaseApp {
    @Override
    public void onCreate() {
        try {
            getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("nativelibs").toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.ApiServer.start(getString(R.string.api_base_url));
        super.onCreate();
    }
}
