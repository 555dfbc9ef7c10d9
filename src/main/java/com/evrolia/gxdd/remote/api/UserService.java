/*
 * Wraps the user-account HTTP endpoints. Each method builds a form (or sends none) and posts it
 * through ApiClient with a StringCallback. The reply is a JSON envelope: its "status" field picks
 * the branch, and its "msg" field holds either an error text or a nested JSON payload. On success,
 * most methods copy payload fields into AppPreferences, where other screens read account state,
 * and then pass the parsed data to the caller's DataCallback inside a Payload tagged "Completion",
 * "Exception" or "upDateUserIcon". Replies arrive asynchronously, so preferences are not yet
 * updated when a method returns.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.CodecUtils;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.module.dialog.action.ActionDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds no per-request state. Every call is an independent request whose result comes back only
 * through the anonymous callback it creates.
 */
public class UserService {
    /**
     * Used only to show toasts. The pending callbacks capture this instance, so the Context stays
     * reachable until every request in flight has finished.
     */
    private Context context;

    public UserService(Context context) {
        this.context = context;
    }

    //手机绑定
    public void bindMobile(String mobile, String code, String bind_reward, final DataCallback bindingCallback) {
        Map<String, String> form = new HashMap<>();
        // The number gets a fixed suffix and is then passed through CodecUtils, so the server
        // receives the encoded text, not the raw number. The code and bind_reward values are sent
        // unchanged.
        form.put("login_mobile", CodecUtils.getInstance().encode(mobile + ",,yxlob", "UTF-8"));
        form.put("verify", code);
        form.put("issave", bind_reward);
        ApiClient.postForm(form, "Gapi/User/bindMobile", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logError("====bindingMobile:" + e.getMessage());
                ToastUtils.showShort(context, BaseApp.NetWorkStateError);
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====bindingMobile:"+response.toString());
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap>() {});
                // Status is compared as text, so a JSON boolean false and the string "false" both
                // land here. Any other value, such as true or "1", takes the success branch.
                if (map.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, map.get("msg").toString());
                    bindingCallback.onError(map.get("msg").toString());
                }else {
                    // On success, msg carries the account as a nested JSON string. It is parsed
                    // into the map given to the caller, and the same raw text is saved whole
                    // through setUserAccountMap.
                    HashMap payload = JSON.parseObject(map.get("msg").toString(), new TypeReference<HashMap>() {});
                    AppPreferences.setUserAccountMap(map.get("msg").toString());
                    ToastUtils.showShort(context,"手机号绑定成功");
                    bindingCallback.onSuccess(new Payload("Completion",payload));
                }
            }
        });
    }
    //微信绑定
    public void bindWechat(Map<String,String> params, final DataCallback callback) {
        ApiClient.postForm(params, "huhuapi/center/bindWechat.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logError("====bindWechat:" + e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====bindWechat:"+response.toString());
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap>() {});
                // On failure, a dialog is shown before the caller receives msg through onError.
                if (map.get("status").toString().equals("false")) {
                    ActionDialog dialog = new ActionDialog(new ActionDialog.OnActionListener() {
                        @Override
                        public void onAction(int type) {

                        }
                    });
                    dialog.show();
                    callback.onError(map.get("msg").toString());
                }else {
                    HashMap payload = JSON.parseObject(map.get("msg").toString(), new TypeReference<HashMap>() {});

                    // All preference writes share one try. For example, a missing openid makes
                    // toString throw; the exception is only logged, and the caller still gets
                    // onSuccess with the payload.
                    try{
                        AppPreferences.setUserAccountMap(map.get("msg").toString());
                        String bindStr;
                        // A missing wxbind counts as "0". Only an exact "1" shows the toast and
                        // stores the bind flag and openid. With "0", the stored wxbind and openid
                        // keep their earlier values; only the account map above is replaced.
                        if (payload.get("wxbind") == null) {
                            bindStr = "0";
                        }else {
                            bindStr = payload.get("wxbind").toString();
                        }
                        if (bindStr.equals("1")) {
                            ToastUtils.showShort(context, "绑定微信成功");
                            AppPreferences.setWxBind(bindStr.equals("1"));
                            AppPreferences.setOpenid(payload.get("openid").toString());
                        }
                    }catch (Exception e){
                        LogUtil.logError(e.getMessage());
                    }

                    callback.onSuccess(new Payload("Completion",payload));
                }
            }
        });
    }
    //设置反馈为已读
    public void setFeedbackRead(String id, final DataCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("feedback_id", id);
        ApiClient.postForm(form, "huhuapi/helper/setIsReadFeedback.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====feedBackRead:" + e.toString());
                callback.onError(e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====feedBackRead:"+response.toString());
                // Parsed with a typed Map reference. Values are whatever fastjson produced, so msg
                // is read through toString whatever its JSON type.
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {});
                if (map.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, map.get("msg").toString());
                }
            }
        });
    }
    //反馈记录
    public void loadFeedbackRecords(final DataCallback callback) {
        ApiClient.postForm(null, "huhuapi/helper/getFeedback.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadFeedBackRecord:" + e.toString());
                callback.onError(e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadFeedBackRecord:"+response.toString());
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {});
                if (map.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, map.get("msg").toString());
                }else {
                    String listJson = map.get("msg").toString();
                    // An empty string or the literal "[]" yields onSuccess with null instead of an
                    // empty list, so callers must null-check. For example, msg "[]" gives
                    // Payload("Completion", null), while msg "[{...}]" gives a one-element list.
                    if (listJson!=null&&!TextUtils.isEmpty(listJson)&&!listJson.equals("[]")){
                        ArrayList<HashMap<String,Object>> list = JSON.parseObject(listJson, new TypeReference<ArrayList<HashMap<String,Object>>>() {});
                        callback.onSuccess(new Payload("Completion",list));
                    }else {
                        callback.onSuccess(new Payload("Completion",null));
                    }
                }
            }
        });
    }
    //加载用户信息
    public void loadUserData(final DataCallback callback) {
        Map<String, String> form = new HashMap<>();
        // The request carries the age id saved earlier in preferences, so the returned data
        // depends on that stored value.
        form.put("age_id", AppPreferences.getAgeId());
        ApiClient.postForm(form, "Gapi/User/getinfo", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadUserData:" + e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                // 响应含密码字段，不写入日志
                LogUtil.logLong("====loadUserData");
                // A parse failure is only printed. The map stays null, the method returns at the
                // check below, and no callback runs.
                Map<String, Object> map = null;
                try {
                    map = JSON.parseObject(response, new TypeReference<HashMap>() {});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (map == null) {
                    return;
                }
                // A missing status counts as "false" and a missing msg as empty. Either of these,
                // or an explicit false, sends Payload("Exception") through onSuccess rather than
                // onError, so callers must check the tag.
                String stateString = map.get("status")==null?"false":map.get("status").toString();
                String msg = map.get("msg") == null?"":map.get("msg").toString();
                
                if (stateString.equals("false") || msg.isEmpty()){
                    callback.onSuccess(new Payload("Exception"));
                }else{
                    HashMap payload = JSON.parseObject(msg, new TypeReference<HashMap>() {});

                    ArrayList<HashMap<String, Object>> cards = new ArrayList<>();
                    // The URL is stored only when the key is present; otherwise any earlier value
                    // stays. The raw Object is passed to setVipUrl.
                    if (payload.containsKey("unicomOperatorUrl")){
                        AppPreferences.setVipUrl(payload.get("unicomOperatorUrl"));
                    }

                    // The card parse and every write below share one try. The first exception,
                    // such as unparseable my_list JSON or a non-numeric myvip in parseInt, skips
                    // all later writes. The caller still gets onSuccess with the payload and
                    // whatever cards held at that moment.
                    try{
                        String card = payload.get("my_list")==null?"":payload.get("my_list").toString();
                        cards = JSON.parseObject(card, new TypeReference<ArrayList<HashMap<String, Object>>>() {});

                        AppPreferences.setMobilePassword(payload.get("password")==null?"":payload.get("password").toString());
                        AppPreferences.setIcon(payload.get("icon")==null?"":payload.get("icon").toString());
                        AppPreferences.setTextGiftCardNum(payload.get("giftcardnum")==null?"":payload.get("giftcardnum").toString());
                        AppPreferences.setNickname(payload.get("nickname")==null?"":payload.get("nickname").toString());
                        AppPreferences.setSexId(payload.get("sex_id")==null?"":payload.get("sex_id").toString());
                        AppPreferences.setBirthday(payload.get("birthday")==null?"":payload.get("birthday").toString());
                        AppPreferences.setLoginMobile(payload.get("login_mobile")==null?"":payload.get("login_mobile").toString());
                        AppPreferences.setCoin(payload.get("coin")==null?"":payload.get("coin").toString());
                        AppPreferences.setCouponCount(payload.get("coupon_count")==null?"":payload.get("coupon_count").toString());
                        AppPreferences.setVipEndDate(payload.get("vip_end_date")==null?"":payload.get("vip_end_date").toString());
                        // myvip is written only when its key exists, and a null value becomes 0.
                        // For example, myvip null gives setIsMyvip(0), and "2" gives 2.
                        if (payload.containsKey("myvip")){
                            int vipLevel = Integer.parseInt(payload.get("myvip")==null?"0":payload.get("myvip").toString());
                            LogUtil.logLong("====loadUserData-myvip-set:"+vipLevel);
                            AppPreferences.setIsMyvip(vipLevel);
                        }
                        LogUtil.logLong("====loadUserData-myvip:"+payload.get("myvip"));
                        // True only for the exact text "1". A missing key or any other value
                        // stores false.
                        AppPreferences.setWxBind((payload.get("wxbind")==null?"":payload.get("wxbind").toString()).equals("1"));
                        // Inverted against the text. A value of "0" stores true; any other value,
                        // or a missing key, stores false.
                        AppPreferences.setNewcomergift(payload.get("newcomergift")==null?false:payload.get("newcomergift").toString().equals("0"));
                        AppPreferences.setUnreadNum(payload.get("unread_num")==null?"":payload.get("unread_num").toString());
                        AppPreferences.setInviteUrl(payload.get("invite_url")==null?"":payload.get("invite_url").toString());
                        AppPreferences.setValueByKey("hatimage",payload.get("hatimage")==null?"":payload.get("hatimage").toString());
                        AppPreferences.setAnchorUrl(payload.get("anchor_url")==null?"":payload.get("anchor_url").toString());

                    }catch (Exception e){
                        LogUtil.logError(e.getMessage());
                    }

                    // The Payload carries both the full user map and the card list parsed from
                    // my_list.
                    callback.onSuccess(new Payload("Completion", payload,cards));
                }
            }
        });
    }
    //会员数据
    public void loadVipData(final DataCallback callback) {
        ApiClient.postForm(null, "Gapi/Vip/viplist", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadVipData:"+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadVipData:"+response.toString());
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap>() {});
                // As in loadUserData, a false status is reported as Payload("Exception") through
                // onSuccess.
                if (map.get("status").toString().equals("false")) {
                    callback.onSuccess(new Payload("Exception"));
                }else {
                    String viplistJson = map.get("msg")==null?"":map.get("msg").toString();
                    // The list and share JSON are parsed outside the try. If either is malformed,
                    // onResponse throws before any callback runs.
                    ArrayList<HashMap<String, Object>> viplist = JSON.parseObject(viplistJson, new TypeReference<ArrayList<HashMap<String, Object>>>() {});
                    String shareJson = map.get("share")==null?"":map.get("share").toString();
                    HashMap share = JSON.parseObject(shareJson, new TypeReference<HashMap>() {});

                    // viplist_ad is null-guarded, but vipDetailText and exchangeNote are not. If
                    // vipDetailText is missing, its toString throws, the exception is logged, and
                    // exchangeNote is not written, while the callback below still fires.
                    try{
                        AppPreferences.setVipListAdMap(map.get("viplist_ad")==null?"":map.get("viplist_ad").toString());
                        AppPreferences.setVipRuleImgUrl(map.get("vipDetailText").toString());
                        AppPreferences.setExchangeNote(map.get("exchangeNote").toString());
                    }catch (Exception e){
                        LogUtil.logError(e.getMessage());
                    }

                    // The Payload pairs the vip list with the share map.
                    callback.onSuccess(new Payload("Completion", viplist,share));
                }
            }
        });
    }
    //解绑手机
    public void unbindMobile(final DataCallback callback) {
        ApiClient.postForm(null, "huhuapi/center/unbindMobile.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logError("====bindingMobile:" + e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====bindingMobile:"+response.toString());
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap>() {});
                // msg is toasted whatever the status, so the user sees the server's text on both
                // outcomes. Only status "true" reaches the callback, with a null payload.
                String msg = map.get("msg")==null?"":map.get("msg").toString();
                ToastUtils.showShort(context, msg);
                if (map.get("status").toString().equals("true")){
                    callback.onSuccess(new Payload("Completion",null));
                }
            }
        });
    }
    //解绑微信
    public void unbindWechat(final DataCallback callback) {
        ApiClient.postForm(null, "huhuapi/center/unbindWechat.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logError("====bindingMobile:" + e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====bindingMobile:"+response.toString());
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap>() {});
                // Same flow as unbindMobile, against the WeChat endpoint: msg is always toasted,
                // and only status "true" calls onSuccess.
                String msg = map.get("msg")==null?"":map.get("msg").toString();
                ToastUtils.showShort(context, msg);
                if (map.get("status").toString().equals("true")){
                    callback.onSuccess(new Payload("Completion",null));
                }
            }
        });
    }
    //修改用户资料
    public void updateUserData(Map<String,String> form, final DataCallback updateCallback) {
        ApiClient.postForm(form, "Gapi/Member/modifyUser", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Here a network failure both shows a toast and reaches onError, so callers such
                // as setPassword can react to it.
                ToastUtils.showShort(context, BaseApp.NetWorkStateError);
                updateCallback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // 响应含密码字段，不写入日志
                LogUtil.logLong("====updateUserData");
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap>() {});
                if (map.get("status").toString().equals("false")) {
                    // A missing msg becomes empty text, so the toast and onError get "" rather
                    // than throwing.
                    String msg = map.get("msg")==null?"":map.get("msg").toString();
                    ToastUtils.showShort(context, msg);
                    updateCallback.onError(msg);
                }else {

                    // Success writes a subset of the fields loadUserData stores, plus openid,
                    // which is overwritten with empty text when absent. The success toast sits
                    // inside the try, so it shows only if every write before it completed.
                    HashMap payload = JSON.parseObject(map.get("msg").toString(), new TypeReference<HashMap>() {});
                    try {
                        AppPreferences.setMobilePassword(payload.get("password")==null?"":payload.get("password").toString());
                        AppPreferences.setIcon(payload.get("icon")==null?"":payload.get("icon").toString());
                        AppPreferences.setNickname(payload.get("nickname")==null?"":payload.get("nickname").toString());
                        AppPreferences.setSexId(payload.get("sex_id")==null?"":payload.get("sex_id").toString());
                        AppPreferences.setBirthday(payload.get("birthday")==null?"":payload.get("birthday").toString());
                        AppPreferences.setLoginMobile(payload.get("login_mobile")==null?"":payload.get("login_mobile").toString());
                        AppPreferences.setCoin(payload.get("coin")==null?"":payload.get("coin").toString());
                        AppPreferences.setCouponCount(payload.get("coupon_count")==null?"":payload.get("coupon_count").toString());

                        AppPreferences.setOpenid(payload.get("openid")==null?"":payload.get("openid").toString());
                        AppPreferences.setWxBind((payload.get("wxbind")==null?"":payload.get("wxbind").toString()).equals("1"));
                        ToastUtils.showShort(context,"修改成功");
                    }catch (Exception e){
                        LogUtil.logError(e.getMessage());
                    }

                    updateCallback.onSuccess(new Payload("Completion",payload));
                }
            }
        });
    }

    //设置密码：与修改用户资料同一接口
    public void setPassword(Map<String,String> form, final DataCallback callback) {
        // Delegates unchanged. A password change therefore also refreshes the stored profile
        // fields and shows the same toasts as a profile edit.
        updateUserData(form, callback);
    }

    //用户头像更新
    public void uploadUserIcon(File img, final DataCallback iconCallback) {
        // Sends the file through ApiClient.uploadIcon instead of a form post. No preferences are
        // written here.
        ApiClient.uploadIcon("Gapi/Files/upload_image", img, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====upDateUserIcon:"+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====upDateUserIcon:"+response.toString());
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap>() {});
                // A false status returns without calling the callback.
                if (map.get("status").toString().equals("false")) {
                    return;
                }else {
                    HashMap payload = JSON.parseObject(map.get("msg").toString(), new TypeReference<HashMap>() {});
                    // Tagged "upDateUserIcon" rather than "Completion". The Payload carries both
                    // the parsed map and the raw msg text, so callers can use either form.
                    iconCallback.onSuccess(new Payload("upDateUserIcon",payload,map.get("msg").toString()));
                }
            }
        });
    }
}
