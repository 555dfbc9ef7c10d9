/*
 * Shows a one-button dialog over the activity at the top of ActivityStack; pressing the button
 * closes it and calls the listener with 1.
 */
package com.evrolia.gxdd.module.dialog.action;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;

/**
 * Notice shown when binding WeChat fails (PersonSetActivity, UniMpManager, UserService.bindWechat); "知道了"
 * reports 1.
 * Attaches to the top activity.
 */
public class ActionDialog {

    /**
     * Static, so it holds whichever dialog any instance showed last, and dismiss() on any instance
     * closes that one.
     */
    public static Dialog dialog;

    private OnActionListener listener;

    public interface OnActionListener {
        void onAction(int action); // 1:知道了
    }

    public ActionDialog(OnActionListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_action_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Any exception while wiring the button or showing the dialog is only logged.
        try {
            TextView okButton = (TextView) dialog.findViewById(R.id.text_btn_ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing comes before the callback, so the listener runs with the dialog
                    // already dismissed.
                    dismiss();
                    listener.onAction(1);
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
