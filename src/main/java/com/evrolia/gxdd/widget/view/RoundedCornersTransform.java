/*
 * A Glide bitmap transformation that redraws the source bitmap into a same-sized ARGB_8888 bitmap,
 * clipped to a rounded rectangle. The corner radius is given in dp and fixed in pixels at
 * construction.
 */
package com.evrolia.gxdd.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角变换，radius 单位 dp。
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private float radius;

    public RoundedCornersTransform(Context context, int radius) {
        super(context);
        // Converts to pixels once; for example, 8dp at density 3 becomes a radius of 24.0.
        this.radius = radius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) return null;
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a pooled bitmap when one of that size is free, otherwise allocates a new one.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the source pixels, so the round rect below copies the image and leaves
        // the corners outside it undrawn.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0f, 0f, width, height), radius, radius, paint);
        return result;
    }

    /**
     * The key contains the radius in pixels, for example the class name followed by 24.0, so the
     * same dp value gives different keys on screens of different density.
     */
    @Override
    public String getId() {
        // 缓存键区分不同圆角
        return RoundedCornersTransform.class.getName() + radius;
    }
}
