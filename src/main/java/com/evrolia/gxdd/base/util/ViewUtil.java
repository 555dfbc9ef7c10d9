/*
 * Draws a view into a new ARGB_8888 bitmap at its current size; a view that has not been laid out
 * has width or height 0, and createBitmap throws for that.
 */
package com.evrolia.gxdd.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * View 截图
 */
public class ViewUtil {

    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
