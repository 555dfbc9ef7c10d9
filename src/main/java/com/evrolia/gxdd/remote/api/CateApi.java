/*
 * Requests category data from the server through ApiClient form posts and turns the JSON responses
 * into maps and lists delivered as Payload objects. Each response is a JSON object whose status
 * field is compared with the string "false"; on a match the msg field is shown as a short toast
 * and the callback is not called. Otherwise msg holds further JSON text, which is parsed again
 * into the nested structures the Payload carries. The context given to the constructor is used
 * only for those toasts.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.widget.DebugLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CateApi {

    private Context context;

    public CateApi(Context context) {
        this.context=context;
    }

    /**
     * 加载生成列表
     */
    public void loadCateDetail(String id, final DataCallback callback){
        Map<String, String> map = new HashMap<>();
        map.put("detail_id", id);
        // The id is sent as the detail_id form field.
        ApiClient.postForm(map, "Gapi/Cate/tagDetail", new StringCallback() {
            @Override
            public void onError(Call okHttpRequest, Exception e, int id) {
                // Network failure is logged and passed to the callback.
                DebugLog.logLong("====loadClassCateList:"+e.toString());
                callback.onError(e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    DebugLog.logLong("====loadClassCateList:"+response.toString());
                    HashMap<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>(){});
                    // Any status other than the text "false" counts as success; a missing status
                    // or msg throws and is caught below.
                    if(map.get("status").toString().equals("false")){
                        ToastUtils.showShort(context,  map.get("msg").toString());
                        return;
                    }
                    // msg is itself JSON: an object whose cateList field is an array of objects.
                    HashMap<String, Object> msgMap = JSON.parseObject(map.get("msg").toString(), new TypeReference<HashMap<String, Object>>(){});
                    ArrayList<HashMap<String,Object>> entityList=JSON.parseObject(msgMap.get("cateList").toString(),new TypeReference<ArrayList<HashMap<String,Object>>>(){});
                    // The Payload carries both the whole msg object and the parsed list.
                    callback.onSuccess(new Payload("loadClassCateList", msgMap,entityList));
                } catch (Exception e) {
                    // Parse failures are only printed, so in that case the callback receives
                    // neither onSuccess nor onError.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载生成列表和生成模板
     */
    public void loadClassification(final DataCallback callback){
        // Posted with no form parameters.
        ApiClient.postForm(null, "huhuapi/stories/getClassification", new StringCallback() {
            @Override
            public void onError(Call okHttpRequest, Exception e, int id) {
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // This parse and the status check run outside the try block below, so an exception
                // here propagates out of onResponse instead of being logged.
                HashMap<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>(){});
                if(map.get("status").toString().equals("false")){
                    ToastUtils.showShort(context,  map.get("msg").toString());
                    return;
                }
                // Start as null so that a partial parse still reaches onSuccess with whichever
                // lists were filled.
                ArrayList<HashMap<String, Object>> modelCategoryList=null;
                ArrayList<HashMap<String, Object>> templateList=null;
                ArrayList<HashMap<String, Object>> embedVoices=null;
                ArrayList<HashMap<String, Object>> embedLabels=null;
                try {
                    // msg is a JSON array; entries 0, 1 and 2 each carry a detail array, read by
                    // position into templates, voices and labels.
                    modelCategoryList = JSON.parseObject(map.get("msg").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    });
                    templateList = JSON.parseObject(modelCategoryList.get(0).get("detail").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    });
                    embedVoices = JSON.parseObject(modelCategoryList.get(1).get("detail").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    });
                    embedLabels = JSON.parseObject(modelCategoryList.get(2).get("detail").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    });
                } catch (Exception e) {
                    // Parsing stops at the first failure and the remaining lists stay null, e.g. a
                    // msg with only two entries leaves embedLabels null while onSuccess is still
                    // called.
                    DebugLog.error(e.getMessage());
                }

                callback.onSuccess(new Payload("loadClassList",modelCategoryList,templateList,embedVoices,embedLabels));

            }
        });


    }

}
