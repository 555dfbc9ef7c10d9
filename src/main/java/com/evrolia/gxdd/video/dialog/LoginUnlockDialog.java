/*
 * Shows a cancellable prompt over the top activity that asks the user to log in before watching,
 * with a login action and a close icon. showDialog builds the dialog, looks up its views, wires
 * the buttons and then shows it. The login action opens the WeChat login activity from the top
 * activity and then dismisses the prompt. The dialog is held in a static field, so each show
 * replaces the reference, and dismissDialog on any instance closes whichever dialog was shown
 * last.
 */
package com.evrolia.gxdd.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;

public class LoginUnlockDialog {
    public static Dialog dialog;

    private LinearLayout oneBtnLayout;
    private TextView description;
    private TextView videoBtn;
    private ImageView closeButton;

    public LoginUnlockDialog(Context context){
    }

    private void goLogin(){
        Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), WXLoginActivity.class);
        ActivityStack.getInstance().getTopActivity().startActivity(intent);
        dismissDialog();
    }

    /**
     * Must run only from showDialog after the view lookups, because these fields stay null until
     * then. The whole one-button row and the button inside it both lead to goLogin, so a tap on
     * either opens login.
     */
    private void setupButtons(){
        oneBtnLayout.setVisibility(View.VISIBLE);
        videoBtn.setText("去登录");

        oneBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goLogin();
            }
        });
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goLogin();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    public void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public void showDialog(){
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_video_unlock_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        oneBtnLayout = dialog.findViewById(R.id.ll_one_btn_layout);
        videoBtn = dialog.findViewById(R.id.text_video_btn);
        closeButton = dialog.findViewById(R.id.img_close);
        description = dialog.findViewById(R.id.text_description);

        description.setText("登录后才能收看哦~");
        // Failures while wiring the buttons or showing the dialog are logged and swallowed, which
        // leaves the prompt unshown.
        try {
            setupButtons();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
