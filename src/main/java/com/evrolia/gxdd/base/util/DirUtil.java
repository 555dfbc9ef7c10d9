/*
 * Recursive delete helpers plus a helper that creates a file's parent directory; missing paths are
 * handled by return values rather than exceptions.
 */
package com.evrolia.gxdd.base.util;

import android.content.Context;

import java.io.File;

/**
 * 目录操作
 */
public class DirUtil {

    // 清空目录下的文件，保留目录本身
    public static void clearDir(Context context, String path) {
        // listFiles returns null when the path is missing or is not a directory, and in that case
        // nothing is deleted.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file.getAbsolutePath());
        }
    }

    // 删除文件或整个目录
    public static boolean delete(String path) {
        File file = new File(path);
        // Children are deleted first because File.delete fails on a non-empty directory; for a
        // plain file listFiles is null and the file is deleted directly. Only the top-level result
        // is returned.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child.getAbsolutePath());
            }
        }
        return file.delete();
    }

    // 创建文件所在的目录（录音文件路径）
    public static boolean createDirectory(String filePath) {
        File dir = new File(filePath).getParentFile();
        // True when there is no parent, when it already exists, or when mkdirs created it; e.g.
        // "/a/b/c.aac" makes sure "/a/b" exists.
        return dir == null || dir.exists() || dir.mkdirs();
    }
}
