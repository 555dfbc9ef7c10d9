/*
 * Offers two share targets for a group-buy item and hands the chosen one to ShareHelper. show()
 * builds the Dialog and calls bindButtons(), which sets each button to start an asynchronous share
 * fetch and close the dialog at once. When the fetch succeeds, shareToPlatform() builds a share
 * URL with the user's sso_id and the campaign fields from the response, then runs ShareHelper on
 * the current top activity. The dialog is kept in a static field shared by all instances.
 */
package com.evrolia.gxdd.dialog.spell;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.huhu.activity.ActivityStack;

import java.util.HashMap;

public class SpellShareDialog{

    private String goodsId;
    private String groupBuyId;
    private ImageView wechatButton;
    private ImageView circleButton;
    public static Dialog dialog;

    private Context context;

    public SpellShareDialog(Context context,String goodsId,String groupBuyId){
        this.context = context;
        this.goodsId = goodsId;
        this.groupBuyId = groupBuyId;
    }

    private void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }



    /**
     * The parameters are final because the anonymous callback reads them; they take precedence
     * over the same-named fields.
     */
    private void shareToPlatform(final String goodsId,final String platform,String groupBuyId){
        new ShareApi(BaseApp.context).getGroupBuyShareContent(goodsId, groupBuyId, "", new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // Reads the first payload value; a null map or any missing key throws inside the
                // try and is only logged, so nothing is shared.
                HashMap<String, Object> param = (HashMap<String, Object>) payload.getValue1();

                HashMap<String, Object> user = BaseApp.getUserInfo();
                ShareHelper shareHelper = new ShareHelper(ActivityStack.getInstance().getTopActivity(), platform);
                try {
                    String url = param.get("url").toString();
                    // Chooses the joiner so the query stays valid: "page?a=1" becomes
                    // "page?a=1&from_sso_id=…", while "page" becomes "page?from_sso_id=…".
                    String urlSlipt = url.contains("?") ? "&" : "?";
                    String ssoid = user.get("sso_id").toString();
                    String shareUrl = url + urlSlipt + "from_sso_id=" + ssoid + "&picture_id=" + param.get("picture_id").toString() + "&channel_id=" + param.get("channel_id").toString() + "&type=" + param.get("type").toString() + "&invite_type=" + param.get("invite_type").toString()+"&nickname="+AppPreferences.getNickname();
                    // The share type is always the first entry of Constants.shareTypes, whichever
                    // platform was picked.
                    shareHelper.setShareInfo(goodsId, Constants.shareTypes[0], param.get("gh_username").toString(), param.get("image").toString(), param.get("name").toString(), param.get("detail").toString(), shareUrl);
                    shareHelper.execute();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }




    /**
     * Needs dialog to have been created by show(); called before that, findViewById runs on a null
     * reference.
     */
    public void bindButtons(){
        wechatButton = (ImageView) dialog.findViewById(R.id.img_ok);
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share runs after the network reply, so dismissing right away does not cancel
                // it.
                shareToPlatform(goodsId,"wx",groupBuyId);
                LogUtils.print("pt_mfkt_wxhy");
                dismissDialog();
            }
        });

        circleButton = (ImageView) dialog.findViewById(R.id.img_cancel);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first button, but it passes "wxcircle" as the platform.
                shareToPlatform(goodsId,"wxcircle",groupBuyId);
                LogUtils.print("pt_mfkt_pyq");
                dismissDialog();
            }
        });
    }



    public void show() {
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(R.layout.spell_share_dialog_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        try {
            // Wrapped in the try so that a missing view is logged and the dialog is not shown.
            bindButtons();
            if (dialog != null && !dialog.isShowing()){
                dialog.show();
            }
        }catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
    }
}
