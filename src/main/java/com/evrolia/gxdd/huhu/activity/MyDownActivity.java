/*
 * Shows the downloads screen: a big header with the size of the download folder and the free
 * space, and three tabbed pages (albums, programs, in progress) in a ViewPager inside a
 * HeaderViewPager. onCreate runs initHeader before initTabs, so the tab setup can overwrite the
 * right header text that initHeader sets. The "tag" intent extra picks the starting page and the
 * right-hand text. After that, page changes keep the right text, the swipe-back edit mode and the
 * header's scroll container in step with the page shown. Scrolling the header toggles the small
 * title.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.AppDirectories;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.util.StorageUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.fragment.MyDownFragment1;
import com.evrolia.gxdd.huhu.fragment.MyDownFragment2;
import com.evrolia.gxdd.huhu.fragment.MyDownFragment3;
import com.evrolia.gxdd.adapter.TabFragmentAdapter;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderViewPager;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的下载页面
 */
public class MyDownActivity extends BaseActivity {
    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.header_text_right)
    public TextView header_text_right;
    @BindView(R.id.tab)
    public PagerSlidingTabStrip tab;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.headerViewPager)
    public HeaderViewPager headerViewPager;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.header_text_big_right)
    public TextView header_text_big_right;
    /**
     * Kept in tab order. Indexes 0 to 2 must match the title array in initTabs and the positions
     * passed to onPageSelected, so both must keep the same length and order.
     */
    public List<HeaderPageFragment> fragments;
    /**
     * Set only in initHeader, so the figure shows the state when the screen was created.
     */
    private String storageInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_down);
        initHeader();
        initTabs();
    }

    /**
     * Called with isHeaderHidden(). The small title reads "下载" only while the header is hidden,
     * and is blank while the big title is on screen.
     */
    private void updateTitle(boolean show) {
        if (show) {
            header_title.setText("下载");
        } else {
            header_title.setText("");
        }
    }

    //选项卡模块
    public void initTabs() {
        fragments = new ArrayList<>();
        fragments.add(MyDownFragment1.newInstance());
        fragments.add(MyDownFragment2.newInstance());
        fragments.add(MyDownFragment3.newInstance());
        // The titles are given by position, so the first title labels fragments.get(0), and so on.
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), new String[]{"专辑", "节目", "下载中"}, fragments));
        tab.setViewPager(viewPager);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate the fragments.
        viewPager.setOffscreenPageLimit(3);
        // The header's scroll container has to follow the visible page. Page 0 is the default
        // unless the tag below picks another.
        headerViewPager.setCurrentScrollableContainer(fragments.get(0));
        // With no "tag" extra (the my_down route sends none) or a tag matching neither branch, the
        // defaults from initHeader and page 0 stay.
        if ("批量下载".equals(getIntent().getStringExtra("tag"))) {
            header_text_right.setText("");
            // Batch download opens on the in-progress page, with no right action and edit mode
            // off. This is the same state onPageSelected sets for position 2.
            viewPager.setCurrentItem(2);
            headerViewPager.setCurrentScrollableContainer(fragments.get(2));
            swipeBackHelper.setEditMode(false);
        } else if ("已下载".equals(getIntent().getStringExtra("tag"))) {
            // The downloaded case matches what onPageSelected sets for position 0.
            // setCurrentItem(0) on the page already shown does not fire the listener, which is
            // added only afterwards anyway.
            header_text_right.setText("全部删除");
            viewPager.setCurrentItem(0);
            swipeBackHelper.setEditMode(true);
        }
        // Attached after the initial state is set by hand, so the listener covers only later page
        // changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Edit mode is cleared first and turned back on only for page 0. For example,
                // position 1 gives "全部删除" with edit mode off, and position 2 gives empty text with
                // edit mode off.
                swipeBackHelper.setEditMode(false);
                if (position == 2) {//下载中
                    header_text_right.setText("");
                } else {
                    header_text_right.setText("全部删除");
                    if (position == 0) {
                        swipeBackHelper.setEditMode(true);
                    }
                }
                headerViewPager.setCurrentScrollableContainer(fragments.get(position));
            }
        });
        headerViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener(){
            @Override
            public void onScroll(int currentY, int maxY) {
                // currentY and maxY are not used. The title depends only on whether the header
                // reports itself as hidden.
                updateTitle(headerViewPager.isHeaderHidden());
            }
        });
    }
    //头部
    public void initHeader() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDownActivity.this.finish();
            }
        });
        header_title_big.setText("下载");
        // Only the download directory is measured for the "used" figure.
        String url = AppDirectories.getInstance().getMusicPath();
        String size = StorageUtils.getFileSize(url);
        String usePosition = StorageUtils.getAvailableSpace(this);
        // With folder size S and free space F, the text reads "已占用S，剩余F可用".
        storageInfo = "已占用" + size + "，" + "剩余" + usePosition + "可用";
        header_text_big_right.setTextColor(getResources().getColor(R.color.text_color_999999));
        header_text_big_right.setText(storageInfo);
        header_text_right.setTextColor(getResources().getColor(R.color.text_color_blue));
        header_text_right.setText("全部删除");
        header_text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-null result, even an empty list, opens the confirm dialog. Only a null
                // result shows the toast.
                List<HashMap<String, Object>> selectDownloads = DownloadHelper.getDownloadMapsByTag("4");
                if (selectDownloads != null) {
                    new ClearListenDialog(MyDownActivity.this, "提醒", "是否删除所有下载？", new ClearListenDialog.ClearListenCallback() {
                        @Override
                        public void onSelect(int item) {
                            // Only item 1 deletes everything. Any other value closes the dialog
                            // and changes nothing.
                            if (item == 1) {
                                DownloadHelper.deleteAllDownloads();
                            }
                        }
                    }).show();
                } else {
                    ToastUtils.showShort(MyDownActivity.this, "没有可删除专辑");
                }
            }
        });
    }
}
