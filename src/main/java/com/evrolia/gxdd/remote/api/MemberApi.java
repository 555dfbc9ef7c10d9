/*
 * Member and start-up server calls: reporting a callback payload, fetching and saving a present,
 * and the start-up request that refreshes stored member settings. Each request goes through
 * ApiClient.postForm and reads a JSON object with status and msg fields. startUp sends device and
 * push-registration values, copies the returned settings into AppPreferences, and resets the daily
 * play counters when the date check reports a new day, before handing the map to the caller. The
 * context is used for short toasts when the server reports a failure.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.DeviceUtil;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MemberApi {

    private Context context;

    public MemberApi(Context context) {
        this.context=context;
    }

    /**
     * jsonObj must be a JSON object whose values become the form fields; the response is only
     * logged, so the callback is used solely for network errors.
     */
    public void reportCallback(String jsonObj, final DataCallback callback){

        // Parsed before the request is sent, so a malformed jsonObj throws straight to the caller.
        Map<String, String> params = JSON.parseObject(jsonObj, new TypeReference<Map<String, String>>(){});
        ApiClient.postForm(params, "huhuapi/notify/callback.html", new StringCallback() {
            @Override
            public void onError(Call okHttpRequest, Exception e, int id) {
                LogUtil.logLong("====callback:"+e.toString());
                callback.onError(e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====callback:"+response.toString());
            }
        });
    }

    public void loadPresentSetup(final DataCallback callback){

        ApiClient.postForm(null, "huhuapi/startUP/getPresentSetup.html", new StringCallback() {
            @Override
            public void onError(Call okHttpRequest, Exception e, int id) {

                LogUtil.logLong("====getPresentSetup:"+e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====onResponse:"+response.toString());
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<Map<String, Object>>(){});
                // A status of "false" shows msg as a toast and does not call the callback.
                if(map.get("status").toString().equals("false")){
                    ToastUtils.showShort(context,  map.get("msg").toString());
                }else {
                    String msg=null;
                    try {
                        msg = map.get("msg").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A plain string msg carries no setup data and goes to onError with a prefix,
                    // e.g. msg "none" gives "msg:none".
                    if(map.get("msg") instanceof String) {
                        callback.onError("msg:"+msg);
                        return;
                    }
                    // Otherwise msg is parsed as a JSON object and returned under the tag
                    // Completion.
                    Map<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<Map<String, Object>>(){});
                    callback.onSuccess(new Payload("Completion",msgMap));

                }
            }
        });
    }

    public void startUp(final DataCallback callback){
        Map<String, String> map = new HashMap<>();
        // The rooted check is sent as "1" or "0".
        String is_jailbreak=DeviceUtil.isRooted()?"1":"0";
        map.put("is_jailbreak", is_jailbreak);
        map.put("jg_register_id", AppPreferences.getStringByKey("jg_register_id"));
        ApiClient.postForm(map, "Gapi/Member/memberStartUp", new StringCallback() {
            @Override
            public void onError(Call okHttpRequest, Exception e, int id) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                String status;
                String msg;
                try {
                    HashMap<String, Object> returnResultMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    // A missing status counts as "false" and a missing msg as the empty string.
                    status = (returnResultMap.get("status") == null) ? "false" :returnResultMap.get("status").toString();
                    msg = (returnResultMap.get("msg") == null) ? "" : returnResultMap.get("msg").toString();
                    // The toast does not stop processing; the status check below still decides the
                    // outcome.
                    if (msg.isEmpty() || msg.equals("[]")) {
                        ToastUtils.showLong(BaseApp.context, Constants.emptyDataMessage);
                    }
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                    // If the response itself cannot be parsed, the callback is not called.
                    return;
                }
                // A failure status both shows msg as a toast and passes it to onError.
                if (status.equals("false")) {
                    ToastUtils.showShort(context, msg);
                    callback.onError(msg);
                } else {
                    // A msg that is not a JSON object is reported through onError.
                    Map<String, Object> map;
                    try {
                        map = JSON.parseObject(msg, new TypeReference<Map<String, Object>>() {
                        });
                    } catch (Exception e) {
                        LogUtil.logError(e.getMessage());
                        callback.onError(msg);
                        return;
                    }
                    try {
                        // Each setting falls back to a default when absent, e.g. check_push_on "0"
                        // and vip_end_date "".
                        AppPreferences.setCheckPushOn((map.get("check_push_on") == null) ? "0" : map.get("check_push_on").toString());
                        AppPreferences.setVipEndDate((map.get("vip_end_date") == null) ? "" : map.get("vip_end_date").toString());
                        // myvip is written only when the key exists, so an absent key keeps the
                        // stored value, while a key holding null stores 0.
                        if(map.containsKey("myvip")){
                            AppPreferences.setIsMyvip(Integer.parseInt((map.get("myvip") == null) ? "0" : map.get("myvip").toString()));
                        }
                        // Invite is on only when the value is exactly "1".
                        AppPreferences.setVipInviteOn((map.get("is_vip_invite_on") == null) ? false : map.get("is_vip_invite_on").toString().equals("1"));
                        AppPreferences.setHhxbName((map.get("hhxb_name") == null) ? "" : map.get("hhxb_name").toString());

                        // For example play_minutes "30" stores 1800; a non-integer value throws
                        // here, skipping the daily reset below while onSuccess still runs.
                        AppPreferences.setPlayMinutesToSeconds(Integer.parseInt((map.get("play_minutes") == null) ? "0" : map.get("play_minutes").toString()) * 60); //分钟-->此处存储为：秒

                        if (!AppPreferences.isSavedToday()) {
                            //当天第一次打开，清0：再重新记录任务完成状态和播放时间。
                            AppPreferences.setIsFinishPlayTask(false);
                            AppPreferences.setPlayTimeSeconds(0);
                            // The date is saved only after both counters are cleared.
                            AppPreferences.saveTodayDate();
                        }

                    }catch (Exception e) {
                        // A failure part-way leaves earlier settings saved and later ones
                        // untouched.
                        LogUtil.logError(e.getMessage());
                    }

                    // Called whether or not every setting was stored.
                    callback.onSuccess(new Payload("Completion", map));
                }
            }
        });

    }

    /**
     * presentID is sent as presentid; on success the msg text is returned as the Payload content
     * under the tag Completion.
     */
    public void savePresent(String presentID, final DataCallback callback){
        Map<String, String> map = new HashMap<>();
        map.put("presentid", presentID);

        ApiClient.postForm(map, "huhuapi/startup/savePresent.html", new StringCallback() {
            @Override
            public void onError(Call okHttpRequest, Exception e, int id) {
                LogUtil.logLong("====onError:"+e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====onResponse:"+response.toString());
                // Parsed outside any try block, so malformed JSON or a missing status throws out
                // of onResponse.
                Map<String, Object> map = JSON.parseObject(response, new TypeReference<Map<String, Object>>(){});
                if(map.get("status").toString().equals("false")){
                    ToastUtils.showShort(context,  map.get("msg").toString());
                }else {
                    callback.onSuccess(new Payload("Completion", map.get("msg").toString()));
                }
            }
        });
    }


}
