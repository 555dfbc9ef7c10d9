/*
 * Reports file, directory and free-space sizes as short text such as "1.5K". Directory sizes are
 * summed recursively, and every result passes through formatSize, which picks B, K, M or G by
 * 1024-based thresholds.
 */
package com.evrolia.gxdd.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.evrolia.gxdd.widget.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class StorageUtils {
    private static String formatSize(long fileLength) {
        DecimalFormat format = new DecimalFormat("#.0");
        // Uses the pattern "#.0": 512 gives "512.0B", 1536 gives "1.5K" and 0 gives "0B".
        return fileLength == 0L ? "0B" : (fileLength < 1024L ? format.format((double) fileLength) + "B" : (fileLength < 1048576L ? format.format((double) fileLength / 1024.0D) + "K" : (fileLength < 1073741824L ? format.format((double) fileLength / 1048576.0D) + "M" : format.format((double) fileLength / 1.073741824E9D) + "G")));
    }

    public static String getFileSize(String filePath) {
        File mFile = new File(filePath);
        long fileLength = 0;
        try {
            // Any exception from the size helpers leaves the length at 0, so the result is "0B".
            fileLength = (mFile.isDirectory()) ? getDirectorySize(mFile) : getFileLength(mFile);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logWithTag("获取文件大小", "获取失败!");
        }
        return formatSize(fileLength);
    }

    private static long getFileLength(File mFile) throws Exception {
        long fileLength = 0;
        if (mFile.exists()) {
            FileInputStream fis = new FileInputStream(mFile);
            try {
                // The size is the stream's available() count.
                fileLength = fis.available();
            } finally {
                fis.close();
            }
        } else {
            boolean newFile = mFile.createNewFile();
            DebugLog.logWithTag("获取文件大小", "文件不存在!");
        }
        return fileLength;
    }

    private static long getDirectorySize(File mFile) throws Exception {
        File[] files = mFile.listFiles();
        long fileLength = 0;
        for (int i = 0; i < files.length; i++) {
            // Recurses into subdirectories and sums every file below.
            fileLength += files[i].isDirectory() ? getDirectorySize(files[i]) : getFileLength(files[i]);
        }
        return fileLength;
    }

    public static String getAvailableSpace(Context context) {
        File localFile = Environment.getDataDirectory();
        StatFs mStatFs = new StatFs(localFile.getPath());
        // Free bytes are available blocks times block size, using the long variants so large
        // partitions do not overflow int.
        long sdSpace = mStatFs.getAvailableBlocksLong() * mStatFs.getBlockSizeLong();

        // Reports free space on the data partition only.
        long availableSpace = sdSpace;

        return formatSize(availableSpace);

    }
}
