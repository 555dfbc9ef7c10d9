/*
 * Decides whether to show a configured image popup, then shows it. showPopup builds a new dialog
 * in the static field, checks popup_condition against the login sign, and passes control to
 * showByTimes. showByTimes limits showings by popup_times using a map stored in BaseApp.cache
 * under "dialog". When a showing is allowed, it records it, loads the image with Glide and, once
 * the bitmap arrives, shows the dialog and lets showImage size the picture and wire its click and
 * close handlers. showByTimes and showImage both read the static dialog, so showPopup must run
 * first.
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.DebugLog;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;

import java.util.Date;
import java.util.HashMap;

public class PopupDialog {
    private Context context;
    private ImageView imgClose;
    private RoundedImageView imgTitle;
    /**
     * Static and shared by every instance, so a newer showPopup replaces the dialog seen by older
     * instances and by image callbacks still pending.
     */
    public static Dialog dialog;

    public PopupDialog(Context context) {
        this.context = context;
    }

    /**
     * Gives a popup its identity in the cache map: eight fields concatenated without separators,
     * with null read as empty. For id 7, name "A", jump "1" and the rest null, the key is "7A1".
     * Changing any of these fields, popup_times included, makes the popup count as new.
     */
    private String buildKey(final HashMap<String, Object> params) {
        StringBuffer sb = new StringBuffer();
        sb.append(params.get("id") == null ? "" : params.get("id").toString());
        sb.append(params.get("name") == null ? "" : params.get("name").toString());
        sb.append(params.get("jump") == null ? "" : params.get("jump").toString());
        sb.append(params.get("opentype") == null ? "" : params.get("opentype").toString());
        sb.append(params.get("openvar") == null ? "" : params.get("openvar").toString());
        sb.append(params.get("popup_times") == null ? "" : params.get("popup_times").toString());
        sb.append(params.get("popup_condition") == null ? "" : params.get("popup_condition").toString());
        sb.append(params.get("click_condition") != null ? params.get("click_condition").toString() : "");

        return sb.toString();
    }

    /**
     * Acts on the static dialog, so it closes whichever dialog the latest showPopup created.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Needs the dialog already built with its layout, plus show_ratio and jump in params. The
     * height is x400 divided by show_ratio: 400 px and "2" give 200 px.
     */
    public void showImage(final HashMap<String, Object> params, final Bitmap bitmap) {
        RelativeLayout.LayoutParams lp;
        int x400 = context.getResources().getDimensionPixelSize(R.dimen.x400);
        int x360 = (int) (x400 / Float.valueOf(params.get("show_ratio").toString()));
        lp = new RelativeLayout.LayoutParams(x400, x360);

        imgTitle = (RoundedImageView) dialog.findViewById(R.id.img_title);
        imgTitle.setLayoutParams(lp);
        imgTitle.setImageBitmap(bitmap);
        imgTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jump "1" routes through AppRouter.openWithThrottle with the whole params map and
                // then closes. Any other value only closes; a missing jump throws inside the
                // click.
                if (params.get("jump").toString().equals("1")) {
                    AppRouter.openWithThrottle(context, params);
                    PopupDialog.this.dismissDialog();
                } else {
                    PopupDialog.this.dismissDialog();
                }
            }
        });

        imgClose = (ImageView) dialog.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the static field at click time, not the dialog that existed when the
                // listener was set.
                dialog.dismiss();
            }
        });
    }

    /**
     * Only popup_times "1" (once per day) and "2" (once ever) are handled; any other value shows
     * nothing. Each branch covers three cases: no map in the cache, a map without this key, and a
     * map with it. popup_times must be present, or toString throws.
     */
    public void showByTimes(final HashMap<String, Object> params) {
        if (params.get("popup_times").toString().equals("1")) {
            /**
             * 每天弹一次的弹框
             */
            DebugLog.logLong("每天弹一次");
            // The map is read, changed and written back whole under "dialog", so entries for other
            // popups are kept.
            if (BaseApp.cache.getAsObject("dialog") != null) {
                HashMap<String, Object> map = (HashMap<String, Object>) BaseApp.cache.getAsObject("dialog");
                if (map.containsKey(buildKey(params))) {
                    // 包含，要判断时间
                    String dialogKey = "" + new Date().getYear() + new Date().getMonth() + new Date().getDate();
                    // An equal stored value means the popup was already shown today, so the else
                    // branch only logs.
                    if (!dialogKey.equals(map.get(buildKey(params)).toString())) {
                        // The record is written before the image request, so a load that never
                        // completes still uses up today's showing.
                        map.put(buildKey(params), dialogKey);
                        BaseApp.cache.put("dialog", map);
                        DebugLog.logLong("新的一天再次出弹框");
                        // 弹出弹框
                        try {
                            // Shows the dialog only once the bitmap is ready, so an image that
                            // never loads leaves nothing on screen; as in the other branches,
                            // errors inside this callback are caught and logged.
                            Glide.with(context).load(params.get("image").toString()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    try{
                                        // The dialog is shown before the views are bound. A
                                        // failure in either step, such as a missing show_ratio, is
                                        // logged, and the dialog may then stay up without the
                                        // sized image.
                                        if (dialog != null && !dialog.isShowing()) {
                                            dialog.show();
                                        }
                                        PopupDialog.this.showImage(params, resource);
                                    }catch (Exception e){
                                        DebugLog.error(e.getMessage());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // This outer try catches errors raised while starting the request,
                            // such as a missing image key. Errors in the callback are handled by
                            // its own try.
                            DebugLog.error(e.getMessage());
                        }
                    } else {
                        DebugLog.logLong("今天已弹出过弹框");
                    }
                } else {
                    // 不包含，说明是第一次出弹框
                    String dialogKey = "" + new Date().getYear() + new Date().getMonth() + new Date().getDate();
                    map.put(buildKey(params), dialogKey);
                    BaseApp.cache.put("dialog", map);
                    // 弹出弹框
                    try {
                        Glide.with(context).load(params.get("image").toString()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                try{
                                    if (dialog != null && !dialog.isShowing()) {
                                        dialog.show();
                                    }
                                    PopupDialog.this.showImage(params, resource);
                                }catch (Exception e){
                                    DebugLog.error(e.getMessage());
                                }

                            }
                        });
                    } catch (Exception e) {
                        DebugLog.error(e.getMessage());
                    }
                    DebugLog.logLong("首次弹出弹框");
                }
            } else {
                // 不包含，说明是第一次出弹框
                String dialogKey = "" + new Date().getYear() + new Date().getMonth() + new Date().getDate();
                // No map is cached yet, so a fresh one holding only this popup is created and
                // stored.
                HashMap<String, Object> map = new HashMap<>();
                map.put(buildKey(params), dialogKey);
                BaseApp.cache.put("dialog", map);

                // 弹出弹框
                try {
                    Glide.with(context).load(params.get("image").toString()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            try{
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }
                                PopupDialog.this.showImage(params, resource);
                            }catch (Exception e){
                                DebugLog.error(e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    DebugLog.error(e.getMessage());
                }
                DebugLog.logLong("首次弹出弹框");
            }

        } else if (params.get("popup_times").toString().equals("2")) {
            /**
             * 只弹一次的弹框
             */
            if (BaseApp.cache.getAsObject("dialog") != null) {
                HashMap<String, Object> map = (HashMap<String, Object>) BaseApp.cache.getAsObject("dialog");
                // For once-only popups only the presence of the key matters. The stored value is
                // never compared, so it has no effect on later decisions.
                if (map.containsKey(buildKey(params))) {
                    // 包含，不做任何处理
                    DebugLog.logLong("只弹一次的弹框，不再弹出");
                } else {
                    // 不包含，说明是第一次出弹框
                    String dialogKey = "" + new Date().getYear() + new Date().getMonth() + new Date().getDay();
                    // Recorded before loading, as in the daily branch, so a failed load still
                    // counts as the single showing.
                    map.put(buildKey(params), dialogKey);
                    BaseApp.cache.put("dialog", map);
                    // 弹出弹框
                    try {
                        Glide.with(context).load(params.get("image").toString()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                try{
                                    if (dialog != null && !dialog.isShowing()) {
                                        dialog.show();
                                    }
                                    PopupDialog.this.showImage(params, resource);
                                }catch (Exception e){
                                    DebugLog.error(e.getMessage());
                                }
                            }
                        });
                    } catch (Exception e) {
                        DebugLog.error(e.getMessage());
                    }
                    DebugLog.logLong("只弹一次的弹框");
                }
            } else {
                // 不包含，说明是第一次出弹框
                String dialogKey = "" + new Date().getYear() + new Date().getMonth() + new Date().getDay();
                // No map is cached yet, so the once-only popup starts a fresh map with its own
                // entry.
                HashMap<String, Object> map = new HashMap<>();
                map.put(buildKey(params), dialogKey);
                BaseApp.cache.put("dialog", map);
                // 弹出弹框
                try {
                    Glide.with(context).load(params.get("image").toString()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            try{
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }
                                PopupDialog.this.showImage(params, resource);
                            }catch (Exception e){
                                DebugLog.error(e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    DebugLog.error(e.getMessage());
                }
                DebugLog.logLong("只弹一次的弹框");
            }
        }
    }

    /**
     * Creates the dialog on every call, before any check, so it replaces the static dialog even
     * when the condition rejects this popup. popup_condition must be present: "1" needs a
     * non-empty sign, "2" needs an empty one, and any other value skips the check.
     */
    public void showPopup(final HashMap<String, Object> params) {
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_huhu);

        // 检测弹出条件
        if (params.get("popup_condition").toString().equals("1")) {
            // 1为登录弹
            if (!BaseApp.getSign().equals("")) {
                DebugLog.logLong("登录弹");
                this.showByTimes(params);
            } else {
                DebugLog.logLong("登录弹失败-用户未登录");
            }
        } else if (params.get("popup_condition").toString().equals("2")) {
            // 2为未登录弹
            if (BaseApp.getSign().equals("")) {
                DebugLog.logLong("未登录弹");
                this.showByTimes(params);
            } else {
                DebugLog.logLong("未登录弹失败-用户已登录");
            }
        } else {
            DebugLog.logLong("无限制弹出");
            this.showByTimes(params);
        }
    }
}
