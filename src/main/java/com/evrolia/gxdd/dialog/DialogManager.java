/*
 * The dialog is kept in a static field, so dismiss() closes whichever dialog was shown last, no
 * matter which instance calls it. showUpgrade reads "new_version" and "content" from the map and
 * treats missing keys as empty. Any failure while binding the views is logged and leaves the
 * dialog unshown. openDownload starts a view intent for the link.
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;

import java.util.HashMap;

/**
 * The upgrade dialog (UpgradeChecker): new version, what is new, and "立即更新", which opens the
 * download link the map gives ("url"), or the app's market page without one. A forced upgrade
 * (cancelable false) has no "以后再说" and cannot be closed.
 */
public class DialogManager {
    private Context context;

    /**
     * Static, so it is shared by all instances; each showUpgrade replaces it.
     */
    public static Dialog dialog;

    public DialogManager(Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showUpgrade(final HashMap<String, Object> upgrade, final boolean cancelable) {
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_upgrade);
        // Both calls use the same flag, so a forced upgrade ignores both the back key and taps
        // outside the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        try {
            TextView titleView = (TextView) dialog.findViewById(R.id.text_title);
            TextView contentView = (TextView) dialog.findViewById(R.id.text_content);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.text_btn_cancel);
            TextView okButton = (TextView) dialog.findViewById(R.id.text_btn_ok);

            // Example: {"new_version":"2.1"} gives the title "发现新版本 2.1"; a missing key gives
            // "发现新版本 " with nothing after it.
            String newVersion = upgrade.get("new_version") == null ? "" : upgrade.get("new_version").toString();
            titleView.setText("发现新版本 " + newVersion);
            contentView.setText(upgrade.get("content") == null ? "" : upgrade.get("content").toString());

            if (cancelable) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDownload(upgrade);
                    // A forced dialog stays open after the link opens, so it is still there when
                    // the user returns to the app.
                    if (cancelable) {
                        dismiss();
                    }
                }
            });

            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    private void openDownload(HashMap<String, Object> upgrade) {
        String url = upgrade.get("url") == null ? "" : upgrade.get("url").toString();
        if (url.isEmpty()) {
            // The fallback is the market scheme with this app's own package name as the id.
            url = "market://details?id=" + context.getPackageName();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is set because context need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start, such as no app handling the link, shows this toast.
            ToastUtils.showShort(context, "您的手机没有安装Android应用市场");
            LogUtil.logError(e.getMessage());
        }
    }
}
