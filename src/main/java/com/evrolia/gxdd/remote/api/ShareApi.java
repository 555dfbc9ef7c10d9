/*
 * Loads share settings and share content from the server for mall pages, activities, group buys
 * and the mini-program share. Every call posts through ApiClient, reports transport errors to
 * onError, and reads the reply as a map of "status" plus "msg". On success the nested "msg" object
 * is reparsed into a map and delivered in a Payload. The mall, activity and mini-program calls tag
 * it "loadShare", and the two content calls tag it "getMpSharePicture". The group-buy call also
 * stores two text fields in AppPreferences before it delivers.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ShareApi {

    /**
     * Used only to show the long toast for a "false" status.
     */
    private Context context;

    public ShareApi(Context context) {
        this.context = context;
    }

    public void loadMallShare(String opentype,final DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("opentype", opentype);
        ApiClient.postForm(params,"huhuapi/Newstartup/getMallSetupByMp.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dataCallback.onError(e.getMessage());
                LogUtil.logLong("====getMallSetupByMp："+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====getMallSetupByMp："+response);
                HashMap<String,Object> result=JSON.parseObject(response,new TypeReference<HashMap<String,Object>>(){});
                // A "false" status shows "msg" as a long toast and stops there, so the callback
                // gets neither onSuccess nor onError.
                if (result.get("status").toString().equals("false")){
                    ToastUtils.showLong(context, result.get("msg").toString());
                } else {
                    HashMap<String, Object> map=JSON.parseObject(result.get("msg").toString(),
                            new TypeReference<HashMap<String, Object>>(){});
                    dataCallback.onSuccess(new Payload("loadShare",map));
                }
            }
        });
    }

    /**
     * Unlike in loadMallShare, a "false" status here is dropped with no toast and no callback.
     */
    public void getShareContent(String type,final DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("type",type);
        ApiClient.postForm(params,"huhushare/Share/getShareContent.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====getMpSharePicture:"+e.toString());
                dataCallback.onError(e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====getMpSharePicture:"+response.toString());
                Map<String,Object> map=JSON.parseObject(response,new TypeReference<Map<String,Object>>(){});
                // Any status whose text is not "false", such as true, counts as success, and "msg"
                // must then hold a JSON object.
                if (!map.get("status").toString().equals("false")){
                    HashMap<String,Object> msg=JSON.parseObject(map.get("msg").toString(),
                            new TypeReference<HashMap<String,Object>>(){});
                    dataCallback.onSuccess(new Payload("getMpSharePicture",msg));
                }
            }
        });
    }

    /**
     * Fetches group-buy share content for one spec and group buy, and returns both the content map
     * and the parsed group-buy category.
     */
    public void getGroupBuyShareContent(String type, String specid,String groupbuy_id,final DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("type",type);
        params.put("specid",specid);
        params.put("groupbuy_id",groupbuy_id);
        ApiClient.postForm(params,"Gapi/Share/getShareContent", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====getMpSharePicture:"+e.toString());
                dataCallback.onError(e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====getMpSharePicture:"+response.toString());
                Map<String,Object> map=JSON.parseObject(response,new TypeReference<Map<String,Object>>(){});
                if (!map.get("status").toString().equals("false")){
                    HashMap<String,Object> msg=JSON.parseObject(map.get("msg").toString(),
                            new TypeReference<HashMap<String,Object>>(){});
                    HashMap<String,Object> groupbuyCate=null;
                    try{
                        // A missing start_name or start_detail is stored as an empty string. Both
                        // values are saved before groupbuyCate is parsed, so they persist even
                        // when that parse fails.
                        AppPreferences.setShareCommonDialogStartName(msg.get("start_name")==null? "" : msg.get("start_name").toString());
                        AppPreferences.setShareCommonDialogStartDetail(msg.get("start_detail")==null? "" : msg.get("start_detail").toString());
                        // A missing groupbuyCate is parsed from an empty string, and whether that
                        // parse returns null or throws into the catch, groupbuyCate stays null.
                        groupbuyCate=JSON.parseObject(msg.get("groupbuyCate")!=null?
                                        msg.get("groupbuyCate").toString() : "",
                                new TypeReference<HashMap<String,Object>>(){});
                    }catch (Exception e){
                        LogUtil.logError(e.getMessage());
                    }
                    // msg is non-null here, but groupbuyCate may be null, so readers of the second
                    // Payload value need a null check.
                    dataCallback.onSuccess(new Payload("getMpSharePicture",msg,groupbuyCate));
                }
            }
        });
    }

    /**
     * Follows the same flow as loadMallShare for one activity and is also tagged "loadShare", so
     * callers cannot tell the two apart by tag.
     */
    public void loadActivityShare(String activity_id, final DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("activity_id",activity_id);
        ApiClient.postForm(params,"huhushare/Mainactivity/getActivityByID.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dataCallback.onError(e.getMessage());
                LogUtil.logLong("====loadShareInfo："+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadShareInfo："+response);
                HashMap<String,Object> result=JSON.parseObject(response,new TypeReference<HashMap<String,Object>>(){});
                if (result.get("status").toString().equals("false")){
                    ToastUtils.showLong(context, result.get("msg").toString());
                } else {
                    HashMap<String, Object> map=JSON.parseObject(result.get("msg").toString(),
                            new TypeReference<HashMap<String, Object>>(){});
                    dataCallback.onSuccess(new Payload("loadShare",map));
                }
            }
        });
    }

    /**
     * Takes no parameters, and the reply's "msg" object becomes a "loadShare" Payload just as in
     * loadMallShare.
     */
    public void loadWXMiniShareInfo(final DataCallback dataCallback){
        ApiClient.postForm(null,"huhuapi/Activity/getShareSetup.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dataCallback.onError(e.getMessage());
                LogUtil.logLong("====loadWXMiniShareInfo："+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadWXMiniShareInfo："+response);
                HashMap<String,Object> result=JSON.parseObject(response,new TypeReference<HashMap<String,Object>>(){});
                if (result.get("status").toString().equals("false")){
                    ToastUtils.showLong(context, result.get("msg").toString());
                } else {
                    HashMap<String, Object> map=JSON.parseObject(result.get("msg").toString(),
                            new TypeReference<HashMap<String, Object>>(){});
                    dataCallback.onSuccess(new Payload("loadShare",map));
                }
            }
        });
    }
}
