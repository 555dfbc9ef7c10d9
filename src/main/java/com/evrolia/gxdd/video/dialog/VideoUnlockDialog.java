/*
 * Shows the unlock prompt for a locked video and turns the chosen option into a share, a purchase
 * page, a VIP page or a group-buy order. The unlock type picks the description text and which
 * buttons appear: either one button (share, single purchase or VIP) or two of single purchase, VIP
 * and group buy. Every button tap goes through handleClick, which logs an event, acts, and then
 * dismisses the dialog. Group-buy state is fetched asynchronously when the group button is set up
 * and is read later by clicks, so a tap made before the reply arrives still sees the initial empty
 * status.
 */
package com.evrolia.gxdd.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.GroupBuyApi;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.dialog.LoginPromptHelper;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.dialog.spell.SpellOrderDialog;
import com.evrolia.gxdd.dialog.spell.SpellShareDialog;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.PayStoryActivity;
import com.evrolia.gxdd.huhu.activity.VIPActivity;

import java.util.HashMap;

/**
 * 视频解锁
 *
 */
public class VideoUnlockDialog {
    public static Dialog dialog;

    private LinearLayout oneBtnLayout;
    private LinearLayout twoBtnLayout;
    private TextView description;
    private TextView videoBtn;
    private TextView leftBtn;
    private TextView centerBtn;
    private TextView rightBtn;
    private ImageView shareIcon;
    private ImageView closeButton;

    private int unlockType = 0;

    private Context context;

    private String price;
    private String groupPrice;
    private String videoId;

    // 拼团状态信息
    private String status = "";
    private String message = "";
    private String specId = "";
    private String type = "";
    /**
     * Set by showGroupBuy from the displayed group price. In startPayment it decides between the
     * share dialog and the paid order dialog.
     */
    private boolean freeTrial = false;


    /**
     * Indexed directly by unlockType in showDialog. With six entries, only types 0 through 5 have
     * a text.
     */
    private String[] descriptions = {"分享朋友圈解锁视频", "购买后可永久收看哦～", "请购买VIP再收看哦～","VIP或单独购买即可收看哦～", "单独购买或拼团成功即可收看哦～", "VIP或拼团成功即可收看哦～"};

    /**
     * This form leaves groupPrice null. Only the type-four layout reads groupPrice.
     */
    public VideoUnlockDialog(Context context, int type, String price, String videoId) {
        this.context = context;
        this.price = price;
        this.unlockType = type;
        this.videoId = videoId;
    }

    public VideoUnlockDialog(Context context, int type, String price, String groupPrice, String videoId) {
        this.context = context;
        this.price = price;
        this.groupPrice = groupPrice;
        this.unlockType = type;
        this.videoId = videoId;
    }

    /**
     * index names the action, not the layout: the left button passes typeOne, the VIP button
     * typeTwo, the group button typeSix, and the single button passes unlockType itself. Here
     * unlockType only selects the analytics event. For purchase and VIP, status "2" shows the
     * group message as a toast instead of navigating. Status "3" or empty opens the page, and any
     * other status, such as "0" or "1", only dismisses. The dismiss at the end runs for every
     * index.
     */
    private void handleClick(int index) {
        if (index == Constants.defaultStatus) {
            LogUtils.print("sp_bgfxjs_djpyq");
            shareToWeChat("15", "wxcircle", videoId);
        } else if (index == Constants.typeOne) {  // 单购
            if (unlockType == Constants.typeOne) {   // 仅单购
                LogUtils.print("sp_bgdgtc_qgm");
            } else if (unlockType == Constants.typeFour) {    // 单购拼团
                LogUtils.print("sp_bgdgpt_djdg");
            } else if (unlockType == Constants.typeThree) {    // 单购VIP
                LogUtils.print("sp_bgdgvip_qgm");
            }
            if(status.equals("2")){
                // 拼团中，提示信息
                ToastUtils.showShort(context,message);
            }else if(status.equals("3") || status.isEmpty()){
                // 跳转购买页面
                Intent intent = new Intent(context, PayStoryActivity.class);
                context.startActivity(intent);
            }

        } else if(index == Constants.typeTwo){ // vip
            if (unlockType == Constants.typeTwo) {
                LogUtils.print("sp_bgvip_qvip");
            } else if (unlockType == Constants.typeFive) {
                LogUtils.print("sp_bgptvip_qvip");
            } else if (unlockType == Constants.typeThree) {
                LogUtils.print("sp_bgdgvip_qvip");
            }
            if(status.equals("2")){
                // 拼团中，提示信息
                ToastUtils.showShort(context,message);
            }else if(status.equals("3") || status.isEmpty()){
                // 跳转VIP页面
                Intent intent = new Intent(context, VIPActivity.class);
                context.startActivity(intent);
            }
        } else if(index == Constants.typeSix) { // 拼团
            startPayment();
        }
        dismissDialog();
    }

