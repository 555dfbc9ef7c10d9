/*
 * Shows a cancellable progress popup with an animated icon and a message. show replaces the shared
 * static dialog, displays it, then starts the icon's frame animation and sets the text; dismiss
 * closes whichever dialog was shown last.
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;

public class LoadingDialog {
    public static Dialog dialog;
    public Context context;
    public ImageView loadingIcon;
    public TextView messageView;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(String msg) {
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        try {
            // The view lookups below run even when show throws, so a failure here is only logged
            // and the animation and text setup still happen.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        loadingIcon = (ImageView) dialog.findViewById(R.id.img_progress);
        // The icon's drawable in the layout must be an AnimationDrawable or this cast throws; the
        // animation does not run until start() is called.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon.getDrawable();
        animationDrawable.start();//启动动画

        messageView = (TextView) dialog.findViewById(R.id.text_content);
        messageView.setText(msg);
    }
}
