/*
 * Base fragment through which HeaderViewPager asks the current page for its scrolling view.
 */
package com.evrolia.gxdd.widget.view.HeaderViewPager;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * HeaderViewPager 里的页面：getScrollableView 返回随头部联动的滚动视图（列表、ScrollView）。
 */
public abstract class HeaderPageFragment extends Fragment {

    // 没有滚动视图的页面返回 null，头部按已到顶处理
    public View getScrollableView() {
        return null;
    }
}
