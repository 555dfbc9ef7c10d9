/*
 * Shows a pushed image in a dialog whose width comes from the x400 dimension and whose height is
 * that width divided by show_ratio. showJPush builds the dialog but shows it only once Glide
 * delivers the bitmap, so an image that never loads leaves nothing on screen. Closing it by the
 * close icon, back, an outside touch or dismiss() ends in the dismiss listener, which removes the
 * "JPush" entry from BaseApp.cache.
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.DebugLog;

public class JPushDialog {
    public ImageView imgJPush;
    public ImageView imgClose;
    public Dialog dialog;
    public Context context;

    public JPushDialog(Context context) {
        this.context = context;
    }

    /**
     * Uses cancel, which on Android still fires the dismiss listener, so the cache entry is
     * cleared here too. It does nothing before showJPush has created the dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void showJPush(String imgUrl, String show_ratio) {
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_jpush);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // 加载图片
        RelativeLayout.LayoutParams lp;
        int x400 = context.getResources().getDimensionPixelSize(R.dimen.x400);
        // show_ratio is width over height: with x400 resolving to 400 px and "1.6", the height is
        // 250 px. A non-numeric string makes Float.valueOf throw NumberFormatException out of this
        // method.
        int x360 = (int) (x400 / Float.valueOf(show_ratio));
        lp = new RelativeLayout.LayoutParams(x400, x360);

        imgJPush = (ImageView) dialog.findViewById(R.id.jpush_img);
        imgJPush.setLayoutParams(lp);

        imgJPush.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imgJPush.setImageBitmap(resource);
                try {
                    // The field is checked again when the bitmap arrives. If the dialog is already
                    // up, only the picture is replaced; exceptions from show are logged instead of
                    // thrown.
                    if (JPushDialog.this.dialog != null && !JPushDialog.this.dialog.isShowing()) {
                        JPushDialog.this.dialog.show();
                    }
                } catch (Exception e) {
                    DebugLog.error(e.getMessage());
                }
            }
        });

        imgClose = (ImageView) dialog.findViewById(R.id.jpush_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JPushDialog.this.dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for every way the dialog closes, so the stored push is removed once it has
                // been seen or dismissed.
                DebugLog.logLong("删除激光推送");
                BaseApp.cache.remove("JPush");
            }
        });
    }
}
