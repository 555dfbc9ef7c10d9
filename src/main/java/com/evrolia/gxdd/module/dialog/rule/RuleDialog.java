/*
 * Shows a dialog over the top activity with a close button and one picture. Glide loads the
 * picture from the rule URL, and it is sized to a fixed width with its height derived from the
 * ratio string.
 */
package com.evrolia.gxdd.module.dialog.rule;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;

/**
 * 合并规则 (UserDataListActivity): the rules picture from the bindMobile reply ("rule" is its url,
 * "ratio" its width / height, as show_ratio elsewhere). Attaches to the top activity.
 */
public class RuleDialog {

    /**
     * Static: it keeps the dialog most recently shown by any instance, and dismiss() closes that
     * one.
     */
    public static Dialog dialog;

    private String ratio;
    private String rule;

    public RuleDialog(String ratio, String rule) {
        this.ratio = ratio;
        this.rule = rule;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_rule_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        try {
            ImageView imgRule = (ImageView) dialog.findViewById(R.id.img_rule);
            ImageView imgClose = (ImageView) dialog.findViewById(R.id.img_close);
            int width = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.x400);
            float r = 1f;
            try {
                // A ratio that is null or not a number throws here and leaves r at 1, giving a
                // square image.
                r = Float.valueOf(ratio);
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
            // Height is the width divided by the ratio. Example: a width of 400px and a ratio of
            // "0.5" give a 400 x 800 image.
            imgRule.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width / r)));
            // Caches the image on disk in both source and transformed form, and shows the
            // placeholder until it arrives.
            Glide.with(dialog.getContext())
                    .load(rule)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.load_default_icon)
                    .into(imgRule);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
