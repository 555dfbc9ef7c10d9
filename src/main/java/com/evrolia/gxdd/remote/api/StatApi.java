/*
 * Reports listening, payment, program, advert and share events to statistics endpoints. Each
 * method builds a string parameter map, usually adding "1"/"0" flags for VIP status and for
 * whether a sign value is present, then sends it through ApiClient.request. Most of these calls
 * only log the response or error, so their callers learn nothing of the outcome. Two methods act
 * on AppPreferences afterwards: updatePlayTime resets the stored value for the story, and
 * saveListenCount stores the isStop flag before notifying its callback.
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
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class StatApi {

    public StatApi(Context context) {
    }

    //保存播放行为记录
    public void updatePlayTime(String operate, String cate_id, String story_id, String isTry,
                               String vip_type, String ListeningTotal, String total) {
        Map<String, String> _param = new HashMap<String, String>();
        // operate must be non-null because isEmpty is called on it; an empty string is replaced by
        // "play" so the event still carries a label.
        _param.put("operate", operate.isEmpty() ? "play" : operate);  //行为标记
        _param.put("cate_id", cate_id);
        _param.put("story_id", story_id);
        _param.put("is_try", isTry);        //是否试听
        // The key name comes from Constants, and every method here that sends the VIP type uses
        // that same key.
        _param.put(Constants.vipTypeKey, vip_type);        //vip的类型
        _param.put("listen_duration", ListeningTotal);   //累计听的时间
        _param.put("story_duration", total);  //音频时长

        _param.put("vipUser", AppPreferences.isVip() ? "1" : "0");  //是否vip用户 1：是  0：否
        _param.put("islogin", BaseApp.getSign().equals("") ? "0" : "1");   //是否已经登录 1：是  0：否
        // The network type is sent as its numeric value in text form, read through the app-wide
        // BaseApp.context rather than the constructor argument.
        _param.put("network", String.valueOf(NetworkUtils.getNetworkType(BaseApp.context)));
        ApiClient.request(_param, "Gapi/Stat/playStatisics", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====updatePlayTime:" + e.toString());
            }

            // The reset below runs on any response, including one with a false status, because the
            // body is never inspected; on a transport error the stored value is left as it is.
            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====updatePlayTime:" + json);
                //上传播放时间后，清除已存储的播放时间
                AppPreferences.setValue(story_id, 0);
            }

        });
    }

    //支付行为上传
    public void postPayDo(String operate, String cate_id, String vipType) {
        // Unlike the play calls, no story or network type is sent, and the parameter map is logged
        // before the request goes out.
        Map<String, String> param = new HashMap<>();
        param.put("operate", operate);
        param.put("cate_id", cate_id);
        param.put(Constants.vipTypeKey, vipType);
        param.put("vipUser", AppPreferences.isVip() ? "1" : "0");
        param.put("islogin", BaseApp.getSign().equals("") ? "0" : "1");
        LogUtil.logLong("====行为" + param.toString());
        ApiClient.request(param, "Gapi/Stat/buyer", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====postPayDo:" + e.toString());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====postPayDo:" + json);
            }

        });
    }

    //节目播放行为上传
    public void postProgram(String operate, String cate_id, String story_id, String isTry, String vipType) {
        // Carries the same fields as updatePlayTime except the two durations, and operate is sent
        // as given, without the "play" fallback.
        Map<String, String> param = new HashMap<>();
        param.put("operate", operate);
        param.put("cate_id", cate_id);
        param.put("story_id", story_id);
        param.put("is_try", isTry);
        param.put(Constants.vipTypeKey, vipType);
        param.put("vipUser", AppPreferences.isVip() ? "1" : "0");
        param.put("islogin", BaseApp.getSign().equals("") ? "0" : "1");
        param.put("network", String.valueOf(NetworkUtils.getNetworkType(BaseApp.context)));
        ApiClient.request(param, "Gapi/Stat/program", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====postProgram:" + e.toString());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====postProgram:" + json);
            }

        });
    }

    //广告行为上传
    public void postAdvertisement(String operate, String beginFor, DataCallback callback) {
        // The beginFor argument is sent under the "label" key, and the response is only logged.
        Map<String, String> map = new HashMap<>();
        map.put("operate", operate);
        map.put("label", beginFor);
        map.put("vipUser", AppPreferences.isVip() ? "1" : "0");
        map.put("islogin", BaseApp.getSign().equals("") ? "0" : "1");
        ApiClient.request(map, "Gapi/Stat/advert", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====postAdvertisement：" + e.toString());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====postAdvertisement：" + json);
            }

        });
    }

    //广告行为上传
    public void postAdvertisementWithLabel(String operate, String beginFor, DataCallback callback) {
        // Builds exactly the same request as postAdvertisement: the same endpoint and the same
        // four fields.
        Map<String, String> map = new HashMap<>();
        map.put("operate", operate);
        map.put("label", beginFor);
        map.put("vipUser", AppPreferences.isVip() ? "1" : "0");
        map.put("islogin", BaseApp.getSign().equals("") ? "0" : "1");
        ApiClient.request(map, "Gapi/Stat/advert", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====postAdvertisement：" + e.toString());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====postAdvertisement：" + json);
            }

        });
    }

    //广告行为上传
    public void postAdvertisementOperate(String operate, DataCallback callback) {
        // Like the two advert methods above but with no "label" field, so only operate and the two
        // flags are sent.
        Map<String, String> map = new HashMap<>();
        map.put("operate", operate);
        map.put("vipUser", AppPreferences.isVip() ? "1" : "0");
        map.put("islogin", BaseApp.getSign().equals("") ? "0" : "1");
        ApiClient.request(map, "Gapi/Stat/advert", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====postAdvertisement：" + e.toString());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====postAdvertisement：" + json);
            }

        });
    }

    //分享行为上传
    public void postShareRecord(String category_id, String story_id, String share_type) {
        // Sent to the huhushare share path instead of a Gapi stat path, and carries no VIP or
        // login flags.
        Map<String, String> map = new HashMap<String, String>();
        map.put("cate_id", category_id);
        map.put("story_id", story_id);
        map.put("share_type", share_type);
        ApiClient.request(map, "huhushare/Share/shareRecord.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====shareRecord：" + e.toString());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====shareRecord：" + json);

            }
        });
    }

    /**
     * 保存收听计数
     **/
    public void saveListenCount(DataCallback callback) {
        // No parameters are sent; on success the reply's "msg" map sets a stored preference before
        // the callback fires.
        ApiClient.request(null, "Gapi/Stat/saveListenCount", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====saveListenCount:" + e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====saveListenCount:" + json.toString());
                try {
                    Map<String, Object> response = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                    });
                    // A false status is only logged and the callback is not called, so callers
                    // hear back only on success or on a transport error.
                    if (response.get("status").toString().equals("false")) {
                        LogUtil.logError(response.get("msg").toString());
                    } else {
                        Map<String, Object> result = JSON.parseObject(response.get("msg").toString(), new TypeReference<Map<String, Object>>() {
                        });
                        // The flag is set to true only when isStop reads "1"; any other value,
                        // such as "0", or a missing key sets it to false.
                        AppPreferences.setIsFinishPlayTask(result.get("isStop") != null ? result.get("isStop").toString().equals("1") : false);
                        // The payload carries only the text "true", not the parsed map, so isStop
                        // reaches the rest of the app only through the stored preference.
                        callback.onSuccess(new Payload("true"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
