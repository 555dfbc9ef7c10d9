/*
 * Shows the "open VIP" prompt to a user with a non-empty BaseApp.getSign() value, and the login
 * prompt otherwise. Whichever button is chosen, a pending RESTART_STORY_PLAYER flag is first used
 * up: a SERVICE_MUSIC_START event is posted and SHOULD_RESTART_STORY_PLAYER is set. Only which ==
 * 1 then opens VIPActivity from the top activity.
 */
package com.evrolia.gxdd.dialog;

import android.content.Context;
import android.content.Intent;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.VIPActivity;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Helper class to handle VIP purchase logic
 */
public class VipPurchaseHelper {
    private Context context;

    public VipPurchaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Show VIP purchase dialog
     * If user is not logged in, shows login prompt instead
     */
    public void showVipPurchaseDialog() {
        if (BaseApp.getSign().equals("")) {
            new LoginPrompt(ActivityStack.getInstance().getTopActivity()).showLoginPrompt("listen_trigger_login");
        } else {
            new ClearListenDialog(context, "提示", "开通VIP畅听所有节目", "关闭", "去开通", false, new ClearListenDialog.ClearListenCallback() {
                @Override
                public void onSelect(int which) {
                    // This runs for any button before which is checked, and clearing
                    // RESTART_STORY_PLAYER makes the event post only once per set flag.
                    if (BaseApp.RESTART_STORY_PLAYER) {
                        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                        BaseApp.RESTART_STORY_PLAYER = false;
                        BaseApp.SHOULD_RESTART_STORY_PLAYER = true;
                    }
                    if (which == 1) {
                        LogUtils.printWithTag("100059", "100017");
                        Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), VIPActivity.class);
                        ActivityStack.getInstance().getTopActivity().startActivity(intent);
                    }
                }
            }).show();
            // Logged as soon as the prompt is shown, whatever the user later chooses.
            LogUtils.printWithTag("100058", "100017");
        }
    }
}
