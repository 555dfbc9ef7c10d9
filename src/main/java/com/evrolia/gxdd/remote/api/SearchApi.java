/*
 * Fetches search data from the server: the search landing page with hot recommendations and tags,
 * the keyword list for a category, and the category results for a typed keyword. Each call posts
 * through ApiClient and reads the reply as a map of "status" plus "msg", and a "false" status
 * shows "msg" as a toast. A DataCallback receives the parsed "msg" content in a tagged Payload. Of
 * the three calls, only searchStoryCateList passes transport errors on to onError.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SearchApi {

    private Context context;

    public SearchApi(Context context) {
        this.context = context;
    }

    /**
     * On a "false" status this call shows a toast and returns without any callback.
     */
    public void loadSearchData(final DataCallback dataCallback){
        ApiClient.postForm(null,"huhuapi/stories/getSearchPage.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====getSearchPage:"+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====getSearchPage"+response.toString());
                HashMap<String, Object> result=JSON.parseObject(response,new TypeReference<HashMap<String, Object>>(){});
                if (result.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, result.get("msg").toString());
                    return;
                }
                HashMap<String, Object> msg=null;
                ArrayList<HashMap<String, Object>> programData=null;
                ArrayList<HashMap<String, Object>> keywordData=null;
                // The three parses run in order inside one try, so a failure keeps the values
                // already parsed and leaves the later ones null. For example, a malformed
                // hot_recommend gives a non-null msg with both programData and keywordData null.
                try{
                    msg=JSON.parseObject(result.get("msg").toString(),
                            new TypeReference<HashMap<String, Object>>(){});
                    // Only the first hot_recommend entry is used, and its "detail" field is itself
                    // a JSON array. For example, [{"detail":[{..},{..}]},{..}] yields two
                    // programs, and the second entry is ignored.
                    programData = JSON.parseObject(JSON.parseObject(msg.get("hot_recommend").toString(),
                            new TypeReference<ArrayList<HashMap<String, Object>>>() {
                            }).get(0).get("detail").toString(),
                            new TypeReference<ArrayList<HashMap<String, Object>>>() {
                            });
                    keywordData = JSON.parseObject(msg.get("search_tag").toString(),
                            new TypeReference<ArrayList<HashMap<String, Object>>>() {
                            });
                }catch (Exception e){
                    LogUtil.logError(e.getMessage());
                }
                // onSuccess runs even after a parse failure, so consumers must allow null in any
                // of the three Payload values.
                dataCallback.onSuccess(new Payload("loadSearchData",msg,programData,keywordData));
            }
        });
    }

    /**
     * A "false" status also reaches the caller through onError with the server message.
     */
    public void loadClassList(String cateId,final DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("cate_id", cateId);
        ApiClient.postForm(params,"huhuapi/stories/getKeywordSpecList", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadClassCate:"+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadClassCate:"+response.toString());
                HashMap<String, Object> map=JSON.parseObject(response,new TypeReference<HashMap<String, Object>>(){});
                if (map.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, map.get("msg").toString());
                    dataCallback.onError(map.get("msg").toString());
                    return;
                }
                // Here "msg" must be a JSON array, and each element becomes one map in the Payload
                // list.
                ArrayList<HashMap<String, Object>> result=JSON.parseObject(map.get("msg").toString(),
                        new TypeReference<ArrayList<HashMap<String, Object>>>(){});
                dataCallback.onSuccess(new Payload("loadClassList",result));
            }
        });
    }

    /**
     * Sends the user's keyword and returns the matching categories as a single map.
     */
    public void searchStoryCateList(String keyword, final DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("keyword", keyword);
        ApiClient.postForm(params,"huhuapi/stories/searchStoryCateList.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadSearchData:"+e.toString());
                dataCallback.onError(e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadSearchData"+response.toString());
                // A parse failure anywhere in this block prints a stack trace and ends the
                // response with no callback.
                try{
                    HashMap<String, Object> result=JSON.parseObject(response,new TypeReference<HashMap<String, Object>>(){});
                    if (result.get("status").toString().equals("false")) {
                        ToastUtils.showShort(context, result.get("msg").toString());
                        dataCallback.onError(result.get("msg").toString());
                        return;
                    }
                    // The result carries the tag "loadSearchData", the same tag that
                    // loadSearchData uses. A callback that receives both must tell them apart by
                    // what the Payload holds.
                    HashMap<String, Object> map=JSON.parseObject(result.get("msg").toString(),
                            new TypeReference<HashMap<String, Object>>(){});
                    dataCallback.onSuccess(new Payload("loadSearchData",map));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
