/*
 * Sends login and logout requests to the backend and turns each login reply into locally saved
 * session and profile state. Each login method posts a form asynchronously, and its response
 * callback parses the top-level JSON and branches on its status. On success it decodes the nested
 * msg object and its is_set profile object, then writes their fields into AppPreferences and
 * SpUtil. The outcome reaches the caller only through the DataCallback: an error text, or a
 * Payload of "seting" when sex or birthday is missing and "login" otherwise. Logout sends no
 * fields and reports success for any reply it gets.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.CodecUtils;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LoginApi {

    /**
     * Used only to show toasts; the SpUtil writes go through BaseApp.context instead.
     */
    private Context context;

    public LoginApi(Context context) {
        this.context = context;
    }

    /**
     * Logs in with a mobile number, a verification code and a password, all sent as form fields to
     * the mobileLogin endpoint, with only the number encrypted. The result arrives later through
     * the callback, never as a return value.
     */
    public void loginWithMobilePassword(String login_mobile, String code, String newPwd, DataCallback callback) {

        Map<String, String> params = new HashMap<>();
        // A fixed suffix is appended to the number, and the combined text is encrypted with UTF-8,
        // so the form carries ciphertext rather than the raw number.
        params.put("login_mobile", CodecUtils.getInstance().encrypt(login_mobile + ",,yxlob", "UTF-8"));
        params.put("verify", code);
        params.put("password", newPwd);
        // only the parameter names are logged, never the credentials
        LogUtil.logLong("====LoginInMobilePass:" + params.keySet());
        ApiClient.postForm(params,
                "Gapi/Member/mobileLogin", new StringCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        LogUtil.logLong("====LoginIn:" + e.toString());
                        // Transport failures pass only the exception message to the caller, and
                        // nothing is saved.
                        callback.onError(e.getMessage());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HashMap<String, Object> obj = JSON.parseObject(response,
                                new TypeReference<HashMap<String, Object>>() {
                                });
                        // only the status is logged, never the session data
                        LogUtil.logLong("====LoginIn:" + obj.get("status"));

                        // Status is compared as text, so only the exact value "false" counts as
                        // failure; any other status, such as "true" or "0", takes the success
                        // path.
                        if (obj.get("status").toString().equals("false")) {

                            callback.onError(obj.get("str").toString());

                            // The server's reason in "str" goes both to the caller and to a long
                            // toast.
                            ToastUtils.showLong(context, obj.get("str").toString());

                        } else {
                            // Set before any parsing, so the flag stays true even if later fields
                            // fail.
                            AppPreferences.setIsNeedRfc(true);
                            // msg holds nested JSON that is parsed a second time, and its is_set
                            // entry is parsed a third time into the profile map ret. sign is read
                            // outside the try, so a missing sign is not absorbed by the catch
                            // below.
                            Map<String, Object> msg = JSON.parseObject(
                                    obj.get("msg").toString(),
                                    new TypeReference<Map<String, Object>>() {
                                    });
                            AppPreferences.setSign(msg.get("sign").toString());
                            Map<String, Object> ret = JSON.parseObject(
                                    msg.get("is_set").toString(),
                                    new TypeReference<Map<String, Object>>() {
                                    });
                            // The try wraps the optional fields: the first exception is logged and
                            // the rest of this block is skipped. Code after the catch still stores
                            // the password and ids, and success is still reported.
                            try {

                                // A null, empty or "[]" value is replaced by "{}", because an
                                // empty JSON array cannot become a Map. This yields an empty map,
                                // so the anchor id later stores "".
                                Map<String, Object> anchor_data = JSON
                                        .parseObject(
                                                msg.get("anchor_data") == null || msg.get("anchor_data").toString().isEmpty()
                                                        || msg.get("anchor_data").toString().equals("[]") ? "{}" : msg.get("anchor_data")
                                                        .toString(),
                                                new TypeReference<Map<String, Object>>() {
                                                });

                                // The VIP tip is shown only when both is_get_vip and is_new are
                                // "1"; a missing is_new counts as "".
                                if (msg.get("is_get_vip") != null && msg.get("is_get_vip").toString().equals("1")) {

                                    String is_new = msg.get("is_new") == null ? "" : msg.get("is_new").toString();
                                    if(is_new.equals("1")){
                                        ToastUtils.showLong(context,msg.get("vip_tip") == null ? "" : msg.get("vip_tip").toString());
                                    }

                                }


                                AppPreferences.setIsFissionNew(msg.get("is_fission_new") == null ? "0" : msg.get("is_fission_new").toString());
                                // The flag is true only for "1" and is read back from
                                // AppPreferences to decide the toast. A missing egg_tip then
                                // throws inside the try.
                                AppPreferences.setGetEgg(msg.get("is_get_egg") == null ? false : msg.get("is_get_egg").toString().equals("1") ? true : false);
                                if(AppPreferences.isGetEgg()){
                                    ToastUtils.showLong(context,msg.get("egg_tip").toString());
                                }

                                AppPreferences.setWxBind((ret.get("wxbind") == null ? "" : ret.get("wxbind").toString()).equals("1"));// 判断微信是否已绑定
                                // Inverted against wxbind: newcomergift "0" stores true, while
                                // "1", any other value or a missing key stores false.
                                AppPreferences.setNewcomergift(ret.get("newcomergift") == null ? false : (ret.get("newcomergift").toString().equals("0") ? true : false));// 新用户

                                AppPreferences.setOpenid(ret.get("openid")
                                        == null ? "" : ret.get("openid")
                                        .toString());// 微信openid
                                AppPreferences.setIcon(ret.get("icon") == null ? ""
                                        : ret.get("icon").toString()); // 设置头像
                                AppPreferences.setNickname(ret.get("nickname") == null ? ""
                                        : ret.get("nickname")
                                        .toString()); // 设置昵称
                                AppPreferences.setSexId(ret.get("sex_id") == null ? ""
                                        : ret.get("sex_id")
                                        .toString());
                                AppPreferences.setBirthday(ret.get("birthday") == null ? ""
                                        : ret.get("birthday")
                                        .toString());
                                AppPreferences.setLoginMobile(ret.get("mobile") == null ?
                                        "" : ret.get("mobile").toString());
                                AppPreferences.setVipEndDate(ret.get("vip_end_date") == null ?
                                        "" : ret.get("vip_end_date").toString());

                                //是否是会员
                                if (msg.containsKey("myvip")) {
                                    // Written only when the key exists, so an earlier stored value
                                    // survives otherwise. A null value becomes 0, and non-numeric
                                    // text throws a NumberFormatException that the catch logs.
                                    AppPreferences.setIsMyvip(Integer.parseInt(msg.get("myvip") == null ? "0" : msg.get("myvip").toString()));
                                }

                                AppPreferences.setAnchorId(anchor_data.get("anchor_id") == null ? "" : anchor_data.get("anchor_id").toString());

                                // Age buckets: 0 to 2 give "1", above 5 give "3", and 3 to 5 or a
                                // negative result give "2". For example, 1 gives "1", 4 gives "2",
                                // 7 gives "3" and -1 gives "2".
                                int age_tag = FormatUtils.getAgeYears(
                                        ret.get("birthday") == null ? "" : ret.get("birthday").toString());
                                if (age_tag < 3 && age_tag >= 0) {
                                    AppPreferences.setAgeId("1");
                                } else if (age_tag > 5) {
                                    AppPreferences.setAgeId("3");
                                } else {
                                    AppPreferences.setAgeId("2");
                                }

                            } catch (Exception e) {
                                LogUtil.logError(e.getMessage());
                            }
                            // These writes run after the catch, so they happen even if the profile
                            // block failed; missing values are stored as "".
                            AppPreferences.setMobilePassword(msg.get("password") == null ? "" : msg.get("password").toString()); //存入密码
                            SpUtil.putPreference(BaseApp.context, "sso_id", msg.get("sso_id") == null ? "" : msg.get("sso_id").toString());
                            SpUtil.putPreference(BaseApp.context, "mid", msg.get("mid") == null ? "" : msg.get("mid").toString());

                            // The sign is mirrored into SpUtil under "sign", in addition to the
                            // AppPreferences copy made earlier.
                            if (msg.containsKey("sign")) {
                                SpUtil.putPreference(
                                        BaseApp.context,
                                        "sign",
                                        msg.get("sign").toString()); // sign
                            }

                            // "seting" is chosen when sex_id is missing or "0", or birthday is
                            // missing or empty. For example, sex_id "1" with birthday "" gives
                            // "seting", while sex_id "2" with a filled birthday gives "login".
                            if (ret.get("sex_id") == null || ret.get("sex_id").toString().equals("0")
                                    || ret.get("birthday") == null || ret.get("birthday").toString().equals("")) {
                                callback.onSuccess(new Payload("seting"));
                            } else {
                                callback.onSuccess(new Payload("login"));

                            }


                        }
                    }

                });

    }


    /**
     * Posts the caller's params unchanged to the huaweiLogin endpoint and follows the mobile flow.
     * It differs in several ways: the failure text comes from "msg", no toast is shown, the
     * refresh flag is not set, and no anchor id, age bucket, password, sso_id or mid is stored.
     */
    public void loginWithHuawei(Map<String, String> params, DataCallback callback) {
        ApiClient.postForm(params,
                "Gapi/User/huaweiLogin", new StringCallback() {
                    @Override
                    public void onError(Call request, Exception e, int code) {
                        LogUtil.logLong("====LoginInHuaWei:" + e.toString());
                        // Passes e.toString(), which holds the exception class as well as its
                        // message, unlike the mobile login's getMessage().
                        callback.onError(e.toString());

                    }

                    @Override
                    public void onResponse(String response, int code) {
                        Map<String, Object> obj = JSON.parseObject(response,
                                new TypeReference<Map<String, Object>>() {
                                });
                        // only the status is logged, never the session data
                        LogUtil.logLong("====LoginInHuaWei:" + obj.get("status"));

                        if (obj.get("status").toString().equals("false")) {

                            // On failure "msg" carries plain error text, while on success the same
                            // key carries the nested JSON parsed below.
                            callback.onError(obj.get("msg").toString());

                        } else {

                            Map<String, Object> msg = JSON.parseObject(
                                    obj.get("msg").toString(),
                                    new TypeReference<Map<String, Object>>() {
                                    });
                            // As in the mobile flow, sign is read before the try, so its absence
                            // is not caught there.
                            AppPreferences.setSign(msg.get("sign").toString());
                            Map<String, Object> ret = JSON.parseObject(
                                    msg.get("is_set").toString(),
                                    new TypeReference<Map<String, Object>>() {
                                    });
                            try {

                                if (msg.get("is_get_vip") != null && msg.get("is_get_vip").toString().equals("1")) {
                                    String is_new = msg.get("is_new") == null ? "" : msg.get("is_new").toString();
                                    if(is_new.equals("1")){
                                        ToastUtils.showLong(context,msg.get("vip_tip") == null ? "" : msg.get("vip_tip").toString());
                                    }

                                }

                                AppPreferences.setIsFissionNew(msg.get("is_fission_new") == null ? "0" : msg.get("is_fission_new").toString());
                                // True only for "1"; a missing egg_tip then throws inside the try
                                // and skips the remaining profile fields.
                                AppPreferences.setGetEgg(msg.get("is_get_egg") == null ? false : msg.get("is_get_egg").toString().equals("1") ? true : false);
                                if(AppPreferences.isGetEgg()){
                                    ToastUtils.showLong(context,msg.get("egg_tip").toString());
                                }

                                AppPreferences.setOpenid(ret.get("openid") == null ? "" : ret.get("openid")
                                        .toString());// 微信openid
                                // Stores true only when wxbind is exactly "1".
                                AppPreferences.setWxBind(ret.get("wxbind") != null && ret.get("wxbind")
                                        .toString().equals("1") ? true : false);// 是否绑定微信
                                AppPreferences.setIcon(ret.get("icon") == null ? "" : ret.get("icon").toString()); // 设置头像
                                AppPreferences.setNickname(ret.get("nickname") == null ? "" : ret.get("nickname")
                                        .toString()); // 设置昵称
                                AppPreferences.setSexId(ret.get("sex_id") == null ? "" : ret.get("sex_id")
                                        .toString());
                                AppPreferences.setBirthday(ret.get("birthday") == null ? "" : ret.get("birthday")
                                        .toString());
                                AppPreferences.setLoginMobile(ret.get("mobile") == null ? "" : ret.get("mobile").toString());
                                AppPreferences.setVipEndDate(ret.get("vip_end_date") == null ?
                                        "" : ret.get("vip_end_date").toString());
                                // Written only when the key exists; a null value becomes 0.
                                if (msg.containsKey("myvip")) {
                                    AppPreferences.setIsMyvip(Integer.parseInt(msg.get("myvip") == null ? "0" : msg.get("myvip").toString()));
                                }

                            } catch (Exception e) {
                                LogUtil.logError(e.getMessage());
                            }

                            if (msg.containsKey("sign")) {
                                SpUtil.putPreference(
                                        BaseApp.context,
                                        "sign",
                                        msg.get("sign").toString()); // sign
                            }


                            // The same rule as the mobile login picks "seting" or "login" from
                            // sex_id and birthday.
                            if (ret.get("sex_id") == null || ret.get("sex_id").toString().equals("0")
                                    || ret.get("birthday") == null || ret.get("birthday").toString().equals("")) {
                                callback.onSuccess(new Payload("seting"));
                            } else {
                                callback.onSuccess(new Payload("login"));
                            }

                        }
                    }

                });
    }


    /**
     * Ends the session on the server; no local preferences are touched here.
     */
    public void logout(DataCallback callback) {

        // Null params means the request carries no form fields.
        ApiClient.postForm(null, "Gapi/Member/memberLogout", new StringCallback() {
            @Override
            public void onError(Call request, Exception e, int code) {

                LogUtil.logLong("====memberLogout:" + e.toString());
                // A network-error toast is shown before the error reaches the caller.
                ToastUtils.showShort(context, BaseApp.NetWorkStateError);
                callback.onError(e.getMessage());

            }

            @Override
            public void onResponse(String response, int code) {
                LogUtil.logLong("====memberLogout:" + response.toString());
                // The body is only logged, never parsed, so any server reply, even a failed
                // status, reports "ok".
                callback.onSuccess(new Payload("ok"));

            }
        });
    }
}
