package com.evrolia.gxdd.dialog;

import android.content.Context;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;

//登录提示组件
public class LoginPromptHelper {
    private Context context;

    public LoginPromptHelper(Context context){
        this.context = context;
    }

    public void showLoginPrompt(){
        // Only the login type equal to the first entry of Constants.platforms gets the authorize
        // prompt; every other type just gets a toast asking for WeChat login.
        if(AppPreferences.getLoginType().equals(Constants.platforms[0])) {

            ClearListenDialog dialog = new ClearListenDialog(this.context, "提示", "请先微信登录", "", "去授权",
                    true,
                    new ClearListenDialog.ClearListenCallback() {
                        @Override
                        public void onSelect(int actionIndex) {
                            // Index 1 is the "去授权" button; any other index closes the prompt
                            // without starting WeChat login.
                            if(actionIndex == 1){
                                AppRouter.loginWithWeChat();
                            }
                        }
                    });
            dialog.show();
        }else {
            ToastUtils.showLong(this.context, "请用微信登录");
        }
    }
}
