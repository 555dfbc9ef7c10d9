/*
 * A footer that reuses SinaRefreshView's spinner and text, passing it the three texts for pulling
 * up, releasing and loading.
 */
package com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer;

import android.content.Context;

import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

/**
 * 上拉加载底部：转圈 + 提示文字
 */
public class LoadingView extends SinaRefreshView {

    public LoadingView(Context context) {
        super(context, "上拉加载更多", "释放加载更多", "正在加载...");
    }
}
