/*
 * Handles push broadcasts whose extras carry a JSON string. onReceive parses that JSON, drops the
 * push when its "version" rule doesn't match the installed version code, and stores the rest in
 * BaseApp.cache under "JPush". It then acts by broadcast action: a received notification is
 * redrawn as a local notification, an opened notification is forwarded to
 * NotificationClickReceiver, and a custom message pops a JPushDialog over the top activity.
 * shouldJump and the dialog click both read back the cached JSON, so caching must happen before
 * the action is handled. A payload that fails to parse leaves the earlier cached push in place.
 */
package com.evrolia.gxdd.huhu.receiver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.util.AppUtil;
import com.evrolia.gxdd.dialog.JPushDialog;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.widget.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushBroadcastReceiver extends BroadcastReceiver {
    /**
     * Title and text of the last received notification, set by onReceive just before
     * showNotification reads them.
     */
    private String title;
    private String content;
    /**
     * Set at the start of each onReceive so that showNotification can reach the notification
     * service.
     */
    private Context context;
    private String jumpKey="jump";
    private String pushExtra="";

    /**
     * 缓存的推送数据中 jump 是否为 "1"，即点击通知后是否需要跳转
     */
    private boolean shouldJump() {
        DebugLog.logLong("JPushBroadcastReceiver getJump");
        boolean f =false;
        // Every cached value is copied as a string, since getString coerces numbers to text, so a
        // jump of 1 and a jump of "1" both count. A JSONException stops the copying but keeps the
        // keys already copied.
        JSONObject pushJson = BaseApp.cache.getAsJSONObject("JPush");
        Map<String,Object> pushHash=new HashMap();
        if (pushJson!=null){
            Iterator it = null;
            try {
                it = pushJson.keys();
                while (it.hasNext()) {
                    String k =(String) it.next();
                    String v=pushJson.getString(k);
                    pushHash.put(k,v);
                }
            } catch (JSONException e) {
                DebugLog.error("JPushBroadcastReceiver error");
            }
        }
        try {
            // With no cached push or no "jump" key, get returns null and toString throws; the
            // catch logs it and the method returns false, so the notification gets no tap action.
            String jumpValue=pushHash.get(jumpKey).toString();
            if (jumpValue.equals("1")){
                f=true;
            }else {
                f=false;
            }
        }catch (Exception e){
            DebugLog.error("JPushBroadcastReceiver error");
        }
        return f;
    }

    /**
     * 通知
     */
    private void showNotification() {
        DebugLog.logLong("JPushBroadcastReceiver showNotification");
        // Math.random() stays below 1, so the id runs from 0 to 99. The same id is the
        // PendingIntent request code, so notifications with different ids keep separate click
        // intents instead of sharing one that FLAG_UPDATE_CURRENT would overwrite.
        int notificationID = (((int) (Math.random() * 100)));// 随机的通知编号
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent gatitPendingIntent;
        if (shouldJump()) {
            DebugLog.logLong("JPushBroadcastReceiver jump");
            Intent intentClick = new Intent(context, NotificationClickReceiver.class);
            gatitPendingIntent = PendingIntent.getBroadcast(context, notificationID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else {
            // Without a jump flag the notification carries no content intent, so tapping it opens
            // nothing.
            gatitPendingIntent = null;
        }
        // Only Android O and above post anything here; on older releases the method returns
        // without a notification. Registering "channel_01" on every call creates no second
        // channel, because the id already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel_01", "依鸦后台", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(context)
                    .setChannelId("channel_01")
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(content)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(gatitPendingIntent)
                    .build();
            notificationManager.notify(notificationID, notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent == null) {
            return;
        } else {
            // Pushes without extras or without the JSON extra are ignored entirely, before any
            // caching or action handling.
            if (intent.getExtras() == null) {
                return;
            }
            if (intent.getExtras().get("cn.jpush.android.EXTRA") == null) {
                return;
            }
            try {
                pushExtra = intent.getExtras().getString("cn.jpush.android.EXTRA");
                JSONObject pushObj = new JSONObject(pushExtra);
                DebugLog.logLong("====pushObj:" + pushObj.toString());
                // "version" holds a two-character operator followed by a version code. For "<=120"
                // with an installed code of 130, 130 > 120 returns early and the push is dropped;
                // with 110 it passes. A value under two characters is dropped, and any other
                // prefix applies no filter.
                if (pushObj.has("version")) {
                    String vvv = pushObj.getString("version");
                    if (vvv.isEmpty() || vvv.length() < 2) {
                        return;
                    }
                    String kkk = vvv.substring(0, 2);
                    if (kkk.equals("<=")) {
                        // A non-numeric version throws NumberFormatException, which is caught
                        // below and drops the push, like a version too short for an operator.
                        Integer nowVersion = Integer.valueOf(AppUtil.getVersionCode(BaseApp.context));
                        Integer pushVersion = Integer.valueOf(pushObj.getString("version").substring(2));
                        if (nowVersion > pushVersion) {
                            return;
                        } else {
                            DebugLog.logLong("版本对比 " + "  当前版本" + AppUtil.getVersionCode(BaseApp.context) + "   最新版本" + pushObj.getString("version").substring(2));
                        }
                    } else if (kkk.equals(">=")) {
                        Integer nowVersion = Integer.valueOf(AppUtil.getVersionCode(BaseApp.context));
                        Integer pushVersion = Integer.valueOf(pushObj.getString("version").substring(2));
                        if (nowVersion < pushVersion) {
                            return;
                        } else {
                            DebugLog.logLong("版本对比 " + "  当前版本" + AppUtil.getVersionCode(BaseApp.context) + "   最新版本" + pushObj.getString("version").substring(2));
                        }
                    } else if (kkk.equals("==")) {
                        Integer nowVersion = Integer.valueOf(AppUtil.getVersionCode(BaseApp.context));
                        Integer pushVersion = Integer.valueOf(pushObj.getString("version").substring(2));
                        // Compared with equals because != on Integer objects compares references,
                        // which differ for values outside the small cached range.
                        if (!nowVersion.equals(pushVersion)) {
                            return;
                        } else {
                            DebugLog.logLong("版本对比 " + "  当前版本" + AppUtil.getVersionCode(BaseApp.context) + "   最新版本" + pushObj.getString("version").substring(2));
                        }
                    }
                }
                // Reached only when the version rule passes or is absent; every later read of
                // "JPush" depends on this write.
                BaseApp.cache.put("JPush", pushObj);
            } catch (NumberFormatException e) {
                DebugLog.error("JPushBroadcastReceiver error");
                return;
            } catch (JSONException e) {
                DebugLog.error("JPushBroadcastReceiver error");
            }
            if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                DebugLog.logLong("JPush:-------------ACTION_NOTIFICATION_RECEIVED");
                //标题
                title = intent.getExtras().getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                content = intent.getExtras().getString("cn.jpush.android.ALERT");
                String extra = intent.getExtras().getString("cn.jpush.android.EXTRA");
                showNotification();
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                DebugLog.logLong("JPush:-------------ACTION_NOTIFICATION_OPENED");
                // Opening reuses the cached push's jump flag; the broadcast lets
                // NotificationClickReceiver read and then clear that cache.
                if (shouldJump()) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.evrolia.gxdd.huhu.receiver.NotificationClickReceiver");
                    // 显式广播：清单里注册的接收者收不到隐式广播
                    mIntent.setClass(BaseApp.context, NotificationClickReceiver.class);
                    BaseApp.context.sendBroadcast(mIntent);
                    DebugLog.logLong("JPush:-------------sendBroadcast");
                }
            } else {
                DebugLog.logLong("JPush:-------------else:" + intent.getAction());
            }
            // Checked apart from the chain above, so a message action first logs through the else
            // branch and then shows the dialog.
            if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                DebugLog.logLong("JPush:-------------ACTION_MESSAGE_RECEIVED");
                Activity mActivity = ActivityStack.getInstance().getTopActivity();
                if (mActivity != null) {
                    // Takes the text after the last dot of the activity's local class name; with
                    // no dot, lastIndexOf gives -1 and the whole name is kept. No dialog appears
                    // over MainActivity.
                    String shortName = mActivity.getLocalClassName().toString().substring(mActivity.getLocalClassName().toString().lastIndexOf(".") + 1, mActivity.getLocalClassName().toString().length());
                    if (!shortName.equals("MainActivity")) {
                        JSONObject pushJson = BaseApp.cache.getAsJSONObject("JPush");
                        if (pushJson!=null){
                            try{
                                BaseActivity.pushDialog = new JPushDialog(mActivity);
                                // A payload without "image" or "show_ratio" uses "" or 0.9.
                                BaseActivity.pushDialog.showJPush(pushJson.opt("image")==null?"":pushJson.get("image").toString(),pushJson.opt("show_ratio")==null?"0.9":pushJson.get("show_ratio").toString());
                                // The static pushDialog is replaced on every message, so only
                                // the newest dialog is reachable from it.
                                BaseActivity.pushDialog.imgJPush.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the image closes the dialog and hands AppRouter
                                        // the activity and cached JSON that were captured when
                                        // this message arrived.
                                        BaseActivity.pushDialog.dismiss();
                                        AppRouter.handlePushMessage(mActivity,pushJson);
                                    }
                                });
                            }catch (JSONException e){
                                DebugLog.error("JPushBroadcastReceiver error");
                            }
                        }
                    }
                }
            }
        }
    }
}
