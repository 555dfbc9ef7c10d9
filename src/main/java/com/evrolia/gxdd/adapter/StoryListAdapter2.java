/*
 * Lists the stories of one album (cateInfo) and decides for each tap whether to play it, ask for
 * login, offer VIP, offer a purchase or offer a share unlock. The decision uses the album's trial
 * count, the user's login sign, the album's share-unlock mode and VIP type, the per-story buy
 * flag, and isFree, which the constructor fetches asynchronously through loadCateStatus. Playback
 * goes either through an EventBus post plus playCallback or through PlayMusicActivity, with list
 * data passed along in IntentStore. The constructor registers the adapter on EventBus, so
 * onMessage keeps each row's "downTag" in step with download events until unregisterEvents is
 * called.
 */
package com.evrolia.gxdd.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.AlbumShareDialog;
import com.evrolia.gxdd.dialog.LoginPrompt;
import com.evrolia.gxdd.dialog.StoryPurchaseHelper;
import com.evrolia.gxdd.dialog.VipPurchaseHelper;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.PlayMusicActivity;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.remote.api.StoryApi;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryListAdapter2 extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {
    /**
     * Starts true, so the share-lock icon stays hidden until checkShareUnlock answers; after that
     * it is true only when the answer's key is "0".
     */
    private boolean isFree = true;
    /**
     * Set once in the constructor; convert compares positions with it instead of the live data
     * size.
     */
    private int totalCount = 0;
    private HashMap<String,Object> cateInfo;
    private String allowDownload = "";
    /**
     * When set, taps on playable rows post a play event and call onClick instead of opening
     * PlayMusicActivity.
     */
    public PlayCallback playCallback;
    public interface PlayCallback {
        void onClick();
    }

    public StoryListAdapter2(ArrayList<HashMap<String, Object>> data, HashMap<String,Object> cate) {
        super(R.layout.item_story, data);
        cateInfo=cate;
        if (!EventBus.getDefault().isRegistered(context)) {
            LogUtil.logLong("EventBus被创建");
            EventBus.getDefault().register(this);
        }
        // Runs before the first bind, so rows already known to the download store show their
        // download state at once.
        syncDownTags();
        try {
            // An empty list gives 0 here, and then data.get(0) throws and is caught, so
            // loadCateStatus is skipped and isFree stays true.
            totalCount = data.size();
            loadCateStatus(data.get(0).get("cate_id") != null ? data.get(0).get("cate_id").toString() : "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and the first match wins: trial rows, then any album VIP type other than
     * "0" (a missing type reads as "" and also passes), then shareUnlock "0"; "1" needs flag, and
     * "2" needs flag or a VIP user. For example try_num "3" gives true for index 2 but not for
     * index 3, and shareUnlock "5" with vipType "0" gives false.
     */
    private boolean isAccessible(boolean flag, int index) {
        String vipType = cateInfo.get(Constants.vipTypeKey) == null ? "" : cateInfo.get(Constants.vipTypeKey).toString();
        String shareUnlock = cateInfo.get("shareUnlock")==null?"0":cateInfo.get("shareUnlock").toString();

        String try_num = cateInfo.get("try_num") == null ? "0" : cateInfo.get("try_num").toString();
        int try_num_int = 0;
        try {
            // An empty try_num is skipped rather than parsed; a non-numeric one is caught, and
            // both leave the trial count at 0.
            if (!try_num.isEmpty()) {
                try_num_int = Integer.parseInt(try_num);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //试用
        if (try_num_int > index) {
            return true;
        }
        if (!vipType.equals("0"))
            return true;
        if (vipType.equals("0") && shareUnlock.equals("0"))
            return true;
        //不管是否vip，只要解锁了就可以进入
        if (vipType.equals("0") && shareUnlock.equals("1") && flag)
            return true;
        if (vipType.equals("0") && shareUnlock.equals("2") && (AppPreferences.isVip() || flag))
            return true;
        return false;

    }

    /**
     * Returns without a request when the user is not logged in or the album id is empty; on error
     * isFree keeps its old value.
     */
    private void loadCateStatus(String cate_id) {
        if (BaseApp.getSign().equals(""))
            return;
        if (cate_id.isEmpty())
            return;
        new StoryApi(this.context).checkShareUnlock(cate_id, "0", new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                isFree = payload.getKey().equals("0");
                // The answer arrives after the rows were first bound, so every row is rebound to
                // update the lock icons.
                refresh();
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * Trial rows play first, even when logged out; then logged-out users get the login prompt,
     * logged-in users pass through isAccessible, and a refusal there opens the share dialog for
     * the item's album.
     */
    private void handleItemClick(final int position, final HashMap<String, Object> item) {

        //试看的
        String try_num = cateInfo.get("try_num") == null ? "0" : cateInfo.get("try_num").toString();
        int try_num_int = 0;
        try {
            // Unlike isAccessible, an empty try_num is parsed here, so it throws, is caught, and
            // counts as no trial rows.
            try_num_int = Integer.parseInt(try_num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (try_num_int > position) {
            //直接弹出播放窗口
            startPlay(item);
            return;
        }
        //没有登录
        if (BaseApp.getSign().equals("")) {
            //弹出登录窗口
            new LoginPrompt(context).showLoginPrompt("listen_trigger_login");
            return;
        } else {
            //有特权进入的
            if (isAccessible(isFree, position)) {
                //购买过
                if (item.get(Constants.isBuyKey)!=null && item.get(Constants.isBuyKey).toString().equals("1")) {
                    startPlay(item);
                } else {
                    // The item's own VIP type must be present: "0" plays, "2" or "3" plays for VIP
                    // users, "2" or "3" for other users opens the VIP offer, and any other value
                    // loads the album so that a purchase dialog can show it.
                    if (item.get(Constants.vipTypeKey).toString().equals("0") || (item.get(Constants.vipTypeKey).toString().equals("2") && AppPreferences.isVip()) || (item.get(Constants.vipTypeKey).toString().equals("3") && AppPreferences.isVip())) {
                        startPlay(item);
                    } else if (item.get(Constants.vipTypeKey).toString().equals("2") || item.get(Constants.vipTypeKey).toString().equals("3")) {
                        new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity()).showVipPurchaseDialog();
                    } else {
                        //购买
                        new StoryApi(this.context).loadCate(item.get("cate_id").toString(), item.get("isvideo").toString(), new DataCallback() {
                            @Override
                            public void onSuccess(Payload payload) {
                                HashMap<String, Object> dataStore = (HashMap<String, Object>) payload.getValue1();
                                new StoryPurchaseHelper(ActivityStack.getInstance().getTopActivity()).showListenPurchaseDialog(dataStore);
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                    }
                }
            } else {

                // Reached only when isAccessible refuses, so a share unlock is offered for the
                // item's album.
                new AlbumShareDialog(ActivityStack.getInstance().getTopActivity(), "9", "wxcircle", item.get("cate_id").toString()).showShareDialog();

            }
        }
    }

    /**
     * With a callback, playback goes through an EventBus "SERVICE_PLAY_MUSIC" event; without one,
     * the album and story list stored under the StoryActivity keys are copied to the
     * PlayMusicActivity keys before the activity starts, so those StoryActivity entries must
     * already exist.
     */
    private void startPlay(HashMap<String, Object> item) {
        if(playCallback!=null) {
            Log.e("====31",item.toString());
            EventBus.getDefault().post(new Payload("SERVICE_PLAY_MUSIC", item));
            playCallback.onClick();
        } else{
            Log.e("====32",item.toString());
            Log.e("====33",IntentStore.getList("StoryActivity-storyList").toString());
            Intent intent1 = new Intent(context, PlayMusicActivity.class);
            IntentStore.put("PlayMusicActivity-cate", IntentStore.getMap("StoryActivity-cate"));
            IntentStore.put("PlayMusicActivity-story", item);
            IntentStore.put("PlayMusicActivity-storyList", IntentStore.getList("StoryActivity-storyList"));
            context.startActivity(intent1);
        }
    }
    @Override
    protected void convert(RecyclerViewHolder viewHolder, final HashMap<String, Object> item, final int position) {

            // Only the row at totalCount - 1 shows the bottom text; it is reset on other rows
            // because views are recycled.
            if (position == totalCount - 1) {
            viewHolder.setVisible(R.id.text_bottom, true);
        } else {
            viewHolder.setVisible(R.id.text_bottom, false);
        }
        Log.e("====cimg:",String.valueOf(item.get("image")));
        viewHolder.setImageUrl(R.id.img_title,item.get("image")==null?"":item.get("image").toString(),R.drawable.load_default_icon,6);

        viewHolder.setText2(R.id.text_title, item.get("title")==null?"":item.get("title").toString());
        viewHolder.setText2(R.id.text_from_cate, item.get("introduction")==null?"":item.get("introduction").toString());

        viewHolder.setText2(R.id.text_view_num, item.get("view_num")==null?"":item.get("view_num").toString());
        String duration = item.get("duration")==null?"":item.get("duration").toString();
        // Durations longer than five characters lose their first three, so "00:03:25" shows
        // "03:25", while "03:25" is shown as it is.
        if (duration.length() > 5) {
            viewHolder.setText2(R.id.text_duration, duration.substring(3));
        } else {
            viewHolder.setText2(R.id.text_duration, duration);
        }

        String try_num=cateInfo.get("try_num") == null?"0":cateInfo.get("try_num").toString();

        String shareUnlock =  cateInfo.get("shareUnlock")==null?"0":cateInfo.get("shareUnlock").toString();
        int try_num_int=0;

        try{
            try_num_int=Integer.parseInt(try_num);
        }catch (Exception e1){
            e1.printStackTrace();
        }
        // Rows before the trial count get the trial badge; for try_num "2", positions 0 and 1 show
        // it.
        if(try_num_int>position) {
            viewHolder.setVisible(R.id.img_istry, true);
        }else{
            viewHolder.setVisible(R.id.img_istry, false);
        }

        // A missing "is_put_on" counts as "1", so only an explicit "0" marks the story as off the
        // shelf.
        String isPutOn = item.get("is_put_on") == null ? "1" : item.get("is_put_on").toString();

        // The lock shows whenever the album is not free, and also for logged-out users in
        // share-unlock mode "1", even though isFree is then still true because loadCateStatus
        // skipped the request.
        viewHolder.setVisible(R.id.img_need_share_lock, !isFree);
        if (BaseApp.getSign().equals("")&&shareUnlock.equals("1")) {
            viewHolder.setVisible(R.id.img_need_share_lock, true);
        }

        if (isPutOn.equals("0")) {
            viewHolder.setVisible(R.id.img_down_gray, true);

                viewHolder.setVisible(R.id.ll_not_upper_shelf, true);
            String putOnTime = item.get("put_on_time") == null ? "" : item.get("put_on_time").toString();
            // For a value shaped "yyyy-MM-dd hh:mm", characters 5-6 give the month and 8-9 the
            // day, and parseInt drops leading zeros so "07" shows as 7; values of ten characters
            // or fewer are shown raw, and a parse failure is only logged.
            if (!putOnTime.isEmpty() && putOnTime.length() > 10) {
                try {
                    int month = Integer.parseInt(putOnTime.substring(5, 7));
                    int day = Integer.parseInt(putOnTime.substring(8, 10));
                    viewHolder.setText2(R.id.text_upper_shelf_date, "上架时间 " + month + "月" + day + "日");
                }catch (NumberFormatException e1){
                    LogUtil.logError(e1.getMessage());
                }
            } else {
                viewHolder.setText2(R.id.text_upper_shelf_date, putOnTime);
            }
        } else {
            viewHolder.setImageResource2(R.id.img_down, R.mipmap.ic_down_blue);
            viewHolder.setVisible(R.id.ll_not_upper_shelf, false);
            viewHolder.setVisible(R.id.img_down_gray, false);

        }
        // Marks the playing story by id, but hides the marker when the lock icon is visible; when
        // nothing is playing the marker's visibility is left as it is.
        if(PlayMusicService.currentStory!=null){
            if(PlayMusicService.currentStory.get("id").toString().equals(item.get("id").toString())) {
                viewHolder.setVisible(R.id.gif_playing,true);
                if(viewHolder.findView(R.id.img_need_share_lock).getVisibility()==View.VISIBLE) {
                    viewHolder.setVisible(R.id.gif_playing, false);
                }
            }else {
                viewHolder.setVisible(R.id.gif_playing,false);
            }
        }



        // "downTag" must be present on every row and stored as a String, as syncDownTags and
        // onMessage store it; "2" shows a spinning icon with a linear rotation, "4" a finished
        // icon, "0", "1" and "3" the plain icon, and any other value leaves the icon unchanged.
        if (item.get("downTag").equals("0")) {
            viewHolder.setImageResource2(R.id.img_down, R.mipmap.ic_down_blue);
            viewHolder.setAnimation2(R.id.img_down, null);
        }else if (item.get("downTag").equals("1")) {
            viewHolder.setImageResource2(R.id.img_down, R.mipmap.ic_down_blue);
            viewHolder.setAnimation2(R.id.img_down, null);
        } else if (item.get("downTag").equals("2")) {

            viewHolder.setImageResource2(R.id.img_down, R.mipmap.ic_downing);

            Animation a = AnimationUtils.loadAnimation(this.context, R.anim.rotating_1500);
            LinearInterpolator lin = new LinearInterpolator();
            a.setInterpolator(lin);
            viewHolder.setAnimation2(R.id.img_down, a);
            a.start();

        }
        else if (item.get("downTag").equals("3")) {
            viewHolder.setImageResource2(R.id.img_down, R.mipmap.ic_down_blue);
            viewHolder.setAnimation2(R.id.img_down, null);
        }
        else if (item.get("downTag").equals("4")) {
            viewHolder.setImageResource2(R.id.img_down, R.mipmap.ic_down_ok);
            viewHolder.setAnimation2(R.id.img_down, null);
        }

        // Off-shelf stories show a toast on tap instead of going through the access checks.
        final String status = isPutOn;
        viewHolder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.printWithTag("100029", "100007");



                if (status.equals("0")) {
                    ToastUtils.showLong(context, Constants.updatingMessage);
                }else{
                    handleItemClick(position, item);
                    }

            }
        });
        // Rewritten on every bind, so the field holds the value of the row bound last.
        allowDownload = item.get("allow_download") == null ? "0" : item.get("allow_download").toString();
        if (allowDownload.equals("1")){
            viewHolder.setVisible(R.id.img_down,false);
        }else{
            viewHolder.setVisible(R.id.img_down,false);
        }
    }


    /**
     * 同步下载map对应
     */
    public void syncDownTags() {
        // For each list item, copies "downTag" from any download record with the same "id"; items
        // with no match keep their current tag, and every item and record must have an "id".
        ArrayList<HashMap<String, Object>> downloadedMaps = DownloadHelper.getDownloadMapsByTag("2-4");
        if (downloadedMaps == null || downloadedMaps.size() <= 0)
            return;
        if (data == null || data.size() < 1) return;
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < downloadedMaps.size(); j++) {

                if (data.get(i).get("id").toString().equals(downloadedMaps.get(j).get("id").toString())) {
                    data.get(i).put("downTag",downloadedMaps.get(j).get("downTag").toString());
                }
            }
        }
    }

    /**
     * 调用刷新
     */
    public void refresh() {
        // Rebinds every row; loadCateStatus calls it once isFree is known.
        notifyDataSetChanged();
    }

    /**
     * 销毁
     */
    public void unregisterEvents() {
        LogUtil.logLong("EventBus被销毁");
        EventBus.getDefault().unregister(this);
    }

    /**
     * 下载相关事件监听
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Payload playLoad) {
        if (playLoad.getKey().equals("UI_DOWN_START")) {
            LogUtil.logLong(playLoad.getKey());

        } else if (playLoad.getKey().equals("UI_DOWN_END")) {
            HashMap<String, Object> dp = (HashMap<String, Object>) playLoad.getValue1();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).get("id").toString().equals(dp.get("id").toString())) {
                    HashMap<String, Object> item = data.get(i);
                    item.put("downTag", "4");
                    notifyItemChanged(i);
                    // Only the first matching row is updated, so this relies on ids being unique
                    // within the list.
                    return;
                }
            }
        }else if (playLoad.getKey().equals("UI_DOWN_DELETE")) {
            HashMap<String, Object> dp = (HashMap<String, Object>) playLoad.getValue1();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).get("id").toString().equals(dp.get("id").toString())) {
                    HashMap<String, Object> item = data.get(i);
                    item.put("downTag", "0");
                    notifyItemChanged(i);
                    return;
                }
            }
        }
        else if (playLoad.getKey().equals("UI_DOWN_DELETE_ALL") || playLoad.getKey().equals("UI_DOWN_DELETE_CATE")) {
            HashMap<String, Object> dp = (HashMap<String, Object>) playLoad.getValue1();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).get("cate_id").toString().equals(dp.get("cate_id").toString())) {
                    HashMap<String, Object> item = data.get(i);
                    item.put("downTag", "0");
                }
            }
            // Several rows may change, so the whole list is rebound instead of single items.
            notifyDataSetChanged();
        }
    }
}
