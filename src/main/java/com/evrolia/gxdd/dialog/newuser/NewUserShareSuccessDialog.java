/*
 * Shows the message a new user sees after a successful share. The text comes from the
 * "newUserShareSuccessMsg" preference. The confirm button opens NewUserSignInActivity from the
 * current top activity. The close icon chains into NewUserFreeCateDialog before dismissing this
 * one. show() builds the Dialog and displays it only if initViews() finished without throwing.
 */
package com.evrolia.gxdd.dialog.newuser;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.NewUserSignInActivity;

public class NewUserShareSuccessDialog {

    /**
     * Static and shared by all instances; each show() overwrites it.
     */
    public static Dialog dialog;
    private ImageView closeIcon;
    private TextView confirmButton;
    private TextView contentText;

    private void startSignIn(){
        // Uses the activity on top of ActivityStack at click time as both the Intent context and
        // the launcher.
        Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), NewUserSignInActivity.class);
        ActivityStack.getInstance().getTopActivity().startActivity(intent);
    }

    private void initViews(){
        LogUtils.print("zjfxcg");
        contentText = (TextView) dialog.findViewById(R.id.text_new_user_content);
        contentText.setText(AppPreferences.getStringByKey("newUserShareSuccessMsg"));
        confirmButton = (TextView) dialog.findViewById(R.id.text_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.print("zjfxcg_ck");
                startSignIn();
                dismiss();
            }
        });

        closeIcon = (ImageView) dialog.findViewById(R.id.img_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.print("zjfxcg_dx");
                // The free-category dialog keeps its own static Dialog, so dismissing this one
                // afterwards does not close the new one.
                new NewUserFreeCateDialog().show();
                dismiss();
            }
        });
    }


    public void dismiss() {
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public void show() {
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_new_user_share_success_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        try {
            initViews();
            // Reached only when initViews() did not throw; a missing view means the dialog never
            // appears.
            if (dialog != null && !dialog.isShowing()){
                dialog.show();
            }
        }catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
    }


}