    /**
     * Called only from showGroupBuy, so layouts without a group button keep status empty and their
     * clicks always navigate.
     */
    private void loadOrderStatus() {
        // 加载拼团相关状态数据
        GroupBuyApi api = new GroupBuyApi(BaseApp.context);
        // Results land in the fields rather than being returned. Missing keys default to "" for
        // status and to "0" for type and specId. message is filled only for status "2" and falls
        // back to "拼团中". Errors are ignored, which leaves the previous values in place.
        api.checkGroupBuy(videoId, new DataCallback() {
            @Override
            public void onSuccess(Payload p) {
                HashMap contentInfo = (HashMap) p.getValue1();
                // 注意判断是否为空
                status = contentInfo.get("status") == null ? "" :contentInfo.get("status").toString();
                // 注意判断是否为空
                type = contentInfo.get("type") == null ? "0" :contentInfo.get("type").toString();
                // 注意判断是否为空
                specId = contentInfo.get("specid") == null ? "0" :contentInfo.get("specid").toString();
                if(status.equals("0") || status.equals("1")){

                }else if(status.equals("2")){
                    // 注意判断是否为空
                    message = contentInfo.get("msg") == null ? "拼团中" :contentInfo.get("msg").toString();
                }else if(status.equals("3")){

                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * The close button is null-guarded. An unlockType outside both groups leaves both button
     * layouts hidden, so only close or cancel remain.
     */
    private void setupViews() {
        if (closeButton != null) {
            closeButton.setOnClickListener(view -> dismissDialog());
        }
        if (unlockType == Constants.defaultStatus || unlockType == Constants.typeOne || unlockType == Constants.typeTwo) {
            oneBtnLayout.setVisibility(View.VISIBLE);
            if (unlockType == Constants.defaultStatus) {
                shareIcon.setVisibility(View.VISIBLE);
            }
            if (unlockType == Constants.typeOne) { // 只显示一个单购按钮
                LogUtils.print("sp_bgdgtc");
                // Only the single-purchase type adds the "支付 ¥" prefix. For the share and VIP
                // types the price argument is shown exactly as given.
                videoBtn.setText("支付 ¥" + price);
            } else if (unlockType == Constants.defaultStatus) { // 只显示分享按钮
                LogUtils.print("sp_bgfxjs");
                videoBtn.setText(price);
            } else { // 只显示VIP按钮
                LogUtils.print("sp_bgvip");
                videoBtn.setText(price);
            }

            videoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passing unlockType routes the share type to shareToWeChat, typeOne to the
                    // purchase page and typeTwo to the VIP page.
                    handleClick(unlockType);
                }
            });
        } else if (unlockType == Constants.typeThree || unlockType == Constants.typeFour || unlockType == Constants.typeFive) {
            twoBtnLayout.setVisibility(View.VISIBLE);

            if (unlockType == Constants.typeThree) { // 显示VIP、单购按钮
                LogUtils.print("sp_bgdgvip");
                showSingleBuy(price);
                showVipBuy();
            } else if (unlockType == Constants.typeFour) {  // 显示单购、拼团按钮
                LogUtils.print("sp_bgdgpt");
                showSingleBuy(price);
                showGroupBuy(groupPrice);
            } else if (unlockType == Constants.typeFive) {  // 显示VIP、拼团按钮
                LogUtils.print("sp_bgptvip");
                showVipBuy();
                // Type five shows price on the group button; only type four reads groupPrice.
                showGroupBuy(price);
            }
        }
    }

    private void showSingleBuy(String price) {
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setText("单购¥" + price);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(Constants.typeOne);
            }
        });
    }

    /**
     * loadOrderStatus only starts the request, so status still holds its earlier value when the
     * button is wired. freeTrial matches only "0" or "0.00" exactly; for example, "0.0" counts as
     * paid.
     */
    private void showGroupBuy(String price) {
        loadOrderStatus();
        if (price.equals("0")|| price.equals("0.00")) {
            freeTrial = true;
        } else {
            freeTrial = false;
        }
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("拼团¥" + price);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(Constants.typeSix);
            }
        });
    }

    private void showVipBuy() {
        centerBtn.setVisibility(View.VISIBLE);
        centerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(Constants.typeTwo);
            }
        });
    }

    /**
     * Acts only when status is "2" or "3". With the initial empty status, or with "0" or "1", a
     * tap on the group button just closes the dialog through handleClick. Without WeChat binding
     * it shows the login prompt instead. Free trials open the share dialog. Paid orders open the
     * order dialog, tagged typeFour for type four and typeFive for any other type.
     */
    private void startPayment() {
        if(status.equals("2") || status.equals("3")) {
            if (!AppPreferences.isWxBind()) {
                new LoginPromptHelper(ActivityStack.getInstance().getTopActivity()).showLoginPrompt();
            } else {
                if (freeTrial) {
                    if (unlockType == Constants.typeFour) {  // 四
                        LogUtils.print("sp_bgdgpt_mfpt");
                    } else { // 五
                        LogUtils.print("sp_bgptvip_mfkt");
                    }
                    new SpellShareDialog(ActivityStack.getInstance().getTopActivity(), type,specId).show();
                } else {
                    if (unlockType == Constants.typeFour) {  // 四
                        LogUtils.print("sp_bgdgpt_ffpt");
                        new SpellOrderDialog(ActivityStack.getInstance().getTopActivity(), type,specId, Constants.typeFour).show();
                    } else { // 五
                        LogUtils.print("sp_bgptvip_ffkt");
                        new SpellOrderDialog(ActivityStack.getInstance().getTopActivity(), type,specId,  Constants.typeFive).show();
                    }
                }
            }
        }
    }

    /**
     * Requests share content for the video, then builds the share link by appending the sharer id,
     * picture, channel, type, invite type and nickname as query parameters.
     */
    private void shareToWeChat(String shareType, String platform, String videoId) {
        ShareApi api = new ShareApi(BaseApp.context);
        api.getGroupBuyShareContent(shareType, videoId, "", new DataCallback() {
            @Override
            public void onSuccess(Payload p) {
                HashMap contentInfo = (HashMap) p.getValue1();
                HashMap user = BaseApp.getUserInfo();

                ShareHelper helper = new ShareHelper(ActivityStack.getInstance().getTopActivity(), platform);
                try {
                    String url = contentInfo.get("url").toString();
                    String joinStr = "&";
                    // Picks the separator so the first added parameter starts the query. A URL
                    // without "?" gets "?from_sso_id=…", while one already ending in "page?a=1"
                    // gets "&from_sso_id=…".
                    if (!url.contains("?")) joinStr = "?";
                    String ssoId = user.get("sso_id").toString();
                    helper.setShareContent(shareType, Constants.shareTypes[0],
                            contentInfo.get("gh_username").toString(),
                            contentInfo.get("image").toString(),
                            contentInfo.get("name").toString(),
                            contentInfo.get("detail").toString(),
                            url
                                    + joinStr + "from_sso_id="
                                    + ssoId + "&picture_id="
                                    + contentInfo.get("picture_id").toString() + "&channel_id="
                                    + contentInfo.get("channel_id").toString() + "&type="
                                    + contentInfo.get("type").toString() + "&invite_type="
                                    + contentInfo.get("invite_type").toString() + "&nickname="
                                    + AppPreferences.getNickname()
                    );
                    helper.share();

                    BaseApp.FROM_PLAY_VIDEO_SHARE_DIALOG = true;

                } catch (Exception e) {
                    // A missing key in the response or in the user info makes toString throw. The
                    // exception is logged here, nothing is shared, and the flag above stays unset.
                    LogUtil.logError(e.getMessage());
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * An earlier dialog held in the static field is dismissed first, then a new one is built on
     * the stored context. The description lookup by unlockType runs outside the try, so an
     * out-of-range type throws to the caller. The view lookups must come before setupViews, which
     * uses these fields.
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_video_unlock_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        oneBtnLayout = dialog.findViewById(R.id.ll_one_btn_layout);
        twoBtnLayout = dialog.findViewById(R.id.ll_two_btn_layout);
        videoBtn = dialog.findViewById(R.id.text_video_btn);
        shareIcon = dialog.findViewById(R.id.img_share_icon);
        closeButton = dialog.findViewById(R.id.img_close);
        description = dialog.findViewById(R.id.text_description);

        description.setText(descriptions[unlockType]);

        leftBtn = dialog.findViewById(R.id.text_video_left_btn);
        centerBtn = dialog.findViewById(R.id.text_video_center_btn);
        rightBtn = dialog.findViewById(R.id.text_video_right_btn);

        try {
            setupViews();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
