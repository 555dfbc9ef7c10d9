/*
 * A Glide BitmapTransformation that cuts the centred square of the source and paints it as a
 * circle onto a pooled ARGB_8888 bitmap, with a border ring drawn when borderPaint is set.
 */
package com.evrolia.gxdd.base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCrop extends BitmapTransformation {

    private float borderWidth;
    private Paint borderPaint;

    public CircleCrop(Context context) {
        super(context);
    }

    private Bitmap cropCircle(BitmapPool mBitmapPool, Bitmap source) {
        if (source == null) return null;

        // The side is the shorter edge less half the border width; for a 200×120 source and zero
        // border, size is 120, x is 40 and y is 0.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        // Falls back to a fresh bitmap when the pool has none of this size.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        Paint paintBoard = borderPaint;

        if (paintBoard != null) {
            // The radius shrinks by half the border width so a stroke of borderWidth stays inside
            // the bitmap.
            canvas.drawCircle(r, r, r - (borderWidth / 2), paintBoard);
        }

        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }


    /**
     * All instances share this id as their cache key.
     */
    @Override
    public String getId() {
        return CircleCrop.class.getName();
    }

}
