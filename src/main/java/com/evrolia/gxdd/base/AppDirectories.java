/*
 * Creates the app's folder tree on external storage once and exposes the folders as public File
 * fields and path getters. The constructor makes a log folder at the storage root and data, photo,
 * music, video, web and web/.temp folders under the app's files path, skipping any that exist;
 * getInstance creates the shared instance on first use.
 */
package com.evrolia.gxdd.base;

import android.os.Environment;

import java.io.File;

public class AppDirectories {
    /**
     * Public and static, so it can be read or replaced directly; getInstance only fills it while
     * it is null.
     */
    public static AppDirectories instance;

    public File dataDir;
    public File photoDir;
    public File musicDir;
    public File videoDir;
    public File webDir;
    public File webTempDir;
    public File logDir;

    public AppDirectories() {
        logDir = new File(Environment.getExternalStorageDirectory() +
                "/huhuLog/");
        if (!logDir.exists()) {
            // mkdir makes only the last path level and its boolean result is ignored, so a failed
            // create leaves the folder absent with no error.
            logDir.mkdir();
        }
        // dataDir is made with mkdirs so that its ancestors (such as Android/data/<package>) are
        // created too, and every folder under it can then be made.
        dataDir = new File(Environment.getExternalStorageDirectory() +
                "/Android/data/com.evrolia.gxdd/files/");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        photoDir = new File(Environment.getExternalStorageDirectory() +
                "/Android/data/com.evrolia.gxdd/files/photo/");
        if (!photoDir.exists()) {
            photoDir.mkdir();
        }
        musicDir = new File(Environment.getExternalStorageDirectory() +
                "/Android/data/com.evrolia.gxdd/files/music/");
        if (!musicDir.exists()) {
            musicDir.mkdir();
        }
        videoDir = new File(Environment.getExternalStorageDirectory() +
                "/Android/data/com.evrolia.gxdd/files/video/");
        if (!videoDir.exists()) {
            videoDir.mkdir();
        }
        webDir = new File(Environment.getExternalStorageDirectory() +
                "/Android/data/com.evrolia.gxdd/files/web/");
        if (!webDir.exists()) {
            webDir.mkdir();
        }
        webTempDir = new File(Environment.getExternalStorageDirectory() +
                "/Android/data/com.evrolia.gxdd/files/web/.temp/");
        if (!webTempDir.exists()) {
            // Made after webDir because mkdir cannot create web/ and .temp/ in one step; the
            // leading dot is part of the folder name.
            webTempDir.mkdir();
        }
    }

    /**
     * The first call runs the constructor and its folder creation on the calling thread; later
     * calls return the same object.
     */
    public static AppDirectories getInstance() {
        if (instance == null)
            instance = new AppDirectories();
        return instance;
    }

    /**
     * Paths come from getAbsolutePath and carry no trailing slash, so callers append "/name", as
     * BaseActivity does for icon.jpg.
     */
    public String getMusicPath() {
        return musicDir.getAbsolutePath();
    }

    public String getPhotoPath() {
        return photoDir.getAbsolutePath();
    }

    public String getWebTempPath() {
        return webTempDir.getAbsolutePath();
    }
}
