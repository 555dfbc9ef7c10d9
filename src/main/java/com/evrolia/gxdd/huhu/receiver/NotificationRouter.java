/*
 * Turns a push-notification payload map into an on-screen destination, after reporting the open
 * and throttling repeated taps. The public entry is handleNotification: for "story" and
 * "theme"/"viptheme" payloads it first fetches the full record from the server and merges the push
 * fields into it. Every path ends in startTargetActivity, which asks createTargetIntent for an
 * Intent chosen by "opentype". Destination data travels through IntentStore under fixed keys
 * rather than as extras. Mini-program payloads launch WeChat asynchronously and yield no Intent.
 * Most in-app targets fall back to the WeChat login screen when BaseApp.getSign() is empty.
 */
package com.evrolia.gxdd.huhu.receiver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.DeviceId;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.remote.api.MemberApi;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.remote.api.StatApi;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.huhu.activity.AddCouponActivity;
import com.evrolia.gxdd.huhu.activity.BindingMobileActivity;
import com.evrolia.gxdd.huhu.activity.ClassActivity;
import com.evrolia.gxdd.huhu.activity.ClassActivityImage;
import com.evrolia.gxdd.huhu.activity.ClassHomeActivity;
import com.evrolia.gxdd.huhu.activity.CouponActivity;
import com.evrolia.gxdd.huhu.activity.CreditActivity;
import com.evrolia.gxdd.huhu.activity.GiftRecordActivity;
import com.evrolia.gxdd.huhu.activity.HomeActivity;
import com.evrolia.gxdd.huhu.activity.HuhuShopActivity;
import com.evrolia.gxdd.huhu.activity.MyDingdanActivity;
import com.evrolia.gxdd.huhu.activity.MyDownActivity;
import com.evrolia.gxdd.huhu.activity.MyListenActivity;
import com.evrolia.gxdd.huhu.activity.MyPayActivity;
import com.evrolia.gxdd.huhu.activity.NewSearchActivity;
import com.evrolia.gxdd.huhu.activity.NewUserSignInActivity;
import com.evrolia.gxdd.huhu.activity.NewestActivity;
import com.evrolia.gxdd.huhu.activity.PersonDetailActivity;
import com.evrolia.gxdd.huhu.activity.PersonSetActivity;
import com.evrolia.gxdd.huhu.activity.PlayMusicActivity;
import com.evrolia.gxdd.huhu.activity.PlayVideoNewActivity;
import com.evrolia.gxdd.huhu.activity.SignInActivity;
import com.evrolia.gxdd.huhu.activity.StoryActivity;
import com.evrolia.gxdd.huhu.activity.VIPActivity;
import com.evrolia.gxdd.huhu.activity.VIPCateListActivity;
import com.evrolia.gxdd.huhu.activity.VIPDetailListActivity;
import com.evrolia.gxdd.huhu.activity.VIPUseCodeActivity;
import com.evrolia.gxdd.huhu.activity.WebUserFeedBackActivity;
import com.evrolia.gxdd.huhu.activity.WebViewActivity;
import com.evrolia.gxdd.huhu.activity.gift.MyGiftCardActivity;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.activity.record.CommonRecordActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class NotificationRouter {

    /**
     * Time of the last accepted tap, shared by all calls through this static field;
     * handleNotification compares against it to drop taps that arrive within 500 ms.
     */
    private static long lastClickTime ;
    /**
     * The flag is written before the Intent is resolved, so it is recorded even when no Activity
     * opens (mini-program or unknown types). BaseApp.context, not the passed context, starts the
     * Activity; Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context.
     */
    private static void startTargetActivity(Context context, HashMap<String, Object> map) {
        SpUtil.putPreference(context, "ACTION_NOTIFICATION_OPENED", true);
        Intent intent = createTargetIntent(context, map);
        if(intent == null){return ;}
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.context.startActivity(intent);
    }

    /**
     * Builds a WeChat SDK request for the mini program with the given user name and page path,
     * using the app id from Constants. A miniprogramType of 0 is the SDK's release type.
     */
    private static void launchMiniProgram(String userName , String path) {
        String appId = Constants.wxAppId;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(BaseApp.context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0  ;
        iwxapi.sendReq(req);
    }

    /**
     * Asynchronous: it returns at once, and the launch happens only when loadMallShare succeeds.
     * The id passed in is the raw opentype string, for example "mp12".
     */
    private static void openMiniProgram(String id, final String path) {
        ShareApi api = new ShareApi(BaseApp.context);
        api.loadMallShare(id, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // Any failure in reading the response, such as a missing "xcxuserName" key
                // throwing NullPointerException, is caught below and only logged, so nothing
                // launches.
                HashMap<String, Object> map = (HashMap<String, Object>)payload.getValue1();
                try {
                    String userName = map.get("xcxuserName").toString();
                    if(userName.isEmpty()){
                        // The stored preference gets a fixed value when the server name is empty,
                        // while the launch below still uses userName as read.
                        AppPreferences.setWxMiniUserName("YOUR_MINI_PROGRAM_USERNAME");
                    }else {
                        AppPreferences.setWxMiniUserName(userName);
                    }
                    launchMiniProgram(userName,path);
                } catch (Exception ex) {
                    LogUtil.logError(ex.getMessage());
                }
            }

            // Load errors are ignored; the user sees no feedback.
            @Override
            public void onError(String event) {
            }
        });
    }

    /**
     * Returns the Intent for the payload's "opentype", or null when nothing should be started.
     * "opentype" must be present, because most branches call toString on it and a missing key
     * throws NullPointerException. Branch order matters: the "mp" prefix test comes after cate,
     * newest, theme and story, so those exact values never reach the mini-program path.
     */
    private static Intent createTargetIntent(Context context, HashMap<String, Object> map) {
        //跳转逻辑，逻辑控制
        /**
         * cate:分类
         * newest：最新
         * theme:普通 viptheme:VIP
         * story:故事 isvideo=0 音频故事 isvideo=1 视频故事
         * link:链接
         * shop:商城
         * creditShop:兑换中心
         */

        if("cate".equals(map.get("opentype").toString())){
            // ClassActivityImage is chosen only when "image1" is present and non-empty; a missing
            // key counts as empty.
            LogUtil.logLong("cate:"+map.toString());
            Intent intent ;
            String image1 = map.get("image1") != null ? map.get("image1").toString() : "";
            if(image1.isEmpty()){
                intent = new Intent(context, ClassActivity.class);
            }else{
                intent = new Intent(context, ClassActivityImage.class);
            }
            intent.putExtra("tag", "cate");
            // The whole map, not an id, is handed over through IntentStore, and the receiving
            // screen has to read the same "ClassActivity-map" key.
            IntentStore.put("ClassActivity-map",map);
            return intent;
        }else if("newest".equals(map.get("opentype").toString()) ){
            LogUtil.logLong("newest:"+map.toString());
            Intent intent = new Intent(context, NewestActivity.class);
            intent.putExtra("tag", "newest");
            IntentStore.put("NewestActivity-map",map);
            return intent;
        }else if("theme".equals(map.get("opentype")) || "viptheme".equals(map.get("opentype"))){
            //主题
            LogUtil.logLong("theme:"+map.toString());
            // Only the string "0" selects the audio StoryActivity; any other value, such as "1",
            // opens the video player. A missing "isvideo" throws on toString.
            if (map.get("isvideo").toString().equals("0")) {
                Intent intent = new Intent(context, StoryActivity.class);
                //主题故事
                IntentStore.put("StoryActivity-cate",map);
                return intent;

            } else {
                //视频
                Intent intent = new Intent(context, PlayVideoNewActivity.class);
                // The key names the older PlayVideoActivity even though PlayVideoNewActivity is
                // started; both sides must use this exact string.
                IntentStore.put("PlayVideoActivity-cate",map);
                return intent;
            }
        }else if("story".equals(map.get("opentype"))){
            LogUtil.logLong("story:"+map.toString());
            // Same audio/video split as for themes, but the map is stored under story-specific
            // keys so the players can tell a single story from a category.
            if("0".equals(map.get("isvideo").toString())){
                Intent intent = new Intent(context, PlayMusicActivity.class);
                //点开故事播放  播放视图 Music
                IntentStore.put("PlayMusicActivity-story",map);
                return intent;
            }else{
                Intent intent = new Intent(context, PlayVideoNewActivity.class);
                IntentStore.put("PlayVideoActivity-story",map);
                return intent;
            }
        }  else if(map.get("opentype").toString().startsWith("mp")){
            // Any opentype starting with "mp" is passed whole as the share id, and "openvar"
            // becomes the mini-program page path (empty if absent). Null tells startTargetActivity
            // to open nothing.
            openMiniProgram(map.get("opentype") == null ? "" : map.get("opentype").toString() ,map.get("openvar") != null ? map.get("openvar").toString() :  "" );
            return null;
        }else if("link".equals(map.get("opentype").toString())){
            LogUtil.logLong("link:"+map.toString());
            Intent intent = new Intent(context, WebViewActivity.class);
            // "openvar" holds the page URL and must be present; "name" sets the title, falling
            // back to a fixed string.
            intent.putExtra("url", map.get("openvar").toString());
            if(map.get("name") != null){
                intent.putExtra("name", map.get("name").toString());
            }else{
                intent.putExtra("name", "乐园书屋");
            }
            return intent;
        }else if("shop".equals(map.get("opentype"))){
            LogUtil.logLong("shop:" + map.toString());
            // Signed out: the login screen opens and the shop URL is saved under "hhsc_url",
            // presumably for use after login.
            if(BaseApp.getSign().equals("")){
                Intent intent = new Intent(context, WXLoginActivity.class);
                String url = map.get("openvar").toString();
                SpUtil.putPreference(context, "hhsc_url", url);
                return intent;
            }else {
                HashMap user = BaseApp.getUserInfo();
                Intent intent = new Intent(context, HuhuShopActivity.class);
                // The parameters are appended with "&", so "openvar" is expected to already
                // contain a query. For example "item?id=5" with sso_id 42 becomes
                // "item?id=5&ssoid=42&os=android&version=6". The user info map must hold "sso_id".
                intent.putExtra("URL", map.get("openvar").toString() + "&ssoid=" + user.get("sso_id").toString() + "&os=android&version=6");
                intent.putExtra("title", "乐园商城");
                return intent;
            }


        }else if("creditShop".equals(map.get("opentype"))){
            LogUtil.logLong("creditShop:" + map.toString());
                if(BaseApp.getSign().equals("")){
                    Intent intent = new Intent(context, WXLoginActivity.class);
                    return intent;
                }else {
                    Intent intent = new Intent(context, CreditActivity.class);
                    intent.putExtra("navColor","#F7516D");
                    intent.putExtra("titleColor","#ffffff");
                    // The page URL ends with this device's id from DeviceId, so the credit page is
                    // tied to the device rather than to a payload value.
                    intent.putExtra("url","http://weixin.app.example/ScoreApp/toduiba/from_os/android/from_source/app/uuid/" +  new DeviceId(BaseApp.context).getDeviceId() );

                    // A static field: every creditShop open replaces the callback any earlier
                    // CreditActivity was using.
                    CreditActivity.creditCallback = new CreditActivity.CreditCallback() {
                        @Override
                        public void onCopyCode(WebView webView, String s) {
                            // Both buttons have null listeners, so either one only dismisses the
                            // dialog.
                            new AlertDialog.Builder(webView.getContext())
                                    .setTitle("复制券码")//标题
                                    .setMessage("已复制，券码为：" + s)//内容
                                    .setPositiveButton("是", null)//设置确定按钮
                                    .setNegativeButton("否", null)//设置取消按钮
                                    .show();//显示
                        }

                        @Override
                        public void onLoginClick(WebView webView, String s) {
                            // The dialog does not navigate anywhere; "是" and "否" both just close
                            // it.
                            new AlertDialog.Builder(webView.getContext())
                                    .setTitle("跳转登录")//标题
                                    .setMessage("跳转到登录页面？")//内容
                                    .setPositiveButton("是", null)//设置确定按钮
                                    .setNegativeButton("否", null)//设置取消按钮
                                    .show();//显示
                        }

                        @Override
                        public void onOtherAction(WebView webView, String s) {

                        }
                    } ;
                    return intent;
            }
        }else if(map.get("opentype").toString().equals("app_within")){
            LogUtil.logLong("app_within:"+map.toString());
            // Starts as null so that an unknown or missing path yields no Activity.
            Intent intent = null;
            String path = null;
            // A missing "openvar" throws inside the try, leaving path null and returning null
            // below.
            try {
                path = map.get("openvar").toString();
            }catch (Exception e){
                LogUtil.logError(e.getMessage());
            }
            if (TextUtils.isEmpty(path)) {
                return intent;
            }

            if (path.equals("my_vip")) {
                // This check uses TextUtils.isEmpty, which treats a null sign as signed out too;
                // the other paths compare with "" instead.
                if (TextUtils.isEmpty(BaseApp.getSign())) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, VIPActivity.class);
                }
            } else if (path.equals("record_activity")) {
                if(BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, CommonRecordActivity.class);
                    // Both "type_id" and "config_id" must be in the payload, or toString throws.
                    intent.putExtra("type_id", map.get("type_id").toString());
                    intent.putExtra("config_id", map.get("config_id").toString());
                }
            } else if (path.equals("my_gift_card")) {
                if(BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, MyGiftCardActivity.class);
                }
            } else if (path.equals("go_home")) {
                // No sign check: the home screen opens whether or not the user is logged in, as do
                // my_listen, my_down, feedback, help, search and category.
                intent = new Intent(context, HomeActivity.class);

            } else if (path.equals("my_vip_rechargelist")) {
                if(BaseApp.getSign().equals(""))
                {
                    intent = new Intent(context, WXLoginActivity.class);
                }else {
                    intent = new Intent(context, VIPDetailListActivity.class);
                }
            }else if(path.equals("my_vip_classic")){
                if(BaseApp.getSign().equals(""))
                {
                    intent = new Intent(context, WXLoginActivity.class);
                }else {
                    intent = new Intent(context, VIPCateListActivity.class);
                }
            }else if (path.equals("my_listen")) {
                intent = new Intent(context, MyListenActivity.class);
            } else if (path.equals("my_down")) {
                intent = new Intent(context, MyDownActivity.class);
            } else if (path.equals("my_set")) {
                if(BaseApp.getSign().equals(""))
                {
                    intent = new Intent(context, WXLoginActivity.class);
                }else {
                    intent = new Intent(context, PersonSetActivity.class);
                }
            }
            else if (path.equals("boundphone")) {
                if(BaseApp.getSign().equals(""))
                {
                    intent = new Intent(context, WXLoginActivity.class);
                }else {
                    intent = new Intent(context, BindingMobileActivity.class);
                }
            }
            else if (path.equals("my_buy")) {
            if(BaseApp.getSign().equals(""))
            {
                intent = new Intent(context, WXLoginActivity.class);
            }else {
                intent = new Intent(context, MyPayActivity.class);
            }
        }
        else if (path.equals("my_order")) {
            if(BaseApp.getSign().equals(""))
            {
                intent = new Intent(context, WXLoginActivity.class);
            }else {
                intent = new Intent(context, MyDingdanActivity.class);
            }
        }
        else if (path.equals("my_coupon")) {
            if(BaseApp.getSign().equals(""))
            {
                intent = new Intent(context, WXLoginActivity.class);
            }else {
                intent = new Intent(context, CouponActivity.class);
            }
        }

        else if (path.equals("addCoupons")) {
            if(BaseApp.getSign().equals(""))
            {
                intent = new Intent(context, WXLoginActivity.class);
            }else {
                intent = new Intent(context, AddCouponActivity.class);
            }
        }
        else if (path.equals("vipUseCode")) {
            if(BaseApp.getSign().equals(""))
            {
                intent = new Intent(context, WXLoginActivity.class);
            }else {
                intent = new Intent(context, VIPUseCodeActivity.class);
            }
        }
        else if (path.equals("my_sendlist")) {
            if(BaseApp.getSign().equals(""))
            {
                intent = new Intent(context, WXLoginActivity.class);
            }else {
                intent = new Intent(context, GiftRecordActivity.class);
            }
        }else if (path.equals("my_feedback")) {
            intent = new Intent(context, WebUserFeedBackActivity.class);
            // The feedback and help pages are built from ApiClient.baseUrl, so they follow
            // whatever server that field points at.
            intent.putExtra("url", ApiClient.baseUrl+"index/helper/feedback.html");
        } else if (path.equals("my_help")) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("name", "客服与帮助");
            intent.putExtra("url", ApiClient.baseUrl+"index/helper/index.html");
        } else if (path.equals("my_login")) {
            // Opens the login screen unconditionally, even for a user who is already signed in.
            intent = new Intent(context, WXLoginActivity.class);

        } else if (path.equals("my_information")) {
            if(BaseApp.getSign().equals(""))
            {
                intent = new Intent(context, WXLoginActivity.class);
            }else {
                intent = new Intent(context, PersonDetailActivity.class);
            }
        }else if (path.equals("home_signin")) {  // 签到
            if(BaseApp.getSign().equals(""))
            {
                intent = new Intent(context, WXLoginActivity.class);
            }else {
                intent = new Intent(context, SignInActivity.class);
            }
        }else if (path.equals("new_welfare")) {
            if(BaseApp.getSign().equals(""))
            {
                intent = new Intent(context, WXLoginActivity.class);
            }else {
                intent = new Intent(context, NewUserSignInActivity.class);
            }
        } else if (path.equals("home_search")) { // 搜索
            intent = new Intent(context, NewSearchActivity.class);
        }

        else if (path.equals("category")) {
            intent = new Intent(context, ClassHomeActivity.class);
        }

            // Still null here if no path matched, so an unrecognised in-app path quietly opens
            // nothing.
            return intent;
        }

        // Any opentype not matched above also yields null.
        return null;
    }

    /**
     * Reads optional "label" and "group_label", keeping empty strings when a key is absent or
     * empty. A key present with a null value would throw on toString. Note that the API call takes
     * group_label first, then label.
     */
    private static void reportStatistic(HashMap<String, Object> map) {
        String label  = "" ;
        String group_label = "";
        if(map.containsKey("label") && !map.get("label").toString().equals("")){
            label = map.get("label").toString();

        }
        if(map.containsKey("group_label") && !map.get("group_label").toString().equals("")){
            group_label = map.get("group_label").toString();
        }
        // Logged so the reported pair can be traced; the server results below are ignored.
        if(label !=  "" || label != "" && group_label != ""){
            LogUtil.logLong("=====================统计"+label+"  " + group_label);
            StatApi api = new StatApi(BaseApp.context);
            api.postAdvertisementWithLabel(group_label, label, new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {

                }

                @Override
                public void onError(String event) {

                }
            });
        }

    }


    /**
     * "id" identifies the notification for the read callback; "data" is the push payload. The
     * cate/newest branch writes into it, so the caller's map is changed.
     */
    public static void handleNotification(final Context context,final HashMap<String, Object> data, String id) {
        // Debounce example: a tap at t=1000 is accepted; one at 1400 (400 ms later) is dropped;
        // one at 1501 (501 ms) is accepted. The time is stored before the network check, so a tap
        // while offline still starts a new window.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            //防连击
            lastClickTime = System.currentTimeMillis();
            // With no network, only the toast is shown; no report or navigation is attempted.
            if(NetworkUtils.getNetworkState(context) == -1){
                ToastUtils.showShort(context, BaseApp.NetWorkStateNo);
                return ;
            }

            // Called before any of this tap's requests go out, so it cannot affect them.
            ApiClient.cancelPost();
            MemberApi api = new MemberApi(BaseApp.context);
            // The open is reported for the notification id regardless of type; the outcome is
            // ignored.
            api.reportCallback(id, new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {

                }

                @Override
                public void onError(String event) {

                }
            });
            // Runs for every accepted tap, before the type-specific branches.
            reportStatistic(data);

            if("story".equals(data.get("opentype").toString())){
                StoryApi api1 = new StoryApi(context);
                // The story is fetched by the id in "openvar", and the server's map becomes the
                // payload. Only opentype, label and jump are copied over from the push, so
                // createTargetIntent sees server fields plus these. On error the tap just logs and
                // nothing opens.
                api1.loadStory(data.get("openvar").toString(), new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        HashMap<String, Object> map = (HashMap<String, Object>)payload.getValue1();
                        // 构造从push获取的数据
                        map.put("opentype", data.get("opentype").toString());
                        if(data.containsKey("label"))
                            map.put("label", data.get("label").toString());
                        map.put("jump", data.get("jump"));
                        startTargetActivity(context, map);
                    }

                    @Override
                    public void onError(String event) {
                        LogUtil.logLong("event:" + event);
                    }
                });
            }else if("theme".equals(data.get("opentype")) || "viptheme".equals(data.get("opentype"))){
                StoryApi api1 = new StoryApi(context);
                // The category is fetched with both "openvar" and "isvideo"; "name" is carried
                // over as well as label and jump. The fetched map must contain "isvideo", since
                // createTargetIntent reads it.
                api1.loadCate(data.get("openvar").toString(), data.get("isvideo").toString(), new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        HashMap<String, Object> map = (HashMap<String, Object>)payload.getValue1();
                        map.put("opentype", data.get("opentype").toString());
                        if(data.containsKey("name"))
                            map.put("name", data.get("name").toString());
                        if(data.containsKey("label"))
                            map.put("label", data.get("label").toString());
                        map.put("jump", data.get("jump"));
                        startTargetActivity(context, map);
                    }

                    @Override
                    public void onError(String event) {
                        LogUtil.logLong("event:" + event);
                    }
                });
            }else {
                // For category and newest lists the target reads "id", so "openvar" is copied into
                // it before the map is stored.
                if("cate".equals(data.get("opentype")) || data.get("opentype").toString().equals("newest")){
                    if(data.containsKey("openvar")){
                        data.put("id", data.get("openvar").toString());

                    }
                    startTargetActivity(context, data);
                }else{
                    // Every other type (link, shop, creditShop, app_within, mini programs) goes
                    // straight through with the push payload as received.
                    startTargetActivity(context, data);
                }
            }

        }
    }
}
