/*
 * Wraps Bitmap.createScaledBitmap with filtering on; the result has exactly the requested size, so
 * the aspect ratio is not kept.
 */
package com.evrolia.gxdd.base.util;

import android.graphics.Bitmap;

/**
 * 图片缩放（分享缩略图）
 */
public class BitmapUtil {

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return scale(bitmap, width, height);
    }
}
