/*
 * Wraps three form-POST endpoints for a user's collection: toggling an item, checking whether it
 * is collected, and loading the collected list. Each method builds a parameter map and sends it
 * through ApiClient.postForm, which calls back asynchronously. The response is parsed with
 * fastjson into a map, and the code branches on the "status" string. Results go back through the
 * DataCallback passed to that call, wrapped in a Payload. The stored Context is used only for
 * toasts, and no state is shared between calls.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.CollectionItem;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Each method fires one independent request. Nothing here orders calls, so two in-flight requests
 * can answer in either order.
 */
public class CollectionService {
    private Context context;

    public CollectionService(Context context) {
        this.context = context;
    }

    //添加收藏/删除收藏
    public void addCollection(String cate_id, String story_id, final DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cate_id", cate_id);
        params.put("story_id", story_id);
        // The same endpoint serves both adding and removing, so the server decides which one
        // happens for this cate_id and story_id pair.
        ApiClient.postForm(params, "Gapi/Member/collection_edit", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures are only logged. The callback receives nothing in this case.
                LogUtil.logLong("====addCollection:" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====addCollection:" + response);
                HashMap<String, Object> data = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                });
                // Both branches toast the server msg, but only a status other than "false" reaches
                // the callback, tagged "addCollection" with that msg as its content.
                if (data.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, data.get("msg").toString());
                } else {
                    ToastUtils.showShort(context, data.get("msg").toString());
                    callback.onSuccess(new Payload("addCollection", data.get("msg").toString()));
                }
            }
        });
    }

    //查看是否收藏
    public void isCollection(String cate_id, String story_id, final DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cate_id", cate_id);
        params.put("story_id", story_id);

        ApiClient.postForm(params, "Gapi/Story/isFavorite", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures are only logged, and the callback is not called.
                LogUtil.logLong("====isCollection:" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====isCollection:" + response);
                try {
                    HashMap<String, Object> data = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    // Any status other than the literal "false" counts as collected. The caller
                    // gets the plain string "true" or "false" and never the server msg.
                    if (data.get("status").toString().equals("false")) {
                        callback.onSuccess(new Payload("false"));
                    } else {
                        callback.onSuccess(new Payload("true"));
                    }

                } catch (Exception e) {
                    // A parse error or a missing status key lands here, and the callback is then
                    // not called.
                    e.printStackTrace();
                }
            }
        });
    }


    //加载收藏列表
    public void loadCollectionList(String pg, final String type, final DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pg", pg);
        params.put("type", type);

        ApiClient.postForm(params, "Gapi/Member/collection", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadCollectionList:" + e.toString());
                // Unlike the two methods above, this one forwards transport errors to the caller
                // as the exception's text.
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtil.logWhy("====loadCollectionList", response);
                    HashMap<String, Object> data = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    // A "false" status is reported as an error with an empty message.
                    if (data.get("status").toString().equals("false")) {
                        callback.onError("");
                    } else {
                        // The "msg" value is turned back into JSON text with toString and parsed
                        // again into a plain HashMap holding "advert" and "result".
                        HashMap<String, Object> msgArray = JSON.parseObject(data.get("msg").toString(), new TypeReference<HashMap<String, Object>>() {
                        });
                        List<CollectionItem> dataList = new ArrayList<>();
                        //头部广告
                        String advertStr = "";
                        // A missing advert key leaves advertStr empty, so the check below skips
                        // it.
                        if (msgArray.get("advert") != null) {
                            advertStr = msgArray.get("advert").toString();
                        }
                        // Both "[]" and "" mean no advert. Anything else must be a JSON object,
                        // and it is added before the results so it heads the list.
                        if (!advertStr.equals("[]") && !advertStr.equals("")) {
                            HashMap<String, Object> advert = JSON.parseObject(advertStr, new TypeReference<HashMap<String, Object>>() {
                            });
                            CollectionItem top = new CollectionItem(1, 2, advert);
                            dataList.add(top);
                        }

                        // A missing "result" key throws here. The outer catch swallows that, and
                        // no callback follows.
                        LogUtil.logWhy("====loadCollectionList2:", msgArray.get("result").toString());

                        if (!msgArray.get("result").toString().equals("[]") && !msgArray.get("result").toString().equals("")) {
                            ArrayList<HashMap<String, Object>> themeArray = JSON.parseObject(msgArray.get("result").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                            });

                            LogUtil.logWhy("====loadCollectionList2x:", themeArray.toString());
                            // Each result entry is wrapped according to type; a type other than
                            // "theme" or "story" adds nothing. For example, type "story" with
                            // three results and an advert gives four items, advert first.
                            for (int i = 0; i < themeArray.size(); i++) {
                                if (type.equals("theme")) {
                                    CollectionItem theme = new CollectionItem(2, 1, themeArray.get(i));
                                    dataList.add(theme);
                                }
                                if (type.equals("story")) {
                                    CollectionItem theme = new CollectionItem(3, 2, themeArray.get(i));
                                    dataList.add(theme);
                                }
                            }
                        }
                        LogUtil.logWhy("====loadCollectionList3:", dataList.toString());
                        // An empty list is reported as onError(""), the same as a "false" status,
                        // so callers see both cases alike.
                        if (dataList.size() > 0) {
                            callback.onSuccess(new Payload("loadCollectionList", dataList));
                        } else {
                            callback.onError("");
                        }
                    }

                } catch (Exception e) {
                    // Any parsing failure is only printed, and the callback is left uncalled.
                    e.printStackTrace();
                }
            }
        });
    }


}
