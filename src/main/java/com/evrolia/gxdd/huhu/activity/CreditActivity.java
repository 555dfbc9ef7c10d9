/*
 * Hosts a web points-mall page. onCreate reads the intent extras, colours the header, sets up the
 * WebView with a script bridge and loads the url. Calls from the page's script move to the main
 * thread and go to whatever the static creditCallback holds at that moment. Back steps through the
 * WebView history before closing the screen.
 */
package com.evrolia.gxdd.huhu.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.util.LogUtil;

/**
 * 积分商城. A WebView page opened by the "creditShop" opentype with the extras navColor,
 * titleColor and url; the page's copy-code, login and other actions go to the callback the router
 * set before starting it.
 */
public class CreditActivity extends BaseActivity {

    /**
     * Set by AppRouter and NotificationRouter before starting the page.
     */
    public interface CreditCallback {
        void onCopyCode(WebView webView, String code);

        void onLoginClick(WebView webView, String url);

        void onOtherAction(WebView webView, String url);
    }

    /**
     * Read when the page acts, not when the screen opens. While it is null, the bridge does only
     * its own local work, such as the clipboard copy.
     */
    public static CreditCallback creditCallback;

    public RelativeLayout header;
    public ImageView header_back;
    public TextView header_title;
    public WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);

        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {
        header = findViewById(R.id.header);
        header_back = findViewById(R.id.header_back);
        header_title = findViewById(R.id.header_title);
        webView = findViewById(R.id.common_web_view);

        // With no url extra nothing is loaded, but the header is still set up.
        url = getIntent().getStringExtra("url");
        String navColor = getIntent().getStringExtra("navColor");
        String titleColor = getIntent().getStringExtra("titleColor");
        // Color.parseColor throws IllegalArgumentException on text it can't read, such as "abc".
        // Both colours share one try, so a bad navColor also skips titleColor and the layout's
        // colours stay.
        try {
            if (navColor != null) {
                header.setBackgroundColor(Color.parseColor(navColor));
            }
            if (titleColor != null) {
                header_title.setTextColor(Color.parseColor(titleColor));
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        // A fallback title that onReceivedTitle replaces once the page reports a non-empty title.
        header_title.setText("积分商城");
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page script reaches the bridge as window.credit_app, and only methods marked
        // @JavascriptInterface can be called through it.
        webView.addJavascriptInterface(new CreditJsBridge(), "credit_app");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null && !title.isEmpty()) {
                    header_title.setText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                view.loadUrl(loadUrl);
                return true;
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Called by the page's script (on the JavaBridge thread, so it hands on to the main thread).
     */
    private class CreditJsBridge {
        @JavascriptInterface
        public void copyCode(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The code is copied even when no callback is set.
                    cm.setText(code);
                    // Copied to a local so the null check and the call see the same object, even
                    // if the static field changes in between.
                    CreditCallback cb = creditCallback;
                    if (cb != null) {
                        cb.onCopyCode(webView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CreditCallback cb = creditCallback;
                    if (cb != null) {
                        // getUrl is read here on the main thread, where WebView calls must be
                        // made.
                        cb.onLoginClick(webView, webView.getUrl());
                    }
                }
            });
        }

        @JavascriptInterface
        public void otherAction() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CreditCallback cb = creditCallback;
                    if (cb != null) {
                        cb.onOtherAction(webView, webView.getUrl());
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first, and the activity finishes only when no history
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy runs before super.onDestroy and is skipped if webView was never bound.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
