/*
 * Builds the rows of an account-merge list from string-keyed maps. Every row except the last two
 * is a conflicting account, the second to last is the current account, and the last is the merged
 * result. getView inflates a row, then picks the title, login-type icon and styling from where the
 * position sits relative to the list size. It fills nickname, score, coin, VIP text, avatar and
 * category names from that row's map. The stored login type sets which icon the conflict rows get,
 * and the current row always gets the other one.
 */
package com.evrolia.gxdd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.glide.CircleCrop;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountListAdapter extends BaseAdapter {
    /**
     * Held by reference. getCount treats null as empty, but getView reads it without a null check.
     */
    private ArrayList<HashMap<String, Object>> accounts;

    public AccountListAdapter(ArrayList<HashMap<String, Object>> data) {
        accounts = data;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the account map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // convertView is not used, so every call inflates a new row with no parent.
        LayoutInflater inflater = LayoutInflater.from(BaseApp.context);
        view = inflater.inflate(R.layout.user_account_list_item, null);

        RelativeLayout rlAccountItem = view.findViewById(R.id.rl_account_item);
        TextView mPost = view.findViewById(R.id.text_title);
        RoundedImageView mPic = view.findViewById(R.id.img_pic);
        ImageView imgLoginType = view.findViewById(R.id.img_login_type);
        TextView nameText = view.findViewById(R.id.text_name);
        TextView jifenText = view.findViewById(R.id.text_jifen);
        TextView huhubiText = view.findViewById(R.id.text_huhubi);
        TextView vipText = view.findViewById(R.id.text_vip);
        TextView cateText = view.findViewById(R.id.text_cate);

        // With 4 accounts, positions 0 and 1 are titled conflict 1 and 2, position 2 is the
        // current account and position 3 the merged one. With a single account, position 0 falls
        // through to the merged-account branch.
        if (position < accounts.size() - 2) {
            mPost.setText("冲突账号" + (position + 1));

            // When the login type equals platforms[1], conflict rows show merge_account_phone_icon
            // and the current row shows merge_account_wx_icon. Otherwise the two are swapped.
            if (AppPreferences.getLoginType().equals(Constants.platforms[1])) {
                imgLoginType.setImageDrawable(BaseApp.context.getResources().getDrawable(R.mipmap.merge_account_phone_icon));
            } else {
                imgLoginType.setImageDrawable(BaseApp.context.getResources().getDrawable(R.mipmap.merge_account_wx_icon));
            }

        } else if (position == accounts.size() - 2) {
            mPost.setText("当前账号");
            if (AppPreferences.getLoginType().equals(Constants.platforms[1])) {
                imgLoginType.setImageDrawable(BaseApp.context.getResources().getDrawable(R.mipmap.merge_account_wx_icon));
            } else {
                imgLoginType.setImageDrawable(BaseApp.context.getResources().getDrawable(R.mipmap.merge_account_phone_icon));
            }
        } else if (position == accounts.size() - 1) {
            // The merged row has no login-type icon and uses its own title color and background.
            mPost.setText("合并后的账号");
            mPost.setTextColor(BaseApp.context.getResources().getColor(R.color.merge_rule_text_color));
            imgLoginType.setVisibility(View.GONE);
            rlAccountItem.setBackgroundColor(BaseApp.context.getResources().getColor(R.color.merge_item_bg));
        }

        HashMap<String, Object> account = accounts.get(position);
        // Missing keys fall back to an empty nickname and to "0" for score and coin.
        nameText.setText(account.get("nickname") == null ? "" : account.get("nickname").toString());
        jifenText.setText("积分：" + (account.get("score") == null ? "0" : account.get("score").toString()));
        huhubiText.setText("故事币：" + (account.get("coin") == null ? "0" : account.get("coin").toString()));

        String vip_end_date = account.get("vip_end_date") == null ? "" : account.get("vip_end_date").toString();
        String vipday = account.get("vipday") == null ? "0" : account.get("vipday").toString();

        // An absent or "0" vipday shows no VIP. Otherwise, with vipday 12, the text ends in 剩余12天
        // after the end date.
        if (vipday.equals("0")) {
            vipText.setText("VIP：无");
        } else {
            vipText.setText("VIP：" + vip_end_date + " 到期 剩余" + vipday + "天");
        }

        // A null icon loads an empty string, so only the placeholder shows. Loaded images are
        // cropped to a circle and cached on disk in all forms.
        Glide.with(BaseApp.context)
                .load(account.get("icon") == null ? "" : account.get("icon").toString())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.default_user_icon)
                .bitmapTransform(new CircleCrop(BaseApp.context)).into(mPic);

        // The category list is read through its toString form and parsed again as JSON text.
        String vipCateList = account.get("vipCateList") == null ? "" : account.get("vipCateList").toString();

        cateText.setText(parseCateNames(vipCateList));
        view.setClickable(false);

        return view;
    }

    /**
     * Returns 无 for an empty string, for "[]" or for a null parse result. Otherwise each entry's
     * catename is wrapped in 《》 and followed by a newline, so entries A and B give 《A》\n《B》\n. An
     * entry without catename appends the text null.
     */
    private String parseCateNames(String vipCateList) {
        if (!vipCateList.isEmpty() && !vipCateList.equals("[]")) {
            TypeReference<ArrayList<HashMap<String, Object>>> type = new TypeReference<ArrayList<HashMap<String, Object>>>() {
            };
            ArrayList<HashMap<String, Object>> cates = JSON.parseObject(vipCateList, type);
            if (cates != null) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < cates.size(); i++) {
                    HashMap<String, Object> cate = cates.get(i);
                    sb.append("《");
                    sb.append(cate.get("catename"));
                    sb.append("》\n");
                }
                return sb.toString();
            }
        }
        return "无";
    }
}
