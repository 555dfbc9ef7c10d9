/*
 * Logs sxlb and shows a prompt that asks the user to log in before buying. Position 1 starts
 * WXLoginActivity from the top activity; unlike LoginPrompt, it sets no BaseApp flag.
 */
package com.evrolia.gxdd.dialog;

import android.content.Context;
import android.content.Intent;

import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;

public class PurchaseLoginPrompt {
    private Context context;

    public PurchaseLoginPrompt(Context context) {
        this.context = context;
    }

    public void showLoginRequired(String sxlb){
        LogUtils.print(sxlb);
        new ClearListenDialog(context, "提示", "登录后才能购买哦", "", "立即登录", true, new ClearListenDialog.ClearListenCallback() {
            @Override
            public void onSelect(int position) {
                // Any selection other than 1 just closes the prompt.
                if (position == 1) {
                    // Uses the top activity from ActivityStack for the intent; the stored context
                    // only builds the dialog.
                    Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), WXLoginActivity.class);
                    ActivityStack.getInstance().getTopActivity().startActivity(intent);
                }
            }
        }).show();
    }
}
