/*
 * Fetches home-screen data from the server, turns it into display rows and stores the results in
 * the shared BaseApp.cache and AppPreferences rather than returning them. loadHomeIndex posts the
 * age id and the cached wgt_version, unwraps a status/msg envelope, parses each section of msg,
 * and builds a flat list of row maps that each carry a layout id under "View" and a width string
 * under "SpanSize". loadWgtInfo repeats the same envelope handling for the wgt_info section alone.
 * Both report only "Completion" to the callback, so callers must read the cache after onSuccess to
 * get the data.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The constructor ignores its Context; toasts here use BaseApp.context instead.
 */
public class HomeIndexApi {
    public HomeIndexApi(Context context) {
    }

    /**
     * Results are not passed to the callback: on success the parsed sections are written to
     * BaseApp.cache under "banner_list", "app_index", "search_tag", "wgt_info", "wgt_name",
     * "story_info_first", "home_list" and "index_tag".
     */
    public void loadHomeIndex(String ageId, final DataCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("age_id", ageId);

        // A cached version above zero is sent as text, for example 3 becomes "3"; zero or a
        // negative value is sent as "0".
        int cache_wgt_version = BaseApp.cache.getInt("wgt_version");
        if (cache_wgt_version > 0) {
            params.put("wgt_version", "" + cache_wgt_version);
        } else {
            params.put("wgt_version", "0");
        }

        ApiClient.postForm(params, "Gapi/Index/all", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadHomeIndex:" + e.toString());
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadHomeIndex" + response.toString());

                HashMap<String, Object> resultMap = null;
                try {
                    // If the body is not valid JSON, onError receives the exception text and
                    // resultMap stays null, so the null check below ends the handler.
                    resultMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.toString());
                }
                if (resultMap == null)
                    return;

                // A missing status counts as "false", and a failure with no msg reports "error" to
                // the callback.
                String status = resultMap.get("status") == null ? "false" : resultMap.get("status").toString();
                if (status.equals("false")) {
                    String msg = resultMap.get("msg") == null ? "error" : resultMap.get("msg").toString();
                    callback.onError(msg);
                    return;
                }
                String msg = resultMap.get("msg") == null ? "" : resultMap.get("msg").toString();

                // 出现了意外情况，数据是空的
                if (msg.isEmpty() || msg.equals("[]")) {
                    // An empty or "[]" msg shows a toast and reports an error without
                    // parsing.
                    ToastUtils.showLong(BaseApp.context, Constants.emptyDataMessage);
                    callback.onError(msg);
                    return;
                }

                // msg is turned back into text and parsed again, so this works whether the server
                // nested msg as an object or sent it as a JSON string.
                HashMap<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<HashMap<String, Object>>() {
                });
                LogUtil.logLong("====story_info" + msgMap.toString());

                String banner_list = msgMap.get("banner_list") == null ? "" : msgMap.get("banner_list").toString();
                String index_tag = msgMap.get("index_tag") == null ? "" : msgMap.get("index_tag").toString();

                // 加载一级页面「首页」的数据
                String app_index = msgMap.get("app_index") == null ? "" : msgMap.get("app_index").toString();
                String search_tag = msgMap.get("search_tag") == null ? "" : msgMap.get("search_tag").toString();
                String twistedeggConfig = msgMap.get("twistedeggConfig") == null ? "" : msgMap.get("twistedeggConfig").toString();
                // The twistedeggConfig and popularize values are stored as raw strings before any
                // section is parsed, so they are saved even if later parsing fails.
                AppPreferences.setTwistedeggConfig(twistedeggConfig);
                String popularize = msgMap.get("popularize") == null ? "" : msgMap.get("popularize").toString();
                //wgt配置文件
                String wgt_info = msgMap.get("wgt_info") == null ? "" : msgMap.get("wgt_info").toString();
                String story_info = msgMap.get("story_info") == null ? "" : msgMap.get("story_info").toString();

