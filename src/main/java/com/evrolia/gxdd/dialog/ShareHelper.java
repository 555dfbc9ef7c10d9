/*
 * share() chooses the target. sendToWeChat checks that WeChat is installed and loads the image
 * through Glide. sendMessage builds and sends the message from the load callback, so the send
 * happens later, once the image arrives or fails. The state is the last set of values given to any
 * setter, each turned from null into "". The WeChat API used is BaseApp's shared one.
 */
package com.evrolia.gxdd.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.BitmapUtil;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.settime.SexSelectDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Shares one item to WeChat. The item is given with any of the setters (all take the same seven
 * values: type or id, share type "h5" / "miniprogrem" / "shareImage", mini program id, image url,
 * title, description, link), then show(), share() or execute() sends it. Platform "wxcircle" sends
 * to Moments, any other platform to a chat; without a platform the user picks one first.
 */
public class ShareHelper {
    /**
     * Only PLATFORM_CIRCLE is ever compared, so any other platform string sends to a chat.
     */
    private static final String PLATFORM_FRIEND = "wx";
    private static final String PLATFORM_CIRCLE = "wxcircle";

    private Context context;
    /**
     * Null unless the second constructor is used; null makes share() ask the user.
     */
    private String platform;

    /**
     * The "" defaults let sendMessage call equals without a null check, even when no setter has
     * run.
     */
    private String shareType = "";
    private String ghUsername = "";
    private String imageUrl = "";
    private String title = "";
    private String description = "";
    private String url = "";

    public ShareHelper(Context context) {
        this.context = context;
    }

    public ShareHelper(Context context, String platform) {
        this.context = context;
        this.platform = platform;
    }

    /**
     * Each null becomes "", e.g. a null title sends an empty title rather than failing.
     */
    public void setShareContent(String typeId, String shareType, String ghUsername, String imageUrl, String title, String description, String url) {
        this.shareType = shareType == null ? "" : shareType;
        this.ghUsername = ghUsername == null ? "" : ghUsername;
        this.imageUrl = imageUrl == null ? "" : imageUrl;
        this.title = title == null ? "" : title;
        this.description = description == null ? "" : description;
        this.url = url == null ? "" : url;
    }

    /**
     * This and the other setters below all store the values the same way and differ only in name.
     */
    public void setShareData(String typeId, String shareType, String ghUsername, String imageUrl, String title, String description, String url) {
        setShareContent(typeId, shareType, ghUsername, imageUrl, title, description, url);
    }

    public void setShareInfo(String typeId, String shareType, String ghUsername, String imageUrl, String title, String description, String url) {
        setShareContent(typeId, shareType, ghUsername, imageUrl, title, description, url);
    }

    public void shareWebPage(String typeId, String shareType, String ghUsername, String imageUrl, String title, String description, String url) {
        setShareContent(typeId, shareType, ghUsername, imageUrl, title, description, url);
    }

    public void share(String typeId, String shareType, String ghUsername, String imageUrl, String title, String description, String url) {
        setShareContent(typeId, shareType, ghUsername, imageUrl, title, description, url);
    }

    public void shareMiniProgram(String typeId, String shareType, String ghUsername, String imageUrl, String title, String description, String url) {
        setShareContent(typeId, shareType, ghUsername, imageUrl, title, description, url);
    }

    /**
     * show() and execute() are both other names for share().
     */
    public void show() {
        share();
    }

    public void execute() {
        share();
    }

    /**
     * Sends to the platform given at construction, or asks for one.
     */
    public void share() {
        // A fixed platform skips the chooser, e.g. new ShareHelper(ctx, "wxcircle") goes straight
        // to Moments.
        if (platform != null) {
            sendToWeChat(platform);
            return;
        }
        new SexSelectDialog(context, "微信好友", "朋友圈", "取消", new SexSelectDialog.SexCallback() {
            @Override
            public void onSelect(int index) {
                // Index 2 goes to Moments; every other index goes to a chat.
                sendToWeChat(index == 2 ? PLATFORM_CIRCLE : PLATFORM_FRIEND);
            }
        }).show();
    }

    /**
     * Loads the image first: it is the thumbnail, or the shared picture for "shareImage". An image
     * that fails to load leaves the message without a thumbnail.
     */
    private void sendToWeChat(final String target) {
        // Checked before loading, so no image is fetched when WeChat is absent; the toast uses the
        // application context.
        if (!BaseApp.getInstance().getWxApi().isWXAppInstalled()) {
            ToastUtils.showShort(BaseApp.context, "您还未安装微信客户端");
            return;
        }
        // Bound to the application context, so the load is not tied to a screen's lifecycle and
        // the callback still runs after the screen closes; DiskCacheStrategy.ALL caches the image
        // for later shares.
        Glide.with(BaseApp.context)
                .load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.load_default_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The image arrived: it becomes the thumbnail, or the picture itself for
                        // an image share.
                        sendMessage(target, bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        LogUtil.logError("ShareHelper image: " + (e == null ? "" : e.getMessage()));
                        // Sending goes ahead without an image; a "shareImage" item then falls
                        // through to the web-page branch below.
                        sendMessage(target, null);
                    }
                });
    }

    private void sendMessage(String target, Bitmap bitmap) {
        WXMediaMessage msg;
        // Branches are checked in order: mini program first, then an image share only when there
        // is a bitmap, and everything else, including an unknown type, goes as a web page.
        if (shareType.equals(Constants.shareTypes[1])) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.userName = ghUsername;   // 小程序原始ID
            miniProgram.path = url;              // 小程序页面路径
            miniProgram.webpageUrl = url;        // 兼容低版本的网页链接
            msg = new WXMediaMessage(miniProgram);
            if (bitmap != null) {
                // The mini program card gets a 300x300 thumbnail, the other kinds 50x50; scaling
                // ignores the source aspect ratio.
                msg.setThumbImage(BitmapUtil.scale(bitmap, 300, 300));
            }
        } else if (shareType.equals(Constants.shareTypes[2]) && bitmap != null) {
            // The full bitmap is the shared picture; the 50x50 copy serves only as its preview.
            msg = new WXMediaMessage(new WXImageObject(bitmap));
            msg.setThumbImage(BitmapUtil.scale(bitmap, 50, 50));
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg = new WXMediaMessage(webpage);
            if (bitmap != null) {
                msg.setThumbImage(BitmapUtil.scale(bitmap, 50, 50));
            }
        }
        // Title and description are set for all three kinds of message.
        msg.title = title;
        msg.description = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Example: target "wxcircle" gives the timeline scene; "wx" or any other value gives the
        // chat scene.
        req.scene = PLATFORM_CIRCLE.equals(target) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        BaseApp.getInstance().getWxApi().sendReq(req);
    }
}
