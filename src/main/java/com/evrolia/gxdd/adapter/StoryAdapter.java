/*
 * Binds story rows for a RecyclerView and decides what a tap on each row does. convert fills the
 * title, intro, listen count, trimmed duration, trial badge, off-shelf state and now-playing
 * marker from the row map and the album config map. The click handler then walks a chain of gates:
 * off-shelf toast, trial play, login prompt, isUnlocked with purchase or VIP dialogs, or else a
 * share dialog. Playback goes through playStory, which either posts a SERVICE_PLAY_MUSIC payload
 * on EventBus and calls clickListener, or stages data in IntentStore and starts PlayMusicActivity.
 * The adapter registers itself on the default EventBus when it is built, so its owner must call
 * unregister.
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
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.AlbumShareDialog;
import com.evrolia.gxdd.dialog.LoginPrompt;
import com.evrolia.gxdd.dialog.StoryPurchaseHelper;
import com.evrolia.gxdd.dialog.VipPurchaseHelper;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.PlayMusicActivity;
import com.evrolia.gxdd.huhu.service.PlayMusicService;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    /**
     * Album-level settings read by convert and isUnlocked, namely try_num, shareUnlock and the VIP
     * type; when null, isUnlocked is always false and the trial count is 0.
     */
    private HashMap<String, Object> config;
    /**
     * Inverted flag, as the setter's doc says: true hides the share-lock and download icons in
     * each row. It is also passed to isUnlocked as isShare.
     */
    private boolean shareLockVisible = true;

    public StoryAdapter(ArrayList<HashMap<String, Object>> monitored,
                        HashMap<String, Object> conf, PlayClickListener clickListener) {
        super(R.layout.item_story, monitored);
        if (!EventBus.getDefault().isRegistered(context)) {
            LogUtil.logLong("EventBus被创建");
            // Registering here means the default bus keeps this adapter until unregister runs.
            EventBus.getDefault().register(this);
        }

        this.clickListener = clickListener;
        this.config = conf;
    }

    /**
     * 是否不用分享就解锁，免费/分享
     *
     * @param isShare    免费音频是否需要分享
     * @param freeLength 与试听数量比较的条目位置
     */
    private boolean isUnlocked(boolean isShare, int freeLength) {
        // Without album config nothing counts as unlocked, so a signed-in tap on a row outside the
        // trial range opens the share dialog.
        if (config == null) {
            return false;
        }
        String vip_type = config.get(Constants.vipTypeKey) == null ? "" : config.get(Constants.vipTypeKey).toString();
        String shareUnlock = config.get("shareUnlock") == null ? "0" : config.get("shareUnlock").toString();
        String number = config.get("try_num") == null ? "0" : config.get("try_num").toString();
        // A missing, empty or non-numeric try_num counts as 0 trial entries.
        int try_num = 0;
        try {
            if (!number.isEmpty()) {
                try_num = Integer.parseInt(number);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Checks run in order and the first true one wins. The row passes if it is inside the
        // trial range (for example try_num 3 and freeLength 2), or if the album VIP type is
        // anything but "0". For type "0", shareUnlock decides: "0" always passes, "1" needs
        // isShare, and "2" needs isShare or a VIP user. Any other shareUnlock value gives false.
        if (try_num > freeLength) {
            return true;
        }

        if (!vip_type.equals("0")) {
            return true;
        }

        if (vip_type.equals("0") && shareUnlock.equals("0")) {
            return true;
        }
        if (vip_type.equals("0") && shareUnlock.equals("1") && isShare) {
            return true;
        }
        return vip_type.equals("0") && shareUnlock.equals("2") && (AppPreferences.isVip() || isShare);
    }


    @Override
    protected void convert(final RecyclerViewHolder holder, final HashMap<String, Object> item, final int allowListenCount) {

        holder.setImageUrl(R.id.img_title, item.get("image") == null ? "" : item.get("image").toString(), R.drawable.load_default_icon, 6);
        holder.setText2(R.id.text_title, item.get("title") == null ? "" : item.get("title").toString());
        holder.setText2(R.id.text_from_cate, item.get("introduction") == null ? "" : item.get("introduction").toString());
        // 收听数
        holder.setText2(R.id.text_view_num, item.get("view_num") == null ? "" : item.get("view_num").toString() + "");
        // Durations longer than five characters lose their first three, so "00:04:31" shows as
        // "04:31"; a value such as "04:31" shows unchanged.
        String time = item.get("duration") == null ? "" : item.get("duration").toString();
        if (time.length() > 5) {
            holder.setText2(R.id.text_duration, time.substring(3));
        } else {
            holder.setText2(R.id.text_duration, time);
        }

        // The trial count is parsed again here, apart from isUnlocked, and defaults to 0 when
        // config or try_num is missing or cannot be parsed.
        String numberStr = "0";
        int allowListenPermission = 0;
        if (config != null && config.get("try_num") != null) {
            numberStr = config.get("try_num").toString();
        }
        try {
            allowListenPermission = Integer.parseInt(numberStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 显示试听标识
        if (allowListenPermission > allowListenCount) {
            holder.setVisible(R.id.img_istry, true);
        } else {
            holder.setVisible(R.id.img_istry, false);
        }

        // A missing is_put_on counts as on shelf ("1"), and login is required only when islogin is
        // exactly "1".
        final String putOn = item.get("is_put_on") == null ? "1" : item.get("is_put_on").toString();
        final boolean loginState = item.get("islogin") == null ? false : item.get("islogin").toString().equals("1");

        // Both icons are shown only when shareLockVisible is false, which matches the inverted
        // meaning given on the setter.
        holder.setVisible(R.id.img_need_share_lock, !shareLockVisible);
        holder.setVisible(R.id.img_down, !shareLockVisible);
        // Off-shelf rows are greyed out and show a shelf date. The else branch resets the title
        // colour and hides the off-shelf views, so a recycled holder does not keep them.
        if (putOn.equals("0")) {
            holder.setBackgroundColor2(R.id.layout_item, this.context.getResources().getColor(R.color.light_gray));
            holder.setVisible(R.id.img_down_gray, true);
            holder.setTextColor2(R.id.text_title, this.context.getResources().getColor(R.color.text_color_black4));
            holder.setVisible(R.id.ll_not_upper_shelf, true);

            String putOnTime = item.get("put_on_time") == null ? "" : item.get("put_on_time").toString();

            // Values of ten characters or fewer are shown as they are. Longer ones are read as
            // yyyy-MM-dd: the month comes from characters 5–6 and the day from 8–9, and parsing
            // drops leading zeros, so "07" shows as 7. A parse failure is logged and leaves the
            // date text unchanged.
            if (putOnTime.isEmpty() || putOnTime.length() <= 10) {

                holder.setText2(R.id.text_upper_shelf_date, putOnTime);
            } else {

                try {
                    int resultMonth = Integer.parseInt(putOnTime.substring(5, 7));
                    int resultDate = Integer.parseInt(putOnTime.substring(8, 10));
                    holder.setText2(R.id.text_upper_shelf_date, "上架时间 " + resultMonth + "月" + resultDate + "日");

                } catch (NumberFormatException e) {
                    LogUtil.logError(e.getMessage());
                }
            }
        } else {
            holder.setTextColor2(R.id.text_title, this.context.getResources().getColor(R.color.text_color_black));
            holder.setVisible(R.id.ll_not_upper_shelf, false);
            holder.setVisible(R.id.img_down_gray, false);
        }

        // The playing animation marks the row whose id matches the service's current story, but it
        // stays hidden while the share-lock icon is visible.
        if (PlayMusicService.currentStory != null) {
            if (PlayMusicService.currentStory.get("id").toString().equals(
                    item.get("id").toString())) {

                holder.setVisible(R.id.gif_playing, true);
                // This relies on the share-lock visibility already set earlier in this same bind.
                if (holder.findView(R.id.img_need_share_lock).getVisibility() == View.VISIBLE) {
                    holder.setVisible(R.id.gif_playing, false);
                }
            } else {
                holder.setVisible(R.id.gif_playing, false);
            }
        }

        // Copied to a final local so the click listener uses this bind's trial count.
        final int tryCount = allowListenPermission;
        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gates run in this order: off shelf, trial range, not signed in, then the
                // unlock and purchase checks. Each branch either returns or ends the handling.
                if (putOn.equals("0")) {
                    ToastUtils.showLong(context, Constants.updatingMessage);
                    return;
                }
                if (tryCount > allowListenCount) {
                    // 试听范围内直接播放
                    playStory(item);
                    return;
                }

                if (BaseApp.getSign().equals("")) {

                    // 未登录状态下点击音频进行账号登录校验

                    if (!loginState) {
                        // 不需要登录

                        if (clickListener != null) {
                            // The payload is posted before onClick, so POSTING-mode subscribers
                            // receive the story before the listener reacts. This mirrors
                            // playStory.
                            EventBus.getDefault().post(new Payload("SERVICE_PLAY_MUSIC", item));
                            clickListener.onClick();
                        } else {
                            // 正常跳转到播放界面
                            Intent intent = new Intent(context, PlayMusicActivity.class);
                            // The album, story and list reach PlayMusicActivity through
                            // IntentStore under its own keys, copied from the StoryActivity
                            // entries; the Intent itself carries no extras.
                            IntentStore.put("PlayMusicActivity-cate", IntentStore.getMap("StoryActivity-cate"));
                            IntentStore.put("PlayMusicActivity-story", item);
                            IntentStore.put("PlayMusicActivity-storyList", IntentStore.getList("StoryActivity-storyList"));
                            context.startActivity(intent);
                        }

                    } else {
                        // 需要登录 ，显示登录对话框
                        LoginPrompt loginPrompt = new LoginPrompt(context);
                        loginPrompt.showLoginPrompt("listen_trigger_login");
                    }
                } else {
                    // 本地已经保存了登录态，

                    if (isUnlocked(shareLockVisible, allowListenCount)) {
                        // 放开音频
                        if (item.get(Constants.isBuyKey) != null && item.get(Constants.isBuyKey).toString().equals("1")) {
                            // 放开音频
                            playStory(item);
                        } else {

                            // && binds tighter than ||, so this plays type "0" always and types
                            // "2" and "3" only for VIP users. Bought stories were already played
                            // above.
                            if (item.get(Constants.vipTypeKey).toString().equals("0") ||
                                    item.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip() ||
                                    item.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip()) {
                                // 放开音频
                                playStory(item);
                            } else {
                                // 弹框购买
                                if (item.get(Constants.vipTypeKey).toString().equals("2") || item.get(Constants.vipTypeKey).toString().equals("3")) {
                                    // 非vip会员
                                    VipPurchaseHelper vipHelper = new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                                    // Unbought types "2" and "3" for a non-VIP user open the VIP
                                    // purchase dialog on the activity at the top of ActivityStack.
                                    vipHelper.showVipPurchaseDialog();
                                } else {
                                    // 加载专辑信息后弹出购买框
                                    StoryApi storyApi = new StoryApi(context);
                                    // Any other VIP type needs the album map first: loadCate
                                    // fetches it by cate_id and isvideo, and the purchase dialog
                                    // is shown only from onSuccess.
                                    storyApi.loadCate(item.get("cate_id").toString(), item.get("isvideo").toString(), new DataCallback() {
                                        @Override
                                        public void onSuccess(Payload payload) {
                                            // getValue1 is cast unchecked to the album map that
                                            // showListenPurchaseDialog expects.
                                            HashMap<String, Object> cate = (HashMap<String, Object>) payload.getValue1();
                                            StoryPurchaseHelper purchaseHelper = new StoryPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                                            purchaseHelper.showListenPurchaseDialog(cate);
                                        }

                                        @Override
                                        public void onError(String errorMsg) {

                                        }
                                    });
                                }
                            }
                        }
                    } else {

                        // 分享解锁
                        AlbumShareDialog albumShareDialog = new AlbumShareDialog(ActivityStack.getInstance().getTopActivity(), "9", "wxcircle", item.get("cate_id").toString());
                        // When the row is not unlocked, the share dialog for this story's album
                        // (cate_id) is shown as the way to unlock it.
                        albumShareDialog.showShareDialog();
                    }
                }
            }
        });
    }

    /**
     * Called only once the gates allow playback. With a clickListener the caller handles playback
     * from the EventBus payload; otherwise the adapter launches PlayMusicActivity itself.
     */
    private void playStory(final HashMap<String, Object> item) {
        if (clickListener != null) {
            // 发送EventBus
            EventBus.getDefault().post(new Payload("SERVICE_PLAY_MUSIC", item));
            clickListener.onClick();
        } else {
            Log.e("====toPlay", IntentStore.getList("StoryActivity-storyList").toString());

            // 正常跳转到播放界面
            Intent intent = new Intent(context, PlayMusicActivity.class);
            IntentStore.put("PlayMusicActivity-cate", IntentStore.getMap("StoryActivity-cate"));
            IntentStore.put("PlayMusicActivity-story", item);
            IntentStore.put("PlayMusicActivity-storyList", IntentStore.getList("StoryActivity-storyList"));
            context.startActivity(intent);
        }
    }



    /**
     * 是否显示分享锁的设置
     *
     * @param shareLockVisible true 不显示，false 显示
     */
    public void setShareLockVisible(boolean shareLockVisible) {
        // convert reads the flag on every bind, so notifyDataSetChanged rebinds all rows to update
        // the icons and unlock checks.
        this.shareLockVisible = shareLockVisible;
        this.notifyDataSetChanged();
    }

    public void unregister() {
        LogUtil.logLong("EventBus被销毁");
        // Counterpart of the constructor's registration. The owner should call it once when
        // finished, because the bus keeps a reference to the adapter until then.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Payload p) {

    }




    /**
     * When non-null, plays are handed to this listener after the EventBus post instead of opening
     * PlayMusicActivity.
     */
    public PlayClickListener clickListener;
    public interface PlayClickListener {
        void onClick();
    }
}
