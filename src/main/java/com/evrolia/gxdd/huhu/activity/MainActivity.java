/*
 * Splash screen that chooses between first-run consent and normal startup, steered by the
 * "isFirst" preference. When it holds anything but "0", onCreate runs initApp and loadStartupData,
 * and the startUp and home-index callbacks later open HomeActivity through openHome. When it is
 * "0" or absent, routeAfterSplash shows the privacy dialog, whose confirm button initializes,
 * stores "1", opens HomeActivity and finishes. openHome checks isFinishing, so late network
 * answers do nothing once the splash has finished. The static BaseApp.LOGOUT_DIALOG_SHOW flag
 * makes the countdown handler show a re-login dialog instead of the normal route.
 */
package com.evrolia.gxdd.huhu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.dialog.PrivacyPolicyDialog;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.HomeIndexApi;
import com.evrolia.gxdd.remote.api.MemberApi;
import com.evrolia.gxdd.remote.api.StatApi;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {
    private boolean isSkipping;

    /**
     * Read by the handler built in the constructor: at 0 it routes on, otherwise the value is
     * shown as the skip label.
     */
    private int countdown = 3;

    public TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setTransparentStatusBar(this);
        setContentView(R.layout.activity_main);
        ImageView img_main = (ImageView)findViewById(R.id.img_main);
        timeText = (TextView)findViewById(R.id.text_time);
        ImageView img_main_logo = (ImageView)findViewById(R.id.img_main_logo);
        ImageView img_logo = (ImageView)findViewById(R.id.img_logo);
        ImageView img_360_logo = (ImageView)findViewById(R.id.img_360_logo);

        // The default "0" makes a fresh install take the else branch. A stored "1" initializes
        // here without starting HomeActivity and leaves that to the startup callbacks.
        String isFirst = SpUtil.getPreference(BaseApp.context, "isFirst", "0").toString();
        if (!TextUtils.isEmpty(isFirst) && !isFirst.equals("0")) {
            initApp();
            loadStartupData();
        } else {
            routeAfterSplash();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    public void prepareStartup() {
        initPushSdk();
        initAnalyticsSdk();
    }

    private void initPushSdk() {
    }

    private void initAnalyticsSdk() {
    }

    public MainActivity() {
        // The handler is built in the constructor, before onCreate has set timeText, which is why
        // the label branch checks timeText for null.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(countdown == 0) {
                    isSkipping = false;
                    if (BaseApp.LOGOUT_DIALOG_SHOW) {
                        // The flag is cleared before the dialog is shown, so one set flag yields
                        // one dialog.
                        BaseApp.LOGOUT_DIALOG_SHOW = false;
                        showLogoutDialog();
                    } else {
                        routeAfterSplash();
                    }
                } else {
                    if(timeText != null) {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText("跳过" + countdown);
                    }
                }
            }
        };
    }

    private void routeAfterSplash() {
        String isFirst = SpUtil.getPreference(BaseApp.context, "isFirst", "0").toString();
        Log.d("MainActivity", "initView: " + isFirst);
        // The preference is read again on each call. With "0" this only shows the privacy dialog
        // and returns, without initializing anything.
        if (!TextUtils.isEmpty(isFirst) && isFirst.equals("0")) {
            showPrivacyDialog();
            return;
        }
        // Data is loaded and HomeActivity is started right away; the splash finishes, so the
        // startUp callback does not open HomeActivity again.
        initApp();
        loadStartupData();
        startActivity(new Intent(MainActivity.this,HomeActivity.class));
        exitAndGc();
    }

    private void initApp(){

        try {
            // Called to create the client; a failure is logged and the rest of initApp still runs.
            ApiClient.getInstance();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        BaseApp.getInstance().initAll();

        LogUtils.printWithTag("100000", "100000");

        Fresco.initialize(this);
        NotificationManagerCompat.from(BaseApp.getInstance()).areNotificationsEnabled();
        initPushSdk();
        initAnalyticsSdk();
        killDaemons();
    }

    private void autoLogin() {
        HomeIndexApi homeIndexApi = new HomeIndexApi(this);
        // Both outcomes open home, so this request only delays HomeActivity until the home index
        // has answered or failed.
        homeIndexApi.loadHomeIndex(AppPreferences.getAgeId(), new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                openHome();
            }

            @Override
            public void onError(String error) {
                openHome();
            }
        });
    }

    // Home is opened once: after the privacy dialog it is already open and the splash is finishing.
    private void openHome() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(MainActivity.this, HomeActivity.class));
        finish();
    }

    private void loadStartupData() {
        prepareStartup();
        StatApi statApi = new StatApi(this);
        // Reports an "app_startup" event; both callbacks are empty, so its result never affects
        // routing.
        statApi.postAdvertisementWithLabel("app_startup", "", new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
            }

            @Override
            public void onError(String error) {
            }
        });
        MemberApi memberApi = new MemberApi(this);
        memberApi.startUp(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // A missing payload map skips the settings below and autoLogin, and opens home
                // directly.
                Map m = (Map)payload.getValue1();
                if (m == null) {
                    openHome();
                    return;
                }
                if (m.containsKey("youzanurl")) {
                    Object url = m.get("youzanurl");
                    AppPreferences.setYouzanUrl(url);
                }
                // 裂变弹窗的数据，首页打开时读取（status 为 "1" 时弹出）
                if (m.get("dialog_fission") instanceof Map) {
                    // The map is copied into a new HashMap so the cache does not hold the
                    // payload's own instance; the entries themselves are not copied.
                    BaseApp.cache.put("dialog_fission", new HashMap<String, Object>((Map) m.get("dialog_fission")));
                }
                try {
                    // Each value is dereferenced with toString, so a missing key throws
                    // NullPointerException and skips every setter after it. For example, no
                    // "shareConfig" leaves play_next, the egg flag and wxbind unset.
                    Object shareConfig = m.get("shareConfig");
                    AppPreferences.setShareConfig(shareConfig.toString());
                    Object playNext = m.get("play_next");
                    AppPreferences.setPlayNext(playNext.toString());
                    AppPreferences.setIsEggConfig(false);
                    Object wxbind = m.get("wxbind");
                    // This is true only when the string form is exactly "1": an Integer 1 or the
                    // text "1" gives true, while "0" or "true" gives false.
                    AppPreferences.setWxBind(wxbind.toString().equals("1"));
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
                // Reached even when the settings above failed, so a successful startUp still leads
                // to home through autoLogin.
                autoLogin();
            }

            @Override
            public void onError(String error) {
                openHome();
            }
        });
    }

    private void showPrivacyDialog() {
        PrivacyPolicyDialog.showPrivacyDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apps start
                initApp();
                loadStartupData();
                // Written after initialization, so the next launch takes the onCreate branch that
                // skips this dialog.
                SpUtil.putPreference(BaseApp.context, "isFirst", "1");
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                startActivity(intent);
                exitAndGc();
            }
        });
    }

    private void showLogoutDialog() {
        try{
            String msg = AppPreferences.getStringByKey("uuidisloginmsg");
            if (msg.isEmpty()) {
                msg = "您的账号已在其他设备登录,是否重新登录？";
            }
            // The dialog is attached to ActivityStack's top activity, not necessarily this splash.
            // Select 1 opens home plus login and any other value takes the normal route; an
            // exception here is printed and nothing is routed.
            new ClearListenDialog(ActivityStack.getInstance().getTopActivity(), "提示", msg, "关闭", "去登录", false,
                    new ClearListenDialog.ClearListenCallback(){
                        @Override
                        public void onSelect(int select) {
                            if (select == 1) {
                                startHomeAndLogin();
                            } else {
                                routeAfterSplash();
                            }
                        }
                    }).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 开启首页和登录界面
    private void startHomeAndLogin() {
        // startActivities stacks these in order, so WXLoginActivity appears on top of HomeActivity
        // and backing out of login lands on home.
        Intent intent[] = {
                new Intent(this, HomeActivity.class),
                new Intent(this, WXLoginActivity.class)
        };
        BaseApp.FROM_MAIN_ACTIVITY = true;
        try {
            startActivities(intent);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        exitAndGc();
    }

    // 结束启动界面
    private void exitAndGc() {
        // The splash finishes at once, while the Runnable stays queued on this thread's looper and
        // asks for garbage collection 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.gc();
            }
        }, 500);
        this.finish();
    }

    public void killDaemons() {
        // Finds the runtime's internal FinalizerWatchdogDaemon, takes the stop method declared on
        // its superclass, reads the static INSTANCE and calls stop on it. This halts the watchdog
        // that raises a timeout when a finalizer runs too long. Any Throwable, such as the class
        // being absent on a given runtime, is printed and startup continues.
        try {
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);

            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);

            method.invoke(field.get(null));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
