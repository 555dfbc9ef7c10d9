/*
 * Shows a confirm dialog with body text and cancel and ok buttons on the top activity of
 * ActivityStack. When the ok label equals waitLabel, the dialog counts down and confirms on its
 * own. setupViews() fills the labels, wires the buttons and starts the timer. The ok click and the
 * timer share the confirmed flag so a confirmation is not reported twice after an ok click.
 */
package com.evrolia.gxdd.dialog.settime;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;

public class PayConfirmDialog {

    public static Dialog dialog;

    private PayCallback callback;
    private TextView cancelButton;
    private TextView okButton;
    private TextView contentView;
    private String content = "";
    private String cancelText = "";
    private String okText = "";
    /**
     * Set by the ok click; onFinish reports only while it is still false.
     */
    private boolean confirmed = false;
    private String waitLabel = "进入问答环节";

    public interface PayCallback {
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
        contentView = (TextView) dialog.findViewById(R.id.text_content);
        contentView.setText(content);
        if (!this.cancelText.isEmpty()) {
            cancelButton.setText(this.cancelText);
        } else {
            // Unlike the optional flag in ClearListenDialog, an empty cancelText always gets the
            // default close label here.
            cancelButton.setText("关闭");
        }
        if (!this.okText.isEmpty()) {
            if (this.okText.equals(waitLabel)) {
                // The suffix shows 3 before the first tick rewrites it.
                okButton.setText(this.okText+"(3)");
            } else {
                okButton.setText(this.okText);
            }
        }


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before reporting 0, while the ok handler reports first and then closes.
                dismiss();
                callback.onSelect(0);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSelect(1);
                confirmed = true;
                dismiss();
            }
        });
        if (this.okText.equals(waitLabel)) {
            // Counts 4000 ms in 1000 ms steps, and each tick shows the truncated seconds left,
            // e.g. 1800 ms gives (1). onFinish then calls onSelect(1) and closes the dialog.
            new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (okButton != null) {
                        okButton.setText(okText+"(" + millisUntilFinished / 1000 + ")");
                    }
                }

                @Override
                public void onFinish() {
                    if (!confirmed) {
                        callback.onSelect(1);
                        dismiss();
                    }
                }
            }.start();
        }
    }


    /**
     * No Context is stored; show() picks the current top activity.
     */
    public PayConfirmDialog(final String content, final String cancelText, final String okText, final PayCallback callback) {
        this.content = content;
        this.cancelText = cancelText;
        this.okText = okText;
        this.callback = callback;
    }

    public void show() {
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_pay_interactive_video_layout);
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
