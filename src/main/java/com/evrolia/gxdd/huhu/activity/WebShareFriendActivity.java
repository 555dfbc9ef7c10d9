/*
 * An invitation page that loads the intent's "url" extra into an AgentWeb view inside
 * mLinearLayout, with a thin CoolIndicatorLayout progress bar. The share dialog of RecordManager
 * opens in two ways. The layout_share button builds a fixed invite link carrying the user's
 * sso_id. The JavaScript object "android" has an openShare method that takes an '@'-separated
 * string from the page. The pause, resume, destroy and key callbacks all forward to agentWeb,
 * which onCreate must have set first.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.dialog.RecordManager;
import com.evrolia.gxdd.widget.view.Agentweb.AgentWeb;
import com.evrolia.gxdd.widget.view.CoolIndicator.CoolIndicatorLayout;

import java.util.HashMap;

public class WebShareFriendActivity extends BaseActivity {
    @BindView(R.id.header_back)
    public ImageView header_back;

    @BindView(R.id.header_title)
    public TextView header_title;

    @BindView(R.id.mLinearLayout)
    public LinearLayout mLinearLayout;

    @BindView(R.id.layout_share)
    public RelativeLayout layout_share;

    /**
     * Set in onCreate; the lifecycle and key callbacks below dereference it.
     */
    public AgentWeb agentWeb;

    @OnClick({R.id.header_back, R.id.layout_share})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.header_back:
                this.finish();
                break;
            case R.id.layout_share:
                // The share dialog opens only when BaseApp.getSign() is non-empty; otherwise this
                // click does nothing.
                if(!BaseApp.getSign().equals("")) {
                    HashMap<String, Object> userinfo = BaseApp.getUserMap();
                    recordManager = new RecordManager(WebShareFriendActivity.this);
                    String title = "国学多多的节目孩子百听不厌，有欢笑有成长有知识。";
                    String content = "国学多多的节目教给孩子面对未来的勇气与知识，有趣有营养，孩子爱听，妈妈放心。";
                    String type = "link";
                    String CDNCover = "http://cdn.example/open/Public/Uploads/201501/theme_t1_logo.jpg";

                    // The user map must hold an sso_id entry, which is appended as the sso_id
                    // query parameter of the invite link.
                    String linkUrl = "http://invite.example/index/invite/index/5.html" + "?sso_id=" + userinfo.get("sso_id").toString();
                    String imgUrl = "";
                    // This uses the same argument positions as openShare. Here the fourth slot is
                    // the empty imgUrl and the seventh is the fixed CDN cover, while openShare
                    // passes the page's image in both.
                    recordManager.setShareData("0", type, "", imgUrl, title, content, CDNCover, linkUrl);
                    recordManager.showDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_share_friend);
        //设置标题
        header_title.setText("邀请有礼");

        CoolIndicatorLayout coolIndicatorLayout = new CoolIndicatorLayout(this);
        // The indicator spans the full width and is R.dimen.x3 pixels tall.
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.x3));
        coolIndicatorLayout.setLayoutParams(indicatorParams);

        AgentWeb.PreAgentWeb GXAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout,
                        new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT)
                ).setCustomIndicator(coolIndicatorLayout).createAgentWeb();
        // ready() prepares the web view before go(url) loads the page and returns the AgentWeb
        // used everywhere else.
        GXAgentWeb.ready();
        agentWeb = GXAgentWeb.go(getIntent().getStringExtra("url"));
        // Page scripts reach the bridge as window.android, for example
        // android.openShare("link@img@url@text").
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new ShareBridge(WebShareFriendActivity.this));
        // This replaces the whole user agent string, so pages see only "android_gxdd".
        agentWeb.getAgentWebSettings().getWebSettings().setUserAgentString("android_gxdd");
    }

    public class ShareBridge {
        ShareBridge(Context activity) {
        }

        @JavascriptInterface
        public void openShare(String share_params) {
            String[] split = share_params.split("@");
            final String type = split[0];
            final String imageUrl = split[1];
            final String linkUrl = split[2];
            final String ext = split[3];
            // the page's own share button: the same share sheet as layout_share, on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordManager = new RecordManager(WebShareFriendActivity.this);
                    // The dialog title is the header text set in onCreate. The page's fourth part
                    // becomes the description, and its image fills both image slots.
                    recordManager.setShareData("0", type, "", imageUrl, header_title.getText().toString(), ext, imageUrl, linkUrl);
                    recordManager.showDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AgentWeb reports it handled the key, the activity's default handling, such as
        // finishing on back, is skipped.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity, and it is resumed before the activity in
        // onResume.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

}
