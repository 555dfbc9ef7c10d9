/*
 * Deletes only regular files; a directory or a missing path returns false.
 */
package com.evrolia.gxdd.base.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
