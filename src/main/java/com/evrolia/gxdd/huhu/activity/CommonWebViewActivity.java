/*
 * Shows a web page in the com.tencent.smtt WebView, with a loading animation until the page
 * finishes. The URL comes from the "url" extra, normally set by the static startActivity, and gets
 * the platform and a hex-encoded sign from AppPreferences appended as a query. Back navigation
 * walks the WebView history before closing the screen. Each back attempt calls
 * AppPreferences.setIsNeedRfc(true).
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CommonWebViewActivity extends BaseActivity {

    WebView webView;
    WebSettings webSettings;

    @BindView(R.id.iv_loading)
    public ImageView iv_loading;

    private TextView titleView;
    private ImageView backButton;

    private String url = "";
    /**
     * Shared by startActivity and initWebView so the extra is written and read under one key.
     */
    private static String urlExtraKey = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_vie_layout);
        initWebView();
        initHeader();
    }

    private void initWebView() {
        url = getIntent().getStringExtra(urlExtraKey);
        // For example, a url "page" becomes "page?os=android&sign=" followed by the hex form of
        // AppPreferences.getSign(); the query is always appended with "?".
        url += "?os=android&sign=" + FormatUtils.stringToHex(AppPreferences.getSign());
        webView = findViewById(R.id.common_web_view);
        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.supportMultipleWindows();
        // No cache is used, so every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);//自动加载图片
        // Replaces the default user agent string, so pages see only "android_gxdd".
        webSettings.setUserAgentString("android_gxdd");
        WebChromeClient wvcc = new WebChromeClient();
        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loader; repeat calls on later navigations just hide an already hidden
                // view.
                iv_loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        // The loading image must hold an AnimationDrawable or this cast throws; it starts before
        // loadUrl so it runs while the first page loads.
        AnimationDrawable animation = (AnimationDrawable) iv_loading.getDrawable();
        animation.start();
        webView.loadUrl(url);
    }

    private void initHeader() {
        titleView = findViewById(R.id.header_title);

        Intent intent = this.getIntent();
        // The title extra is optional; without it the header keeps its layout text, as when opened
        // through startActivity below.
        if (intent != null && intent.getStringExtra("title") != null) {
            titleView.setText(intent.getStringExtra("title"));
        }

        backButton = findViewById(R.id.header_back);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setIsNeedRfc(true);
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Uses the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * required to start the screen.
     */
    public static void startActivity(String url) {
        Intent intent = new Intent(BaseApp.context, CommonWebViewActivity.class);
        intent.putExtra(urlExtraKey, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The flag is set before the key is checked, so it is set for every key routed here.
        AppPreferences.setIsNeedRfc(true);
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上个页面
                return true;
            }
        }
        // Non-back keys, and back with no history left, fall to the default handling, which
        // finishes the screen on back.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Teardown order: blank the page and history, detach the view from its parent, then
        // destroy it and null the field so this block runs once.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }
}
