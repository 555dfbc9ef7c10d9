/*
 * Logs the given name and shows a login prompt. Choosing its login button (position 1) starts
 * WXLoginActivity from the current top activity and sets BaseApp.SHOULD_RESTART_PLAY_MUSIC.
 */
package com.evrolia.gxdd.dialog;

import android.content.Context;
import android.content.Intent;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;

public class LoginPrompt {
    private Context context;

    public LoginPrompt(Context context) {
        this.context = context;
    }

    public void showLoginPrompt(String name) {
        LogUtils.print(name);
        new ClearListenDialog(context, "提示", "请先登录哦~", "", "立即登录", true, new ClearListenDialog.ClearListenCallback() {
            @Override
            public void onSelect(int position) {
                if (position == 1) {
                    // The intent is built and started from ActivityStack's top activity; the
                    // stored context is used only to build the dialog.
                    Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), WXLoginActivity.class);
                    ActivityStack.getInstance().getTopActivity().startActivity(intent);
                    // Set after startActivity returns and only on position 1; other selections
                    // leave the flag untouched.
                    BaseApp.SHOULD_RESTART_PLAY_MUSIC = true;
                }
            }
        }).show();
    }
}
