/*
 * Wraps the interactive-story endpoints. Each method posts a form through ApiClient.postForm and
 * answers asynchronously through a StringCallback that unwraps the JSON envelope. The status field
 * decides the outcome: onError gets the literal "false", and onSuccess gets a Payload tagged with
 * a string that callers switch on. The nested data field is converted back to a string and parsed
 * a second time. Network failures reach onError with the exception text, while parse failures
 * inside onResponse are only logged, so the callback then never fires. loadStory also stores the
 * story's component list in IntentStore for another screen to read.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.result.TextHolder;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Has no fields, so instances share no state and requests can overlap; each call owns its own
 * params map and callback.
 */
public class InteractiveApi {

    /**
     * The context argument is neither stored nor used.
     */
    public InteractiveApi(Context context) {

    }

    /**
     * Sends only cate_id and, on success, delivers the data object as a map under the tag
     * "loadStoryList".
     */
    public void loadCateInfo(String cate_id, DataCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("cate_id", cate_id);
        ApiClient.postForm(params, "huhuapi/Interactive/cateDetail.html", new StringCallback() {
            @Override
            public void onError(Call request, Exception e, int code) {
                // Passes toString rather than getMessage, so the text includes the exception
                // class.
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int code) {
                try {
                    LogUtil.logLong("====loadStoryList:" + response);
                    // A body without status makes get return null and toString throw; the catch
                    // below then only logs it.
                    HashMap<String, Object> obj = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    // Status is compared as text, so a JSON false and the string "false" both land
                    // here; any other value, including true, counts as success.
                    if (obj.get("status").toString().equals("false")) {

                        callback.onError("false");

                    } else {
                        // The data object is turned back into text and parsed again, so that the
                        // result is typed as HashMap<String, Object>.
                        HashMap<String, Object> result = JSON.parseObject(obj.get("data").toString(), new TypeReference<HashMap<String, Object>>() {
                        });
                        callback.onSuccess(new Payload("loadStoryList", result));

                    }
                } catch (Exception e) {

                    // Only the message is logged; the callback receives neither success nor error
                    // on this path.
                    LogUtil.logError(e.getMessage());
                }


            }
        });

    }


    /**
     * Uses the same endpoint as loadCateInfo but adds is_put_on=1, and tags the data map
     * "cateDetail".
     */
    public void loadCateDetail(String cate_id, DataCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("cate_id", cate_id);
        params.put("is_put_on", "1");
        ApiClient.postForm(params, "huhuapi/Interactive/cateDetail.html", new StringCallback() {
            @Override
            public void onError(Call request, Exception e, int code) {

                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int code) {
                try {
                    LogUtil.logLong("====cateDetail:" + response);
                    HashMap<String, Object> obj = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (obj.get("status").toString().equals("false")) {

                        callback.onError("false");

                    } else {
                        HashMap<String, Object> result = JSON.parseObject(obj.get("data").toString(), new TypeReference<HashMap<String, Object>>() {
                        });
                        callback.onSuccess(new Payload("cateDetail", result));
                    }

                } catch (Exception e) {

                    LogUtil.logError(e.getMessage());
                }
            }
        });
    }