                AppPreferences.setPopularize(popularize);
                ArrayList<HashMap<String, Object>> banner_list_data = null,
                        index_tag_data = null,
                        app_index_data = null,
                        search_tag_data = null;
                HashMap<String, Object> wgt_info_data = null,
                        story_info_data = null;
                try {
                    // List sections that are empty or the literal "[]" become null instead of
                    // being parsed; wgt_info and story_info below are skipped only when empty.
                    banner_list_data = (!banner_list.isEmpty() && !banner_list.equals("[]")) ? JSON.parseObject(banner_list, new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    }) : null;
                    index_tag_data = (!index_tag.isEmpty() && !index_tag.equals("[]")) ? JSON.parseObject(index_tag, new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    }) : null;
                    app_index_data = (!app_index.isEmpty() && !app_index.equals("[]")) ? JSON.parseObject(app_index, new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    }) : null;
                    // 首页搜索
                    if (!search_tag.isEmpty() && !search_tag.equals("[]")) {
                        search_tag_data = JSON.parseObject(search_tag, new TypeReference<ArrayList<HashMap<String, Object>>>() {
                        });
                        // Only the first search tag is used, and its "name" becomes the saved
                        // search hint, or an empty string if it has no name.
                        HashMap<String, Object> search_tag_temp = search_tag_data.get(0);
                        String search_keyword = search_tag_temp.get("name") == null ? "" : search_tag_temp.get("name").toString();
                        AppPreferences.setHintKeyWord(search_keyword);
                    }
                    wgt_info_data = !wgt_info.isEmpty() ? JSON.parseObject(wgt_info, new TypeReference<HashMap<String, Object>>() {
                    }) : null;
                    story_info_data = !story_info.isEmpty() ? JSON.parseObject(story_info, new TypeReference<HashMap<String, Object>>() {
                    }) : null;

                } catch (Exception e) {
                    ToastUtils.showLong(BaseApp.context, Constants.parseErrorMessage);
                    e.printStackTrace();
                    callback.onError(e.toString());
                }

                // These writes run whatever was parsed, passing null for any section that was
                // absent, empty or "[]".
                BaseApp.cache.put("banner_list", banner_list_data);
                BaseApp.cache.put("app_index", app_index_data);
                BaseApp.cache.put("search_tag", search_tag_data);
                BaseApp.cache.put("wgt_info", wgt_info_data);
                // 小程序的 appid，AppRouter 打开 "wgt" 时读取
                BaseApp.cache.put("wgt_name", wgt_info_data == null || wgt_info_data.get("wgt_name") == null ? "" : wgt_info_data.get("wgt_name").toString());
                BaseApp.cache.put("story_info_first", story_info_data);

                // homeTabList holds every home row in display order: for each theme a title row,
                // then either one slide row or one row per detail item.
                ArrayList<HashMap<String, Object>> homeTabList = new ArrayList<>();
                ArrayList<HashMap<String, Object>> index_tag_list = new ArrayList<>();

                if (app_index_data != null) {

                    // 大的主题以及每个主题下的子目录
                    for (int i = 0; i < app_index_data.size(); i++) {
                        HashMap<String, Object> app_index_item = app_index_data.get(i);

                        HashMap<String, Object> titleTemp = new HashMap<String, Object>();
                        // The title row always takes the full "20" span.
                        titleTemp.put("View", R.layout.home_app_index_title);
                        titleTemp.put("SpanSize", "20");
                        titleTemp.put("id", app_index_item.get("id").toString());
                        titleTemp.put("name", app_index_item.get("name").toString());
                        titleTemp.put("image", app_index_item.get("image").toString());
                        titleTemp.put("introduction", app_index_item.get("introduction").toString());
                        // islogin, opentype and openvar default to an empty string when the item
                        // lacks them.
                        titleTemp.put("islogin", app_index_item.get("islogin") == null ? "" : app_index_item.get("islogin").toString());
                        titleTemp.put("opentype", app_index_item.get("opentype") == null ? "" : app_index_item.get("opentype").toString());
                        titleTemp.put("openvar", app_index_item.get("openvar") == null ? "" : app_index_item.get("openvar").toString());
                        // isvideo is copied only when present, so the title row has no isvideo key
                        // otherwise.
                        if (app_index_item.containsKey("isvideo")) {
                            titleTemp.put("isvideo", app_index_item.get("isvideo").toString());
                        }
                        homeTabList.add(titleTemp);

                        ArrayList<HashMap<String, Object>> app_index_detail = null;
                        if (app_index_item.containsKey("app_index_detail")) {
                            // The theme's child entries arrive nested inside the item and are
                            // parsed here into a list of maps that become rows of their own.
                            app_index_detail = JSON.parseObject(app_index_item.get("app_index_detail").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                            });
                        }


                        // 轮播图
                        String slide = app_index_item.get("slide") == null ? "" : app_index_item.get("slide").toString();

                        String pic_type = app_index_item.get("pic_type") == null ? "" : app_index_item.get("pic_type").toString();

                        // With slide "1" the whole detail list goes into one row under "slideList"
                        // instead of one row per entry, and pic_type is kept for that row.
                        if (slide.equals("1")) {
                            HashMap<String, Object> slideTemp = new HashMap<String, Object>();
                            slideTemp.put("slide", slide);
                            slideTemp.put("pic_type", pic_type);
                            slideTemp.put("View", R.layout.home_app_index_slide);
                            slideTemp.put("slideList", app_index_detail);
                            homeTabList.add(slideTemp);
                        } else {
                            // 每个主题下面的子图
                            if (app_index_detail != null) {
                                for (int l = 0; l < app_index_detail.size(); l++) {
                                    // A shownum of 1 or less gives full-width rows (span "20");
                                    // anything larger gives half-width rows (span "10"). For
                                    // example shownum "2" with three entries yields three "10"
                                    // rows with positions 0, 1 and 2.
                                    if (Integer.valueOf(app_index_item.get("shownum").toString()) <= 1) {
                                        app_index_detail.get(l).put("View", R.layout.home_app_index_one);
                                        app_index_detail.get(l).put("SpanSize", "20");
                                    } else {
                                        app_index_detail.get(l).put("View", R.layout.home_app_index_two);
                                        app_index_detail.get(l).put("SpanSize", "10");
                                    }

                                    // Each detail row keeps its index and copies shownum and
                                    // show_ratio from its theme, so the row can be rendered
                                    // without looking up its parent.
                                    app_index_detail.get(l).put("position", l);
                                    app_index_detail.get(l).put("shownum", app_index_item.get("shownum").toString());
                                    app_index_detail.get(l).put("show_ratio", app_index_item.get("show_ratio").toString());
                                    homeTabList.add(app_index_detail.get(l));
                                }
                            }
                        }

                        // 未要求加载全部首页数据时，处理到第十个主题后停止
                        if (i > 8) {
                            // The check starts at index 9, so with the flag off the loop ends
                            // right after the tenth theme's rows are added; the empty branch lets
                            // the loop continue.
                            if (BaseApp.SHOULD_LOAD_ALL_HOME_DATA) {

                            } else {
                                break;
                            }
                        }
                    }

                    // home_list is written only when app_index parsed to a list, so a missing or
                    // "[]" app_index leaves this key unwritten by this call.
                    BaseApp.cache.put("home_list", homeTabList);

                }

                if (index_tag_data != null) {
                    for (int k = 0; k < index_tag_data.size(); k++) {
                        index_tag_data.get(k).put("View", R.layout.home_indext_tag);
                        index_tag_data.get(k).put("SpanSize", "20");
                        // Each tag stores 20 divided by the tag count using integer division: four
                        // tags give 5 each, and three tags give 6 each.
                        index_tag_data.get(k).put("index_tag", 20 / index_tag_data.size());
                        index_tag_list.add(index_tag_data.get(k));
                    }

                    BaseApp.cache.put("index_tag", index_tag_list);
                }

                // The payload carries only a tag; the parsed data is read from BaseApp.cache.
                callback.onSuccess(new Payload("Completion"));
            }
        });
    }

    /**
     * Refreshes only the cached wgt_info, using the same version parameter and envelope handling
     * as loadHomeIndex.
     */
    public void loadWgtInfo(final DataCallback callback) {
        Map<String, String> params = new HashMap<String, String>();

        int cache_wgt_version = BaseApp.cache.getInt("wgt_version");
        if (cache_wgt_version > 0) {
            params.put("wgt_version", "" + cache_wgt_version);
        } else {
            params.put("wgt_version", "0");
        }

        ApiClient.postForm(params, "Gapi/Index/wgt", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HashMap<String, Object> resultMap = null;
                try {
                    resultMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.toString());
                }
                if (resultMap == null)
                    return;

                String status = resultMap.get("status") == null ? "false" : resultMap.get("status").toString();
                if (status.equals("false")) {
                    String msg = resultMap.get("msg") == null ? "error" : resultMap.get("msg").toString();
                    callback.onError(msg);
                    return;
                }
                String msg = resultMap.get("msg") == null ? "" : resultMap.get("msg").toString();

                // 出现了意外情况，数据是空的
                if (msg.isEmpty() || msg.equals("[]")) {
                    ToastUtils.showLong(BaseApp.context, Constants.emptyDataMessage);
                    callback.onError(msg);
                    return;
                }
                HashMap<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<HashMap<String, Object>>() {
                });
                // The variable name aside, this reads the "wgt_info" section of msg.
                String app_treasure = msgMap.get("wgt_info") == null ? "" : msgMap.get("wgt_info").toString();

                HashMap<String, Object> app_treasure_data = null;
                try {
                    // An empty wgt_info is stored as null instead of being parsed.
                    app_treasure_data = !app_treasure.isEmpty() ? JSON.parseObject(app_treasure, new TypeReference<HashMap<String, Object>>() {
                    }) : null;
                } catch (Exception e) {
                    ToastUtils.showLong(BaseApp.context, Constants.parseErrorMessage);
                    e.printStackTrace();
                    callback.onError(e.toString());
                }

                // The cache entry is written even when parsing failed, in which case null is
                // stored.
                BaseApp.cache.put("wgt_info", app_treasure_data);
                callback.onSuccess(new Payload("Completion"));
            }
        });
    }
}
