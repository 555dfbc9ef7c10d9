/*
 * Shows a confirm dialog on the top activity of ActivityStack. When the ok label equals waitLabel,
 * the dialog counts down and confirms by itself. setupViews() fills the texts, hides the cancel
 * button when no cancel label is given, and starts a CountDownTimer in the wait case. The click
 * handlers, the cancel listener and the timer share the confirmed flag, so the timer's automatic
 * onSelect(1) is skipped once the user has acted. No dismiss listener reports, so the callback
 * receives only 0 or 1.
 */
package com.evrolia.gxdd.dialog.settime;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;

public class CountdownConfirmDialog {

    /**
     * Static and replaced on each show(), so dismiss() closes the most recently shown dialog.
     */
    public static Dialog dialog;

    private ConfirmCallback callback;
    private TextView cancelButton;
    private TextView okButton;
    private TextView contentView;
    private TextView titleView;
    private String content = "";
    private String title = "";
    private String cancelText = "";
    private String okText = "";
    /**
     * Set on the ok or cancel click, or when the dialog is cancelled, so the timer's onFinish does
     * not report afterwards.
     */
    private boolean confirmed = false;
    /**
     * This is the ok label that switches on the countdown. It is compared with equals, so only an
     * exact match counts down.
     */
    private String waitLabel = "进入问答环节";

    public interface ConfirmCallback {
        void onSelect(int index); // 0:取消 1:确认
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setupViews() {
        cancelButton = (TextView) dialog.findViewById(R.id.text_btn_cancel);
        okButton = (TextView) dialog.findViewById(R.id.text_btn_ok);
        titleView = (TextView) dialog.findViewById(R.id.text_title);
        contentView = (TextView) dialog.findViewById(R.id.text_content);
        titleView.setText(this.title);
        contentView.setText(this.content);
        if (!this.cancelText.isEmpty()) {
            cancelButton.setText(this.cancelText);
        }
        if (!this.okText.isEmpty()) {
            if (this.okText.equals(waitLabel)) {
                // Starts the suffix at 3 so the label shows a number before the first tick
                // rewrites it.
                okButton.setText(this.okText+"(3)");
            } else {
                okButton.setText(this.okText);
            }
        }

        // The cancel handler is attached only when there is a label. With an empty cancelText the
        // button is gone, and the user can only confirm, wait, or back out.
        if (this.cancelText.isEmpty()) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(this.cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmed = true;
                    callback.onSelect(0);
                    dismiss();
                }
            });
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports 1 first, then sets confirmed so the timer's later onFinish stays silent.
                callback.onSelect(1);
                confirmed = true;
                dismiss();
            }
        });
        // Back press and outside touch both cancel the dialog, so they also mark it as answered,
        // without a callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                confirmed = true;
            }
        });
        // Runs for 4000 ms with a tick every 1000 ms. Each tick shows the whole seconds left by
        // truncation, e.g. 2950 ms shows (2).
        if (this.okText.equals(waitLabel)) {
            new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (okButton != null) {
                        okButton.setText(okText+"(" + millisUntilFinished / 1000 + ")");
                    }
                }

                @Override
                public void onFinish() {
                    // The timer is never cancelled; the flag keeps it silent after a click,
                    // back press or outside touch.
                    if (!confirmed) {
                        callback.onSelect(1);
                        dismiss();
                    }
                }
            }.start();
        }
    }


    /**
     * Takes no Context; show() uses the top activity of ActivityStack at the moment it is called.
     */
    public CountdownConfirmDialog(final String title, final String content, final String cancelText, final String okText, final ConfirmCallback callback) {
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.okText = okText;
        this.callback = callback;
    }

    /**
     * Each call makes a new Dialog and, in the wait case, a new timer.
     */
    public void show() {
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_get_nd_interactive_video_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        try {
            setupViews();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
