/*
 * Builds a WebView inside a new FrameLayout, optionally with a progress view pinned on top, and
 * adds that frame to a parent the caller supplies. The chain must run in order: with() holds the
 * activity, and setAgentWebParent() must come before createAgentWeb() because the frame is added
 * to that parent. After that, ready() turns on scripting and go() loads the first page. The
 * resulting object shares its one WebView with small helpers for JavaScript bridges, settings,
 * lifecycle calls and back-key handling.
 */
package com.evrolia.gxdd.widget.view.Agentweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evrolia.gxdd.widget.view.CoolIndicator.CoolIndicatorLayout;

/**
 * 网页容器：在父布局里放一个 WebView（上方叠加进度指示），
 * AgentWeb.with(activity).setAgentWebParent(..).setCustomIndicator(..).createAgentWeb().ready().go(url)
 */
public class AgentWeb {

    /**
     * The single WebView created by the builder; the nested helpers and PreAgentWeb reach it
     * directly.
     */
    private WebView webView;
    private JsInterfaceHolder jsInterfaceHolder;
    private AgentWebSettings agentWebSettings;
    private WebLifeCycle webLifeCycle;

    private AgentWeb(WebView webView) {
        this.webView = webView;
        jsInterfaceHolder = new JsInterfaceHolder(webView);
        agentWebSettings = new AgentWebSettings(webView);
        webLifeCycle = new WebLifeCycle(webView);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public AgentWebSettings getAgentWebSettings() {
        return agentWebSettings;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    // 返回键：网页能后退则后退
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Returns true only when the WebView had history to go back through; otherwise the caller
        // still has to handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static class AgentBuilder {
        private Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private View indicator;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder setCustomIndicator(View indicator) {
            this.indicator = indicator;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            FrameLayout webParent = new FrameLayout(activity);
            WebView webView = new WebView(activity);
            // The WebView is added first, so the indicator, added after it, draws above it.
            webParent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (indicator != null) {
                ViewGroup.LayoutParams params = indicator.getLayoutParams();
                // The indicator always spans the full width at the top; its own height is kept if
                // it has layout params, otherwise it wraps its content.
                FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height, Gravity.TOP);
                webParent.addView(indicator, indicatorParams);
            }
            // The parent receives the whole frame, not the bare WebView, so the indicator moves
            // and sizes with it.
            parent.addView(webParent, layoutParams);
            final View progress = indicator;
            // Drives progress only for a CoolIndicatorLayout; any other indicator view is shown
            // but never started or completed here.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (progress instanceof CoolIndicatorLayout) {
                        ((CoolIndicatorLayout) progress).start();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (progress instanceof CoolIndicatorLayout) {
                        ((CoolIndicatorLayout) progress).complete();
                    }
                }
            });
            // Returned wrapped so settings can be applied through ready() before go() starts
            // loading.
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    public static class PreAgentWeb {
        private AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        // 默认设置：开启 JS 与 DOM 存储
        public PreAgentWeb ready() {
            // Runs after the WebView exists but before any load, so the first page already gets
            // scripts and DOM storage.
            WebSettings settings = agentWeb.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }

    public static class JsInterfaceHolder {
        private WebView webView;

        JsInterfaceHolder(WebView webView) {
            this.webView = webView;
        }

        public JsInterfaceHolder addJavaObject(String name, Object object) {
            // The Android call takes the object first and the JavaScript-visible name second; name
            // becomes the global the page uses to reach object. Returns this so several bridges
            // can be chained.
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public static class AgentWebSettings {
        private WebView webView;

        AgentWebSettings(WebView webView) {
            this.webView = webView;
        }

        public WebSettings getWebSettings() {
            return webView.getSettings();
        }
    }

    public static class WebLifeCycle {
        private WebView webView;

        WebLifeCycle(WebView webView) {
            this.webView = webView;
        }

        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            // Takes the WebView out of its frame before destroying it; the now empty frame stays
            // in the caller's parent.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }
}
