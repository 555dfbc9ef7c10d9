/*
 * Takes a logged-in user from a "buy the album" prompt to PayStoryActivity, passing the album map
 * through IntentStore under "PayStoryActivity-cate". An empty BaseApp.getSign() value shows the
 * login prompt instead. When the prompt is confirmed, a group-buy album with spell orders enabled
 * first gets a server status check: "3" opens the pay screen, "2" shows a toast, and other values
 * do nothing. Every other album goes straight to the pay screen.
 */
package com.evrolia.gxdd.dialog;

import android.content.Context;
import android.content.Intent;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.PayStoryActivity;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.GroupBuyApi;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;

import java.util.HashMap;

/**
 * Helper class to handle story purchase logic (single story unlock, group buy, etc.)
 */
public class StoryPurchaseHelper {
    private Context context;

    public StoryPurchaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Show listen purchase dialog for a story/cate
     * If user is not logged in, shows login prompt
     */
    public void showListenPurchaseDialog(final HashMap<String, Object> cate) {
        if (BaseApp.getSign().equals("")) {
            new LoginPrompt(ActivityStack.getInstance().getTopActivity()).showLoginPrompt("listen_trigger_login");
        } else {
            new ClearListenDialog(context, "提示", "购买专辑才能收听哦", "关闭", "去购买", false, new ClearListenDialog.ClearListenCallback() {
                @Override
                public void onSelect(int which) {
                    // Only which == 1 starts the purchase; any other choice just closes the
                    // prompt.
                    if (which == 1) {
                        handleStoryPurchase(cate);
                        LogUtils.printWithTag("100057", "100016");
                    }
                }
            }).show();
            LogUtils.printWithTag("100056", "100016");
        }
    }

    /**
     * Handle story purchase - checks group buy first, then opens pay activity
     */
    private void handleStoryPurchase(final HashMap<String, Object> cate) {
        // A missing flag becomes "0". An exception leaves "", which also fails the "1" test, so
        // such albums go straight to payment.
        String isgroupbuycate = "";
        try {
            isgroupbuycate = cate.get("isgroupbuycate") == null ? "0" : cate.get("isgroupbuycate").toString();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        // Check if group buy is enabled
        if (!(BaseApp.getSign()).equals("") && AppPreferences.isShowSpellOrder() && isgroupbuycate != null && isgroupbuycate.equals("1")) {
            // A missing id is sent to the server as an empty string.
            String id = cate.get("id") == null ? "" : cate.get("id").toString();
            GroupBuyApi api = new GroupBuyApi(BaseApp.context);
            api.checkGroupBuy(id, new DataCallback() {
                @Override
                public void onSuccess(Payload response) {
                    HashMap<String, Object> info = (HashMap<String, Object>) response.getValue1();
                    // Example: status "3" opens PayStoryActivity, "2" shows the toast, and "0",
                    // "1", any other value or a server error leave the user where they are.
                    String status = info.get("status") == null ? "" : info.get("status").toString();
                    if (status.equals("0") || status.equals("1")) {
                        // 无操作
                    } else if (status.equals("2")) {
                        // 拼团中
                        ToastUtils.showShort(BaseApp.context, "拼团中");
                    } else if (status.equals("3")) {
                        openPayStoryActivity(cate);
                    }
                }

                @Override
                public void onError(String message) {
                }
            });
        } else {
            openPayStoryActivity(cate);
        }
    }

    /**
     * Open PayStoryActivity
     */
    private void openPayStoryActivity(HashMap<String, Object> cate) {
        // The top activity is used both to build the intent and to start it, not the helper's
        // context. The map is stored in IntentStore before the start so the new activity can read
        // it.
        Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), PayStoryActivity.class);
        IntentStore.put("PayStoryActivity-cate", cate);
        ActivityStack.getInstance().getTopActivity().startActivity(intent);
    }
}
