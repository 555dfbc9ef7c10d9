/*
 * Shows a shop page in a WebView under a header bar. onCreate sets up the header first and the web
 * view second. The page address comes from the launching intent's "URL" extra and is loaded only
 * after the settings and both clients are attached. A frame animation plays on iv_loading until a
 * page finishes, and the back button steps through the web history before it closes the screen.
 * The right header image opens a RecordManager share dialog filled with fixed shop text, icon and
 * link.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.dialog.RecordManager;

public class HuhuShopActivity extends BaseActivity {

    private WebView webView;
    private ImageView headerBack;
    private TextView headerTitle;
    private ImageView headerRightImage;

    WebSettings webSettings;

    /**
     * Assigned by HuhuShopActivity_ViewBinding. initWebView reads its drawable, so it must already
     * be bound when onCreate reaches initWebView.
     */
    @BindView(R.id.iv_loading)
    public ImageView iv_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huhu_shop);
        initHeader();
        initWebView();
    }

    /**
     * 初始化内容
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.common_web_view);
        webSettings = webView.getSettings();

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setJavaScriptEnabled(true);  //启用javascript

        webSettings.setSupportZoom(false);
        webSettings.supportMultipleWindows();
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and uses the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //启用缓存
        webSettings.setAllowFileAccess(true);  //启用文件访问
        webSettings.setNeedInitialFocus(true);  //当webview调用requestFocus时为webview设置节点
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过js打开新的窗口
        webSettings.setLoadsImagesAutomatically(true);
        Intent intent = getIntent();
        String URL_FRAGMENT = intent.getStringExtra("URL");
        webView.setWebChromeClient(new WebChromeClient() {

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs for every finished page, including later navigations, so the image
                // stays hidden; the animation is only hidden, not stopped.
                iv_loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        // The layout must give iv_loading an AnimationDrawable; any other drawable type makes this
        // cast throw ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) iv_loading.getDrawable();
        anim.start();

        webView.loadUrl(URL_FRAGMENT);
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        headerTitle = (TextView) findViewById(R.id.header_title);
        // This is the default title, replaced only when the intent carries a non-null "title"
        // extra.
        headerTitle.setText("青禾商城");
        Intent intent = getIntent();
        if(intent != null) {
            if (intent.getStringExtra("title") != null) {
                headerTitle.setText(intent.getStringExtra("title"));
            }
        }
        headerBack = (ImageView) findViewById(R.id.header_back);
        headerBack.setVisibility(View.VISIBLE);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the page history first. For example, after the shop home and then a
                // product page, the first tap returns to home and the second closes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        headerRightImage = findViewById(R.id.header_img_right);
        headerRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh RecordManager is built on every tap and replaces the one held in
                // recordManager.
                recordManager = new RecordManager(HuhuShopActivity.this);
                recordManager.share("0",
                        "shop",
                        "",
                        "",
                        "发现一家好店：星灯铺",
                        "书香园商城",
                        "http://shp.qpic.cn/ma_icon/0/icon_10257906_1488349990/96",
                        "https://wap.koudaitong.com/v2/showcase/homepage?alias=0000000");
                recordManager.show();
            }
        });
    }

}
