/*
 * Lets the user give a story to a recipient and share the gift through WeChat. On create it shows
 * the recipient's name and image from the launching intent and fetches share info. That share info
 * decides, through a user name stored in AppPreferences, whether later shares go out as a
 * mini-program card or as a plain webpage link. Tapping confirm requests an invite id and posts a
 * click statistic. When the invite succeeds, shareToWeChat loads the recipient image as a bitmap
 * and sends a chat message built from that id, the stored share fields and the recipient name.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.BitmapUtil;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.InviteApi;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.remote.api.StatApi;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.HashMap;
import java.util.Map;

public class GiveStoryActivity extends BaseActivity {

    /**
     * Key read from the sendInvite response map to get the invite id.
     */
    public String inviteIdKey = "invite_id";
    public String inviteId;
    public String recipientId;
    public String recipientName;
    public String imageUrl;

    @BindView(R.id.header_title)
    public TextView header_title;

    @BindView(R.id.give_story_name)
    public TextView give_story_name;

    @BindView(R.id.give_story_img)
    public RoundedImageView give_story_img;


    @BindView(R.id.give_story_ok)
    public RoundedImageView give_story_ok;

    /**
     * 分享信息
     */
    private HashMap<String, Object> shareParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_story_layout);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        header_title.setText("送给TA");
        Intent intent = getIntent();
        // The extras id, name and image supply recipientId, recipientName and imageUrl. A missing
        // extra leaves that field null.
        if (intent != null) {
            recipientId = intent.getStringExtra("id");
            recipientName = intent.getStringExtra("name");
            give_story_name.setText(recipientName);
            imageUrl = intent.getStringExtra("image");
            Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.load_default_icon)
                    .bitmapTransform(new RoundedCornersTransform(this, 4)).into(give_story_img);
        }
        //分享信息
        ShareApi shareApi = new ShareApi(BaseApp.context);
        // The result decides the share branch. An empty xcxuserName clears the stored user name
        // and copies title, text, image and web URL into shareParams. A non-empty one is stored
        // and shareParams is left alone. A missing key makes toString throw, which is caught and
        // logged, possibly leaving shareParams partly filled.
        shareApi.loadWXMiniShareInfo(new DataCallback() {
            @Override
            public void onSuccess(Payload data) {
                HashMap<String, Object> targetData = (HashMap<String, Object>) data.getValue1();
                try {
                    String userName = targetData.get("xcxuserName").toString();
                    if (userName.isEmpty()) {
                        AppPreferences.setWxMiniUserName("");
                        shareParams.put("title", targetData.get("title").toString());
                        shareParams.put("content", targetData.get("detailText").toString());
                        shareParams.put("image", targetData.get("imagUrl").toString());
                        shareParams.put("url", targetData.get("webUrl").toString());
                    } else {
                        AppPreferences.setWxMiniUserName(userName);
                    }
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * 确定赠送
     */
    @OnClick({R.id.give_story_ok, R.id.header_back})
    public void onClick(View view) {
        // Confirm fires two independent requests: the invite and a click statistic. The statistic
        // is posted whether or not the invite succeeds.
        switch (view.getId()) {
            case R.id.give_story_ok:
                //调取赠送接口，获取分享信息，分享
                InviteApi userService = new InviteApi(this);
                userService.sendInvite(recipientId, new DataCallback() {
                    @Override
                    public void onSuccess(Payload data) {
                        Map<String, Object> params = (Map<String, Object>) data.getValue1();
                        // A null response map ends here, and nothing is shared.
                        if (params == null) {
                            return;
                        }
                        // Without the key, inviteId keeps its previous value, null on the first
                        // tap, and sharing still goes ahead with it.
                        if (params.containsKey(inviteIdKey)) {
                            inviteId = params.get(inviteIdKey).toString();
                        }
                        shareToWeChat(inviteId);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogUtil.logError(errorMsg.toString());
                    }
                });
                // Both callbacks are empty, so the statistic's result has no effect on the screen.
                StatApi statApi = new StatApi(BaseApp.context);
                statApi.postAdvertisementOperate("give_present_share_click", new DataCallback() {
                    @Override
                    public void onSuccess(Payload data) {
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
                break;
            case R.id.header_back:
                this.finish();
                break;
        }
    }


    /**
     * The share is sent from onResourceReady, so it happens only after Glide delivers the
     * recipient bitmap. Each branch builds a single-chat request stamped with the current time in
     * milliseconds as its transaction.
     */
    private void shareToWeChat(String prarms) {
        if (!BaseApp.getInstance().getWxApi().isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        Glide.with(this).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.load_default_icon).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // An empty stored user name selects the webpage link built from shareParams.
                // Otherwise the mini-program card is built from the stored name and the invite id.
                if (AppPreferences.getWxMiniUserName().isEmpty()) {
                    //网页
                    WXWebpageObject webpage = new WXWebpageObject();
                    try {
                        webpage.webpageUrl = shareParams.get("url").toString();
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = shareParams.get("title").toString();
                        msg.description = shareParams.get("content").toString();
                        // The webpage branch scales the thumbnail to 50 by 50, while the
                        // mini-program branch uses 300 by 300.
                        msg.setThumbImage(BitmapUtil.zoomBitmap(bitmap, 50, 50));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        BaseApp.getInstance().getWxApi().sendReq(req);
                    } catch (Exception e) {
                        LogUtil.logError(e.getMessage());
                    }
                } else {
                    //原始路径
                    String originUrl = "https://h5..com";
                    WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
                    wxMiniProgramObject.webpageUrl = originUrl;
                    wxMiniProgramObject.userName = AppPreferences.getWxMiniUserName();
                    // The invite id is appended to the mini-program path. For example, prarms "42"
                    // gives "/pages/invite/invite?invite_id=42", and a null value is appended as
                    // the text "null".
                    wxMiniProgramObject.path = "/pages/invite/invite?invite_id=" + prarms;
                    WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
                    // The card title is the recipient name from the intent, not a value from the
                    // share-info response.
                    msg.title = recipientName;
                    msg.description = "哈哈哈";
                    msg.setThumbImage(BitmapUtil.zoomBitmap(bitmap, 300, 300));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    BaseApp.getInstance().getWxApi().sendReq(req);
                }
            }
        });
    }
}
