/*
 * captureDialog draws the dialog's whole window, decor included, into a bitmap through ViewUtil,
 * and saveBitmap writes a bitmap as PNG after creating any missing folders. The dialog must
 * already be laid out, because its size sets the bitmap's size.
 */
package com.evrolia.gxdd.base.util;

import android.app.Dialog;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 对话框截图并保存为 PNG
 */
public class ScreenshotUtil {

    public static Bitmap captureDialog(Dialog dialog) {
        return ViewUtil.captureView(dialog.getWindow().getDecorView());
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect; the method returns
            // compress's own result, and an IOException gives false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.logError(e.getMessage());
            return false;
        } finally {
            // The stream is closed in finally on both the success path and the failure path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.logError(e.getMessage());
                }
            }
        }
    }
}
