package com.evrolia.gxdd.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.PaymentApi;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;

//评论组件
public class RateDialogHelper {

    private Context context;

    public RateDialogHelper(Context context){
        this.context = context;
    }

    public void showRateDialog(){
        ClearListenDialog dialog = new ClearListenDialog(this.context, "提示", "喜欢就给个好评吧", "", "去评论",
                true,
                new ClearListenDialog.ClearListenCallback() {
                    @Override
                    public void onSelect(int actionIndex) {
                        // Only action index 1 continues; any other index does nothing here.
                        if(actionIndex == 1){
                            PaymentApi api = new PaymentApi(context);
                            // The request is asynchronous and both callbacks are empty, so the
                            // store page opens whether or not the update succeeds.
                            api.updateRate(new DataCallback() {
                                @Override
                                public void onSuccess(Payload result) {

                                }

                                @Override
                                public void onError(String msg) {

                                }
                            });
                            try {
                                String appPackageName = context.getPackageName();
                                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                                // NEW_TASK lets startActivity work even when context is not an
                                // Activity.
                                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(rateIntent);
                            } catch (Exception e) {
                                Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                                LogUtil.logError(e.getMessage());
                            }
                        }
                    }
                });
        dialog.show();
    }
}
