/*
 * A generic two-button prompt. The constructor only stores the texts and the listener. show builds
 * the Dialog on the top activity, fills it through setupViews and then shows it. Either button
 * first dismisses the static dialog and then reports its side to the listener.
 */
package com.evrolia.gxdd.dialog.interactive;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;

/**
 * Title, text and two buttons; the left button reports 1 and the right one 2. Attaches to the top
 * activity.
 */
public class MessageDialog {

    /**
     * Static and shared by every instance: dismiss closes whichever dialog was shown last, even
     * one built by another MessageDialog.
     */
    public static Dialog dialog;

    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private ButtonListener listener;

    public interface ButtonListener {
        void onButtonClick(int which); // 1:左 2:右
    }

    public MessageDialog(String title, String content, String leftText, String rightText, ButtonListener listener) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setupViews() {
        TextView titleView = (TextView) dialog.findViewById(R.id.text_title);
        TextView contentView = (TextView) dialog.findViewById(R.id.text_content);
        TextView leftButton = (TextView) dialog.findViewById(R.id.text_btn_cancel);
        TextView rightButton = (TextView) dialog.findViewById(R.id.text_btn_ok);
        titleView.setText(title);
        contentView.setText(content);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means that a dialog the listener opens, which
                // replaces the static field, is not closed by this dismiss.
                dismiss();
                listener.onButtonClick(1);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onButtonClick(2);
            }
        });
    }

    public void show() {
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_get_nd_interactive_video_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Only setupViews and show are inside the try. A view missing from the layout throws in
        // setupViews, is logged, and the dialog is never shown.
        try {
            setupViews();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
