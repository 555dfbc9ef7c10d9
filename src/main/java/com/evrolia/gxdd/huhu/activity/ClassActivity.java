/*
 * Shows the story list for one category, with a bottom play bar that reflects the shared music
 * service state. onCreate inflates the layout, and initView reads the category map a caller stored
 * in IntentStore under "ClassActivity-map", sets the big header title and then starts the category
 * request and binds the play bar. The request callback stores the returned list in classList, and
 * showClassList either builds the adapter or swaps its data. The play bar reads PlayMusicService's
 * static currentStory and mediaPlayer, posts pause or start Payloads over EventBus, and
 * openPlayMusic hands a story map to PlayMusicActivity through IntentStore.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.ClassCateAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.RecyclerAdapter.WrapContentLinearLayoutManager;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.remote.api.CateApi;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类列表页面
 */

public class ClassActivity extends BaseActivity {

    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.header_text_right)
    public TextView header_text_right;
    @BindView(R.id.rl_play_music)
    public RelativeLayout rl_play_music;
    @BindView(R.id.img_common_title)
    public ImageView img_common_title;
    @BindView(R.id.text_common_title)
    public TextView text_common_title;
    @BindView(R.id.text_common_from_cate)
    public TextView text_common_from_cate;
    @BindView(R.id.img_common_play)
    public ImageView img_common_play;
    @BindView(R.id.refreshLayout)
    public TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;

    private ClassCateAdapter adapter;
    /**
     * Static, so it is shared by every instance of this screen; each initView overwrites it with
     * the latest stored map.
     */
    public static HashMap<String, Object> classInfo;
    /**
     * Stays null until the category request succeeds; showClassList treats null the same as an
     * empty list.
     */
    private ArrayList<HashMap<String, Object>> classList = null;
    /**
     * Set from the category name and also passed to the adapter when it is first created.
     */
    private String title = "";

    /**
     * Only the back arrow is bound here, so the switch has a single case.
     */
    @OnClick({R.id.header_back})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class);
        initView();
    }

    //初始化控件
    private void initView()
    {
        // Any exception while reading the map is only logged; title then stays empty and the
        // header keeps its layout text, but the request and play bar setup below still run.
        try {
            classInfo = IntentStore.getMap("ClassActivity-map");
            // Fallback title used when the map has no "name" key.
            String name = "国学多多";
            if(classInfo.containsKey("name"))
                name = classInfo.get("name").toString();
            title = name;
            header_title_big.setText(title);
        }
        catch (Exception e)
        {
            LogUtil.logError("ClassActivity:"+e.getMessage());
        }

        loadClassDetail();
        bindPlayBar();
    }

    //加载分类详情
    private void loadClassDetail()
    {
        // With no category map, no request is made and the list area is left as the layout defines
        // it.
        if(classInfo != null) {
            String cateId = "";
            // "detail_id" is preferred and "openvar" is the fallback. For example, a null
            // detail_id and an openvar of 12 give "12"; if both are missing, an empty id is still
            // sent.
            cateId = (classInfo.get("detail_id")==null?"":classInfo.get("detail_id").toString());
            if(cateId.isEmpty()) {
                cateId = (classInfo.get("openvar")==null?"":classInfo.get("openvar").toString());
            }
            CateApi api = new CateApi(ClassActivity.this);
            api.loadCateDetail(cateId, new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    // The story list is taken from the payload's second value; the first value is
                    // not read here.
                    classList = (ArrayList<HashMap<String, Object>>) payload.getValue2();
                    showClassList();
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    //显示分类下的故事列表
    private void showClassList()
    {
        // The refresh layout is set up again on every call. Pull-to-refresh and auto load-more are
        // off, and the listener ends any refresh or load at once, so no paging takes place.
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishLoadmore();
            }
        });

        if(classList != null && classList.size()>0) {

            layout_null.setVisibility(View.GONE);

            // The adapter is created once, with the first non-empty list and the title; later
            // calls only replace its data.
            if (adapter == null) {
                adapter = new ClassCateAdapter(classList, title);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.replaceData(classList);
            }
        }else
        {
            //数据为空
            layout_null.setVisibility(View.VISIBLE);
        }
    }

    //播放栏
    private void bindPlayBar()
    {
        // Tapping anywhere on the bar opens the player page; the play button below has its own
        // handler.
        rl_play_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayMusic();
            }
        });

        // Three cases follow: nothing current but a saved history entry, nothing current and no
        // history, or a story the service is currently holding.
        if(PlayMusicService.currentStory == null)
        {
            //没有正在播放数据
            if(DownloadHelper.getLatestListenMap()!=null)
            {
                //上一次有历史播放数据
                HashMap<String, Object> last_map = DownloadHelper.getLatestListenMap();
                // The history map must hold "image", "title" and "cate_name"; each is turned into
                // a string with toString.
                Glide.with(this)
                        .load(last_map.get("image").toString())
                        .placeholder(R.drawable.load_default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .bitmapTransform(new RoundedCornersTransform(this, 6))
                        .into(img_common_title);

                // The history entry is shown as something to resume, always with the play icon,
                // because nothing is playing.
                text_common_title.setText("继续播放：" + last_map.get("title").toString());
                text_common_from_cate.setText("来源于《" + last_map.get("cate_name").toString() + "》");
                img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
            }else
            {
                // With no history at all, a fixed remote image and placeholder texts fill the bar.
                Glide.with(this)
                        .load("https://images.storycdn.example/open/Public/Uploads/201910/efd0003cf7e9b47c801309b2eef678f1.jpg?x-oss-process=style/800-800")
                        .placeholder(R.drawable.load_default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .bitmapTransform(new RoundedCornersTransform(this, 6))
                        .into(img_common_title);

                text_common_title.setText("继续播放：？");
                text_common_from_cate.setText("来源于");
                img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
            }
        }else {
            Glide.with(this)
                    .load(PlayMusicService.currentStory.get("image").toString())
                    .placeholder(R.drawable.load_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .bitmapTransform(new RoundedCornersTransform(this, 6))
                    .into(img_common_title);

            text_common_title.setText("正在播放：" + PlayMusicService.currentStory.get("title").toString());
            text_common_from_cate.setText("来源于《" + PlayMusicService.currentStory.get("cate_name").toString() + "》");
            // The pause icon is shown only while the shared player is actually playing; a paused
            // or missing player shows the play icon.
            if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
            } else {
                img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
            }
        }

        // The icon is switched as soon as the tap happens, without waiting for the service to
        // confirm. Playing posts a pause event and shows play; an idle player posts a start event
        // and shows pause; with no player, the player page is opened and the pause icon is shown.
        img_common_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying())
                {
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                }
                else
                if(PlayMusicService.mediaPlayer != null)
                {
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                }else
                {
                    openPlayMusic();
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                }
            }
        });
    }

    //打开音乐播放页面
    private void openPlayMusic()
    {
        // A network type of -1 is treated as offline. In that case, only a story the service
        // already holds can be opened; otherwise a toast reports the network state and nothing
        // opens.
        if(NetworkUtils.getNetworkType(this) == -1)
        {
            if(PlayMusicService.currentStory == null) {
                Toast.makeText(this, BaseApp.NetWorkStateNo, Toast.LENGTH_LONG).show();
            }else {
                Intent intent = new Intent(this, PlayMusicActivity.class);
                IntentStore.put("PlayMusicActivity-story", PlayMusicService.currentStory);
                startActivity(intent);
            }
            return;
        }
        // When online, the order of choice is the current story, then the latest history entry,
        // then a default story fetched by a fixed id.
        if(PlayMusicService.currentStory == null)
        {
            if(DownloadHelper.getLatestListenMap()!=null)
            {
                //上一次有历史播放数据
                HashMap<String, Object> map = DownloadHelper.getLatestListenMap();
                Intent intent = new Intent(this, PlayMusicActivity.class);
                IntentStore.put("PlayMusicActivity-story", map);
                startActivity(intent);
                // The return keeps the default-story request from also running after the history
                // entry has been opened.
                return;
            }

            //默认数据
            StoryApi api = new StoryApi(ClassActivity.this);
            api.loadStory("10618", new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    // Here the story map comes from the payload's first value, unlike the category
                    // list, which uses the second.
                    HashMap map = (HashMap) payload.getValue1();
                    Intent intent = new Intent(ClassActivity.this, PlayMusicActivity.class);
                    IntentStore.put("PlayMusicActivity-story", map);
                    startActivity(intent);
                }

                @Override
                public void onError(String error) {

                }
            });
        }else {
            // The service's current story map itself is stored, so the player page resumes the
            // same story.
            Intent intent = new Intent(this, PlayMusicActivity.class);
            IntentStore.put("PlayMusicActivity-story", PlayMusicService.currentStory);
            startActivity(intent);
        }
    }
}
