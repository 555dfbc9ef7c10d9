/*
 * Opens uni mini programs through the DCUniMP SDK and relays events both ways. Events from the
 * mini program trigger logout, WeChat binding or closing, and LabelCount messages posted on
 * EventBus are sent back to it as closeAd, finishPay or bindwx events. The singleton keeps the
 * last opened IUniMP in uniMp and the context of the last showUniMP call in the static appContext,
 * which loginWeChat and logout then use, so showUniMP must run first. Binding goes from
 * WXEntryActivity login to UserService.bindWechat to AppPreferences; logout goes through LoginApi.
 */
package com.evrolia.gxdd;

import android.content.Context;

import com.evrolia.gxdd.base.result.LabelCount;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.DeviceId;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.module.dialog.action.ActionDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.LoginApi;
import com.evrolia.gxdd.remote.api.UserService;
import com.evrolia.gxdd.wxapi.WXEntryActivity;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UniMpManager {

    /**
     * Set only by showUniMP; it is the context for the toasts, the WeChat calls and both API
     * services.
     */
    private static Context appContext;
    /**
     * The mini program from the latest successful openUniMP; event handling closes it and
     * onGetMessage sends events to it.
     */
    private IUniMP uniMp;
    //外部看来,是线程安全的，所以外面可以省去加锁
    private volatile static UniMpManager instance;
    /**
     * Registers with EventBus on construction, so the instance receives LabelCount posts in
     * onGetMessage from the moment getInstance first creates it.
     */
    public UniMpManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static UniMpManager getInstance() {
        if (instance == null) {
            synchronized (UniMpManager.class) {
                if (instance == null) {
                    instance = new UniMpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks connectivity and whether WeChat is installed, then runs the WeChat authorization and
     * binds the returned ids to the account; results only reach logs, a dialog or a preference.
     */
    public void loginWeChat() {
        // A network type of -1 shows the BaseApp.NetWorkStateNo toast and stops before any WeChat
        // call.
        if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
            ToastUtils.showShort(appContext, BaseApp.NetWorkStateNo);
            return;
        }
        //判断是否安装了微信
        if (!WXEntryActivity.isWeixinAvilible(appContext)) {
            ToastUtils.showShort(appContext, "您还未安装微信客户端");
        } else {
            WXEntryActivity.login(appContext, new WXEntryActivity.LoginCallback() {
                @Override
                public void onResult(Payload payload) {
                    LogUtil.logInfo("onCompletion", "onException: " + payload);
                    // Only key "1" goes on to binding; any other result is logged above and
                    // dropped. value1 must be a Map whose "msg" entry is JSON text.
                    if (payload.getKey().equals("1")) {
                        final Map map = (Map) payload.getValue1();
                        // The WeChat ids the authorization gave, with issave "0".
                        Map msg = com.alibaba.fastjson.JSON.parseObject(map.get("msg").toString());
                        Map<String, String> form = new HashMap<>();
                        // If the JSON lacks an id, String.valueOf sends the text "null" instead of
                        // failing.
                        form.put("openid", String.valueOf(msg.get("openid")));
                        form.put("unionid", String.valueOf(msg.get("unionid")));
                        form.put("issave", "0");
                        //绑定微信
                        UserService service = new UserService(appContext);
                        service.bindWechat(form, new DataCallback() {
                            @Override
                            public void onSuccess(Payload payload) {
                                HashMap result = (HashMap) payload.getValue1();
                                // A missing wxbind counts as "0"; only "1" sets the flag, and no
                                // value clears it here.
                                String wxbind_str = (result.get("wxbind") == null) ? "0" : result.get("wxbind").toString();
                                if (wxbind_str.equals("1")) {
                                    AppPreferences.setWxBind(true);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                LogUtil.logInfo("onException", "onException: " + message);
                                // The listener ignores every command; the dialog is shown and the
                                // full error text is logged after it.
                                ActionDialog actionDialog = new ActionDialog(new ActionDialog.OnActionListener() {
                                    @Override
                                    public void onAction(int cmd) {
                                    }
                                });
                                actionDialog.show();
                                LogUtil.logLong(message);
                            }
                        });//end bindWeChat
                    }//end if
                }//end onResult
            });//end login
        }
    }//end login weChat

    /**
     * Appends the device id as uuid to the path, opens the mini program and registers its event
     * handler. Example: "pages/home" becomes "pages/home?uuid=<id>", while "pages/home?tab=2"
     * becomes "pages/home?tab=2&uuid=<id>". path must not be null, since it is read before the try
     * block.
     */
    public void showUniMP(Context context, String appId, String path) {
        String openUrl;
        if (path.contains("?")) {
            openUrl = path + "&uuid=" + new DeviceId(BaseApp.context).getDeviceId();
        } else {
            openUrl = path + "?uuid=" + new DeviceId(BaseApp.context).getDeviceId();
        }
        LogUtil.logWhy("----====showUni:", appId + "," + openUrl);
        // Stored before opening so that logout and loginWeChat, when run from this mini program's
        // events, use this context.
        appContext = context;
        try {
            UniMPOpenConfiguration uniMPOpenConfiguration = new UniMPOpenConfiguration();
            uniMPOpenConfiguration.redirectPath = openUrl;
            uniMPOpenConfiguration.splashClass = SplashViewProvider.class;
            // If openUniMP throws, uniMp keeps its old value and no event handler is registered; a
            // null return fails on toString and ends in the same catch.
            uniMp = DCUniMPSDK.getInstance().openUniMP(context, appId, uniMPOpenConfiguration);
            LogUtil.logWhy("----====showUni-uniMP:", uniMp.toString());
            //监听
            DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new IOnUniMPEventCallBack() {
                @Override
                public void onUniMPEventReceive(String uniMPEventNamespace, String uniMPEventName, Object unimpData, DCUniMPJSCallback callback) {
                    // Uses String.valueOf(unimpData), so an event with null data is logged as "null".
                    LogUtil.logMessage("----goUni1:", "测试数据:" + uniMPEventNamespace + ",：：" + uniMPEventName + "," + String.valueOf(unimpData));
                    // Order matters: "logout" also starts with "log" but is matched first, so it
                    // logs out and closes instead of staying open. A name not listed, such as
                    // "share", closes the mini program.
                    if (uniMPEventName.equals("showAd")) {
                        // 无需处理
                    } else if (uniMPEventName.equals("pay")) {
                        // 无需处理
                    } else if (uniMPEventName.equals("logout")) {
                        LogUtil.logMessage("----goUni2:", "===:" + uniMPEventNamespace + "," + uniMPEventName);
                        // logout only starts the request; the mini program closes at once without
                        // waiting for the result.
                        logout();
                        uniMp.closeUniMP();
                    } else if (uniMPEventName.equals("bindwx")) {
                        // The outcome reaches the mini program only through a LabelCount titled
                        // bindwx, which onGetMessage forwards.
                        loginWeChat();
                    } else if (uniMPEventName.startsWith("log")) {
                        // 日志类事件不关闭小程序
                    } else {
                        uniMp.closeUniMP();
                    }
                }
            });
        } catch (Exception e) {
            // Errors are only logged; the caller gets no sign that opening failed.
            LogUtil.logWhy("----====showUni-Exception:", e.getMessage());
            e.printStackTrace();
        }
    }

    //退出登录api
    public void logout() {
        //退出时设置标志
        BaseApp.FROM_LOGIN_ACTIVITY = true;
        // Preferences are cleared only on success. On error nothing is reset (LoginApi shows the
        // network message), and the FROM_LOGIN_ACTIVITY flag stays set anyway.
        LoginApi service = new LoginApi(appContext);
        service.logout(new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                // On success the cached account data is reset: strings to empty, flags to false,
                // play time to 0, and the age id to "2" rather than empty.
                AppPreferences.setSign("");
                AppPreferences.setIcon("");
                AppPreferences.setNickname("");
                AppPreferences.setSexId("");
                AppPreferences.setAnchorId("");
                AppPreferences.setBirthday("");
                AppPreferences.setLoginMobile("");
                AppPreferences.setCoin("");
                AppPreferences.setTextGiftCardNum("");
                AppPreferences.setCouponCount("");
                AppPreferences.setWxBind(false);
                AppPreferences.setOpenid("");
                AppPreferences.setReceivedVip(false);
                AppPreferences.setVipEndDate("");
                AppPreferences.setIsFissionNew("");
                AppPreferences.setIsFinishPlayTask(Boolean.FALSE);
                AppPreferences.setPlayTimeSeconds(0);
                AppPreferences.setAgeId("2");
                AppPreferences.setMobilePassword("");
            }

            @Override
            public void onError(String message) {

            }
        });//end loginapi
    }//end logout

    /**
     * 推送过来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(LabelCount message) {
        // Runs on the main thread because of ThreadMode.MAIN. Each branch builds a JSONObject and
        // sends it to uniMp, so a mini program must already have been opened by showUniMP.
        LogUtil.logMessage("----", "message.type:" + message.title);
        if (message.title.equals("closeAd")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sj", "点击了关于");
                uniMp.sendUniMPEvent("closeAd", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.title.equals("closeAdMid")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sj", "点击了关于");
                uniMp.sendUniMPEvent("closeAd", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.title.equals("finishPay")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "支付完成");
                // message.count is passed through unchanged as the event's data field.
                jsonObject.put("data", message.count);
                uniMp.sendUniMPEvent("finishPay", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.title.equals("bindwx")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "绑定完成");
                jsonObject.put("data", message.count);
                uniMp.sendUniMPEvent("bindwx", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.title.equals("redpoint")) {

        }
    }//end onGetMessage

}//end class
