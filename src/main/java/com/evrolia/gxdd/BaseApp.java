/*
 * onCreate sets up the process-wide state that other classes read statically: the context, the
 * disk-backed cache, ApiClient's base URL, and the crash handler, which is set to reopen
 * MainActivity. The WeChat API object is made lazily by getWxApi, either from initAll or on first
 * use by ShareHelper. The static flags are plain fields with no synchronization here. getSign and
 * getUserInfo read stored preferences on every call, so they always reflect the latest stored
 * login.
 */
package com.evrolia.gxdd;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import com.evrolia.gxdd.base.config.AdConfig;
import com.evrolia.gxdd.base.crashhandler.CrashHelper;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.CacheManager;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.huhu.activity.MainActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * The application: the shared context and cache, the flags the screens hand to each other, and the
 * signed-in user's token and ids.
 */
public class BaseApp extends Application {
    public static Context context;
    public static CacheManager cache;
    // 定时关闭：-1 不限时，0-9 播放集数减一，其余为分钟
    public static int SET_TIME = -1;
    public static MediaPlayer mMediaPlayer;
    public static StringBuilder CLICK_SB = new StringBuilder();

    public static String NetWorkStateNo = "网络未连接，请检查网络设置";
    public static String NetWorkStateError = "网络异常，请稍后再试";
    public static String PhoneErrorr = "请输入正确的手机号";
    public static String YZMErrorr = "请输入正确的验证码";

    public static boolean SHOULD_RESTART_STORY_PLAYER = false;
    public static boolean SHOULD_RESTART_PLAY_MUSIC = false;
    public static boolean RESTART_STORY_PLAYER = false;
    public static boolean SHOULD_CREATE = false;
    public static boolean SHOULD_LOAD_ALL_HOME_DATA = false;
    public static boolean SHOULD_LOAD_ALL_VIP_DATA = false;
    public static boolean LOGOUT_DIALOG_SHOW = false;
    public static boolean FROM_MAIN_ACTIVITY = false;
    public static boolean FROM_LOGIN_ACTIVITY = false;
    public static boolean FROM_DAILY = false;
    public static boolean FROM_PLAY_VIDEO_SHARE_DIALOG = false;
    public static boolean FROM_NEW_USER_RECEIVE_VIP_DIALOG = false;
    public static boolean FROM_ALBUM_SHARE_DIALOG = false;
    public static boolean FROM_FISSION_DIALOG = false;

    private static BaseApp instance;
    private IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because getInstance() returns null until this line runs.
        instance = this;
        context = getApplicationContext();
        cache = new CacheManager(this);
        // Must run before any ApiClient request; until then every URL would be just the bare path.
        ApiClient.baseUrl = getString(R.string.api_base_url);
        // 崩溃时打开错误页，“重新启动”回到启动页
        AdConfig crashConfig = new AdConfig();
        crashConfig.setTargetActivity(MainActivity.class);
        // Replaces the default uncaught-exception handler for the whole process, so any later
        // crash goes to the error page.
        CrashHelper.install(this, crashConfig);
    }

    public static BaseApp getInstance() {
        return instance;
    }

    /** The services that start once the user has agreed to the privacy policy. */
    public void initAll() {
        getWxApi();
    }

    /**
     * Created and registered with Constants.wxAppId on the first call; later calls return the same
     * object without registering again.
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, Constants.wxAppId, true);
            wxApi.registerApp(Constants.wxAppId);
        }
        return wxApi;
    }

    /** The signed-in user's token; "" for a guest. */
    public static String getSign() {
        String sign = AppPreferences.getSign();
        // A null stored value becomes "", so ApiClient always sends a sign field, even for a
        // guest.
        return sign == null ? "" : sign;
    }

    /** The user's ids as the share links carry them. */
    public static HashMap<String, Object> getUserInfo() {
        // A fresh map on each call, filled from preferences with "" as the default; getUserMap and
        // getUser_2 return this same content.
        HashMap<String, Object> user = new HashMap<>();
        user.put("sso_id", SpUtil.getPreference(context, "sso_id", ""));
        user.put("mid", SpUtil.getPreference(context, "mid", ""));
        return user;
    }

    public static HashMap getUserMap() {
        return getUserInfo();
    }

    public static HashMap<String, Object> getUser_2() {
        return getUserInfo();
    }
}
