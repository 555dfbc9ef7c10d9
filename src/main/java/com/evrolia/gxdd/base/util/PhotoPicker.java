/*
 * Each method builds an intent for a system screen and starts it for a result under the caller's
 * request code, so the outcome arrives in that activity's onActivityResult. Camera and crop output
 * go to files shared through a FileProvider with the fixed authority, which has to match the
 * provider the app declares. The read and write grants let the other app write the file.
 */
package com.evrolia.gxdd.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 拍照、相册选图、裁剪（系统界面）
 */
public class PhotoPicker {

    private static final String AUTHORITY = "com.evrolia.gxdd.fileProvider";

    // 拍照，照片写到 path
    public static void takePhoto(Activity activity, int requestCode, String path) {
        File file = new File(path);
        // Creates the missing parent directories first, because the camera app cannot create them.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for the provider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    // 裁剪 uri 指向的图片，按 aspectX:aspectY 输出到 outPath
    public static void cropPhoto(Activity activity, Uri uri, String outPath, int requestCode, int aspectX, int aspectY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // With return-data false, the cropper writes the image to EXTRA_OUTPUT instead of
        // returning a bitmap in the result; aspect 1 and 1 gives a square.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, new File(outPath)));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
