/*
 * Sends review actions for a story to the server: praising a review, posting a reply, deleting a
 * reply and fetching a page of replies. Each method posts form fields through ApiClient and parses
 * the reply as a map. Its "status" decides the outcome, and its "msg" is either text for the user
 * or nested JSON. The three write actions show the server's "msg" as a toast whether or not they
 * succeed, and only on success do they send a tag-only Payload. The list fetch shows no toast and
 * delivers only data. Transport errors are logged and are not passed to the DataCallback.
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

public class ReviewApi {

    /**
     * Held so that the write actions can show toasts from their network callbacks.
     */
    private Context context;

    public ReviewApi(Context context) {
        this.context = context;
    }

    public void addPraise(String review_id, DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("review_id",review_id);
        ApiClient.postForm(params,"huhuapi/stories/isPraise.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====addPraise"+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====addPraise"+response);
                HashMap<String, Object> map=JSON.parseObject(response,new TypeReference<HashMap<String, Object>>(){});
                // Both branches show the same toast, so the status only decides whether onSuccess
                // runs afterwards.
                if (map.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, map.get("msg").toString());
                    return;
                }
                ToastUtils.showShort(context, map.get("msg").toString());
                dataCallback.onSuccess(new Payload("addPraise"));
            }
        });
    }

    /**
     * Follows the same flow as addPraise, sending the story's category and id and the reply text
     * as form fields.
     */
    public void addReply(String cate_id, String story_id, String content,
                         DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("cate_id",cate_id);
        params.put("story_id",story_id);
        params.put("content",content);
        ApiClient.postForm(params,"huhuapi/stories/review.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====addReply"+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====addReply"+response);
                HashMap<String, Object> map=JSON.parseObject(response,new TypeReference<HashMap<String, Object>>(){});
                if (map.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, map.get("msg").toString());
                    return;
                }
                ToastUtils.showShort(context, map.get("msg").toString());
                dataCallback.onSuccess(new Payload("addReply"));
            }
        });
    }

    /**
     * Follows the same flow as addPraise, where the review id names the reply to remove.
     */
    public void deleteReply(String review_id, DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("review_id",review_id);
        ApiClient.postForm(params,"huhuapi/stories/deleteReview.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====deleteReply"+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====deleteReply"+response);
                HashMap<String, Object> map=JSON.parseObject(response,new TypeReference<HashMap<String, Object>>(){});
                if (map.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, map.get("msg").toString());
                    return;
                }
                ToastUtils.showShort(context, map.get("msg").toString());
                dataCallback.onSuccess(new Payload("deleteReply"));
            }
        });
    }

    /**
     * Fetches one page of replies, and the reply list sits two levels down, at msg.result.
     */
    public void loadReplyList(String cate_id, String story_id, String pg,
                          final DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("cate_id",cate_id);
        params.put("story_id",story_id);
        // A null page leaves "pg" out of the form entirely instead of sending an empty value.
        if(pg!=null)
            params.put("pg",pg);
        ApiClient.postForm(params,"Gapi/Story/reviewList", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadReplyList"+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadReplyList"+response);
                ArrayList<HashMap<String, Object>> reviewList=null;
                HashMap<String, Object> map = null;
                // A reply that is not valid JSON is logged and leaves map null, which skips all
                // further handling and makes no callback.
                try {
                    map=JSON.parseObject(response,new TypeReference<HashMap<String, Object>>(){});
                }catch(Exception e){
                    LogUtil.logError(e.getMessage());
                }
                if(map!=null) {
                    // A "false" status returns here without any callback.
                    if (map.get("status").toString().equals("false"))
                        return;
                    else {
                        HashMap<String, Object> msg = JSON.parseObject(map.get("msg").toString(),
                                new TypeReference<HashMap<String, Object>>() {
                                });
                        // For example, {"status":true,"msg":{"result":[{"id":7}]}} yields a
                        // reviewList with one entry.
                        reviewList = JSON.parseObject(msg.get("result").toString(),
                                new TypeReference<ArrayList<HashMap<String, Object>>>() {
                        });
                        // onSuccess fires only for a non-empty list, so an empty page produces no
                        // callback at all.
                        if(reviewList!=null && reviewList.size()>0 && !reviewList.toString().equals("[]"))
                            dataCallback.onSuccess(new Payload("loadReplyList",reviewList));
                    }
                }
            }
        });
    }
}
