/*
 * Handles the WeChat SDK callbacks for login authorization and sharing. login stores a static
 * callback and sends an authorization request on a background thread. The SDK's result reaches
 * this activity through onCreate or onNewIntent, which pass the intent to handleIntent so that
 * onResp runs. A successful authorization hands its code to loginWithCode, which posts it to the
 * server, unpacks the nested JSON reply into preferences and then notifies the callback. Share
 * results show a toast and, on success, broadcast to whichever dialog flagged itself in BaseApp.
 */
package com.evrolia.gxdd.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so that the instance receiving the SDK result can reach the callback passed to login.
     * It stays set until the next login call replaces it.
     */
    public static LoginCallback loginCallback;
    /**
     * Overwritten on every authorization response, whatever its errCode.
     */
    public static String authCode;

    private IWXAPI wxApi;
    /**
     * Assigned at the end of onCreate and used as the toast context when loginWithCode reports a
     * server failure.
     */
    private Context host;

    /**
     * Scans every installed package for an exact match on com.tencent.mm. Returns false when the
     * list is null or nothing matches.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    public interface LoginCallback {
        public void onResult(Payload data);
    }

    /**
     * The callback is stored before the request is sent, so the response finds it. The method
     * returns at once, and the outcome arrives later through onResp.
     */
    public static void login(final Context context, LoginCallback callBack) {
        loginCallback = callBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // send oauth request
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                BaseApp.getInstance().getWxApi().sendReq(req);
            }
        }).start();
    }


    /**
     * The reply is unpacked in three layers: the top-level map carries "status"; its "msg" value
     * is a JSON string that is parsed again; and the "is_set" value inside that is parsed a third
     * time into user fields. onError only logs, so the callback is never notified and the activity
     * does not finish on a network error.
     */
    public void loginWithCode(String code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        LogUtil.logLong("====LoginInMobilePass:" + map.toString());
        ApiClient.postForm(map, "Gapi/User/wxlogin", new StringCallback() {
            @Override
            public void onResponse(String s, int i) {
                LogUtil.logLong("====LoginIn:" + s.toString());
                final HashMap resultMap = JSON.parseObject(s, new TypeReference<HashMap>() {
                });

                // Compared as text, so both a boolean false and the string "false" select the
                // failure branch. The failure branch shows "str" and leaves the activity open.
                String responseStatus = resultMap.get("status").toString();

                if (responseStatus.equals("false")) {
                    ToastUtils.showLong(host, resultMap.get("str").toString());
                } else {
                    AppPreferences.setIsNeedRfc(true);
                    Map<String, Object> msgMap = JSON.parseObject(resultMap.get("msg").toString(), new TypeReference<Map<String, Object>>() {
                    });

                    // Written unconditionally here. The SpUtil copy further down is written only
                    // when "sign" is present.
                    AppPreferences.setSign(msgMap.get("sign").toString());

                    Map<String, Object> userMap = JSON.parseObject(msgMap.get("is_set").toString(), new TypeReference<Map<String, Object>>() {
                    });
                    // Missing user fields become empty strings. If any step throws, it is only
                    // logged and the remaining fields in this block are skipped. The password, ids
                    // and callback below still run.
                    try {
                        String isWx = userMap.get("wxbind") == null ? "" : userMap.get("wxbind").toString();
                        // Only the exact value "1" counts as bound. A missing field gives "" and
                        // therefore false.
                        AppPreferences.setWxBind(isWx.equals("1"));

                        String newComerGift = userMap.get("newcomergift") == null ? "" : userMap.get("newcomergift").toString();
                        // The flag is true only when the server sends "0". A missing value stores
                        // false.
                        AppPreferences.setNewcomergift(newComerGift.equals("0"));

                        String openId = userMap.get("openid") == null ? "" : userMap.get("openid").toString();
                        AppPreferences.setOpenid(openId);
                        String icon = userMap.get("icon") == null ? "" : userMap.get("icon").toString();
                        AppPreferences.setIcon(icon);

                        String nickname = userMap.get("nickname") == null ? "" : userMap.get("nickname").toString();
                        AppPreferences.setNickname(nickname);
                        String sex = userMap.get("sex_id") == null ? "" : userMap.get("sex_id").toString();
                        AppPreferences.setSexId(sex);
                        String birthday = userMap.get("birthday") == null ? "" : userMap.get("birthday").toString();
                        AppPreferences.setBirthday(birthday);
                        String loginMobile = userMap.get("mobile") == null ? "" : userMap.get("mobile").toString();
                        AppPreferences.setLoginMobile(loginMobile);
                        String vipEndDate = userMap.get("vip_end_date") == null ? "" : userMap.get("vip_end_date").toString();
                        AppPreferences.setVipEndDate(vipEndDate);
                        //判断是否为会员
                        if (msgMap.containsKey("myvip")) {
                            // A present but null value becomes "0". A non-numeric value throws
                            // NumberFormatException, which also skips the age bucketing below.
                            String isMyVip = msgMap.get("myvip") == null ? "0" : msgMap.get("myvip").toString();
                            AppPreferences.setIsMyvip(Integer.parseInt(isMyVip));
                        }

                        // Buckets the age: 0–2 gives "1", 6 and above gives "3", and everything
                        // else, including 3–5 and negative ages, gives "2". For example, an age of
                        // 4 stores "2".
                        int age = FormatUtils.getAgeYears(birthday);
                        if (age >= 0 && age < 3) {
                            AppPreferences.setAgeId("1");
                        } else if (age > 5) {
                            AppPreferences.setAgeId("3");
                        } else {
                            AppPreferences.setAgeId("2");
                        }
                    } catch (Exception e) {
                        LogUtil.logError(e.getMessage());
                    }
                    String pass = msgMap.get("password") == null ? "" : msgMap.get("password").toString();
                    AppPreferences.setMobilePassword(pass);
                    // Absent sso_id or mid values are stored as empty strings rather than left
                    // unchanged.
                    SpUtil.putPreference(BaseApp.context, "sso_id", msgMap.get("sso_id") == null ? "" : msgMap.get("sso_id").toString());
                    SpUtil.putPreference(BaseApp.context, "mid", msgMap.get("mid") == null ? "" : msgMap.get("mid").toString());
                    if (msgMap.containsKey("sign")) {
                        SpUtil.putPreference(BaseApp.context, "sign", msgMap.get("sign").toString());
                    }
                    LogUtil.logLong("====微信登录" + resultMap.toString());
                    if (loginCallback != null) {
                        // Result "1" carries the whole top-level response map, not only the parsed
                        // "msg" part.
                        loginCallback.onResult(new Payload("1", resultMap));
                    }
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("onError", "onError: " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches the launching intent to onReq or onResp on this instance. Any
        // exception it throws is only printed.
        wxApi = BaseApp.getInstance().getWxApi();

        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        host = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent. handleIntent reuses the
        // wxApi obtained in onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not processed; the activity simply closes.
        Log.i("----Share", "onReq");
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("----onResp", ":" + baseResp.getType());
        // Only authorization responses take this branch. Cancel reports Payload "0". Denial and
        // other codes finish without notifying the callback. ERR_OK starts the server login.
        if (baseResp instanceof SendAuth.Resp) {
            final SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            authCode = authResp.code;
            Log.d("code", "onResp: " + authCode + "   " + authResp.errStr + "  " + authResp.errCode);
            switch (authResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //发送成功
                    loginWithCode(authCode);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //发送取消
                    if (loginCallback != null) {
                        loginCallback.onResult(new Payload("0"));
                    }
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //发送被拒绝
                    finish();
                    break;
                default:
                    //发送返回
                    finish();
                    break;

            }
        }

        // Checked independently of the authorization branch. Share error codes other than the
        // three listed close the activity without a toast.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.showShort(WXEntryActivity.this, "分享被拒绝");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showShort(WXEntryActivity.this, "取消分享");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    notifyShareSuccess(); // 分享成功
                    if (BaseApp.cache.get("sign") == null) {
                        ToastUtils.showShort(WXEntryActivity.this, "分享成功");
                    } else {
                        ToastUtils.showShort(WXEntryActivity.this, "分享成功");
                    }
                    break;
            }
        }
        // Every response path ends here, including the authorization path after loginWithCode has
        // been called.
        finish();
    }

    /**
     * Flags are tested in a fixed order, and only the first one that is set is cleared and
     * broadcast; any other set flags stay set. The album broadcast puts "share_success" as the
     * String "1", while the other two put the int 1, so each receiver must read the matching type.
     */
    private void notifyShareSuccess() {
        // Tell the dialog that started the share that it succeeded (share_success = 1)
        if (BaseApp.FROM_NEW_USER_RECEIVE_VIP_DIALOG) {
            BaseApp.FROM_NEW_USER_RECEIVE_VIP_DIALOG = false;
            Intent intent = new Intent();
            intent.putExtra("share_success", 1);
            intent.setAction("com.evrolia.gxdd.widget.view.broadcast");
            sendBroadcast(intent);
        } else if (BaseApp.FROM_PLAY_VIDEO_SHARE_DIALOG) {
            BaseApp.FROM_PLAY_VIDEO_SHARE_DIALOG = false;
            Intent intent = new Intent();
            intent.putExtra("share_success", 1);
            intent.setAction("com.evrolia.gxdd.widget.view.play.video.new.playing");
            sendBroadcast(intent);
        } else if (BaseApp.FROM_ALBUM_SHARE_DIALOG) {
            BaseApp.FROM_ALBUM_SHARE_DIALOG = false;
            Intent intent = new Intent("com.evrolia.gxdd.widget.view.share.unlock.success");
            intent.putExtra("share_success", "1");
            sendBroadcast(intent);
        }
    }

}
