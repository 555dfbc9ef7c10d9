/*
 * Routes a request described by a string-keyed map to the right screen, web page, mini program,
 * share or clipboard action. Push messages and in-app taps enter through openWithThrottle (or
 * handlePushMessage, which feeds it), which drops rapid repeats, reports label statistics and, for
 * "story" and "theme" requests, first fetches the full item from the server. Everything then goes
 * through openByType, which picks a target from "opentype" and, for many targets, sends signed-out
 * users to the login screen instead. All state shared between calls lives in static fields,
 * BaseApp.cache, IntentStore and AppPreferences.
 */
package com.evrolia.gxdd;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.AppUtil;
import com.evrolia.gxdd.base.util.BitmapUtil;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.DeviceId;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.LoginPrompt;
import com.evrolia.gxdd.dialog.LoginPromptHelper;
import com.evrolia.gxdd.dialog.VipPurchaseHelper;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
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
import com.evrolia.gxdd.huhu.activity.ReplyActivity;
import com.evrolia.gxdd.huhu.activity.SignInActivity;
import com.evrolia.gxdd.huhu.activity.StoryActivity;
import com.evrolia.gxdd.huhu.activity.UserDataListActivity;
import com.evrolia.gxdd.huhu.activity.VIPActivity;
import com.evrolia.gxdd.huhu.activity.VIPCateListActivity;
import com.evrolia.gxdd.huhu.activity.VIPDetailListActivity;
import com.evrolia.gxdd.huhu.activity.VIPUseCodeActivity;
import com.evrolia.gxdd.huhu.activity.WebUserFeedBackActivity;
import com.evrolia.gxdd.huhu.activity.WebViewActivity;
import com.evrolia.gxdd.huhu.activity.gift.MyGiftCardActivity;
import com.evrolia.gxdd.huhu.activity.host.HostActivity;
import com.evrolia.gxdd.huhu.activity.interaction.InteractiveVideoListActivity;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.activity.record.CommonRecordActivity;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.remote.api.StatApi;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.remote.api.UserService;
import com.evrolia.gxdd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. Screens opened from here receive their data either as intent extras or
 * through IntentStore under a fixed per-screen key, which the target screen must read back under
 * that same key.
 */
public class AppRouter {

