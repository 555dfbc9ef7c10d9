/*
 * Shows the sign-in result in a cancelable dialog: a success line that adds the streak when
 * check_day is present, and a points line that is hidden when score is absent. Each showResult
 * builds a fresh Dialog and stores it in the static field, so dismiss on any instance closes the
 * one built last.
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;

import java.util.Map;

/**
 * Daily check-in result (SignInActivity): the streak and the points now held, from the
 * dailyCheckIn reply {score, check_in, check_day}. Same layout as SignInDialog.
 */
public class SignInDialog2 {
    private Context context;

    /**
     * Static and shared by every instance, so it always points at the most recently built dialog.
     */
    public static Dialog signInDialog;

    public SignInDialog2(Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (signInDialog != null) {
            signInDialog.dismiss();
        }
    }

    /**
     * Only the view lookup and filling sit inside the try, so a null map or a missing view is
     * logged and the dialog is left unshown.
     */
    public void showResult(Map<String, Object> data) {
        signInDialog = new Dialog(context, R.style.MyDialog1);
        signInDialog.setCanceledOnTouchOutside(true);
        signInDialog.setCancelable(true);
        signInDialog.setContentView(R.layout.dialog_sign_in);

        try {
            TextView addScoreView = (TextView) signInDialog.findViewById(R.id.sign_in_add_score);
            TextView extraScoreView = (TextView) signInDialog.findViewById(R.id.sign_in_extra_score);
            View closeButton = signInDialog.findViewById(R.id.sign_in_img_close);

            // A missing key and a null value both become an empty string, and any other value
            // prints through toString; check_day 5 gives "签到成功，已连续签到5天".
            String checkDay = data.get("check_day") == null ? "" : data.get("check_day").toString();
            String score = data.get("score") == null ? "" : data.get("score").toString();
            addScoreView.setVisibility(View.VISIBLE);
            if (checkDay.isEmpty()) {
                addScoreView.setText("签到成功");
            } else {
                addScoreView.setText("签到成功，已连续签到" + checkDay + "天");
            }
            if (score.isEmpty()) {
                extraScoreView.setVisibility(View.GONE);
            } else {
                extraScoreView.setVisibility(View.VISIBLE);
                extraScoreView.setText("当前积分：" + score);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            if (!signInDialog.isShowing()) {
                signInDialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