    /**
     * Fetches a category's stories, adds UI flags and trial status to each one, and delivers the
     * list tagged "loadStoryList". The data object must hold a story array and a StoryCate object.
     */
    public void loadCateStoryList(String cate_id, DataCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("cate_id", cate_id);
        params.put("is_put_on", "1");

        ApiClient.postForm(params, "huhuapi/Interactive/cateStoryList.html", new StringCallback() {
            @Override
            public void onError(Call request, Exception e, int code) {

                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int code) {
                try {
                    LogUtil.logLong("====loadStoryList:" + response);
                    HashMap<String, Object> obj = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (obj.get("status").toString().equals("false")) {

                        callback.onError("false");

                    } else {
                        HashMap<String, Object> result = JSON.parseObject(obj.get("data").toString(), new TypeReference<HashMap<String, Object>>() {
                        });

                        ArrayList<HashMap<String, Object>> storyList;
                        // Each array element becomes a mutable HashMap, so the flags below can be
                        // added in place.
                        storyList = JSON.parseObject(result.get("story").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                        });

                        //读取试听数量
                        HashMap<String, Object> storyCate = JSON.parseObject(result.get("StoryCate").toString(), new TypeReference<HashMap<String, Object>>() {
                        });
                        int try_num_i;

                        // A missing try_num means no trial items. A non-numeric value makes
                        // parseInt throw, which ends in the catch with no callback.
                        String try_num = storyCate.get("try_num") == null ? "0" : storyCate.get("try_num").toString();
                        try_num_i = Integer.parseInt(try_num);

                        // An empty story list returns without calling the callback at all.
                        if (storyList.size() < 1) {
                            return;
                        }

                        // Every story starts with listenTag and downTag "0", and the first try_num
                        // stories are trial items. Example: try_num 2 with five stories marks
                        // indices 0 and 1 istry "1" and indices 2 to 4 istry "0"; try_num 0 marks
                        // none.
                        for (int i = 0; i < storyList.size(); i++) {
                            storyList.get(i).put("listenTag", "0");
                            storyList.get(i).put("downTag", "0");
                            if (try_num_i > i) {
                                storyList.get(i).put("istry", "1");
                            } else {
                                storyList.get(i).put("istry", "0");
                            }
                        }
                        callback.onSuccess(new Payload("loadStoryList", storyList));

                    }
                } catch (Exception e) {

                    LogUtil.logError(e.getMessage());
                }


            }
        });

    }


    /**
     * Fetches one story's detail. The "loadStory" payload carries the story map, its lesson_menu
     * list and the whole data map, in that order.
     */
    public void loadStory(String story_id, DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("story_id", story_id);
        ApiClient.postForm(params, "huhuapi/Interactive/storyDetail.html", new StringCallback() {
            @Override
            public void onError(Call request, Exception e, int code) {
                LogUtil.logLong("====loadStory：" + e.toString());
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int code) {
                LogUtil.logLong("====loadStory：" + response);
                try {
                    HashMap<String, Object> obj = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (obj.get("status").toString().equals("false")) {
                        // On a false status this method returns without calling the callback; the
                        // other methods here report onError instead.
                        return;
                    }

                    HashMap<String, Object> result = JSON.parseObject(obj.get("data").toString(), new TypeReference<HashMap<String, Object>>() {

                    });

                    // The story's component and lesson_menu fields must both be present JSON
                    // arrays, or parsing throws before onSuccess.
                    HashMap<String, Object> story = JSON.parseObject(result.get("story").toString(), new TypeReference<HashMap<String, Object>>() {

                    });

                    // The component list goes into IntentStore under a fixed key rather than into
                    // the payload, so readers must use the same key. It is stored before
                    // lesson_menu is parsed, so a later failure still leaves it set.
                    IntentStore.put("InteractiveVideo-story-component",
                            JSON.parseObject(story.get("component").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                            }));

                    ArrayList<HashMap<String, Object>> lesson_menu = JSON.parseObject(story.get("lesson_menu").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    });

                    callback.onSuccess(new Payload("loadStory", story, lesson_menu, result));

                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());

                }


            }
        });


    }

    /**
     * Reports a finished story item by sending the story, item, file name and step ids. On success
     * the payload, tagged "complete", holds memberInteractive as a map followed by the full data
     * map.
     */
    public void completeStory(String story_id, String item_id, String filename, String stepId, DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("story_id", story_id);
        params.put("item_id", item_id);
        params.put("filename", filename);
        params.put("step_id", stepId);

        ApiClient.postForm(params, "huhuapi/Interactive/complete.html", new StringCallback() {
            @Override
            public void onError(Call request, Exception e, int code) {
                LogUtil.logLong("====complete：" + e.toString());
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int code) {
                LogUtil.logLong("====complete：" + response);
                try {
                    HashMap<String, Object> obj = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (obj.get("status").toString().equals("false")) {
                        // Returns right after reporting, so the data parsing below is skipped.
                        callback.onError("false");
                        return;
                    }

                    HashMap<String, Object> result = JSON.parseObject(obj.get("data").toString(), new TypeReference<HashMap<String, Object>>() {

                    });

                    HashMap<String, Object> story = JSON.parseObject(result.get("memberInteractive").toString(), new TypeReference<HashMap<String, Object>>() {

                    });

                    callback.onSuccess(new Payload("complete", story, result));

                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());

                }


            }
        });


    }


    /**
     * Fetches a story's question-answer record. The data.list array is parsed into TextHolder
     * objects and delivered tagged "loadStoryList".
     */
    public void loadQuestionAnswerRecord(String story_id, DataCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("story_id", story_id);

        ApiClient.postForm(params, "huhuapi/Interactive/questionAnswerRecord.html", new StringCallback() {
            @Override
            public void onError(Call request, Exception e, int code) {

                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int code) {
                try {
                    LogUtil.logLong("====questionAnswerRecord:" + response);
                    HashMap<String, Object> obj = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (obj.get("status").toString().equals("false")) {

                        callback.onError("false");

                    } else {
                        HashMap<String, Object> result = JSON.parseObject(obj.get("data").toString(), new TypeReference<HashMap<String, Object>>() {
                        });
                        ArrayList<TextHolder> result1 = JSON.parseObject(result.get("list").toString(), new TypeReference<ArrayList<TextHolder>>() {
                        });
                        callback.onSuccess(new Payload("loadStoryList", result1));

                    }
                } catch (Exception e) {

                    LogUtil.logError(e.getMessage());
                }


            }
        });

    }

}
