/*
 * Shows a cancellable intro popup with a title and body text over the top activity from
 * ActivityStack, and reports its closing through a one-method callback. show builds the Dialog in
 * the shared static field, then bindViews fills in the texts and wires the listeners before the
 * dialog is displayed. Every dismissal, whether from the close icon, the back key or a touch
 * outside, reaches the dismiss listener, which calls onResult(-1).
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;

public class AnchorIntroDialog {
    /**
     * Static, so every instance shares it: each show replaces it, and dismissDialog acts on the
     * most recently created dialog.
     */
    public static Dialog dialog;
    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;
    private IntroResultCallback callback;
    private String title = "";
    private String content = "";

    public AnchorIntroDialog(String title, String content, IntroResultCallback callback){
        this.callback = callback;
        this.title = title;
        this.content = content;
    }

    private void bindViews(){
        // Registered before display so that every dismissal path reaches the callback; -1 is the
        // only result code this class ever reports.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onResult(-1);
            }
        });

        titleView = (TextView) dialog.findViewById(R.id.text_title);
        contentView = (TextView) dialog.findViewById(R.id.text_content);
        closeButton = (ImageView) dialog.findViewById(R.id.img_close);

        titleView.setText(title);
        contentView.setText(content);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    public void dismissDialog(){
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(){
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_anchor_introduce_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        try {
            bindViews();
            // bindViews runs first so the texts and listeners are in place before display; any
            // exception from it, such as a view id absent from the layout, is logged and the
            // dialog is never shown.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
        catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    public interface IntroResultCallback {
        void onResult(int resultCode);
    }
}
