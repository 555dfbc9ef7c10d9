/*
 * Shows gift cards in one of three modes fixed by the status passed in. "已送出" shows the recipient
 * and a used stamp, "已过期" shows an expired stamp and the date, and any other value shows the share
 * button and the date. Only that last mode makes rows clickable. A tap fetches share content for
 * the card and opens a share sheet whose link carries the user's id and the card's tracking
 * fields.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.dialog.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftCardAdapter extends com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter<HashMap<String, Object>,
        com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder> {

    /**
     * Must be non-null, since convert calls equals on it for every row.
     */
    public String status = null;

    public GiftCardAdapter(ArrayList<HashMap<String, Object>> d, String status) {
        super(R.layout.item_gift_card, d);
        this.status = status;
    }


    @Override
    protected void convert(com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder holder, final HashMap<String, Object> m, int position) {

        if (status.equals("已送出")){
            holder.setVisible(R.id.text_user_info, true);
            holder.setVisible(R.id.text_user_label, true);
            holder.setVisible(R.id.img_gift_card_used, true);
            holder.setVisible(R.id.img_gift_card_out_date, false);
            holder.setVisible(R.id.text_gift_card_frame_btn, false);
            holder.setVisible(R.id.text_card_date, false);
        }else if (status.equals("已过期")){
            holder.setVisible(R.id.text_user_info, false);
            holder.setVisible(R.id.text_user_label, false);
            holder.setVisible(R.id.img_gift_card_used, false);
            holder.setVisible(R.id.img_gift_card_out_date, true);
            holder.setVisible(R.id.text_gift_card_frame_btn, false);
            holder.setVisible(R.id.text_card_date, true);
        }else{
            holder.setVisible(R.id.text_user_info, false);
            holder.setVisible(R.id.text_user_label, false);
            holder.setVisible(R.id.img_gift_card_used, false);
            holder.setVisible(R.id.img_gift_card_out_date, false);
            holder.setVisible(R.id.text_gift_card_frame_btn, true);
            holder.setVisible(R.id.text_card_date, true);
            holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.evrolia.gxdd.base.util.LogUtils.print("wd_lipinka_zs");

                    // The empty usid makes requestGiftCard fall back to the logged-in user's
                    // sso_id. A card without an id is shared with invite id "0".
                    requestGiftCard("19", com.evrolia.gxdd.base.util.Constants.shareTypes[0], m.get("id")==null?"0":m.get("id").toString(), "", "");

                }
            });
        }

        // A missing name shows VIP会员卡, and other missing text fields show empty strings.
        holder.setText2(R.id.text_card_title, m.get("name")==null?"VIP会员卡":m.get("name").toString());
        String dateStr = m.get("expired_time")==null?"": m.get("expired_time").toString();

        // An expiry longer than ten characters is cut to its first ten; a shorter value is shown
        // whole after 有效期至：.
        if (dateStr!=null&&dateStr.length()>10) {
            holder.setText2(R.id.text_card_date, "有效期至：" + dateStr.substring(0,10));
        }else{
            holder.setText2(R.id.text_card_date, "有效期至：" + dateStr);
        }

        holder.setText2(R.id.text_card_content, m.get("detail")==null?"": m.get("detail").toString());
        holder.setText2(R.id.text_card_from, m.get("from")==null?"": m.get("from").toString());
        holder.setImageUrl(R.id.img_item_bg, m.get("image")==null?"":m.get("image").toString(), 0,0);
        holder.setText2(R.id.text_user_info, m.get("nickname")==null?"": m.get("nickname").toString());

    }

    /**
     * 分享礼品卡
     */
    private void requestGiftCard(final String typeId, final String from, String invite_id, String gh_username, final String usid) {

        // Asks ShareApi for share content and, on success, builds the link and shares it. onError
        // does nothing, so a failed request shows the user nothing.
        com.evrolia.gxdd.remote.api.ShareApi api = new com.evrolia.gxdd.remote.api.ShareApi(BaseApp.context);
        api.getGroupBuyShareContent(typeId, invite_id, gh_username, new com.evrolia.gxdd.api.DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // The payload must hold a map. A missing url or any other key read below throws
                // and is caught, so nothing is shared.
                HashMap<String, Object> infoMap = (HashMap<String, Object>) payload.getValue1();
                HashMap<String, Object> userMap = BaseApp.getUserMap();
                // Built on the top activity from ActivityStack rather than on the adapter's
                // context.
                ShareHelper shareHelper = new ShareHelper(ActivityStack.getInstance().getTopActivity());
                try {
                    String url = infoMap.get("url").toString();
                    // Starts the query with ? or continues it with &: "a/b" becomes
                    // "a/b?from_sso_id=…", while "a/b?x=1" becomes "a/b?x=1&from_sso_id=…".
                    String url_sign = url.contains("?") ? "&" : "?";
                    String sso_id = usid;
                    // An empty, "0" or "undefined" usid is replaced by sso_id from
                    // BaseApp.getUserMap.
                    if (sso_id.isEmpty() || sso_id.equals("0") || sso_id.equals("undefined")){
                        sso_id = userMap.get("sso_id").toString();
                    }
                    shareHelper.setShareContent(typeId, from,
                            infoMap.get("gh_username").toString(),
                            infoMap.get("image").toString(),
                            infoMap.get("name").toString(),
                            infoMap.get("detail").toString(),
                            url + url_sign + "from_sso_id=" + sso_id
                                    + "&picture_id=" + infoMap.get("picture_id").toString()
                                    + "&channel_id=" + infoMap.get("channel_id").toString()
                                    + "&type=" + infoMap.get("type").toString()
                                    + "&invite_type=" + infoMap.get("invite_type").toString()
                                    + "&nickname=" + AppPreferences.getNickname());

                    shareHelper.share();
                } catch (Exception e) {
                    com.evrolia.gxdd.base.util.LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {

            }
        });

    }


}
