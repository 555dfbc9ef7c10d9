/*
 * A horizontally scrolling tab strip bound to a ViewPager. setViewPager registers a page listener
 * and calls populateTabs, which builds one tab per adapter page inside a horizontal LinearLayout:
 * an icon above the title when the adapter implements IconProvider, and only a title otherwise.
 * Clicking a tab moves the pager and broadcasts the position. Page scrolling updates
 * scrollPosition and positionOffset, which onDraw uses to slide an indicator line between
 * neighbouring tabs, and page selection updates the titles. Styling comes from ct_ XML attributes
 * read once in the constructor.
 */
package com.evrolia.gxdd.widget.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evrolia.gxdd.widget.R;

/**
 * 自定义TabLayout
 */
public class CustomeTabLayout extends HorizontalScrollView {

    private LinearLayout.LayoutParams tabParams;
    private Context context;

    /**
     * Adapters that implement this get icon tabs. Each method returns a drawable resource id for
     * the page at position: one for the normal state and one for the selected state.
     */
    public interface IconProvider {
        int getNormalIconRes(int position);
        int getSelectedIconRes(int position);
    }

    /**
     * Wires the click behaviour and inserts the tab at index position in tabContainer.
     * populateTabs adds tabs in page order, so each child index equals its page index, which
     * updateTabTextColors, setSelectedAnim and onDraw rely on.
     */
    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);

                // The broadcast carries the clicked position under "position" with a fixed action
                // string, so receivers elsewhere in the app can react to tab clicks without
                // holding this view.
                Intent intent  = new Intent();
                intent.setAction("com.evrolia.gxdd.widget.view.broadcast");
                intent.putExtra("position",position);
                context.sendBroadcast(intent);
            }
        });
        tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
        // The container's bottom padding leaves room for the indicator below the tabs. It uses
        // indicatorPaddingTop when that is set, otherwise half the indicator height, e.g. 5px for
        // the default of 10.
        tabContainer.setPadding(0,0,0,indicatorPaddingTop==0?(indicatorHeight/2):indicatorPaddingTop);
        // With shouldExpand each tab gets weight 1, so tabs share the width equally; otherwise
        // each tab wraps its content.
        tabContainer.addView(tab, position, shouldExpand ? expandedTabParams : tabParams);

    }

    /**
     * 根据选中页更新tab文字
     */
    private void updateTabTextColors() {

        for (int i = 0; i < tabCount; i++) {
            // Skips any tab without a title view, since icon tabs with empty titles omit
            // it.
            TextView tab = (TextView)tabContainer.getChildAt(i).findViewById(titleId);
            if(tab==null)
                continue;
            // Titles are re-read from the adapter on every page selection, so any text set by
            // setBackTop is replaced here. getPageTitle must return non-null for every page that
            // has a title view.
            String tabTitle = viewPager.getAdapter().getPageTitle(i).toString();
            tab.setText(tabTitle);
            if (i == selectedPage) {
                // 选中状态
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTextColor(selectTextColor);
                tab.setTextColor(Color.argb(0xff, 0xff,0x5b,0x00));


            } else {
                // 未选中状态
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTextColor(normalTextColor);
                tab.setTextColor(Color.argb(0x78, 0xff,0x5b,0x00));
            }
        }

    }

    // 设置icon宽
    private int iconWidth = 0;

    // 设置icon高
    private int iconHeight = 0;

    // 是否平分显示tab
    private boolean shouldExpand = true;

    // 文字大小
    private int textSize = 12;
    // 未选中文字颜色值
    private int normalTextColor = Color.parseColor("#888888");
    // 选中文字颜色值
    private int selectTextColor  = Color.parseColor("#515151");
    // 指示器的颜色
    private int indicatorColor = Color.parseColor("#00000000");
    // 指示器高度
    private int indicatorHeight = 10;
    /**
     * Gap in px from a tab's bottom edge to the indicator line in onDraw. When non-zero, it is
     * also the container's bottom padding.
     */
    private int indicatorPaddingTop = 0;
    /**
     * Inset in px taken off both ends of the indicator, so the line is shorter than its tab.
     */
    private int indicatorPaddingLeftRight=0;
    // tab的内间距
    private int tabPaddingLeftRight = 0;

    private LinearLayout tabContainer;
    private ViewPager viewPager;
    /**
     * Number of tabs built by the last populateTabs. It stays 0 until a pager is set, and onDraw
     * draws nothing while it is 0.
     */
    private int tabCount;
    /**
     * Page last reported by onPageSelected; updateTabTextColors highlights the title at this
     * index.
     */
    private int selectedPage;

    /**
     * Index of the page the pager is scrolled from, as reported by onPageScrolled. onDraw anchors
     * the indicator to this tab, and populateTabs uses it to pick the highlighted title.
     */
    private int scrollPosition;
    /**
     * Fraction from 0 to 1 of the way scrolled from scrollPosition toward the next page.
     */
    private float positionOffset;
    private Paint indicatorPaint;

    private final PageChangeListener pageChangeListener = new PageChangeListener();

    // 平分宽度时的tab参数
    private LinearLayout.LayoutParams expandedTabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, (float) 1.0);

    /**
     * The XML constructor; all setup happens in the three-argument constructor.
     */
    public CustomeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CustomeTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // setFillViewport lets the tab container stretch to this view's width, so weighted tabs
        // fill the strip when they fit. setWillNotDraw(false) is required because ViewGroups skip
        // onDraw by default, and the indicator is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(tabContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Attributes are read once here. getDimensionPixelSize returns px, and attributes that are
        // not set keep the field defaults.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomeTabLayout);
        shouldExpand=a.getBoolean(R.styleable.CustomeTabLayout_ct_shouldExpand,true);
        iconWidth= a.getDimensionPixelSize(R.styleable.CustomeTabLayout_ct_imageWidth,iconWidth);
        iconHeight= a.getDimensionPixelSize(R.styleable.CustomeTabLayout_ct_imageHeight,iconHeight);
        // textSize is not read from the attributes: the default of 12 is taken as sp and converted
        // to px (e.g. 36 at a scale of 3). Titles later apply it with COMPLEX_UNIT_PX.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        normalTextColor= a.getColor(R.styleable.CustomeTabLayout_ct_normal_textColor,normalTextColor);
        selectTextColor = a.getColor(R.styleable.CustomeTabLayout_ct_select_textColor,selectTextColor);
        indicatorColor = a.getColor(R.styleable.CustomeTabLayout_ct_indicatorColor,indicatorColor);
        indicatorHeight= a.getDimensionPixelSize(R.styleable.CustomeTabLayout_ct_indicatorHeight,indicatorHeight);
        indicatorPaddingTop= a.getDimensionPixelSize(R.styleable.CustomeTabLayout_ct_indicatorPaddingTop,indicatorPaddingTop);
        indicatorPaddingLeftRight=a.getDimensionPixelSize(R.styleable.CustomeTabLayout_ct_indicatorPaddingLeftRight,indicatorPaddingLeftRight);
        tabPaddingLeftRight = a.getDimensionPixelSize(R.styleable.CustomeTabLayout_ct_tabPaddingLeftRight,tabPaddingLeftRight);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        // The stroke width equals indicatorHeight, so drawLine in onDraw paints a bar that thick,
        // centred on y.
        indicatorPaint.setStrokeWidth(indicatorHeight);
        indicatorPaint.setColor(indicatorColor);
        // recycle returns the TypedArray to the pool, so it must not be read after this call.
        a.recycle();
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stores the position and offset, then calls invalidate() so onDraw repaints the
            // indicator on every scroll frame.
            scrollPosition = position;
            CustomeTabLayout.this.positionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            selectedPage = position;
            updateTabTextColors();
        }

    }
    /**
     * Fixed view ids given to each tab's icon and title. Every tab reuses the same ids, so lookups
     * are made on a single tab view, never on the whole container.
     */
    int iconId=8888;
    int titleId = 9999;
    /**
     * Replaces the first tab's title with a fixed label when isHome is true, or restores the
     * adapter's title otherwise. populateTabs must have run, and tab 0 must have a title view.
     */
    public void setBackTop(boolean isHome)
    {
        TextView tab = (TextView)tabContainer.getChildAt(0).findViewById(titleId);
        if(isHome)
        {
            tab.setText("主页");
        }
        else
        {
            tab.setText(viewPager.getAdapter().getPageTitle(0).toString());
        }

    }
    /**
     * Gives each tab the selected or normal drawable from the adapter, depending on whether it
     * matches position. This needs an IconProvider adapter, because every tab must contain an
     * ImageView with iconId.
     */
    public void setSelectedAnim(int position)
    {
        for (int i = 0; i < tabCount; i++) {
            ImageView imageView = (ImageView) tabContainer.getChildAt(i).findViewById(iconId);
            if(position==i)
            {
                imageView.setImageResource(((IconProvider)viewPager.getAdapter()).getSelectedIconRes(i));
                imageView.setVisibility(VISIBLE);
            }
            else
            {
                imageView.setImageResource(((IconProvider)viewPager.getAdapter()).getNormalIconRes(i));
                imageView.setVisibility(VISIBLE);
            }
        }
    }
    /**
     * Rebuilds every tab from the adapter; call it again after the adapter's page count or titles
     * change.
     */
    public void populateTabs() {
        tabContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();
        View tabView;
        for (int i = 0; i < tabCount; i++) {
            if(viewPager.getAdapter() instanceof IconProvider) {
                // The icon size comes from ct_imageWidth and ct_imageHeight; with their defaults
                // of 0 the icon gets no space.
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth,iconHeight);
                iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView imageView = new ImageView(getContext());
                // The first page starts with the selected icon; setSelectedAnim changes icons
                // after that.
                if(i==0){
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageResource(((IconProvider) viewPager.getAdapter()).getSelectedIconRes(i));
                }
                else{
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageResource(((IconProvider) viewPager.getAdapter()).getNormalIconRes(i));
                }
                imageView.setId(iconId);
                RelativeLayout iconLayout = new RelativeLayout(getContext());
                iconLayout.setLayoutParams(new ViewGroup.LayoutParams(iconWidth,iconHeight));
                iconLayout.setPadding(8,8,8,8);
                iconLayout.addView(imageView,iconParams);


                RelativeLayout.LayoutParams mainParams_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainParams_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mainParams_text.addRule(RelativeLayout.BELOW,imageView.getId());
                TextView tab_title = new TextView(getContext());
                tab_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // The title whose index equals scrollPosition gets the highlight colour, which is
                // page 0 on a first build.
                if(i!=scrollPosition)
                    tab_title.setTextColor(Color.argb(0x78, 0xff,0x5b,0x00));
                if(i==scrollPosition) {
                    tab_title.setTextColor(selectTextColor);
                    tab_title.setTextColor(Color.argb(0xff, 0xff,0x5b,0x00));
                }
                tab_title.setText(viewPager.getAdapter().getPageTitle(i).toString());
                tab_title.setId(titleId);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                LinearLayout animLayout = new LinearLayout(getContext());
                animLayout.setOrientation(LinearLayout.VERTICAL);
                animLayout.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams toplayoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                animLayout.setLayoutParams(toplayoutParams);
                animLayout.addView(iconLayout);
                // Pages whose title is an empty string get no title view, giving icon-only tabs.
                // updateTabTextColors skips those tabs when it looks for titleId.
                if(!viewPager.getAdapter().getPageTitle(i).toString().equals(""))
                    animLayout.addView(tab_title,mainParams_text);
                animLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                tabView = animLayout;
                addTab(i, tabView);
            }
            else{

                // Adapters without IconProvider get text-only tabs that hold just the title view.
                RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                TextView tab_title = new TextView(getContext());
                tab_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                if(i!=scrollPosition)
                    tab_title.setTextColor(Color.argb(0x78, 0xff,0x5b,0x00));
                if(i==scrollPosition) {
                    tab_title.setTextColor(selectTextColor);
                    tab_title.setTextColor(Color.argb(0xff, 0xff,0x5b,0x00));
                }
                tab_title.setText(viewPager.getAdapter().getPageTitle(i).toString());
                tab_title.setId(titleId);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                LinearLayout animLayout = new LinearLayout(getContext());
                animLayout.setOrientation(LinearLayout.VERTICAL);
                animLayout.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams toplayoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                animLayout.setLayoutParams(toplayoutParams);
                animLayout.addView(tab_title,mainParams);
                tabView = animLayout;
                addTab(i, tabView);
            }

        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 没有tab时不绘制指示器
        if (tabCount == 0) {
            return;
        }
        // The indicator spans the current tab's left and right edges, inset by
        // indicatorPaddingLeftRight, and sits indicatorPaddingTop below the tab's bottom. These
        // are coordinates in the scrolled container, so the line scrolls with the tabs.
        float left = tabContainer.getChildAt(scrollPosition).getLeft()+indicatorPaddingLeftRight;
        float right = tabContainer.getChildAt(scrollPosition).getRight()-indicatorPaddingLeftRight;
        float y = tabContainer.getChildAt(scrollPosition).getBottom()+indicatorPaddingTop;
        // 绘制指示器动画
        if (positionOffset > 0f && scrollPosition < tabCount - 1) {
            View nextTab = tabContainer.getChildAt(scrollPosition + 1);
            float nextLeft = nextTab.getLeft()+indicatorPaddingLeftRight;
            float nextRight = nextTab.getRight()-indicatorPaddingLeftRight;
            left = (positionOffset * nextLeft + (1f - positionOffset) * left);
            right = (positionOffset * nextRight + (1f - positionOffset) * right);
        }
        canvas.drawLine(left, y, right, y, indicatorPaint);
    }

    /**
     * The pager must already have an adapter, otherwise this throws. The listener is added before
     * the tabs are built from that adapter.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        populateTabs();
    }
}
