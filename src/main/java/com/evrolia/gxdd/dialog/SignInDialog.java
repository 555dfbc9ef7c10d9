/*
 * Shows a sign-in result dialog held in a static field shared by every instance. showSignIn
 * creates the dialog and sets its layout. fillSignInData then binds views found in that static
 * dialog, so it must run after creation. The dialog is shown last.
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;

import java.util.Map;

public class SignInDialog {
    private Context context;
    private TextView addScoreView;
    private TextView extraScoreView;
    private TextView closeButton;

    public static Dialog signInDialog;

    public SignInDialog(Context context) {
        this.context = context;
    }

    /**
     * Acts on the static dialog, so any instance dismisses whichever dialog was created last.
     */
    public void dismissSignIn() {
        if (signInDialog != null) {
            signInDialog.dismiss();
        }
    }

    /**
     * The extra score view is always hidden. The add-score text appears only when is_get_vip reads
     * exactly "true"; a missing key reads as "" and hides the view. A missing vip_day throws
     * inside the try, is logged, and the view keeps its layout text.
     */
    public void fillSignInData(Map<String, Object> data) {
        addScoreView = (TextView) signInDialog.findViewById(R.id.sign_in_add_score);
        extraScoreView = (TextView) signInDialog.findViewById(R.id.sign_in_extra_score);
        extraScoreView.setVisibility(View.GONE);

        String isVip = data.get("is_get_vip") == null ? "" : data.get("is_get_vip").toString();

        if (isVip.equals("true")) {
            try {
                addScoreView.setText("恭喜您获得" + data.get("vip_day").toString() + "天VIP");
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        } else {
            addScoreView.setVisibility(View.GONE);
        }

        closeButton = (TextView) signInDialog.findViewById(R.id.sign_in_img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignInDialog.this.dismissSignIn();
            }
        });
    }

    public void showSignIn(Map<String, Object> data) {
        // Replaces any earlier dialog in the static field, so dismissSignIn afterwards reaches
        // only this new one.
        SignInDialog.signInDialog = new Dialog(context, R.style.MyDialog1);
        SignInDialog.signInDialog.setCanceledOnTouchOutside(true);
        SignInDialog.signInDialog.setCancelable(true);
        SignInDialog.signInDialog.setContentView(R.layout.dialog_sign_in);

        fillSignInData(data);

        try {
            // Exceptions from show() are logged here rather than passed to the caller.
            if (SignInDialog.signInDialog != null && !SignInDialog.signInDialog.isShowing()) {
                SignInDialog.signInDialog.show();
            }

        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
