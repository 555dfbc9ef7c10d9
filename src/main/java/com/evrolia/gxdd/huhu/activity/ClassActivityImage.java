/*
 * Shows a category detail screen whose zoomable list starts with one large header image row,
 * followed by one row per item. On creation it reads the map stored under "ClassActivity-map" in
 * IntentStore and loads the detail by id through CateApi. On success it fills detailData and
 * itemList, builds the adapter and sizes the title overlay to match the header row. WeRecycleView
 * reports the expand ratio and header position, which switch between the compact header bar and
 * the large title overlay and resize the overlay. A bottom play bar reflects PlayMusicService's
 * current story, or else the last listened item, and either opens the player or posts pause and
 * start events over EventBus.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppUtil;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.remote.api.CateApi;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.huhu.view.WeRecycleView;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassActivityImage extends BaseActivity {

    @BindView(R.id.recycle)
    public WeRecycleView mRecycleView;

    @BindView(R.id.header_transparent)
    public RelativeLayout header_transparent;
    @BindView(R.id.header)
    public RelativeLayout header;
    @BindView(R.id.header_title)
    public TextView header_title;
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

    @BindView(R.id.layout_class_header_title_text)
    public RelativeLayout layout_class_header_title_text;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.text_introduction)
    public TextView text_introduction;



    /**
     * Both stay null until loadCateDetail succeeds, and the adapter reads both, so the adapter is
     * only created inside that success callback.
     */
    private HashMap<String, Object> detailData = null;
    private ArrayList<HashMap<String, Object>> itemList = null;
    /**
     * Shown by toggleHeader in the compact header bar; loadDetail sets it from the map's "name"
     * entry, or to a fixed default title when the key is absent.
     */
    private String title = "";



    /**
     * Static, so it holds the map last read by any instance of this screen and outlives the
     * activity.
     */
    public static HashMap<String, Object> sharedMap;

    /**
     * Both back buttons only finish this screen; the clicks arrive through the debounced listeners
     * set in ClassActivityImage_ViewBinding.
     */
    @OnClick({R.id.header_back, R.id.header_back_class})
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_back_class:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Picks which story to hand PlayMusicActivity under the IntentStore key
     * "PlayMusicActivity-story". Offline, only the current story qualifies, and a toast is shown
     * when there is none. Online, the current story comes first, then DownloadHelper's latest
     * listened map, and last a fixed story loaded through StoryApi.
     */
    private void openPlayMusicPage()
    {
        // A network type of -1 is treated as no connection.
        if(NetworkUtils.getNetworkType(ClassActivityImage.this)==-1) {//无网络
            if (PlayMusicService.currentStory == null) {
                Toast.makeText(ClassActivityImage.this, BaseApp.NetWorkStateNo, Toast.LENGTH_LONG).show();
            } else {
                Intent intentx = new Intent(ClassActivityImage.this, PlayMusicActivity.class);
                IntentStore.put("PlayMusicActivity-story", PlayMusicService.currentStory);
                startActivity(intentx);
            }
        }else{
            if (PlayMusicService.currentStory == null) {
                if(DownloadHelper.getLatestListenMap()!=null){
                    IntentStore.put("PlayMusicActivity-story", DownloadHelper.getLatestListenMap());
                    startActivity(new Intent(this, PlayMusicActivity.class));
                }else {
                    StoryApi storyApi = new StoryApi(ClassActivityImage.this);
                    // The player opens only when this request succeeds; onError is empty, so a
                    // failed load leaves the tap with no visible effect.
                    storyApi.loadStory("10618", new DataCallback() {
                        @Override
                        public void onSuccess(Payload payload) {
                            final HashMap itemMap = (HashMap) payload.getValue1();
                            Intent intentx = new Intent(ClassActivityImage.this, PlayMusicActivity.class);
                            IntentStore.put("PlayMusicActivity-story", itemMap);
                            startActivity(intentx);
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    });
                }
            } else {
                Intent intentx = new Intent(ClassActivityImage.this, PlayMusicActivity.class);
                IntentStore.put("PlayMusicActivity-story", PlayMusicService.currentStory);
                startActivity(intentx);
            }
        }
    }

    /**
     * 列表Adapter
     */
    private void setupRecyclerAdapter()
    {
        // A new adapter is built on each call. The count adds one row for the header at position
        // 0, so 3 items give 4 rows, and positions 1 to 3 map to itemList indexes 0 to 2.
        mRecycleView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount(){
                return itemList.size()+1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The header row is x900 tall on large screens and otherwise as tall as the screen
                // is wide, giving a square image; a 1080 px wide screen gives a 1080 px tall row.
                if (viewType == 0){
                    View view = LayoutInflater.from(BaseApp.context).inflate(R.layout.activity_class_header_title, null);
                    if (AppUtil.isLargeScreen(ClassActivityImage.this)){
                        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.x900)));
                    }else{
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int screenWidth = dm.widthPixels;
                        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth));
                    }
                    return new RecyclerView.ViewHolder(view) {
                        @Override public String toString() {
                            return super.toString();
                        }
                    };
                }else{
                    View view = LayoutInflater.from(BaseApp.context).inflate(R.layout.item_class_cate, null);
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return new RecyclerView.ViewHolder(view) {
                        @Override public String toString() {
                            return super.toString();
                        }
                    };
                }
            }

            // Using the position as the view type makes only position 0 get the header layout, and
            // it also keeps rows at different positions from sharing recycled holders.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // The header row shows detailData's "image1".
                if(position==0){
                    String imgSrc = "";
                    if(detailData.get("image1")!=null){
                        imgSrc =  detailData.get("image1").toString();
                    }
                    // With no header image this screen hands over to ClassActivity and closes
                    // itself.
                    if(imgSrc.isEmpty()){
                        Intent intent = new Intent(ClassActivityImage.this, ClassActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    ImageView img_bg = (ImageView) holder.itemView.findViewById(R.id.img_bg);
                    Glide.with(ClassActivityImage.this)
                            .load(imgSrc)
                            .placeholder(R.drawable.load_default_icon)
                            .into(img_bg);

                }else{

                    ImageView img_title = (ImageView) holder.itemView.findViewById(R.id.img_title);
                    TextView text_title = (TextView) holder.itemView.findViewById(R.id.text_title);
                    TextView text_from_cate = (TextView) holder.itemView.findViewById(R.id.text_from_cate);
                    TextView text_story_num = (TextView) holder.itemView.findViewById(R.id.text_story_num);
                    TextView text_view_num = (TextView) holder.itemView.findViewById(R.id.text_view_num);
                    final TextView text_bottom = (TextView) holder.itemView.findViewById(R.id.text_bottom);

                    // Positions run from 1 to itemList.size(), so this equality marks the last
                    // item row, and only that row shows the bottom text.
                    if(position == itemList.size()){
                        text_bottom.setVisibility(View.VISIBLE);
                    }else{
                        text_bottom.setVisibility(View.GONE);
                    }

                    final int real_position = position - 1;// - header 占据一个位置
                    final HashMap item = itemList.get(real_position);

                    // 封面
                    Glide.with(ClassActivityImage.this)
                            .load(item.get("image") == null ? "" : item.get("image").toString())
                            .placeholder(R.drawable.load_default_icon)
                            .crossFade()
                            .into(img_title);

                    // 标题
                    text_title.setText(item.get("name") == null ? "" : item.get("name").toString());
                    text_from_cate.setText(item.get("introduction") == null ? "" : item.get("introduction").toString());
                    // The "集" suffix is appended only when story_num is present; a missing value
                    // leaves the field empty.
                    text_story_num.setText(item.get("story_num") == null ? "" : item.get("story_num").toString() +"集" );
                    text_view_num.setText(item.get("views") == null ? "" : item.get("views").toString() );

                    // Each item row's background is set to white as it is bound.
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));

                    // 本条数据点击事件
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click writes the routing keys into the item map itself, so they
                            // stay in itemList. "openvar" takes "cate_id" when that key exists and
                            // "id" otherwise, and "opentype" is always "theme" before the map goes
                            // to AppRouter.openWithThrottle.
                            if(!item.containsKey("cate_id")){
                                item.put("openvar", item.get("id").toString());
                            }else{
                                item.put("openvar", item.get("cate_id").toString());
                            }
                            item.put("opentype", "theme");
                            com.evrolia.gxdd.AppRouter.openWithThrottle(ClassActivityImage.this, item);
                        }
                    });
                }
            }


        });
    }

    /**
     * 加载专辑详情
     */
    private void loadDetail()
    {
        // The detail id comes from "detail_id" and falls back to "openvar" when that is missing or
        // empty. Any exception is caught and logged with a "ClassActivity:" prefix, which leaves
        // the list without an adapter.
        try{
            sharedMap = IntentStore.getMap("ClassActivity-map");

            title = sharedMap.containsKey("name") ? sharedMap.get("name").toString() : "国学多多";

            if (sharedMap != null) {
                String detail_id = sharedMap.get("detail_id") == null ? "" : sharedMap.get("detail_id").toString();
                if(detail_id.isEmpty()){
                    detail_id = sharedMap.get("openvar") == null ? "" : sharedMap.get("openvar").toString();
                }
                CateApi cateApi = new CateApi(this);
                // The load is asynchronous; the list and the title overlay are filled only in
                // onSuccess.
                cateApi.loadCateDetail(detail_id, new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        // The payload carries the detail map as its first value and the item list
                        // as its second.
                        detailData = (HashMap<String, Object>)payload.getValue1();
                        itemList = (ArrayList<HashMap<String, Object>>)payload.getValue2();

                        // 刷新recyclerAdapter
                        setupRecyclerAdapter();


                        // The overlay gets the same height rule as the header row (x900 or screen
                        // width), so the title text sits over the header image.
                        RelativeLayout.LayoutParams relParams = null;
                        if (AppUtil.isLargeScreen(ClassActivityImage.this)){
                            relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.x900));
                        }else{
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            int screenWidth = dm.widthPixels;
                            relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
                        }
                        layout_class_header_title_text.setLayoutParams(relParams);

                        // "title1" fills the big title and "title2" fills the introduction; a
                        // missing key shows an empty string.
                        header_title_big.setText(detailData.get("title1") == null ? "" : detailData.get("title1").toString());

                        text_introduction.setText(detailData.get("title2") == null ? "" : detailData.get("title2").toString());

                    }

                    // Load errors are ignored, so the screen keeps its empty list.
                    @Override
                    public void onError(String msg) {

                    }
                });
            }
        }catch (Exception e){
            LogUtil.logError("ClassActivity:"+e.getMessage());
        }
    }



    /**
     * 绑定播放栏
     */
    private void bindPlayMusicBar()
    {
        // 打开播放器界面
        rl_play_music.setOnClickListener(new View.OnClickListener() {
            // Tapping anywhere on the play bar opens the player with the same story choice as
            // openPlayMusicPage.
            @Override
            public void onClick(View v) {
                openPlayMusicPage();
            }
        });

        // There are three states. With no current story but a last listened item, the bar shows
        // "继续播放" with that item's title and source. With neither, it shows a default cover and
        // bare labels. With a current story, it shows "正在播放". Every cover is loaded with full disk
        // caching and rounded corners of 6.
        if(PlayMusicService.currentStory==null){
            if(DownloadHelper.getLatestListenMap()!=null){
                HashMap lastDataItem = DownloadHelper.getLatestListenMap();
                Glide.with(ClassActivityImage.this).load(lastDataItem.get("image").toString())
                        .placeholder(R.drawable.load_default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                        .bitmapTransform(new RoundedCornersTransform(ClassActivityImage.this,6)).into( img_common_title );
                text_common_title.setText("继续播放："+lastDataItem.get("title").toString());
                text_common_from_cate.setText("来源于《"+lastDataItem.get("cate_name").toString()+"》");
                img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));

            }else{
                // Default cover used when nothing has been played yet.
                String defaultImage = "https://images.storyapp.example/open/Public/Uploads/201910/efd0003cf7e9b47c801309b2eef678f1.jpg?x-oss-process=style/800-800";
                Glide.with(ClassActivityImage.this).load(defaultImage).placeholder(R.drawable.load_default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                        .bitmapTransform(new RoundedCornersTransform(ClassActivityImage.this,6)).into( img_common_title );
                text_common_title.setText("继续播放：");
                text_common_from_cate.setText("来源于");
                img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
            }
        }else {
            // 图片
            Glide.with(ClassActivityImage.this)
                    .load(PlayMusicService.currentStory.get("image").toString())
                    .placeholder(R.drawable.load_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                    .bitmapTransform(new RoundedCornersTransform(ClassActivityImage.this,6))
                    .into(img_common_title);

            text_common_title.setText("正在播放："+PlayMusicService.currentStory.get("title").toString());
            text_common_from_cate.setText("来源于《"+PlayMusicService.currentStory.get("cate_name").toString()+"》");

            // The icon shows pause only while the media player exists and is playing, and play
            // otherwise.
            if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
            } else {
                img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
            }
        }


        img_common_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the player is playing, a pause event is posted; if it exists but is stopped,
                // a start event is posted; if there is no player, the player page opens. The icon
                // changes right away rather than waiting for the service to respond.
                if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                } else if (PlayMusicService.mediaPlayer != null) {
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                } else {
                    openPlayMusicPage();
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                }
            }
        });
    }

    /**
     * true shows the compact header bar with the title and hides the large overlay; false shows
     * the overlay and clears the bar's title.
     */
    private void toggleHeader(boolean inOrOut)
    {
        if(inOrOut){ // 出现
            header.setVisibility(View.VISIBLE);
            header_title.setText(title);
            layout_class_header_title_text.setVisibility(View.GONE);
        }else{ // 消失
            header.setVisibility(View.GONE);
            header_title.setText("");
            layout_class_header_title_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the overlay's layout params on every call, making its height exactly y pixels.
     */
    private void setHeaderHeight(int y)
    {
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, y);
        layout_class_header_title_text.setLayoutParams(relParams);
    }



    private void initViews()
    {
        float density = getResources().getDisplayMetrics().density;
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // Maximum zoom of the header row is 4x.
        mRecycleView.setScrollMode(1);
        mRecycleView.setMaxScale(4.0f); // 最大放大倍数
        mRecycleView.setOnHeadExpandListener(new WeRecycleView.OnHeadExpandListener() {
            @Override
            public void onExpandRatio(float ratio) {

                // A ratio below 0.3 shows the compact bar: 0.2 shows the bar, while 0.5 shows the
                // large overlay.
                if(ratio < 0.3){
                    toggleHeader(true);
                }else{
                    toggleHeader(false);
                }

            }

            @Override
            public void onExpandState(boolean isExpand) { }
        });
        // Each reported position goes straight to setHeaderHeight, so the overlay height follows
        // the stretching header.
        mRecycleView.setPositionListener(new WeRecycleView.PositionListener() {
            @Override
            public void onPosition(int y) {
                setHeaderHeight(y);
            }
        });

        // loadDetail only starts an asynchronous load, so the play bar is bound before the list
        // data arrives.
        loadDetail();

        bindPlayMusicBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because initViews uses the bound view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_activity_image_layout);

        initViews();



    }

}
