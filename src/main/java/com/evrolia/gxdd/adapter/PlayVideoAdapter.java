/*
 * Binds a category's episode list into rows that show a cover, title, VIP badge, a highlight on
 * the playing episode and a lock state, and decides what a tap does. Both the row binding and the
 * tap handler judge access with canPlay, which reads the category map taken from IntentStore, the
 * shareUnlocked flag and the user's VIP status. A tap on a playable row records it as selected and
 * sends the playing broadcast. A locked row opens either a login dialog or a VideoUnlockDialog
 * variant chosen from the category's vip type. The hosting screen pushes selection and
 * share-unlock changes in through the two setters.
 */
package com.evrolia.gxdd.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.video.dialog.LoginUnlockDialog;
import com.evrolia.gxdd.video.dialog.VideoUnlockDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayVideoAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {
    /**
     * Position of the episode drawn as playing; it starts at the first row and is also the value
     * the playing broadcast carries.
     */
    private int selectedIndex=0;
    /**
     * Only consulted for vip type 0 with shareUnlock 1 or 2; it is set from outside through
     * setShareUnlocked.
     */
    private boolean shareUnlocked=false;//是否已分享解锁

    private HashMap<String, Object> categoryInfo;

    /**
     * categoryInfo is read once here, so convert and canPlay dereference it and throw if
     * nothing was stored under that key before the adapter is built.
     */
    public PlayVideoAdapter(ArrayList<HashMap<String, Object>> mList) {
        super(R.layout.play_video_new_item, mList);
        //获取整个分类信息
        categoryInfo = IntentStore.getMap("PayStoryActivity-cate");
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Every row's highlight depends on this index, so all rows are rebound rather than just
        // the old and new ones.
        notifyDataSetChanged();
    }

    public void setShareUnlocked(boolean shareUnlocked) {
        this.shareUnlocked = shareUnlocked;
        // The flag can change the lock state of every row past the trial count, so the whole list
        // is rebound.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, HashMap<String, Object> item, final int position) {
        if (item==null)
            return;
        //设置视频封面图
        holder.loadImage(R.id.img_item_play_video, item.get("image") == null ? "" : item.get("image").toString()
                , R.mipmap.default_user_icon, 4);
        //设置视频标题
        holder.setText2(R.id.text_item_title, item.get("title") == null ? "" : item.get("title").toString());

        //会员类型
        String vipType = categoryInfo.get("vip_type") == null ? "" : categoryInfo.get("vip_type").toString();
        //是否上架
        String isPutOn = categoryInfo.get("is_put_on") == null ? "1" : categoryInfo.get("is_put_on").toString();//1/0
        // Vip types 2 and 3 are the ones a VIP membership unlocks in canPlay, and only they get
        // the badge.
        if (vipType.equals("2") || vipType.equals("3")) {
            holder.setVisible(R.id.img_play_video_vip, true);
        } else {
            holder.setVisible(R.id.img_play_video_vip, false);
        }

        //当前选中播放的
        if (selectedIndex == position) {
            holder.setVisible(R.id.img_play_video_highlight, true);
            holder.setVisible(R.id.img_black_gradual_bg, false);
        } else {
            holder.setVisible(R.id.img_play_video_highlight, false);
            holder.setVisible(R.id.img_black_gradual_bg, true);
        }

        //是否显示锁
        if (canPlay(position)) {
            // Playable rows hide both lock views; the off-shelf label then shows for any is_put_on
            // other than "1", and a missing value counts as "1", so it stays hidden.
            holder.setVisible(R.id.img_play_video_screenlock_locked, false);
            holder.setVisible(R.id.text_play_video_screenlock_locked, false);
            //添加是否上架标签
            if (isPutOn.equals("1")) {
                holder.setVisible(R.id.text_play_video_is_put_on, false);
            } else {
                holder.setVisible(R.id.text_play_video_is_put_on, true);
            }
        } else {
            // Locked rows of vip type 0, the share-unlock kind, show the lock icon; every other
            // vip type shows the lock text instead.
            if (vipType.equals("0")) {
                //显示锁
                holder.setVisible(R.id.img_play_video_screenlock_locked, true);
                holder.setVisible(R.id.text_play_video_screenlock_locked, false);
            } else {
                //显示锁定提示文字
                holder.setVisible(R.id.img_play_video_screenlock_locked, false);
                holder.setVisible(R.id.text_play_video_screenlock_locked, true);
            }
        }

        // The position is the one captured at this bind, so the listener is replaced on each
        // rebind to keep it in step with the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideoDialog(position);
            }
        });
    }

    /**
     * Receivers of this action read currentPosition to know which episode to play;
     * ScreenDeviceAdapter uses the same action with a toScreenName extra instead.
     */
    private void sendPlayingBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.evrolia.gxdd.widget.view.play.video.new.playing");
        intent.putExtra("currentPosition", selectedIndex);
        // The context field is inherited from the base adapter.
        context.sendBroadcast(intent);
    }

    /**
     * Returns true when the episode at position may play without further action. The first try_num
     * episodes always pass: with try_num "3", positions 0, 1 and 2 return true at once, and
     * position 3 falls through to the vip-type checks. A missing try_num counts as "0", and an
     * empty one leaves num at 0.
     */
    private boolean canPlay(int position) {
        //试看集数
        String try_num = categoryInfo.get("try_num") == null ? "0" : categoryInfo.get("try_num").toString();
        //是否已购买
        String isBuy = categoryInfo.get("is_buy") == null ? "0" : categoryInfo.get("is_buy").toString();//1/0
        //会员类型
        String vipType = categoryInfo.get("vip_type") == null ? "" : categoryInfo.get("vip_type").toString();
        //是否是分享解锁功能
        String shareUnlock = categoryInfo.get("shareUnlock") == null ? "0" : categoryInfo.get("shareUnlock").toString();
        //试看集数在0以上
        int num = 0;
        if (!try_num.isEmpty()) {
            // A non-numeric try_num makes parseInt throw NumberFormatException here.
            num = num + Integer.parseInt(try_num);
        }
        if (num > position) {
            return true;
        }
        // Vip type 0 is free content: shareUnlock 0 plays outright, 1 needs the share flag, and 2
        // accepts either VIP status or the share flag.
        if (vipType.equals("0") && shareUnlock.equals("0")) {
            return true;
        } else if (vipType.equals("0") && shareUnlock.equals("1") && shareUnlocked) {
            return true;
        } else if (vipType.equals("0") && shareUnlock.equals("2") && (AppPreferences.isVip()||shareUnlocked)) {
            return true;
        } else if (vipType.equals("1") && isBuy.equals("1")) {
            // Reached for vip type 1 with is_buy "1"; types 2 and 3 below also open for VIP users
            // without a purchase.
            return true;
        } else if (vipType.equals("2") && (AppPreferences.isVip()||isBuy.equals("1"))) {
            return true;
        } else if (vipType.equals("3") && (AppPreferences.isVip()||isBuy.equals("1"))) {
            return true;
        } else {
            // An empty or unlisted vip type, or vip type 0 with a shareUnlock outside 0 to 2, ends
            // here as locked.
            return false;
        }
    }

    //显示弹窗
    private void showVideoDialog(int position) {
        Log.e("----","showVideoDialog:"+position);
        // The index is stored before the broadcast because sendPlayingBroadcast sends
        // selectedIndex.
        if (canPlay(position)) {
            selectedIndex = position;
            sendPlayingBroadcast();
            return;
        }

        //当前未登录
        String loginInfo = BaseApp.getSign();
        // An empty sign means no logged-in user, so a login prompt is shown instead of any unlock
        // option.
        if (loginInfo.equals("")) {
            LoginUnlockDialog loginUnlockDialog = new LoginUnlockDialog(BaseApp.context);
            loginUnlockDialog.showDialog();
        } else {
            //分类信息
            HashMap<String, Object> itemMap = IntentStore.getMap("PayStoryActivity-cate");
            // The category map is read again from the same IntentStore key rather than taken from
            // categoryInfo.
            String catid = itemMap.get("id") == null ? "" : itemMap.get("id").toString();//分类ID
            String needcoins = itemMap.get("needcoins") == null ? "0" : itemMap.get("needcoins").toString();//课程价格
            // VIP users are quoted the member price; both prices default to "0" when absent.
            if(AppPreferences.isVip()){
                needcoins = itemMap.get("vip_price") == null ? "0" : itemMap.get("vip_price").toString();//课程会员价格
            }
            String groupBuyPrice = itemMap.get("groupbuyprice") == null ? "0" : itemMap.get("groupbuyprice").toString();//课程发起拼单的价格
            String isgroupbuycate = itemMap.get("isgroupbuycate") == null ? "0" : itemMap.get("isgroupbuycate").toString();//是否开启了拼单功能
            String isBuy = itemMap.get("is_buy") == null ? "0" : itemMap.get("is_buy").toString();//是否已经购买过
            String vipType = itemMap.get("vip_type") == null ? "" : itemMap.get("vip_type").toString();//会员类型
            //是否是分享解锁功能
            String shareUnlock = itemMap.get("shareUnlock") == null ? "0" : itemMap.get("shareUnlock").toString();

            // Stays -1 when no dialog case applies, such as an empty vip type or a shareUnlock
            // outside 0 to 2.
            int status = -1;

            if (vipType.equals("0")) {
                //免费视频
                if (shareUnlock.equals("0")) {  //非分享解锁,直接播放
                    sendPlayingBroadcast();
                    return;
                } else if (shareUnlock.equals("1")) {   //分享解锁类型
                    if (shareUnlocked) {
                        sendPlayingBroadcast();
                        return;
                    } else {
                        // defaultStatus selects the share variant of the dialog, which gets a
                        // fixed button label below.
                        status = Constants.defaultStatus;
                    }
                } else if (shareUnlock.equals("2")) {   //分享解锁类型
                    if(AppPreferences.isVip()||shareUnlocked){//会员或者已分享
                        sendPlayingBroadcast();
                        return;
                    } else {
                        status = Constants.defaultStatus;
                    }
                }
            } else if (!vipType.isEmpty()) {
                if (vipType.equals("1")) {
                    if (isBuy.equals("1")) {
                        sendPlayingBroadcast();
                        return;
                    } else {
                        // When the category has group buying on and AppPreferences allows showing
                        // it, the group-buy variant is used (typeFour for vip type 1, typeFive for
                        // types 2 and 3); otherwise the single-price variant is used.
                        if (isgroupbuycate.equals("1") && AppPreferences.isShowSpellOrder()) {
                            status = Constants.typeFour;
                        } else {
                            status = Constants.typeOne;
                        }
                    }
                } else if (vipType.equals("2")) {
                    if (AppPreferences.isVip()||isBuy.equals("1")) {
                        sendPlayingBroadcast();
                        return;
                    } else {
                        if (isgroupbuycate.equals("1") && AppPreferences.isShowSpellOrder()) {
                            status = Constants.typeFive;
                        } else {
                            status = Constants.typeThree;
                        }
                    }
                } else if (vipType.equals("3")) {
                    if (AppPreferences.isVip()||isBuy.equals("1")) {
                        sendPlayingBroadcast();
                        return;
                    } else {
                        if (isgroupbuycate.equals("1") && AppPreferences.isShowSpellOrder()) {
                            status = Constants.typeFive;
                        } else {
                            status = Constants.typeTwo;
                        }
                    }
                }
            }
            // Each status maps to one VideoUnlockDialog variant on the top activity: the share and
            // typeTwo variants get a fixed button label, typeOne and typeThree get the price,
            // typeFour gets both the price and the group-buy price, and typeFive gets only the
            // group-buy price.
            if (status == Constants.defaultStatus) {
                VideoUnlockDialog videoUnlockDialog = new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.defaultStatus, "去分享", catid);
                videoUnlockDialog.showDialog();
            } else if (status == Constants.typeOne) {
                VideoUnlockDialog videoUnlockDialog = new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.typeOne, needcoins, catid);
                videoUnlockDialog.showDialog();
            } else if (status == Constants.typeTwo) {
                VideoUnlockDialog videoUnlockDialog = new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.typeTwo, "去购买", catid);
                videoUnlockDialog.showDialog();
            } else if (status == Constants.typeThree) {
                VideoUnlockDialog videoUnlockDialog = new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.typeThree, needcoins, catid);
                videoUnlockDialog.showDialog();
            } else if (status == Constants.typeFour) {
                VideoUnlockDialog videoUnlockDialog = new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.typeFour, needcoins, groupBuyPrice, catid);
                videoUnlockDialog.showDialog();
            } else if (status == Constants.typeFive) {
                VideoUnlockDialog videoUnlockDialog = new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.typeFive, groupBuyPrice, catid);
                videoUnlockDialog.showDialog();
            }
        }
    }
}
