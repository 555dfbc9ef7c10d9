/*
 * Hosts a Tencent X5 WebView that loads the page named by the "url" extra and lets that page drive
 * native features. The page talks back in two ways. It can navigate to a URL carrying "#hh:"
 * followed by JSON, which the WebViewClient decodes through parseUrlParams. It can also call the
 * methods exposed under "jsCallNative", which hop to the UI thread and go through routeJsCall.
 * Both paths dispatch on the "opentype" key to back navigation, login, invite sharing, a music
 * pause or AppRouter. Image uploads open a system chooser with request code 10000 and return
 * through onActivityResult, and back presses are first offered to the page's cancelCreateProgram
 * script.
 */
package com.evrolia.gxdd.huhu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.dialog.FissionShareHelper;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface","JavascriptInterface"})
public class WebViewActivity extends FragmentActivity {
    private static String URL_EXTRA = "url";
    // Separates the page URL from the JSON command in intercepted links: in
    // "...#hh:{"opentype":"back"}" everything after the marker is parsed as JSON.
    private static String SCHEME_MARKER = "#hh:";
    private String url = "";

    // Pending upload callbacks, one for each chooser entry point below. onActivityResult serves
    // the array form first, and each callback is nulled once it has received a value.
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackLollipop;

    WebView webView;
    WebSettings webSettings;
    public ImageView loadingView;
    public ImageView backButton;


