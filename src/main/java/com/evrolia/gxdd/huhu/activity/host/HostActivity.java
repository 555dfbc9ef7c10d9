/*
 * Shows one host's profile. The activity reads a host id from its launch intent, loads the host's
 * info map, and fills the avatar, blurred backdrop, name and introduction. It then loads content,
 * and only when that succeeds does it build two tabbed list fragments, which take their rows from
 * IntentStore under fixed keys rather than from the callback payload. Scrolling the header past
 * 200 shows a compact header bar, swipe-back is enabled only on the first tab, and the share
 * buttons fetch share content and open a share sheet with a link built from the response.
 * HeaderViewPager.stopped is a static flag toggled by this activity's resume and stop.
 */
package com.evrolia.gxdd.huhu.activity.host;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.BaseLazyFragment;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.adapter.StoryListAdapter;
import com.evrolia.gxdd.adapter.TabPagerAdapter;
import com.evrolia.gxdd.dialog.AnchorIntroDialog;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.HostApi;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.huhu.viewpager.MyViewPager;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderViewPager;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;
import com.evrolia.gxdd.base.glide.CircleCrop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class HostActivity extends BaseActivity {

    @BindView(R.id.layout_header_hidden)
    public LinearLayout layout_header_hidden;
    @BindView(R.id.headerViewPager)
    public HeaderViewPager headerViewPager;
    @BindView(R.id.view_pager)
    public MyViewPager viewPager;
    @BindView(R.id.tab)
    public PagerSlidingTabStrip tab;

    @BindView(R.id.img_host_avatar)
    public ImageView img_host_avatar;
    @BindView(R.id.img_blur)
    public ImageView img_blur;

    @BindView(R.id.text_host_name)
    public TextView text_host_name;
    @BindView(R.id.text_introduction)
    public TextView text_introduction;
    @BindView(R.id.img_introduce_more)
    public ImageView img_introduce_more;

    /**
     * Filled by fetchHostInfo and bindHostInfo; these stay null until those run, which is why
     * onClick null-checks introduction.
     */
    private String hostId,hostName,introduction;
    /**
     * Starts empty and is replaced by the server's map on success; bindHostInfo reads anchor_icon,
     * anchor_name and introduction from it.
     */
    private HashMap<String,Object> hostInfo = new HashMap<>();
    /**
     * Both fragment fields are created fresh each time setupViewPager runs.
     */
    private AnchorCateListFragment cateListFragment;
    private AnchorStoryListFragment storyListFragment;

    /**
     * Requests the host's story list with the literal argument "1". The payload is ignored, and
     * success only triggers setupViewPager; on failure nothing happens, so the pager gets no
     * adapter.
     */
    private void loadHostContent(String id){
        HostApi api = new HostApi();
        api.loadStoryList(id, "1", new DataCallback() {
            @Override
            public void onSuccess(Payload data) {
                setupViewPager();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void bindHostInfo(){
        // A missing icon falls back to an empty string so toString is never called on null; the
        // same url feeds both the circular avatar and the blurred backdrop.
        String iconUrl = hostInfo.get("anchor_icon")==null?"":hostInfo.get("anchor_icon").toString();
        Glide.with(this)
                .load(iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.load_default_icon)
                .bitmapTransform(new CircleCrop(this))
                .into(img_host_avatar);

        // A second load of the same image, blurred with radius 40 and center-cropped to fill the
        // header background.
        Glide.with(this)
                .load(iconUrl)
                .centerCrop()
                .bitmapTransform(new BlurTransformation(this,40),new CenterCrop(this))
                .into(img_blur);

        // A missing name shows a fixed placeholder label, and a missing introduction becomes empty
        // text.
        hostName = hostInfo.get("anchor_name")==null?"未填写":hostInfo.get("anchor_name").toString();
        introduction = hostInfo.get("introduction")==null?"":hostInfo.get("introduction").toString();
        text_host_name.setText(hostName);
        text_introduction.setText(introduction);

        // Over 50 characters the more icon appears: a 51-character intro shows it, while a
        // 50-character one hides it. onClick uses the same threshold.
        if(introduction.length()>50){
            img_introduce_more.setVisibility(View.VISIBLE);
        }else{
            img_introduce_more.setVisibility(View.GONE);
        }
    }

    private void fetchHostInfo(){
        // The host id comes from the extra that start() puts in. It is kept in hostId because
        // share reuses it later.
        Intent intent = getIntent();
        if(intent!=null){
            hostId = intent.getStringExtra("KEY_HOST_ID");
            HostApi api = new HostApi();
            api.loadAnchorInfo(hostId, new DataCallback() {
                @Override
                public void onSuccess(Payload data) {
                    // An unchecked cast: if value1 is not a HashMap, a ClassCastException is
                    // thrown inside the callback.
                    hostInfo = (HashMap<String,Object>)data.getValue1();
                    bindHostInfo();
                    // Content loads only after the info is bound, so the tabs never appear before
                    // the header is filled.
                    loadHostContent(hostId);
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * Changes visibility only when it differs from the requested state, so repeated scroll events
     * don't set the same value again.
     */
    private void setHeaderVisible(boolean visible){
        if(visible
                && layout_header_hidden.getVisibility()!=View.VISIBLE){
            layout_header_hidden.setVisibility(View.VISIBLE);
        }else if(!visible
                && layout_header_hidden.getVisibility()!=View.GONE){
            layout_header_hidden.setVisibility(View.GONE);
        }
    }


    private void loadData(){
        fetchHostInfo();
    }

    private void showIntroductionDialog(){
        String title = hostName;
        String message = introduction;
        // The dialog callback ignores its result; the dialog only displays the name and the full
        // introduction.
        new AnchorIntroDialog(title, message, new AnchorIntroDialog.IntroResultCallback() {
            @Override
            public void onResult(int anchorId) {

            }
        }).show();
    }

    //分享
    private void share(String type, String id) {
        // Asks the share API for content for the given type and id, with an empty third argument,
        // and opens a share sheet on success.
        ShareApi api = new ShareApi(this);
        api.getGroupBuyShareContent(type, id, "", new DataCallback() {
            @Override
            public void onSuccess(Payload data) {
                final HashMap<String, Object> map = (HashMap<String, Object>) data.getValue1();
                ShareHelper shareHelper = new ShareHelper(HostActivity.this);
                try {
                    String url = map.get("url").toString();
                    // The parameters are joined with '?' when the url has no query yet, otherwise
                    // with '&'. For example, a url already holding '?' gets '&picture_id=…'
                    // appended.
                    String splice = "?";
                    if (url.contains("?")) {
                        splice = "&";
                    }
                    // With an empty sign, the link carries only content fields; otherwise it also
                    // carries the user's sso_id and nickname.
                    if (BaseApp.getSign().equals("")) {
                        shareHelper.share(type, map.get("share_type").toString(), map.get("gh_username").toString(), map.get("image").toString(), map.get("name").toString(), map.get("detail").toString(), url + splice
                                + "picture_id=" + map.get("picture_id").toString()
                                + "&channel_id=" + map.get("channel_id").toString()
                                + "&type=" + map.get("type").toString()
                                + "&invite_type=" + map.get("invite_type").toString());
                    } else {
                        HashMap<String, Object> user = BaseApp.getUserInfo();
                        shareHelper.share(type, map.get("share_type").toString(), map.get("gh_username").toString(), map.get("image").toString(), map.get("name").toString(), map.get("detail").toString(), url + splice
                                + "from_sso_id=" + user.get("sso_id").toString()
                                + "&picture_id=" + map.get("picture_id").toString()
                                + "&channel_id=" + map.get("channel_id").toString()
                                + "&type=" + map.get("type").toString()
                                + "&invite_type=" + map.get("invite_type").toString()
                                + "&nickname=" + AppPreferences.getNickname());
                    }
                    shareHelper.show();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    public static void start(Context context, String hostId) {
        Intent starter = new Intent(context, HostActivity.class);
        starter.putExtra("KEY_HOST_ID", hostId);
        // FLAG_ACTIVITY_NEW_TASK lets callers launch this from a non-Activity context.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    private void setupViewPager(){
        List<Fragment> fragments = new ArrayList<>();
        cateListFragment = new AnchorCateListFragment();
        storyListFragment = new AnchorStoryListFragment();
        fragments.add(cateListFragment);
        fragments.add(storyListFragment);
        // A limit of 2 keeps both tab fragments alive while the other tab is shown, so neither is
        // rebuilt on a switch.
        viewPager.setOffscreenPageLimit(2);
        // Titles and fragments are paired by index: the first title goes with the cate list and
        // the second with the story list.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),new String[]{"专辑","节目"},fragments));
        tab.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // swipeBackHelper is inherited from the superclass; swipe-back is enabled only
                // while the first tab is selected.
                HostActivity.this.swipeBackHelper.setSwipeEnabled(position==0);
            }
        });

        headerViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Above 200 the compact header is shown and below 200 it is hidden; exactly 200
                // leaves it as it is.
                if(currentY>200){
                    setHeaderVisible(true);
                }else if(currentY<200){
                    setHeaderVisible(false);
                }
            }
        });
    }


    @OnClick({R.id.text_introduction,R.id.img_introduce_more,R.id.header_back,R.id.header_transparent_back,R.id.img_transparent_share,R.id.img_share})
    public void onClick(View view){
        // The introduction text and its icon share one branch, as do both back buttons and both
        // share buttons. Share always passes type "27" with the current hostId.
        switch (view.getId()){
            case R.id.text_introduction:
            case R.id.img_introduce_more:
                // introduction is null until host info arrives, so a tap before then does nothing.
                if(introduction!=null&&introduction.length()>50){
                    showIntroductionDialog();
                }
                break;
            case R.id.header_back:
            case R.id.header_transparent_back:
                finish();
                break;
            case R.id.img_share:
            case R.id.img_transparent_share:
                share("27", hostId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        // Loading starts as soon as the layout is set; the views are filled later, inside the
        // network callbacks.
        loadData();
    }

    @Override
    public void onResume() {
        try {
            // Clears the static flag shared by every HeaderViewPager before the superclass resume;
            // onStop sets it back.
            HeaderViewPager.stopped = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Set before the superclass stop, mirroring onResume.
        HeaderViewPager.stopped = true;
        super.onStop();
    }

    @SuppressLint("ValidFragment")
    public static class AnchorStoryListFragment extends BaseLazyFragment{
        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;
        @BindView(R.id.layout_null)
        public RelativeLayout layout_null;

        public StoryListAdapter adapter;

        @Override
        public int getLayoutId() {
            // Shares layout_anchor_cate_list with the cate fragment, which is why both bindings
            // look up the same ids.
            return R.layout.layout_anchor_cate_list;
        }

        @Override
        public void initView() {
            try{
                ArrayList<HashMap<String,Object>> storyList = (ArrayList<HashMap<String,Object>>)IntentStore.getList("HostActivity-storyList");
                // A null or empty list shows the empty-state layout, but the adapter is still
                // created with whatever was stored.
                if(storyList!=null&&storyList.size()>0){
                    layout_null.setVisibility(View.GONE);
                }else{
                    layout_null.setVisibility(View.VISIBLE);
                }
                adapter = new StoryListAdapter(storyList,"2");
                // Nested scrolling is turned off so the list does not dispatch nested scroll
                // events to its parent, and fixed size tells RecyclerView its bounds don't depend
                // on its items.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("ValidFragment")
    public static class AnchorCateListFragment extends BaseLazyFragment{
        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;
        @BindView(R.id.layout_null)
        public RelativeLayout layout_null;

        public StoryListAdapter adapter;

        @Override
        public int getLayoutId() {
            return R.layout.layout_anchor_cate_list;
        }

        @Override
        public void initView() {
            try{
                ArrayList<HashMap<String,Object>> storyList = (ArrayList<HashMap<String,Object>>)IntentStore.getList("HostActivity-storyCateList");
                if(storyList!=null&&storyList.size()>0){
                    layout_null.setVisibility(View.GONE);
                }else{
                    layout_null.setVisibility(View.VISIBLE);
                }
                adapter = new StoryListAdapter(storyList,"1");
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