    /**
     * 按 opentype 分发跳转
     */
    public static void openByType(Context context, HashMap<String, Object> map) {
        // Each branch either fills intent, which is started once at the end with
        // FLAG_ACTIVITY_NEW_TASK, or does its work directly and leaves intent null. The flag is
        // needed because context may not be an activity. The map must contain "opentype", since
        // every branch calls toString or equals on it. A user counts as signed in only when
        // BaseApp.getSign() is non-empty. An opentype that matches no branch does nothing.
        Intent intent = null;

        LogUtil.logLong("----====Go:" + map.toString());

        if (map.get("opentype").toString().equals("cate")) {
            LogUtil.logLong("cate:" + map.toString());
            // A non-empty "image1" picks the image variant of the category screen. A missing or
            // empty "image1" picks the plain one, and both screens read the same map from
            // IntentStore.
            String image = (map.get("image1") != null) ? map.get("image1").toString() : "";
            if (image.isEmpty()) {
                intent = new Intent(context, ClassActivity.class);
            } else {
                intent = new Intent(context, ClassActivityImage.class);
            }
            IntentStore.put("ClassActivity-map", map);
        }
        //新手界面
        else if (map.get("opentype").toString().equals("newuser")) {
            LogUtil.logLong("newuser:" + map.toString());
            intent = new Intent(context, WXLoginActivity.class);
        } else if (map.get("opentype").toString().startsWith("mp")) {
            // This branch returns early because the mini program is opened by an asynchronous
            // server call rather than by an intent. The full opentype, such as one starting with
            // "mp", is passed on as the share lookup key, and openvar becomes the page path.
            String openvar = map.get("openvar") == null ? "" : map.get("openvar").toString();
            String openType = map.get("opentype") != null ? map.get("opentype").toString() : "";
            openWeChatMiniProgram(openType, openvar);
            return;
        }
        //最新界面
        else if (map.get("opentype").toString().equals("newest")) {
            LogUtil.logLong("newest:" + map.toString());
            intent = new Intent(context, NewestActivity.class);
            intent.putExtra("tag", "newest");
            IntentStore.put("NewestActivity-map", map);
        }else if (map.get("opentype").equals("theme") || map.get("opentype").equals("viptheme")) {
            LogUtil.logLong("theme:" + map.toString());
            // A "cate_type_id" of "1" means an interactive video list that needs login unless
            // "islogin" is given and is not "1". Any other value requires "isvideo": "0" opens the
            // audio story list and any other value opens video playback.
            String cate_type_id = (map.get("cate_type_id") == null) ? "" : map.get("cate_type_id").toString();
            if (cate_type_id.equals("1")) {
                // Here a missing "islogin" defaults to "1", so login is required. The "link" and
                // "open_app" branches default it to "0" instead.
                String islogin = (map.get("islogin") == null) ? "1" : map.get("islogin").toString();
                if (islogin.equals("1") && BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, InteractiveVideoListActivity.class);
                    intent.putExtra("cate_id", map.get("id").toString());
                }
            } else {
                if (map.get("isvideo").toString().equals("0")) {
                    intent = new Intent(context, StoryActivity.class);
                    IntentStore.put("StoryActivity-cate", map);
                } else {
                    intent = new Intent(context, PlayVideoNewActivity.class);
                    intent.putExtra("cate_id", (map.get("id") != null) ? map.get("id").toString() : "");
                }
            }
        }else if (map.get("opentype").equals("act_lesson")) {
            // Unlike the theme branch, the category id comes from "openvar", not "id", and
            // "openvar" must be present once the user passes the login check.
            String islogin = (map.get("islogin") == null) ? "1" : map.get("islogin").toString();
            if (islogin.equals("1") && BaseApp.getSign().equals("")) {
                intent = new Intent(context, WXLoginActivity.class);
            } else {
                intent = new Intent(context, InteractiveVideoListActivity.class);
                intent.putExtra("cate_id", map.get("openvar").toString());
            }
        }else if (map.get("opentype").equals("anchor")) {
            //主播页
            String islogin = (map.get("islogin") == null) ? "1" : map.get("islogin").toString();

            if (islogin.equals("1") && BaseApp.getSign().equals("")) {
                intent = new Intent(context, WXLoginActivity.class);
            } else {
                // HostActivity starts itself, so intent stays null and the shared start at the end
                // is skipped for this path.
                String id = map.get("openvar") != null ? map.get("openvar").toString() : "";
                HostActivity.start(context, id);
            }
        }else if (map.get("opentype").equals("story")) {
            //单个故事
            LogUtil.logLong("story:" + map.toString());
            // When permission is refused, checkPlayPermission has already shown a login or
            // purchase dialog, so intent stays null and nothing else is started. A permitted item
            // must carry "isvideo".
            if (checkPlayPermission(map)) {
                if (map.get("isvideo").toString().equals("0")) {
                    intent = new Intent(context, PlayMusicActivity.class);
                    IntentStore.put("PlayMusicActivity-story", map);
                } else {
                    intent = new Intent(context, PlayVideoNewActivity.class);
                    intent.putExtra("cate_id", (map.get("cate_id") != null) ? map.get("cate_id").toString() : "");
                    IntentStore.put("PlayVideoActivity-story", map);
                }
            }
        }else if (map.get("opentype").toString().equals("link") || map.get("opentype").toString().equals("link_fission")) {
            LogUtil.logLong("link:" + map.toString());
            // A missing "islogin" means no login is needed here. Only an explicit "1" sends a
            // signed-out user to login.
            String islogin = (map.get("islogin") != null) ? map.get("islogin").toString() : "0";
            if (islogin.equals("1") && BaseApp.getSign().equals("")) {
                intent = new Intent(context, WXLoginActivity.class);
            } else {
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", map.get("openvar").toString());
                intent.putExtra("name", "乐听学堂");
                intent.putExtra("openfunc", (map.get("openfunc") != null) ? map.get("openfunc").toString() : "");
            }
            //打开应用---如淘宝，天猫
        }else if (map.get("opentype").toString().equals("open_app")) {
            LogUtil.logLong("link:" + map.toString());
            String islogin = (map.get("islogin") != null) ? map.get("islogin").toString() : "0";
            // Only URIs that start with one of the two prefixes checked below are opened. Any
            // other URI, including an empty one, is silently ignored. The URI is opened from the
            // top activity, not from context.
            String URI = (map.get("openvar") == null) ? "" : map.get("openvar").toString().trim();

            if (islogin.equals("1") && BaseApp.getSign().equals("")) {
                intent = new Intent(context, WXLoginActivity.class);
            } else {
                if (URI.startsWith("taobao")) {
                    if (AppUtil.isAppInstalled(context, "com.taobao.taobao")) {
                        AppUtil.openByUri(ActivityStack.getInstance().getTopActivity(), URI);
                    } else {
                        ToastUtils.showLong(BaseApp.context, "您还没有安装淘宝客户端");
                        LogUtil.logMessage("OPEN_SHOP", "您还没有安装淘宝客户端");
                    }
                } else if (URI.startsWith("tmall")) {
                    if (AppUtil.isAppInstalled(context, "com.tmall.wireless")) {
                        AppUtil.openByUri(ActivityStack.getInstance().getTopActivity(), URI);
                    } else {
                        ToastUtils.showLong(BaseApp.context, "您还没有安装天猫客户端");
                        LogUtil.logMessage("OPEN_SHOP", "您还没有安装天猫客户端");
                    }
                }
            }
            //分享链接
        }else if (map.get("opentype").toString().equals("link_share")) {
            LogUtil.logLong("link_share:" + map.toString());
            // The map is cached before the login check so that openCachedShareLink can still
            // reopen the link after a WeChat login that starts from the prompt or the login
            // screen.
            BaseApp.cache.putObject("link_share", map);
            if (BaseApp.getSign().equals("")) {
                intent = new Intent(context, WXLoginActivity.class);
            } else {
                // A signed-in user without a bound WeChat account gets a prompt instead of the
                // page. The cached map stays in place for when binding completes.
                if (!AppPreferences.isWxBind()) {
                    LoginPromptHelper loginPrompt = new LoginPromptHelper(context);
                    loginPrompt.showLoginPrompt();
                } else {
                    openCachedShareLink();
                }
            }
        }else if(map.get("opentype").toString().equals("copy_to_clipboard")){
            //复制到剪切板
            String openvar = map.get("openvar").toString();
            // Uses the text-only clipboard API. A missing "openvar" throws before anything is
            // copied, so the success toast is never shown.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(openvar);
            ToastUtils.showShort(context, "复制成功");
            //打开分类列表
        }else if (map.get("opentype").toString().equals("category")) {
            LogUtil.logLong("category:" + map.toString());
            intent = new Intent(context, ClassHomeActivity.class);

            //网页商城
        }else if (map.get("opentype").equals("shop")) {
            LogUtil.logLong("shop:" + map.toString());
            if (BaseApp.getSign().equals("")) {
                intent = new Intent(context, WXLoginActivity.class);
            } else {
                intent = new Intent(context, HuhuShopActivity.class);
                // "openvar" must be present for signed-in users and is passed to the shop screen
                // as its URL under the key "URL".
                intent.putExtra("URL", map.get("openvar").toString());
                intent.putExtra("title", "好物商店");
            }
        }else if (map.get("opentype").equals("wgt")) {
            LogUtil.logLong("----====Go:" + map.toString());
            String islogin = (map.get("islogin") == null) ? "1" : map.get("islogin").toString();
            if (islogin.equals("1") && BaseApp.getSign().equals("")) {
                intent = new Intent(context, WXLoginActivity.class);
            } else {
                // The name under "wgt_name" comes from the app cache. If it is absent, getAsString
                // presumably yields null, and that value is still handed on together with
                // "openvar".
                String wgt_name = BaseApp.cache.getAsString("wgt_name");
                UniMpManager.getInstance().showUniMP(context, wgt_name, map.get("openvar").toString());
            }
        }
        //app内跳转
        else if (map.get("opentype").toString().equals("app_within")) {
            LogUtil.logLong("app_within:" + map.toString());
            String openvar = null;
            try {
                // A missing "openvar" throws on toString. The exception is caught and logged,
                // leaving openvar null, so the isEmpty check below ends the call quietly.
                openvar = map.get("openvar").toString();
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
            if (TextUtils.isEmpty(openvar)) {
                return;
            }
            // Sub-dispatch on openvar. Most targets need a sign-in, while go_home, my_listen,
            // my_down, my_feedback, my_help, my_login, home_search and category open for anyone.
            // An unknown openvar leaves intent null, so nothing happens.
            if (openvar.equals("my_vip")) {
                //开通VIP
                if (TextUtils.isEmpty(BaseApp.getSign())) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, VIPActivity.class);
                }

            } else if (openvar.equals("record_activity")) {
                //录音活动
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, CommonRecordActivity.class);
                    // The audio id is handed over through preferences rather than as an extra,
                    // with an empty string when missing. "type_id" and "config_id" must be present
                    // or toString throws.
                    AppPreferences.setValueByKey("audio_id", (map.get("audio_id") != null) ? map.get("audio_id").toString() : "");
                    intent.putExtra("type_id", map.get("type_id").toString());
                    intent.putExtra("config_id", map.get("config_id").toString());
                }

            } else if (openvar.equals("story_reply")) {
                //讨论区
                StoryApi storyApi = new StoryApi(context);
                // The discussion screen is started inside the callback once the story has loaded,
                // so the outer intent stays null. If the load fails, nothing opens. "story_id"
                // must be present.
                storyApi.loadStory(map.get("story_id").toString(), new DataCallback() {
                    @Override
                    public void onSuccess(Payload result) {
                        // The loaded story map, not the incoming request map, is what
                        // ReplyActivity reads from IntentStore.
                        HashMap<String, Object> item = (HashMap<String, Object>) result.getValue1();
                        IntentStore.put("ReplyActivity-map", item);
                        Intent intent = new Intent(context, ReplyActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            } else if (openvar.equals("my_gift_card")) {
                //我的卡券
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, MyGiftCardActivity.class);
                }
            } else if (openvar.equals("go_home")) {
                //首页
                intent = new Intent(context, HomeActivity.class);

            } else if (openvar.equals("my_vip_rechargelist")) {
                //开通VIP记录
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, VIPDetailListActivity.class);
                }

            } else if (openvar.equals("my_vip_classic")) {
                //VIP分类
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, VIPCateListActivity.class);
                }

            } else if (openvar.equals("my_listen")) {
                //我的收听
                intent = new Intent(context, MyListenActivity.class);

            } else if (openvar.equals("my_down")) {
                //我的下载
                intent = new Intent(context, MyDownActivity.class);

            } else if (openvar.equals("my_set")) {
                //设置
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, PersonSetActivity.class);
                }

            } else if (openvar.equals("boundphone")) {
                if (BaseApp.getSign().equals("")) {
                    //进入登录界面
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    //绑定手机号
                    intent = new Intent(context, BindingMobileActivity.class);

                }

            } else if (openvar.equals("my_buy")) {
                //我的购买
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, MyPayActivity.class);

                }

            } else if (openvar.equals("my_order")) {
                //我的订单
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, MyDingdanActivity.class);
                }
            } else if (openvar.equals("my_coupon")) {

                //我的优惠券
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, CouponActivity.class);
                }
            } else if (openvar.equals("addCoupons")) {

                //添加优惠券
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, AddCouponActivity.class);
                }
            } else if (openvar.equals("vipUseCode")) {
                //VIP兑换码
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, VIPUseCodeActivity.class);
                }
            } else if (openvar.equals("my_sendlist")) {
                //我的礼物
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, GiftRecordActivity.class);
                }

            } else if (openvar.equals("my_feedback")) {
                //我的反馈
                intent = new Intent(context, WebUserFeedBackActivity.class);
                // The feedback and help pages are built as ApiClient.baseUrl plus a fixed relative
                // path, so baseUrl must end with a slash.
                intent.putExtra("url", ApiClient.baseUrl + "index/helper/feedback.html");

            } else if (openvar.equals("my_help")) {
                //我的帮助
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("name", "客服与帮助");
                intent.putExtra("url", ApiClient.baseUrl + "index/helper/index.html");

            } else if (openvar.equals("my_login")) {
                //进入登录界面
                intent = new Intent(context, WXLoginActivity.class);
            } else if (openvar.equals("my_information")) {
                //个人档案 PersonDetailActivity
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, PersonDetailActivity.class);
                }

            } else if (openvar.equals("home_signin")) {
                //每日签到
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, SignInActivity.class);
                }
            } else if (openvar.equals("new_welfare")) {
                //新人福利
                if (BaseApp.getSign().equals("")) {
                    intent = new Intent(context, WXLoginActivity.class);
                } else {
                    intent = new Intent(context, NewUserSignInActivity.class);
                }
            } else if (openvar.equals("home_search")) {
                //搜索
                intent = new Intent(context, NewSearchActivity.class);
            } else if (openvar.equals("category")) {
                //分类
                intent = new Intent(context, ClassHomeActivity.class);
            }


        } else if (map.get("opentype").equals("creditShop")) {
            //积分商城
            LogUtil.logLong("creditShop:" + map.toString());

            if (BaseApp.getSign().equals("")) {
                intent = new Intent(context, WXLoginActivity.class);
            } else {
                // The page URL is a fixed prefix with this device's id appended, so the credit
                // page can tell devices apart.
                intent = new Intent(context, CreditActivity.class);
                intent.putExtra("navColor", "#F7516D");
                intent.putExtra("titleColor", "#ffffff");
                intent.putExtra("url", "http://credits.example/ScoreApp/toduiba/from_os/android/from_source/app/uuid/" + new DeviceId(BaseApp.context).getDeviceId());
                // The callback is a static field on CreditActivity, so it is set before the
                // activity starts and replaces any earlier one. Both dialogs pass null listeners,
                // so either button only closes the dialog.
                CreditActivity.creditCallback = new CreditActivity.CreditCallback() {
                    @Override
                    public void onCopyCode(WebView view, final String couponCode) {
                        new AlertDialog.Builder(view.getContext()).setTitle("复制券码").setMessage("已复制，券码为：" + couponCode)
                                .setPositiveButton("是", null)
                                .setNegativeButton("否", null).show();
                    }

                    @Override
                    public void onLoginClick(WebView view, final String url) {
                        new AlertDialog.Builder(view.getContext()).setTitle("跳转登录").setMessage("跳转到登录页面？")
                                .setPositiveButton("是", null)
                                .setNegativeButton("否", null).show();
                    }

                    @Override
                    public void onOtherAction(WebView view, final String url) {

                    }
                };
            }
        }
        // Every branch that built an intent ends here. Branches that returned early or started
        // their screen themselves leave intent null.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    //启动微信小程序
    private static void launchWeChatMiniProgram(String xcxuserName, String path) {
        // Brings WeChat to the front through its launcher component first, then asks the SDK to
        // open the mini program. This assumes the launch intent lookup finds WeChat once the
        // installed check has passed.
        if (WXEntryActivity.isWeixinAvilible(BaseApp.context)) {
            //获取微信的启动入口
            Intent launchIntent = BaseApp.context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(launchIntent.getComponent());
            BaseApp.context.startActivity(intent);

            // The SDK client is created per call with the app's WeChat id. The request always
            // targets the release build of the mini program, and an empty path opens its home
            // page.
            final String appId = Constants.wxAppId;
            IWXAPI api = WXAPIFactory.createWXAPI(BaseApp.context, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = xcxuserName; // 小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } else {
            ToastUtils.showShort(BaseApp.context, "您还未安装微信客户端");
        }
    }

    /**
     * Time in milliseconds of the last call accepted by openWithThrottle. It is shared across all
     * callers and is also reset by calls that later stop for lack of network.
     */
    private static long lastOpenTime = 0;

    /**
     * 试听、已购、免费或VIP可播放的节目返回 true，否则提示登录或购买
     */
    private static boolean checkPlayPermission(HashMap<String, Object> map) {
        // Checks run in order. A trial item ("istry" "1") plays even when signed out. Otherwise a
        // signed-out user gets the login prompt. A signed-in user may play when the item is bought
        // ("1"), free (VIP type "0"), or VIP type "2" or "3" while AppPreferences reports VIP. For
        // example, type "2" for a non-VIP user opens the purchase dialog and returns false.
        String isTry = (map.get("istry") == null) ? "0" : map.get("istry").toString();
        if (isTry.equals("1")) {
            return true;
        }
        if (BaseApp.getSign().equals("")) {
            LoginPrompt loginPrompt = new LoginPrompt(ActivityStack.getInstance().getTopActivity());
            loginPrompt.showLoginPrompt("listen_trigger_login");
            return false;

        } else {
            // When the buy flag is absent or not "1", the VIP type key must be present, because it
            // is read with toString unguarded.
            if ((map.get(Constants.isBuyKey) != null && map.get(Constants.isBuyKey).toString().equals("1")) ||
                    map.get(Constants.vipTypeKey).toString().equals("0") ||
                    (map.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip()) ||
                    (map.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip())) {
                return true;

            } else {
                VipPurchaseHelper purchaseHelper = new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                purchaseHelper.showVipPurchaseDialog();
            }
        }
        return false;
    }

    /**
     * The server lookup uses the opentype as its key. The mini program's original id then comes
     * from the response. A missing field throws inside the try and is only logged, and if the
     * lookup fails nothing happens.
     */
    private static void openWeChatMiniProgram(String openType, final String path) {
        ShareApi shareApi = new ShareApi(BaseApp.context);
        shareApi.loadMallShare(openType, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                HashMap<String, Object> shareInfo = (HashMap<String, Object>) result.getValue1();

                try {
                    String xcxuserName = shareInfo.get("xcxuserName").toString();
                    // When the id is empty, preferences store a fixed fallback id, but the launch
                    // below still uses the empty value from the response.
                    if (xcxuserName.isEmpty()) {
                        AppPreferences.setWxMiniUserName("gh_placeholder");

                    } else {
                        AppPreferences.setWxMiniUserName(xcxuserName);
                    }
                    launchWeChatMiniProgram(xcxuserName, path);
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * No network (type -1) or no WeChat install ends the call with a toast. Otherwise, WeChat
     * authorization runs, and only a result key of "1" goes on to bind the returned ids to the
     * account. Any other key is ignored.
     */
    public static void loginWithWeChat() {
        if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
            ToastUtils.showShort(BaseApp.context, BaseApp.NetWorkStateNo);
            return;
        }

        if (!WXEntryActivity.isWeixinAvilible(BaseApp.context)) {
            ToastUtils.showShort(BaseApp.context, "您还未安装微信客户端");
            return;

        } else {
            WXEntryActivity.login(BaseApp.context, new WXEntryActivity.LoginCallback() {
                @Override
                public void onResult(Payload result) {
                    String type = result.getKey();
                    if (type.equals("1")) {
                        Map map = (Map) result.getValue1();
                        // The WeChat ids the authorization gave, with issave "0".
                        Map msg = com.alibaba.fastjson.JSON.parseObject(map.get("msg").toString());
                        Map<String, String> form = new HashMap<>();
                        form.put("openid", String.valueOf(msg.get("openid")));
                        form.put("unionid", String.valueOf(msg.get("unionid")));
                        form.put("issave", "0");
                        UserService userService = new UserService(BaseApp.context);
                        userService.bindWechat(form, new DataCallback() {
                            @Override
                            public void onSuccess(Payload result) {
                                //已绑定微信则打开缓存的分享链接，否则进入资料填写界面
                                HashMap<String, Object> map = (HashMap<String, Object>) result.getValue1();
                                // A missing "wxbind" counts as not bound. This flow is what
                                // reopens a link that link_share cached before login.
                                String wxbind = (map.get("wxbind") == null) ? "0" : map.get("wxbind").toString();
                                if (wxbind.equals("1")) {
                                    openCachedShareLink();
                                } else {
                                    Intent intent = new Intent(BaseApp.context, UserDataListActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BaseApp.context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                LogUtil.logLong(error);
                            }
                        });
                    }
                }
            });
        }


    }

    /***
     * 上报标签统计
     * @param map
     */
    public static void reportLabelStat(HashMap<String, Object> map) {
        // Keys present with empty values are treated like missing keys, so both names stay as the
        // initial empty literal.
        String label = "";
        String g_label = "";
        if (map.containsKey("label")) {
            if (!map.get("label").toString().equals("")) {
                label = map.get("label").toString();
            }
        }
        if (map.containsKey("group_label")) {
            if (!map.get("group_label").toString().equals("")) {
                g_label = map.get("group_label").toString();
            }
        }
        // The condition reduces to "a label was found", so a group label alone is not reported.
        // Because label is compared by reference, it relies on label still being the initial
        // literal unless it was reassigned.
        if (!(label != "" && (label != "" || g_label != ""))) {
            return;
        }
        LogUtil.logLong("=====================统计" + label + "  " + g_label);
        StatApi statApi = new StatApi(BaseApp.context);
        // The group label is sent first and the label second. The result and any error are
        // ignored.
        statApi.postAdvertisementWithLabel(g_label, label, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * "openvar" is the activity id used to look up share data. Both the mini program path and the
     * web URL get the same activity_id and from_openid query. For example, path "p" with
     * activity_id 7 becomes "p?activity_id=7&from_openid=" followed by the stored openid. Any
     * missing field throws inside the try and only logs.
     */
    private static void shareActivity(final HashMap<String, Object> map) {
        ShareApi shareApi = new ShareApi(BaseApp.context);
        shareApi.loadActivityShare(map.get("openvar").toString(), new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                HashMap<String, Object> shareInfo = (HashMap<String, Object>) result.getValue1();

                try {
                    shareToWeChat(shareInfo.get("userName").toString(),
                            shareInfo.get("logo").toString(),
                            shareInfo.get("share_subject").toString(),
                            shareInfo.get("share_content").toString(),
                            shareInfo.get("path").toString() + "?activity_id=" + shareInfo.get("activity_id") + "&from_openid=" + AppPreferences.getOpenid(),
                            shareInfo.get("share_url").toString() + "?activity_id=" + shareInfo.get("activity_id") + "&from_openid=" + AppPreferences.getOpenid());
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 微信分享：userName 为空时分享网页，否则分享小程序
     */
    private static void shareToWeChat(final String userName, final String logo, final String title,
                                      final String description, final String path, final String url) {
        // Nothing is sent until Glide has decoded the logo, because the thumbnail comes from that
        // bitmap. The placeholder only covers the wait while loading.
        if (!BaseApp.getInstance().getWxApi().isWXAppInstalled()) {
            Toast.makeText(BaseApp.context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {

            Glide.with(BaseApp.context)
                    .load(logo)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.load_default_icon)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap thumb, GlideAnimation<? super Bitmap> glideAnimation) {
                            // With an empty userName the message is a plain web page with a 50 by
                            // 50 thumbnail. Otherwise it is a mini program card with a 300 by 300
                            // thumbnail, whose webpageUrl is the fallback shown by clients that
                            // cannot open mini programs.
                            if (userName.isEmpty()) {
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = url;//网页地址
                                WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = title;
                                msg.description = description;
                                Bitmap wxThumb = BitmapUtil.scale(thumb, 50, 50);
                                msg.setThumbImage(wxThumb);
                                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The transaction is the current time in milliseconds, which tags
                                // this request. Scene 0 is the SDK's session scene, so the message
                                // goes to a chat rather than to moments.
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = 0;
                                BaseApp.getInstance().getWxApi().sendReq(req);
                            } else {
                                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                                miniProgram.webpageUrl = "https://h5.com/"; // 兼容低版本的网页链接
                                miniProgram.userName = userName;              // 小程序原始ID
                                miniProgram.path = path;           // 小程序页面路径
                                WXMediaMessage msg = new WXMediaMessage(miniProgram);
                                msg.title = title;        // 小程序消息title
                                msg.description = description;  // 小程序消息desc
                                Bitmap wxThumb = BitmapUtil.scale(thumb, 300, 300);
                                msg.setThumbImage(wxThumb);
                                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = 0;
                                BaseApp.getInstance().getWxApi().sendReq(req);
                            }
                        }
                    });
        }
    }

    /***
     * 打开缓存的分享链接
     */
    private static void openCachedShareLink() {
        // Reads the map that the link_share branch cached. If no map is cached, or it lacks
        // "openvar", the exception is caught and logged and no page opens. The title falls back to
        // the app's fixed name.
        HashMap<String, Object> map = (HashMap<String, Object>) BaseApp.cache.getAsObject("link_share");
        Intent intent = new Intent(BaseApp.context, WebViewActivity.class);
        try {

            intent.putExtra("url", map.get("openvar").toString());
            if (map.get("name") != null) {
                intent.putExtra("name", (map.get("name").toString()));
            } else {
                intent.putExtra("name", "乐听学堂");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApp.context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

    }

    /***
     * 上报 opentag 统计
     * @param map
     */
    private static void reportOpenTag(HashMap<String, Object> map) {
        // The tag is reported in the group-label slot with an empty label. The item must also
        // carry "cate_id", "id" and the VIP type key, since they are read outside any try block
        // for the program report.
        if (map.containsKey("opentag") && !map.get("opentag").toString().equals("")) {

            final String label = map.get("opentag").toString();
            StatApi statApi = new StatApi(BaseApp.context);
            statApi.postAdvertisementWithLabel(label, "", new DataCallback() {
                @Override
                public void onSuccess(Payload result) {

                }

                @Override
                public void onError(String error) {

                }
            });
            StatApi statApiV2 = new StatApi(ActivityStack.getInstance().getTopActivity());
            statApiV2.postProgram(label, map.get("cate_id").toString(), map.get("id").toString(), "",
                    map.get(Constants.vipTypeKey).toString());
        }
    }

    /***
     * 处理展示分享等信息，500 毫秒内的重复调用被忽略
     * @param context
     * @param map
     */
    public static void openWithThrottle(final Context context, final HashMap<String, Object> map) {
        // Two calls 400 ms apart: the second sees a difference of 400, which is not above 500, so
        // it returns. A call 600 ms later passes and resets the time.
        if (System.currentTimeMillis() - lastOpenTime <= 500) {
            return;
        }
        lastOpenTime = System.currentTimeMillis();

        if (NetworkUtils.getNetworkType(context) == -1) {
            ToastUtils.showShort(context, BaseApp.NetWorkStateNo);
            return;
        }

        // Pending posts are cancelled before this request's stat and loading calls start.
        ApiClient.cancelPost();
        reportLabelStat(map);

        // "share" requests never reach openByType. The share data is fetched and sent to WeChat
        // instead.
        if (map.get("opentype").toString().equals("share")) {
            shareActivity(map);

        } else if (map.get("opentype").toString().equals("story")) {
            StoryApi storyApi = new StoryApi(context);
            // The full story is loaded by "openvar", and the request's opentype and label are
            // copied onto it, so openByType's story branch can check play permission on the
            // complete item. Only this path reports the opentag.
            storyApi.loadStory(map.get("openvar").toString(), new DataCallback() {
                @Override
                public void onSuccess(Payload result) {
                    HashMap<String, Object> item = (HashMap<String, Object>) result.getValue1();
                    item.put("opentype", map.get("opentype").toString());
                    if (map.containsKey("label"))
                        item.put("label", map.get("label").toString());
                    reportOpenTag(item);
                    openByType(context, item);
                }

                @Override
                public void onError(String error) {

                }
            });


        } else if (map.get("opentype").equals("theme") || map.get("opentype").equals("viptheme")) {
            // A missing "isvideo" loads the category as audio ("0"). The loaded category replaces
            // the request map, keeping only its opentype, label and opentag.
            String isvideo = (map.get("isvideo") == null) ? "0" : map.get("isvideo").toString();
            StoryApi storyApi = new StoryApi(context);
            storyApi.loadCate(map.get("openvar").toString(), isvideo, new DataCallback() {
                @Override
                public void onSuccess(Payload result) {
                    HashMap<String, Object> item = (HashMap<String, Object>) result.getValue1();
                    item.put("opentype", map.get("opentype").toString());
                    if (map.containsKey("label"))
                        item.put("label", map.get("label").toString());
                    if (map.containsKey("opentag"))
                        item.put("opentag", map.get("opentag").toString());
                    openByType(context, item);
                }

                @Override
                public void onError(String error) {

                }
            });
        } else if (map.get("opentype").equals("cate") || map.get("opentype").toString().equals("newest")) {
            // Copies "openvar" into "id" on the caller's own map, which is changed in place, so
            // the target screens that read the map from IntentStore find the id under "id".
            if (map.containsKey("openvar")) {
                map.put("id", map.get("openvar").toString());
            }
            openByType(context, map);
        } else {
            openByType(context, map);
        }
    }

    /***
     * 推送消息的处理
     * @param context
     * @param jsonObject
     */
    public static void handlePushMessage(Context context, JSONObject jsonObject) {
        // Every value is copied as a string. A JSONException stops the copy but still routes the
        // partial map, and the cached "JPush" entry is removed before routing.
        if (jsonObject == null) {
            return;
        }
        Map<String, Object> map = new HashMap();
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseApp.cache.remove("JPush");
        AppRouter.openWithThrottle(context, (HashMap<String, Object>) map);
    }
}
