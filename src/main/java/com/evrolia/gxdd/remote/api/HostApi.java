/*
 * Wraps anchor-related server calls: a paged story list, anchor info, audio-recording
 * configuration, recording entrance settings and a file upload, each sent through ApiClient with a
 * StringCallback. Responses are JSON objects whose status is compared with the string "false"; a
 * match returns without calling the callback, and any parsing exception is only logged, so in
 * those cases the caller hears nothing. Successful data either travels in the Payload or is stored
 * first: story and category lists go into IntentStore under HostActivity keys and recording limits
 * into AppPreferences, and the callback then signals they are ready. Network errors reach onError
 * with a fixed label for most calls and with the exception text for the upload.
 */
package com.evrolia.gxdd.remote.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HostApi {

    /**
     * Sends uid as anchor_id together with the page value.
     */
    public void loadStoryList(String uid, String page, final DataCallback callback){
        Map<String, String> map = new HashMap<>();
        map.put("anchor_id", uid);
        map.put("page", page);
        ApiClient.postForm(map, "huhuapi/Anchor/storyList.html", new StringCallback(){
            @Override
            public void onError(Call okHttpRequest, Exception e , int id) {
                LogUtil.logLong("====anchorStoryList：" + e.toString());
                callback.onError("anchorStoryList");
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====anchorStoryList：" + response);
                try {
                    HashMap<String, Object> recordMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (recordMap.get("status").toString().equals("false")) {
                        return;
                    }
                    // A missing data field becomes the empty string.
                    String msg = (recordMap.get("data") == null) ? "" : recordMap.get("data").toString();
                    if (msg.isEmpty() || msg.equals("[]")) { //本地判断网络请求的结果： 没有更多了！
                        // Execution continues after the toast; onSuccess is reached only if msg
                        // still parses to an object with a storyList field.
                        ToastUtils.showLong(BaseApp.context, Constants.emptyDataMessage);
                    }
                    HashMap<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<HashMap<String, Object>>() {});
                    ArrayList<HashMap<String, Object>> storysList = JSON.parseObject(msgMap.get("storyList").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    });
                    // The list is handed over through IntentStore rather than the Payload, so the
                    // receiver must read the HostActivity-storyList key after onSuccess.
                    IntentStore.put("HostActivity-storyList", storysList);
                    // The Payload carries only its tag.
                    callback.onSuccess(new Payload("anchorStoryList"));
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * The id is sent as the config_id form field.
     */
    public void loadAudioRecordConfig(String gxddCateDetailsId, final DataCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("config_id", gxddCateDetailsId);
        ApiClient.postForm(map, "huhushare/Audio/getAudioRecordConfig.html", new StringCallback() {
            @Override
            public void onError(Call okHttpRequest, Exception e, int id) {
                LogUtil.logLong("====getAudioRecordConfig：" + e.toString());
                callback.onError("getAudioRecordConfig");
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====getAudioRecordConfig：" + response);
                try {
                    HashMap<String, Object> responseMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {});
                    if (responseMap.get("status").toString().equals("false")) {
                        return;
                    }
                    // data holds an audioRecordConfig object and a backgroundAudioData array.
                    HashMap<String, Object> msgMap = JSON.parseObject(responseMap.get("data").toString(), new TypeReference<HashMap<String, Object>>() {});
                    HashMap<String, Object> audioRecordConfig = JSON.parseObject(msgMap.get("audioRecordConfig").toString(), new TypeReference<HashMap<String, Object>>() {});
                    ArrayList<HashMap<String,Object>> backgroundAudioData=JSON.parseObject( msgMap.get("backgroundAudioData").toString() , new TypeReference<ArrayList<HashMap<String,Object>>>() {});
                    // Missing limits default to 60 and 3 and are stored as strings in
                    // AppPreferences.
                    String max_dur = (audioRecordConfig.get("max_dur") == null) ? "60" : audioRecordConfig.get("max_dur").toString(); //60
                    String min_dur = (audioRecordConfig.get("min_dur") == null) ? "3" : audioRecordConfig.get("min_dur").toString(); //3
                    AppPreferences.setValueByKey("common_record_max_dur", max_dur);
                    AppPreferences.setValueByKey("common_record_min_dur", min_dur);
                    // content has no default: if it is missing this throws after both limits were
                    // already saved, and onSuccess is skipped.
                    AppPreferences.setValueByKey("common_record_content", audioRecordConfig.get("content").toString());
                    // Reuses the tag "anchorStoryList"; only the background audio list is
                    // returned, while the limits and content are read back from AppPreferences.
                    callback.onSuccess(new Payload("anchorStoryList",backgroundAudioData));
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * storyId is sent as type_id and activityId as json_data.
     */
    public void loadRecordEntrance(String storyId, String activityId, final DataCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("type_id", storyId);
        map.put("json_data", activityId);
        ApiClient.postForm(map, "huhushare/Audio/getAudioRecordEntrance.html", new StringCallback() {
            @Override
            public void onError(Call okHttpRequest, Exception e, int id) {
                LogUtil.logLong("====getAudioRecordEntrance：" + e.toString());
                callback.onError("getAudioRecordEntrance");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====getAudioRecordEntrance：" + response);
                try {
                    HashMap<String, Object> responseMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (responseMap.get("status").toString().equals("false")) {
                        return;
                    }
                    HashMap<String, Object> msgMap = JSON.parseObject(responseMap.get("data").toString(), new TypeReference<HashMap<String, Object>>() {});
                    // entrance_config is turned into text and parsed again into a map, which
                    // becomes the Payload content.
                    HashMap<String, Object> Map = JSON.parseObject(msgMap.get("entrance_config").toString(), new TypeReference<HashMap<String, Object>>() {});
                    callback.onSuccess(new Payload("anchorStoryList",Map));
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }
        });
    }


    /**
     * Unlike the other calls here, a network error is not logged before onError.
     */
    public void loadAnchorInfo(String uid, final DataCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("anchor_id", uid);
        ApiClient.postForm(map, "huhuapi/Anchor/index.html", new StringCallback() {
            @Override
            public void onError(Call okHttpRequest, Exception e, int id) {
                callback.onError("loadAnchorInfo");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    HashMap<String, Object> recordMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (recordMap.get("status").toString().equals("false")) {
                        return;
                    }
                    // A missing data field becomes the empty string; after the toast below,
                    // parsing still goes on.
                    String msg = (recordMap.get("data") == null) ? "" : recordMap.get("data").toString();
                    if (msg.isEmpty() || msg.equals("[]")) { //本地判断网络请求的结果为空
                        ToastUtils.showLong(BaseApp.context, Constants.emptyDataMessage);
                    }
                    HashMap<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<HashMap<String, Object>>() {});
                    HashMap<String, Object> user = JSON.parseObject(msgMap.get("anchorInfo").toString(), new TypeReference<HashMap<String, Object>>() {});
                    ArrayList<HashMap<String, Object>> storyCateList = JSON.parseObject(msgMap.get("storyCateList").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>(){});
                    // The category list is handed over through IntentStore under
                    // HostActivity-storyCateList, while the Payload carries only the anchorInfo
                    // map.
                    IntentStore.put("HostActivity-storyCateList", storyCateList);
                    callback.onSuccess(new Payload("loadAnchorInfo", user));
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }
        });
    }

    public void uploadFile(File file, String url, final DataCallback callback){
        // The file and url are passed unchanged to ApiClient.uploadAudio along with the fixed
        // upload endpoint.
        ApiClient.uploadAudio("huhuapi/Fileupload/upload.html",file,url, new StringCallback() {
            @Override
            public void onError(Call okHttpRequest, Exception e, int id) {
                LogUtil.logLong("====upload:" + e.toString());
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====upload:" + response.toString());
                try {
                    HashMap<String, Object> returnResultMap = JSON.parseObject(response, new TypeReference<HashMap<String,Object>>(){});
                    if (returnResultMap.get("status").toString().equals("false")) {
                        return;
                    }
                    // The Payload is built from the data field's text alone; a missing data field
                    // throws and is only logged.
                    callback.onSuccess(new Payload(returnResultMap.get("data").toString()));
                }catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }
        });
    }

}
