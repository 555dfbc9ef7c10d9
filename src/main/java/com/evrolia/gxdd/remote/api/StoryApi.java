/*
 * Wraps several story and sharing endpoints. Each method builds a form map, posts it through
 * ApiClient.postForm and parses the JSON reply with fastjson inside a StringCallback. A status of
 * "false" marks failure, and on success msg usually holds a second JSON string that is parsed
 * again into the payload. Results reach the DataCallback as a Payload tagged with a string key,
 * and loadCate and loadStoryList also put their results into IntentStore under activity-named
 * keys. Failure handling differs from method to method: some call onError, some only log or toast,
 * and some return without touching the callback.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class StoryApi {
    /**
     * Used only for the failure toasts in loadCate and loadStory; the empty-data toasts use
     * BaseApp.context instead.
     */
    private Context context;

    public StoryApi(Context context) {
        this.context = context;
    }

    /**
     * Fetches one category. On success the msg string is parsed into a map, stored in IntentStore
     * for two screens and delivered under the key "loadCate".
     */
    public void loadCate(String cate_id, String is_video, final DataCallback callback) {

        Map<String, String> map = new HashMap<>();
        map.put("cate_id", cate_id);
        map.put("is_video", is_video);
        ApiClient.postForm(map, "Gapi/Story/cate", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.logLong("====loadCate：" + e.toString());
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                LogUtil.logLong("====loadCate：" + response);
                HashMap map = null;
                // A parse failure is logged and leaves map null, which the check below reports to
                // onError as "map==null".
                try {
                    map = JSON.parseObject(response, new TypeReference<HashMap>() {
                    });
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }

                if (map == null) {
                    callback.onError("map==null");
                    return;
                }
                // Status is compared as text; the server's msg is both toasted and passed to
                // onError.
                if (map.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, map.get("msg").toString());
                    callback.onError(map.get("msg").toString());
                } else {
                    // A missing msg becomes "", so a missing msg and an empty array both take the
                    // empty-data path.
                    String msg = map.get("msg") == null ? "" : map.get("msg").toString();
                    if (msg.isEmpty() || msg.equals("[]")) {
                        // An empty result shows a toast and is reported as an error carrying that
                        // text.
                        ToastUtils.showShort(BaseApp.context, Constants.emptyDataMessage);
                        callback.onError(msg);
                        return;
                    }
                    HashMap hashMap = JSON.parseObject(msg, new TypeReference<HashMap>() {
                    });
                    // The same parsed map is stored under both keys before it is delivered.
                    IntentStore.put("StoryActivity-cate", hashMap);
                    IntentStore.put("PlayMusicActivity-cate", hashMap);
                    callback.onSuccess(new Payload("loadCate", hashMap));
                }

            }
        });
    }

    /**
     * Fetches a story's detail and delivers the parsed msg map under "loadStory" after setting
     * listenTag and downTag to "0" on it.
     */
    public void loadStory(String story_id, final DataCallback callback) {

        Map<String, String> map = new HashMap<>();
        map.put("story_id", story_id);
        ApiClient.postForm(map, "Gapi/Story/storyDetail", new StringCallback() {
            // Network failures are only logged here, so the caller's callback is never called on
            // this path.
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.logLong("====loadStory：" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                LogUtil.logLong("====loadStory：" + response);
                HashMap map = null;
                try {
                    map = JSON.parseObject(response, new TypeReference<HashMap>() {
                    });

                    // On status "false" the server text is toasted and the callback is not called.
                    if (map.get("status").toString().equals("false")) {

                        ToastUtils.showWithDuration(context, map.get("msg").toString(), 1);

                    } else {

                        // msg is itself a JSON string, so it is parsed a second time into the
                        // story map.
                        HashMap hashMap = JSON.parseObject(map.get("msg").toString(), new TypeReference<HashMap>() {
                        });
                        hashMap.put("listenTag", "0");
                        hashMap.put("downTag", "0");
                        callback.onSuccess(new Payload("loadStory", hashMap));

                    }
                } catch (Exception e) {
                    // Any parse or lookup exception in the block above is logged and swallowed,
                    // and no callback fires.
                    LogUtil.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches one page of stories in a category. is_put_on is always sent as "1", and the pg field
     * is sent only when page is non-null.
     */
    public void loadStoryList(String cate_id, String is_video, String page, final DataCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("cate_id", cate_id);
        map.put("is_video", is_video);
        map.put("is_put_on", "1");
        if (page != null) {
            map.put("pg", page);
        }
        ApiClient.postForm(map, "Gapi/Story/list", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The exception text goes to onError without being logged, unlike the other
                // handlers in this class.
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                HashMap map = null;
                try {
                    LogUtil.logLong("====loadStoryList:" + response);
                    map = JSON.parseObject(response, new TypeReference<HashMap>() {
                    });
                    if (map.get("status").toString().equals("false")) {
                        // The literal "false" is passed on instead of the server's msg.
                        callback.onError("false");
                    } else {
                        String msg = map.get("msg") == null ? "" : map.get("msg").toString();
                        // Unlike loadCate, an empty msg only shows the toast, and processing still
                        // goes on to parse msg as a map.
                        if (msg.isEmpty() || msg.equals("[]")) {
                            ToastUtils.showShort(BaseApp.context, Constants.emptyDataMessage);
                        }
                        HashMap hashMap = JSON.parseObject(msg, new TypeReference<HashMap>() {
                        });
                        // msg holds two nested JSON strings: story, the list of entries, and
                        // StoryCate, the category settings that supply try_num and allow_download.
                        ArrayList list = JSON.parseObject(hashMap.get("story").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                        });
                        HashMap map1 = JSON.parseObject(hashMap.get("StoryCate").toString(), new TypeReference<HashMap>() {
                        });
                        // Missing settings default to "0", and try_num must be an integer string,
                        // because otherwise parseInt throws into the catch below.
                        String try_num = map1.get("try_num") == null ? "0" : map1.get("try_num").toString();
                        String allow_download = map1.get("allow_download") == null ? "0" : map1.get("allow_download").toString();
                        int g = Integer.parseInt(try_num);
                        // An empty story list returns without updating IntentStore or calling the
                        // callback.
                        if (list.size() < 1) {
                            return;
                        }
                        // the first try_num entries are marked as free to try
                        for (int z = 0; z < list.size(); z++) {
                            ((HashMap) list.get(z)).put("listenTag", "0");
                            ((HashMap) list.get(z)).put("downTag", "0");
                            // With try_num 2 and five stories, entries 0 and 1 get istry "1" and
                            // entries 2 to 4 get "0"; a try_num of 0 or less marks none of them.
                            if (g > z) {
                                ((HashMap) list.get(z)).put("istry", "1");
                            } else {
                                ((HashMap) list.get(z)).put("istry", "0");
                            }
                            ((HashMap) list.get(z)).put("allow_download", allow_download);
                        }

                        // The fully marked list is stored for StoryActivity and then delivered
                        // under "loadStoryList".
                        IntentStore.put("StoryActivity-storyList", list);

                        callback.onSuccess(new Payload("loadStoryList", list));
                    }
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the advert for a story's play page and delivers it under "storyAd". An empty msg
     * goes to onError with that text, and a missing msg goes to onError with "msg=null".
     */
    public void loadPlayPageAdver(String story_id, final DataCallback callback) {

        Map<String, String> map = new HashMap<>();
        map.put("story_id", story_id);
        ApiClient.postForm(map, "Gapi/Story/getPlayPageAdver", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.logLong("====getPlayPageAdver：" + e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int i) {
                LogUtil.logLong("====getPlayPageAdver：" + response);
                HashMap map = null;
                try {
                    map = JSON.parseObject(response, new TypeReference<HashMap>() {
                    });

                    // On status "false" msg is only logged, and the callback receives neither
                    // onSuccess nor onError.
                    if (map.get("status").toString().equals("false")) {

                        LogUtil.logLong("====msg:" + map.get("msg").toString());

                    } else {
                        if (map.get("msg") != null) {
                            String msg = map.get("msg").toString();
                            if (msg.equals("[]") || msg.isEmpty()) {
                                callback.onError(msg);
                                return;
                            }
                            HashMap macro = JSON.parseObject(msg, new TypeReference<HashMap>() {
                            });
                            callback.onSuccess(new Payload("storyAd", macro));
                        } else {
                            callback.onError("msg=null");
                        }

                    }
                } catch (Exception e) {
                    // Parse and lookup exceptions are printed to the stack trace and not reported
                    // to the callback.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes null as the form map and delivers msg, parsed as a list of maps, under
     * "loadEverDayNewList"; both failure paths hand onError an empty string.
     */
    public void loadEverDayNewList(final DataCallback callback) {
        ApiClient.postForm(null, "huhuapi/firstnew/todayUpdate.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.logLong("====loadEverDayNewList:" + e.toString());
                callback.onError("");
            }

            @Override
            public void onResponse(String response, int i) {
                LogUtil.logLong("====loadEverDayNewList" + response.toString());
                // Unlike the Gapi methods, no try block surrounds the parsing here.
                HashMap hashMap = JSON.parseObject(response, new TypeReference<HashMap>() {
                });
                if (hashMap.get("status").toString().equals("false")) {
                    callback.onError("");
                } else {
                    ArrayList list = JSON.parseObject(hashMap.get("msg").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    });
                    callback.onSuccess(new Payload("loadEverDayNewList", list));
                }
            }
        });
    }

    /**
     * Records a share for a category. Success is reported with the key "loadCate" and an empty
     * payload, and both kinds of failure are only logged.
     */
    public void saveShareData(String cate_id, final DataCallback callback) {

        Map<String, String> map = new HashMap<>();
        map.put("cate_id", cate_id);
        ApiClient.postForm(map, "huhuapi/stories/saveShareData.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.logLong("分享解锁成功调用====onError===saveShareData：" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                LogUtil.logLong("分享解锁成功调用====onResponse====saveShareData：" + response);
                HashMap map = JSON.parseObject(response, new TypeReference<HashMap>() {
                });

                if (map.get("status").toString().equals("false")) {
                    LogUtil.logLong("====msg:" + map.get("msg").toString());
                } else {
                    callback.onSuccess(new Payload("loadCate", ""));
                }
            }
        });
    }

    /**
     * Asks whether a story in a category has been unlocked by sharing and passes the server's
     * answer on as the payload key.
     */
    public void checkShareUnlock(String cate_id, String story_id, final DataCallback callback) {

        Map<String, String> map = new HashMap<>();
        map.put("cate_id", cate_id);
        map.put("story_id", story_id);
        // The form map is built first, but a null or empty cate_id returns before any request is
        // made and without calling the callback.
        if (cate_id == null || cate_id.isEmpty()) {
            return;
        }
        ApiClient.postForm(map, "Gapi/Share/checkShareUnlock", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.logLong("检查是否已分享解锁===onError===saveShareData：" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                LogUtil.logLong("查是否已分享解锁===onResponse======saveShareData：" + response);
                HashMap map = null;
                try {
                    map = JSON.parseObject(response, new TypeReference<HashMap>() {
                    });

                    if (map.get("status").toString().equals("false")) {
                        // Status "false" ends silently, with no log and no callback.
                        return;
                    } else {
                        HashMap data = JSON.parseObject(map.get("msg").toString(), new TypeReference<HashMap>() {
                        });
                        // The Payload key is the reply's islock value as text, or "" when it is
                        // absent, so callers branch on the key; the full data map travels with it.
                        String is_unlock = data.get("islock") == null ? "" : data.get("islock").toString();
                        callback.onSuccess(new Payload(is_unlock, data));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
