/*
 * Shows a page in the platform WebView under a fixed header title. When a sign is present, it
 * appends the user's sign, ids, app version and device details to the url extra. Links carrying
 * "#hh:" plus JSON are decoded by parseUrlParams and either close the screen or go to AppRouter,
 * while other links load normally. Back, from the header button or the key, steps through page
 * history before leaving.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.AppUtil;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class WebViewNoTitleActivity extends BaseActivity {
    private static String URL_EXTRA = "url";
    private static String SCHEME_MARKER = "#hh:";
    private String url = "";
    WebView webView;
    WebSettings webSettings;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Set through WebViewNoTitleActivity_ViewBinding; it must be bound before initViews runs,
     * because initViews starts its drawable.
     */
    @BindView(R.id.iv_loading)
    public ImageView iv_loading;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("星河通信客户专属");
        backButton = (ImageView) findViewById(R.id.header_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        final Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL_EXTRA);
        }

        // The query always starts with "?", so the url extra must not already carry one. The
        // stored sign is hex-encoded, and userHashMap must hold both sso_id and mid.
        if (!BaseApp.getSign().equals("")) {
            HashMap userHashMap = BaseApp.getUserMap();
            url = url + "?sign=" + FormatUtils.stringToHex(AppPreferences.getSign())
                    + "&sso_id=" + (userHashMap.get("sso_id")).toString()
                    + "&os_version=" + AppUtil.getVersionName(BaseApp.context)
                    + "&os=android&device_name=" + android.os.Build.MODEL + "&dev_os_version=" + Build.VERSION.RELEASE
                    + "&mid=" + (userHashMap.get("mid")).toString();
        }
        webView = (WebView) findViewById(R.id.common_web_view);
        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.supportMultipleWindows();
        // Unlike WebViewActivity, caching is off and zoom, wide viewport and overview mode are
        // disabled, so every visit fetches the page afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){

        });
        // The client is installed before loadUrl so the first navigation already passes through
        // it. The drawable of iv_loading must be an AnimationDrawable, or the cast throws; its
        // animation runs until onPageFinished hides the view.
        setupWebViewClient();
        ((AnimationDrawable) iv_loading.getDrawable()).start();
        webView.loadUrl(url);

    }

    /**
     * Same decoding as WebViewActivity.parseUrlParams: the URL is percent-decoded, then everything
     * after "#hh:" is parsed as JSON, so "#hh:{"opentype":"back"}" gives a map whose opentype is
     * back.
     */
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

    public void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                iv_loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                if (url1.contains(SCHEME_MARKER)) {
                    HashMap<String, Object> jsonParams = parseUrlParams(url1);
                    if (jsonParams == null || jsonParams.isEmpty()) {
                        return false;
                    }
                    String opentype = "";
                    // A command without opentype is logged and still consumed, so the WebView does
                    // not load it.
                    try {
                        opentype = jsonParams.get("opentype").toString();
                    } catch (Exception e) {
                        LogUtil.logError(e.getMessage());
                        return true;
                    }
                    if (opentype.equals("back")) {
                        // The back command closes the activity outright rather than stepping
                        // through WebView history.
                        WebViewNoTitleActivity.this.finish();
                    } else {
                        AppRouter.openWithThrottle(BaseApp.context, jsonParams);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_no_title_layout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Same teardown as WebViewActivity: blank the page, clear its history, detach the view
        // from its parent, then destroy it.
        if (webView != null) {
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
        // The back key is consumed only while there is history to step through; otherwise the
        // default handling runs.
        if (i == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(i, keyEvent);
        }
    }

}