    private void initWebView() {
        webView = findViewById(R.id.common_web_view);
        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // Replaces the whole default user agent rather than appending to it, so pages see only
        // this fixed string.
        webSettings.setUserAgentString("android_gxdd");
        // Page scripts reach androidCallJS and jsCallAndroid through this name; those calls arrive
        // off the UI thread, hence the runOnUiThread hops further down.
        webView.addJavascriptInterface(this, "jsCallNative");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true claims the request; the stored callback is answered later in
                // handleFileChooserResult, with null when the user cancels.
                fileCallbackLollipop = filePathCallback;
                openImageChooser();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                fileCallback = uploadMsg;
                openImageChooser();
            }
        });
        // The client, and with it the loading dialog, is installed before loadUrl so the first
        // navigation is already intercepted and its onPageFinished dismisses the dialog.
        setupWebViewClient();
        LogUtil.logLong("url:" + url);
        webView.loadUrl(url);
        // The static loading image is hidden at once; the LoadingDialog shown by
        // setupWebViewClient covers the wait instead.
        loadingView.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Returns without touching the callback when the result did not come from openImageChooser
        // or no array callback is pending.
        if (requestCode != 10000 || fileCallbackLollipop == null) return;
        Uri[] results = null;
        // -1 is Activity.RESULT_OK; a cancel or a missing intent leaves results null, which tells
        // the page that nothing was picked.
        if (resultCode == -1 && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // When both are present, this single URI replaces the ClipData list, so a multi-select
            // that also sets data delivers only one file.
            if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
        }
        fileCallbackLollipop.onReceiveValue(results);
        // Cleared so the next chooser request starts fresh and a repeated result cannot invoke the
        // same callback twice.
        fileCallbackLollipop = null;
    }

    private void openImageChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // onActivityResult and handleFileChooserResult both match on 10000, so changing the code
        // here means changing it there too.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    private void pauseMusicService() {
        // The restart flag is lowered first, then a SERVICE_MUSIC_PAUSE payload is posted on the
        // default EventBus for whichever subscriber handles it.
        BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
        org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
    }

    private void goToLogin() {
        startActivity(new Intent(BaseApp.context, WXLoginActivity.class));
    }

    private void shareInvite(final String type, final String shareType, final String fromSsoId,final String specId,String groupBuyId) {
        ShareApi shareApi=new ShareApi(this);
        // The call is asynchronous: the share sheet appears only after the server returns content,
        // and onError ignores failures.
        shareApi.getGroupBuyShareContent(type, specId, groupBuyId, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                // The response map must hold url, gh_username, image, name, detail, picture_id,
                // channel_id, type and invite_type. A missing key makes toString throw, the catch
                // logs the error, and no sheet is shown.
                final HashMap fromJson = (HashMap) result.getValue1();
                final ShareHelper shareHelper=new ShareHelper(WebViewActivity.this);
                try {
                    String url=fromJson.get("url").toString();
                    String question="?";
                    if(url.contains("?")){
                        question="&";
                    }
                    // specId is sent as story_id, and every value, including the local nickname,
                    // is appended without URL encoding.
                    shareHelper.setShareData(type, shareType, fromJson.get("gh_username").toString(),fromJson.get("image").toString(),fromJson.get("name").toString(),fromJson.get("detail").toString(),
                            url+question+"from_sso_id="+fromSsoId+"&picture_id="+fromJson.get("picture_id").toString()+"&channel_id="+fromJson.get("channel_id").toString()+"&type="+fromJson.get("type").toString()+"&invite_type="+fromJson.get("invite_type").toString()+"&story_id="+specId+"&nickname="+ AppPreferences.getNickname());
                    shareHelper.show();
                }catch (Exception e){
                    LogUtil.logError(e.getMessage());
                }
            }
            @Override
            public void onError(String msg) {

            }
        });
    }

    // Gives the page a veto over back navigation, because cancelCreateProgram() returns its result
    // as a JSON string. A result of "0" keeps the user on the page, while "null" from a missing or
    // void function falls through to goBackOrFinish. Any string containing the character 0, such
    // as "10", also counts as a veto.
    private void handleBackPressed(){
        if (webView == null) {
            // no page was loaded, so there is no script to ask
            goBackOrFinish();
            return;
        }
        try {
            webView.evaluateJavascript("javascript:cancelCreateProgram()",new ValueCallback<String>(){

                @Override
                public void onReceiveValue(String s) {
                    if(s!=null && s.contains("0")){
                        LogUtil.logLong("evaluateJavascript-->ValueCallback---------------->s="+s);
                    }else{
                        LogUtil.logLong("evaluateJavascript-->ValueCallback---------------->s="+s);
                        goBackOrFinish();
                    }
                }
            });
        } catch (Exception e) {
            // If the call itself throws, nothing navigates, so that back press has no effect.
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void goToJs(final String image, final String content) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:announcerModal('"+content+"','"+image+"','"+AppPreferences.getStringByKey("audio_id")+"')");
            }
        });

    }




    // When the url extra is null or empty, this returns before any view is looked up. webView
    // stays null, the back button is never wired, and only the hardware back key can close the
    // screen, through handleBackPressed's null check.
    private void initData() {
        final Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL_EXTRA);
            String openFuncString=intent.getStringExtra("openfunc");
            if(url==null || url.isEmpty()){
                return;
            }
            url.contains("?");
        }
        loadingView=(ImageView)findViewById(R.id.iv_loading);
        backButton=(ImageView)findViewById(R.id.header_transparent_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });

        // Must follow the view lookups above, because initWebView hides loadingView.
        initWebView();
    }

    private void goBackOrFinish() {
        // Steps back through the WebView's own history first and leaves the activity only when
        // there is none; a null webView, as after onDestroy or an empty url, finishes directly.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10000) {
            // There is nothing to deliver when neither upload callback is pending.
            if (null == fileCallback && null == fileCallbackLollipop) return;
            Uri result = intent == null || resultCode != -1 ? null : intent.getData();
            // The array callback wins when both are set; it reads multi-selection through
            // handleFileChooserResult, while the single-Uri form gets only getData().
            if (fileCallbackLollipop != null) {
                handleFileChooserResult(requestCode,resultCode,intent);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }



    // The argument order differs from shareInvite: fromSsoId comes last here and is moved to third
    // place when forwarded.
    private void inviteShare(String type,String shareType,String specId,String groupBuyId,String fromSsoId){
        shareInvite(type, shareType, fromSsoId, specId, groupBuyId);
    }

    public void setupWebViewClient() {
        // The dialog goes into BaseActivity's static field, replacing whatever another screen left
        // there, and onPageFinished dismisses whatever that field holds at that moment.
        BaseActivity.progressDialog = new LoadingDialog(this);
        BaseActivity.progressDialog.show("加载中");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // onPageFinished fires for each finished page, so dismiss can run on an
                    // already dismissed dialog; any failure is logged so that it cannot break the
                    // callback.
                    BaseActivity.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                // Pay links on the weixin scheme are handed to the system as ACTION_VIEW. true is
                // returned even when no app accepts the intent, so the WebView never tries to load
                // the scheme itself.
                if (url1.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url1));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url1.contains(SCHEME_MARKER)) {
                    HashMap<String, Object> jsonParams = parseUrlParams(url1);
                    // An unparseable or empty command lets the WebView load the URL normally.
                    if (jsonParams == null || jsonParams.isEmpty()) {
                        return false;
                    }
                    // Dispatch uses an exact, case-sensitive match on opentype; any unrecognised
                    // value goes to AppRouter along with the whole parameter map.
                    String opentype=jsonParams.get("opentype").toString();
                    if (opentype.equals("back")) {
                        handleBackPressed();
                    } else if (opentype.equals("login")) {
                        goToLogin();
                        // The screen closes after starting login, so the user returns to whatever
                        // lay beneath it rather than to this page.
                        WebViewActivity.this.finish();
                    }else if(opentype.equals("invite_share")){
                        String sign = BaseApp.getSign();
                        // An empty sign means logged out; login is opened, but this page stays
                        // open.
                        if(sign.equals("")){
                            goToLogin();
                        }else{
                            // Missing keys default to "0" for type and to "" otherwise; the JS
                            // bridge path defaults type to "" instead.
                            inviteShare(
                                    jsonParams.get("type")==null?"0":jsonParams.get("type").toString(),
                                    jsonParams.get("share_type")==null?"":jsonParams.get("share_type").toString(),
                                    jsonParams.get("specid")==null?"":jsonParams.get("specid").toString(),
                                    jsonParams.get("groupbuy_id")==null?"":jsonParams.get("groupbuy_id").toString(),
                                    jsonParams.get("from_sso_id")==null?"":jsonParams.get("from_sso_id").toString()
                                    );
                        }
                    }else if(opentype.equals("invite_share_fission")){
                        FissionShareHelper fissionShareHelper=new FissionShareHelper(WebViewActivity.this,jsonParams.get("image")==null?"":jsonParams.get("image").toString());
                        fissionShareHelper.show();
                    } else if (opentype.equals("rouse_fission_share")) {
                        // no action for this type
                    } else if(opentype.equals("invite_list")){
                        Intent intent = new Intent(BaseApp.context, VIPDetailListActivity.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    }else {
                        AppRouter.openWithThrottle(BaseApp.context, jsonParams);
                    }
                    // Every "#hh:" URL with a non-empty command is consumed, so the WebView never
                    // navigates to it.
                    return true;
                }
                return false;
            }
        });
    }

    @JavascriptInterface
    public void androidCallJS(final String script) {
        // called from the page's bridge thread: the WebView is only touched on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadScript(script);
            }
        });
    }

    private void loadScript(String script) {
        try {
            // Running the script as a javascript: URL executes it in the current page without
            // leaving that page.
            webView.loadUrl("javascript:" + script);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jsCallAndroid(final String jsonParams) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                routeJsCall(jsonParams);
            }
        });
    }

    // Runs on the UI thread via jsCallAndroid. A missing opentype becomes "", which falls through
    // to AppRouter like any unknown type.
    private void routeJsCall(String jsonParams) {
        HashMap<String, Object> entity = FormatUtils.jsonToMap(jsonParams);
        String openType = entity.get("opentype")==null?"":entity.get("opentype").toString();
        if (openType.equals("open_photo")) {
            // no action for this type
        } else if (openType.equals("stop_play_music")) {
            pauseMusicService();
        }
        else if (openType.equals("giveup_save")) {
            // Navigates back first, then queues goToNext(). Because this already runs on the UI
            // thread, the runOnUiThread call inside androidCallJS executes it immediately.
            goBackOrFinish();
            androidCallJS("goToNext()");
        }
        else if(openType.equals("invite_share")){
            // Calls shareInvite directly with an empty groupBuyId and skips the login check made
            // on the URL path.
            shareInvite(
                    entity.get("type")==null?"":entity.get("type").toString(),
                    entity.get("share_type")==null?"":entity.get("share_type").toString(),
                    entity.get("from_sso_id")==null?"":entity.get("from_sso_id").toString(),
                    entity.get("specid")==null?"":entity.get("specid").toString(),
                    ""
                    );
        }
        else {
            AppRouter.openWithThrottle(BaseApp.context, entity);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_vie_layout);
        ScreenUtil.setTransparentStatusBar(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Teardown order: blank the page, clear its history, detach the view from its parent,
            // and only then destroy it. Nulling the field makes later back presses take the finish
            // path.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The back key is always consumed here; handleBackPressed alone decides between the page's
        // veto, a history step and finishing.
        if (i == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        } else {
            return super.onKeyDown(i, keyEvent);
        }
    }

    public HashMap<String, Object> parseUrlParams(String url) {
        String decodeString = null;
        try {
            decodeString = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        int index = decodeString.indexOf(SCHEME_MARKER);
        if ((index = index + SCHEME_MARKER.length()) >= 1) {
            String jsonString = decodeString.substring(index);
            return FormatUtils.jsonToMap(jsonString);
        }
        return null;
    }
}
