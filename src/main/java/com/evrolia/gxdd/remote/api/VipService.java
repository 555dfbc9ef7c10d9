/*
 * Wraps the VIP endpoints: each method posts a form with ApiClient.postForm, parses the JSON reply
 * with fastjson, and on a non-failing "status" usually decodes a second JSON document held as a
 * string in "msg". Results leave by three routes: DataCallback payloads, AppPreferences (share
 * image URL, VIP end date and the myvip flag), and BaseApp.cache entries that loadVipIndex fills
 * for the VIP home screen. loadVipData and exchangeVipCoupon store the same end-date and myvip
 * pair, so either one refreshes the saved VIP state. loadVipIndex reports only completion, so its
 * caller must read the rows it built from BaseApp.cache afterwards.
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
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * VIP业务领域的客户端远程服务实现（包含VIP首页数据加载、VIP兑换、VIP分享等）
 */
public class VipService {

    /**
     * Read only by loadVipGainDetail's failure toast; the other handlers toast through
     * BaseApp.context.
     */
    private Context context;

    public VipService(Context context) {
        this.context = context;
    }

    /**
     * 加载VIP分享图
     *
     * @param type     分享图类型
     * @param callback 结果回调
     */
    public void getShareImage(String type, final DataCallback callback) {
        final Map<String, String> params = new HashMap<String, String>();
        HashMap user = BaseApp.getUserInfo();
        params.put("type", type);
        // BaseApp.getUserInfo() must hold "sso_id", otherwise toString throws before any request
        // is sent.
        params.put("ssoid", user.get("sso_id").toString());
        ApiClient.postForm(params, "huhushare/Share/compositeImage", new StringCallback() {

            @Override
            public void onError(Call call, Exception e1, int id) {
                LogUtil.logLong("====getVipShareImg:" + e1.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====getVipShareImg:" + response.toString());
                HashMap hashMap = JSON.parseObject(response, new TypeReference<HashMap>() {
                });

                // Success here requires the literal "true", while the other handlers treat
                // anything but "false" as success; any other status passes the raw response to
                // onError.
                if (hashMap.get("status").toString().equals("true")) {
                    // The image URL is saved before the callback runs, so it stays available after
                    // the callback returns.
                    AppPreferences.setVipShareMapUrl(hashMap.get("msg").toString());
                    callback.onSuccess(new Payload("Completion", hashMap.get("msg").toString()));
                } else {
                    callback.onError(response);
                }
            }
        });
    }

    /**
     * 加载VIP用户数据
     */
    public void loadVipData(final DataCallback callback) {
        // Null params sends the request with no form fields.
        ApiClient.postForm(null, "Gapi/User/getVipData", new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====getVipDate:" + e.toString());
                // A transport error is reported through onSuccess with the tag "Exception", so
                // callers have to tell it apart by the payload tag rather than through onError.
                callback.onSuccess(new Payload("Exception"));
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====getVipDate:" + response.toString());
                try {
                    Map map = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
                    });
                    if (map.get("status").toString().equals("false")) {
                        callback.onError(map.get("msg").toString());
                    } else {
                        // "msg" carries a JSON object encoded as a string, so it is parsed a
                        // second time.
                        HashMap dateMap = JSON.parseObject(map.get("msg").toString(), new TypeReference<HashMap>() {
                        });
                        // A missing end date is stored as an empty string.
                        AppPreferences.setVipEndDate(dateMap.get("vip_end_date") == null ? "" : dateMap.get("vip_end_date").toString());
                        if (dateMap.containsKey("myvip")) {
                            // The flag is changed only when the key is present; a null value
                            // stores 0, and a non-numeric value throws NumberFormatException into
                            // the catch below.
                            AppPreferences.setIsMyvip(Integer.parseInt(dateMap.get("myvip") == null ? "0" : dateMap.get("myvip").toString()));
                        }
                        callback.onSuccess(new Payload("Completion"));
                    }
                } catch (Exception e) {
                    // Any parse failure or missing key ends here with only a stack trace, and the
                    // callback is not called.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载VIP收益详情，包含：激励详情、额度详情
     *
     * @param pg          页码
     * @param requestType 详情类型
     */
    public void loadVipGainDetail(int pg, int requestType, final DataCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        // Page and type go out as decimal strings, e.g. pg 2 and requestType 1 give "2" and "1".
        param.put("pg", "" + pg);
        param.put("type", "" + requestType);

        ApiClient.postForm(param, "Gapi/Vip/getVipGainDetail", new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // There is no try block, so a malformed reply throws out of onResponse.
                Map map = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
                });
                if (map.get("status").toString().equals("false")) {
                    // On failure the server message is both toasted and passed to the caller.
                    ToastUtils.showShort(context, map.get("msg").toString());
                    callback.onError(map.get("msg").toString());
                } else {
                    HashMap hashMap = JSON.parseObject(map.get("msg").toString(), new TypeReference<HashMap>() {
                    });
                    // With no "list" in the payload an empty page is reported.
                    if (hashMap.get("list") != null) {
                        // The "list" value is turned back into JSON text with toString and parsed
                        // into one map per row.
                        ArrayList<HashMap<String, Object>> items = JSON.parseObject(hashMap.get("list").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                        });
                        callback.onSuccess(new Payload("Completion", items));
                    } else {
                        callback.onSuccess(new Payload("Completion", new ArrayList<HashMap<String, Object>>()));
                    }
                }
            }
        });
    }

    /**
     * 加载VIP首页
     */
    public void loadVipIndex(final DataCallback callback) {
        ApiClient.postForm(null, "huhuapi/vip/indexnew.html", new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // Starting at null lets a parse failure fall through to the "response error"
                // branch below instead of throwing.
                HashMap map = null;
                try {
                    map = JSON.parseObject(response, new TypeReference<HashMap>() {
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (map != null && !map.get("status").toString().equals("false")) {
                    HashMap<String, Object> hashMap = JSON.parseObject(map.get("msg").toString(), new TypeReference<HashMap>() {
                    });

                    ArrayList<HashMap<String, Object>> cateList = null;
                    // Each optional section that is missing or null becomes an empty string and
                    // leaves its variable null, and that null is then cached as is.
                    String cateString = hashMap.get("cateList") == null ? "" : hashMap.get("cateList").toString();
                    if (!cateString.isEmpty()) {
                        cateList = JSON.parseObject(cateString, new TypeReference<ArrayList<HashMap<String, Object>>>() {
                        });
                    }

                    HashMap<String, Object> vipInvite = null;
                    String vip_invite = hashMap.get("entrance_vip") == null ? "" : hashMap.get("entrance_vip").toString();
                    if (!vip_invite.isEmpty()) {
                        vipInvite = JSON.parseObject(vip_invite, new TypeReference<HashMap<String, Object>>() {
                        });
                    }

                    String shareString = hashMap.get("share") == null ? "" : hashMap.get("share").toString();
                    HashMap<String, Object> vipShare = null;
                    if (!shareString.isEmpty()) {
                        vipShare = JSON.parseObject(hashMap.get("share").toString(), new TypeReference<HashMap<String, Object>>() {
                        });
                    }

                    // These three entries are written before any rows are built, so they are
                    // stored even if row building later throws.
                    BaseApp.cache.put("app_index", cateList);
                    BaseApp.cache.put("vipInvite", vipInvite);
                    BaseApp.cache.put("vipShare", vipShare);

                    // Flattened rows for the home list: each category adds a header row, then its
                    // detail items, and every row names its layout under "View" and its width
                    // under "SpanSize".
                    ArrayList<HashMap<String, Object>> seriesList = new ArrayList<HashMap<String, Object>>();
                    if (cateList != null) {
                        //循环构造需要展示的数据
                        for (int i = 0; i < cateList.size(); i++) {
                            HashMap<String, Object> cate = cateList.get(i);

                            HashMap<String, Object> map2 = new HashMap<String, Object>();
                            map2.put("View", R.layout.home_app_index_title);
                            map2.put("SpanSize", "20");
                            // Each category must carry these six keys; a missing one throws here
                            // and aborts the whole handler, because nothing here is caught.
                            map2.put("id", cate.get("id").toString());
                            map2.put("name", cate.get("name").toString());
                            map2.put("image", cate.get("image").toString());
                            map2.put("introduction", cate.get("introduction").toString());
                            map2.put("opentype", cate.get("opentype").toString());
                            map2.put("openvar", cate.get("openvar").toString());

                            // Headers of "new_cate" categories always show an empty introduction.
                            if (cate.get("opentype").toString().equals("new_cate")) {
                                map2.put("introduction", "");
                            }

                            if (cate.containsKey("isvideo")) {
                                map2.put("isvideo", cate.get("isvideo").toString());
                            }
                            seriesList.add(map2);

                            // "app_index_detail" is required and holds the category's items as a
                            // JSON array string.
                            ArrayList<HashMap<String, Object>> slideList = JSON.parseObject(cate.get("app_index_detail").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                            });

                            String slide = cate.get("slide") == null ? "" : cate.get("slide").toString();
                            String pic_type = cate.get("pic_type") == null ? "" : cate.get("pic_type").toString();
                            // A category with slide "1" adds a single carousel row that holds all
                            // of its items; otherwise each item becomes its own row.
                            if (slide.equals("1")) {
                                HashMap<String, Object> map3 = new HashMap<String, Object>();
                                map3.put("slide", slide);
                                map3.put("pic_type", pic_type);
                                map3.put("View", R.layout.home_app_index_slide);
                                map3.put("slideList", slideList);
                                seriesList.add(map3);
                            } else {
                                for (int j = 0; j < slideList.size(); j++) {
                                    // Layout choice: "new_cate" uses vip_new_cate_type at span
                                    // "20"; a shownum of 1 or less uses home_app_index_one at span
                                    // "20"; larger values use home_app_index_two at span "10". For
                                    // example, shownum "3" gives home_app_index_two with "10".
                                    if (cate.get("opentype") != null && cate.get("opentype").equals("new_cate")) {
                                        slideList.get(j).put("View", R.layout.vip_new_cate_type);
                                        slideList.get(j).put("SpanSize", "20");
                                    } else if (Integer.valueOf(cate.get("shownum").toString()) <= 1) {
                                        slideList.get(j).put("View", R.layout.home_app_index_one);
                                        slideList.get(j).put("SpanSize", "20");
                                    } else {
                                        slideList.get(j).put("View", R.layout.home_app_index_two);
                                        slideList.get(j).put("SpanSize", "10");
                                    }
                                    // Each item keeps its index within its category and copies the
                                    // category's shownum and show_ratio, so "show_ratio" must be
                                    // present.
                                    slideList.get(j).put("position", j);
                                    slideList.get(j).put("shownum", cate.get("shownum").toString());
                                    slideList.get(j).put("show_ratio", cate.get("show_ratio").toString());
                                    seriesList.add(slideList.get(j));
                                }
                                // 非轮播分类超过前几个后，除非要求加载全部，否则停止构造
                                if (i > 4) {
                                    // The check runs only after a non-slide category's rows are
                                    // added, so with the flag off and ten non-slide categories,
                                    // indices 0 through 5 are built and the loop stops; slide
                                    // categories never stop the loop.
                                    if (!BaseApp.SHOULD_LOAD_ALL_VIP_DATA)
                                        break;
                                }
                            }
                        }

                        // Written only when a category list came back; otherwise the earlier
                        // "vip_list" entry stays in the cache.
                        BaseApp.cache.put("vip_list", seriesList);
                    }
                    // The payload carries no rows; callers read "vip_list" and the other entries
                    // from BaseApp.cache.
                    callback.onSuccess(new Payload("Completion"));
                } else {
                    callback.onError("response error");
                }
            }
        });
    }

    /**
     * VIP兑换
     *
     * @param coupon   兑换码
     * @param callback 结果回调
     */
    public void exchangeVipCoupon(String coupon, final DataCallback callback) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("coupon", coupon);
        ApiClient.postForm(params, "Gapi/Vip/couponIt", new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====useVipCode:" + e.toString());
                // A transport error ends with this toast and does not reach the callback.
                ToastUtils.showLong(BaseApp.context, "当前无网络，请检查你的网络再尝试兑换");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====useVipCode:" + response.toString());
                HashMap hashMap = JSON.parseObject(response, new TypeReference<HashMap>() {
                });
                if (hashMap.get("status").toString().equals("false")) {
                    // The failure text is read from "str" rather than "msg", so a reply without
                    // "str" throws here.
                    ToastUtils.showLong(BaseApp.context, hashMap.get("str").toString());
                    callback.onError(response);
                } else {
                    ToastUtils.showLong(BaseApp.context, "兑换成功");
                    // On success "msg" holds the updated VIP state as a JSON string, which is
                    // stored the same way loadVipData stores it.
                    HashMap dateMap = JSON.parseObject(hashMap.get("msg").toString(), new TypeReference<HashMap>() {
                    });
                    AppPreferences.setVipEndDate(dateMap.get("vip_end_date") == null ? "" : dateMap.get("vip_end_date").toString());
                    if (dateMap.containsKey("myvip")) {
                        AppPreferences.setIsMyvip(Integer.parseInt(dateMap.get("myvip") == null ? "0" : dateMap.get("myvip").toString()));
                    }
                    // The success payload carries an empty string, so callers should re-read the
                    // VIP state from AppPreferences.
                    callback.onSuccess(new Payload("Completion", ""));
                }
            }
        });
    }
}
