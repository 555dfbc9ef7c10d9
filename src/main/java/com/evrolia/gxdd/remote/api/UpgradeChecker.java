/*
 * Runs at startup to decide which popup, if any, to show. On a first run or after the app's
 * version name changes, it only records the version, sets the first-launch and first-player flags,
 * and returns. Otherwise it posts device and version details to a popup endpoint. The reply may
 * carry "upgrade" and "bigGift" objects. An upgrade dialog appears when the installed version
 * compares lower than the server's, and non-forced prompts are limited by a per-day cache key.
 * When no upgrade dialog was shown and a bigGift exists, the gift popup is shown. Otherwise a push
 * dialog built from a cached "JPush" object may be shown. Dialogs are stored in static
 * BaseActivity fields.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.AppUtil;
import com.evrolia.gxdd.base.util.DeviceId;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.dialog.DialogManager;
import com.evrolia.gxdd.dialog.JPushDialog;
import com.evrolia.gxdd.dialog.PopupDialog;
import com.evrolia.gxdd.widget.DebugLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级检查
 *
 */

public class UpgradeChecker {

    /**
     * This Context backs the preference reads, dialog construction and push routing below.
     */
    private Context context;

    public UpgradeChecker(Context context) {
        this.context =context;
    }

    public void checkUpgrade() {
        // The parameters are built before the version check, so the early returns below discard
        // them unsent.
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("os_version", AppUtil.getAppVersion(BaseApp.context));
        params.put("ios_version", "");
        DeviceId did = new DeviceId(BaseApp.context);
        String uuid = did.getDeviceId();
        params.put("uuid", uuid);
        params.put("sign", BaseApp.getSign());

        // First run, with no stored version: store the current version name, mark both first-use
        // flags, and skip the request entirely.
        if (SpUtil.getPreference(context, "Version", "")==null || SpUtil.getPreference(context, "Version", "").toString().equals("")) {
            SpUtil.putPreference(context, "Version", AppUtil.getVersionName(BaseApp.context));
            AppPreferences.setIsFirstPlayer(true);
            AppPreferences.setIsFirstLaunch(true);
            return;
        } else {
            // A changed version name is handled the same way, so the popup request goes out only
            // when the stored name already equals the current one. For example, stored "1.2" with
            // current "1.3" saves "1.3" and returns; the next call sends the request.
            if (!SpUtil.getPreference(context, "Version", "").toString().equals(AppUtil.getVersionName(BaseApp.context))) {
                SpUtil.putPreference(context, "Version", AppUtil.getVersionName(BaseApp.context));
                AppPreferences.setIsFirstPlayer(true);
                AppPreferences.setIsFirstLaunch(true);
                return;
            }
        }

        ApiClient.postForm(params, "Gapi/Member/getPopupnew", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DebugLog.logLong("====getDialog:" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                DebugLog.logLong("====getDialog:" + response);
                HashMap<String, Object> data = null;
                String status = "";
                String msg = "";
                try {
                    data = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    // A missing status defaults to "false" and a missing msg to "". Either way
                    // nothing further happens below.
                    status = data.get("status")== null?"false":data.get("status").toString();
                    msg = data.get("msg")== null?"":data.get("msg").toString();
                } catch (Exception e) {
                    // If the reply is not a JSON object, the error is logged and the handler
                    // returns before any dialog logic.
                    DebugLog.error(e.getMessage());
                    return;
                }

                if (!status.equals("false")) {
                    if (!msg.isEmpty()) {
                        HashMap<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<HashMap<String, Object>>() {
                        });
                        HashMap<String, Object> dataP = null;
                        HashMap<String, Object> upgrade = null;
                        // An absent upgrade or bigGift, or one sent as an empty array "[]", leaves
                        // that map null.
                        if (msgMap.get("upgrade") == null || msgMap.get("upgrade").toString().equals("[]")) {

                        } else {
                            upgrade = JSON.parseObject(msgMap.get("upgrade").toString(), new TypeReference<HashMap<String, Object>>() {
                            });
                        }
                        HashMap<String, Object> bigGift = null;
                        if (msgMap.get("bigGift") == null || msgMap.get("bigGift").toString().equals("[]")) {

                        } else {
                            bigGift = JSON.parseObject(msgMap.get("bigGift").toString(), new TypeReference<HashMap<String, Object>>() {
                            });
                        }

                        if (upgrade != null) {
                            // If new_version is missing, "6.0.0" is used, including in the log
                            // on the up-to-date branch.
                            String newVersion = upgrade.get("new_version")==null?"6.0.0": upgrade.get("new_version").toString();
                            // The server's version is saved before the comparison, so it is
                            // recorded even when no dialog follows.
                            AppPreferences.setValueByKey("new_version", newVersion);
                            int verCompResult = FormatUtils.compareVersion(AppUtil.getAppVersion(context), newVersion);
                            // A non-negative comparison result only logs. A negative one leads to
                            // one of the upgrade dialogs below.
                            if (verCompResult >= 0) {
                                DebugLog.logLong("已是最新版本"+AppUtil.getAppVersion(context) + "   " + newVersion);
                            } else {
                                // When is_force is "0", the prompt is throttled through the
                                // "upgrade_time" cache entry. Any other value shows the dialog
                                // every time, with false as the second argument and no cache
                                // write.
                                if (upgrade.get("is_force").toString().equals("0")) {
                                    // The key concatenates Date's year offset, zero-based month
                                    // and day of month without separators. It is compared for
                                    // equality with the stored key.
                                    String upgradetime = "" + new Date().getYear() + new Date().getMonth() + new Date().getDate();
                                    String oldUpgradeTime = BaseApp.cache.getString("upgrade_time");
                                    if (oldUpgradeTime == null) {
                                        DebugLog.logLong("普通升级显示1");
                                        // A new DialogManager replaces whatever instance the
                                        // static field held before.
                                        BaseActivity.dialogManager = new DialogManager(context);
                                        BaseActivity.dialogManager.showUpgrade(upgrade, true);
                                        BaseApp.cache.putString("upgrade_time", upgradetime);
                                        dataP = upgrade;
                                    } else {
                                        // When the key matches, no dialog is shown and dataP stays
                                        // null, which lets the bigGift popup appear instead.
                                        if (oldUpgradeTime.equals(upgradetime)) {
                                            DebugLog.logLong("今天已提示过用户升级");
                                        } else {
                                            DebugLog.logLong("普通升级显示2");
                                            BaseActivity.dialogManager = new DialogManager(context);
                                            BaseActivity.dialogManager.showUpgrade(upgrade, true);
                                            BaseApp.cache.putString("upgrade_time", upgradetime);
                                            dataP = upgrade;
                                        }
                                    }
                                } else {
                                    BaseActivity.dialogManager = new DialogManager(context);
                                    BaseActivity.dialogManager.showUpgrade(upgrade, false);
                                    dataP = upgrade;
                                }
                            }
                        }
                        //未显示升级弹框时显示bigGift弹框，否则显示推送弹框
                        if ( dataP == null && bigGift != null) {
                            DebugLog.logLong("bigGift弹框");
                            BaseActivity.popupDialog = new PopupDialog(context);
                            BaseActivity.popupDialog.showPopup(bigGift);
                        } else {
                            DebugLog.logLong("哈哈哈哈哈哈哈");
                            // With no cached "JPush" object, nothing more is shown.
                            final JSONObject jpush = BaseApp.cache.getJSONObject("JPush");
                            if (jpush != null) {
                                String imgNetUrl = "";
                                String value = "0.9";
                                try {
                                    BaseActivity.pushDialog = new JPushDialog(context);
                                    // org.json's opt returns null for a missing key, which guards
                                    // the get calls. Missing keys keep the defaults "" and "0.9".
                                    if (jpush.opt("image") != null) {
                                        imgNetUrl = jpush.get("image").toString();
                                    }
                                    if (jpush.opt("show_ratio") != null) {
                                        value = jpush.get("show_ratio").toString();
                                    }

                                    BaseActivity.pushDialog.showJPush(imgNetUrl, value);
                                    // A tap closes the dialog first, then routes using the same
                                    // cached JSON object.
                                    BaseActivity.pushDialog.imgJPush.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BaseActivity.pushDialog.dismiss();
                                            AppRouter.handlePushMessage(context, jpush);
                                        }
                                    });
                                } catch (JSONException e) {
                                    // If a JSONException occurs after the dialog is constructed,
                                    // the dialog may already be in the static field when this
                                    // prints.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
    }







}
