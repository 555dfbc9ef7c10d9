/*
 * Turns a notification tap into navigation. It takes the push JSON cached by
 * JPushBroadcastReceiver, clears that cache, and hands NotificationRouter both a string map of the
 * fields and the raw JSON text.
 */
package com.evrolia.gxdd.huhu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击通知栏的广播接收
 */

public class NotificationClickReceiver extends BroadcastReceiver {

    private Context context;
    private void forwardPushData() {
        JSONObject pushJson = BaseApp.cache.getAsJSONObject("JPush");
        // 取出即删除，打开的页面 onResume 时不再跳转一次
        BaseApp.cache.remove("JPush");
        // With nothing cached, for example on a second tap after the data was consumed, the router
        // is not called.
        if (pushJson!=null){
            HashMap<String,Object> pushHash=new HashMap();
            Iterator it = null;
            try {
                it = pushJson.keys();
                while (it.hasNext()) {
                    String k =(String) it.next();
                    // Values become strings through getString. A JSONException ends the loop
                    // early, and the router still gets the keys copied so far.
                    String v=pushJson.getString(k);
                    pushHash.put(k,v);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NotificationRouter.handleNotification(context, pushHash,pushJson.toString());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logLong("NotificationClickReceiver:---------------onReceive");
        this.context=context;
        forwardPushData();
    }
}
