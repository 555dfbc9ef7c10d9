/*
 * Shows a group-buy poster with a QR code, product name and price, and lets the user save it as an
 * image. show() builds the Dialog and binds its views, then loadQrCode() fetches the share
 * content. The dialog becomes visible only in that request's success callback. The save button
 * logs an event chosen by payType, asks for storage permission, and on grant captures the dialog
 * through VIPActivity.shotBitmap. State passes between these steps through the instance fields and
 * the static dialog.
 */
package com.evrolia.gxdd.dialog.spell;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.huhu.activity.VIPActivity;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.HashMap;
import java.util.List;

public class SpellOrderDialog {

    private String goodsId;
    private String groupBuyId;
    private ImageView qrCodeImage;
    private TextView nameText;
    private TextView priceText;
    private TextView saveButton;
    /**
     * Static, so it is shared by all instances and replaced by each show(); saveImage() and
     * dismiss() act on whatever it holds.
     */
    public static Dialog dialog;

    private Context context;
    /**
     * Left at -1 by the three-argument constructor, which makes the save click log the default
     * event.
     */
    private int payType = -1;

    public SpellOrderDialog(Context context,String goodsId,String groupBuyId){
        this.context = context;
        this.goodsId = goodsId;
        this.groupBuyId = groupBuyId;
    }

    public SpellOrderDialog(Context context,String goodsId,String groupBuyId,int payType){
        this.context = context;
        this.goodsId = goodsId;
        this.groupBuyId = groupBuyId;
        this.payType = payType;
    }

    private void requestStoragePermission() {
        Acp acp = Acp.getInstance(BaseApp.context);
        AcpOptions.Builder builder = new AcpOptions.Builder();
        builder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only onGranted leads anywhere; on denial the click has no visible effect.
        acp.request(builder.build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        saveImage();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                    }
                });
    }

    private void loadQrCode(){
        new ShareApi(BaseApp.context).getGroupBuyShareContent(goodsId, groupBuyId, "", new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // Reads the second value of the payload, while SpellShareDialog reads the first
                // value from the same API call.
                HashMap<String, Object> param = (HashMap<String, Object>) payload.getValue2();
                try {
                    if (param != null) {
                        String qrCodeImageUrl = param.get("qrcode_image_url") == null ? "" : param.get("qrcode_image_url").toString();
                        Glide.with(BaseApp.context)
                                .load(qrCodeImageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.load_default_icon)
                                .bitmapTransform(new RoundedCornersTransform(BaseApp.context, 0))
                                .into(qrCodeImage);
                        String name = param.get("name") == null ? "" : param.get("name").toString();
                        nameText.setText(name);
                        String price = param.get("groupbuyprice") == null ? "" : param.get("groupbuyprice").toString();
                        String limitPeople = param.get("limit_people") == null ? "" : param.get("limit_people").toString();
                        // For example groupbuyprice "9.9" and limit_people "3" give
                        // "拼团价：¥9.9/3人成团"; missing values leave blanks around the separators.
                        priceText.setText("拼团价：¥"+price+"/"+limitPeople+"人成团");
                    }

                    // Also runs when param is null, which shows the dialog with its unfilled
                    // layout.
                    if (dialog != null && !dialog.isShowing()){
                        dialog.show();
                    }

                }catch (Exception e){
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {

            }

        });
    }

    private void saveImage() {
        // Captures the dialog currently held in the static field; the result chooses which toast
        // appears.
        boolean isSuccess = VIPActivity.shotBitmap(dialog);
        if (isSuccess) {
            ToastUtils.showShort(context, "图片保存成功");
            // The dialog closes only after a successful save, so on failure the user can still
            // take a screenshot.
            dismiss();
        } else {
            ToastUtils.showShort(context, "图片保存失败,请手动截屏");
        }
    }

    public void dismiss() {
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public void show() {
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_spell_order_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Centres the window and sizes it to its content; zero decor padding removes the window's
        // default inset.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(lp);
        // Views are bound before loadQrCode() so its callback can fill them.
        qrCodeImage = (ImageView) dialog.findViewById(R.id.img_spell_code);
        nameText = (TextView) dialog.findViewById(R.id.text_spell_name);
        priceText = (TextView) dialog.findViewById(R.id.text_spell_number);
        saveButton = (TextView) dialog.findViewById(R.id.text_btn);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three branches differ only in the event logged; every branch then requests
                // permission.
                if (payType == Constants.typeFour){
                    LogUtils.print("sp_bgdgpt_ffpt_bctp");
                }else if (payType == Constants.typeFive){
                    LogUtils.print("sp_bgptvip_ffkt_bctp");
                }else {
                    LogUtils.print("pt_ffkt_djbc");
                }
                requestStoragePermission();
            }
        });
        loadQrCode();
    }
}
