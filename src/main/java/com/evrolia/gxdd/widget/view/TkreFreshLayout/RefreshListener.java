/*
 * Callback that TwinklingRefreshLayout calls once a pull down or a pull up has been released past
 * its trigger height.
 */
package com.evrolia.gxdd.widget.view.TkreFreshLayout;

/**
 * 下拉刷新、上拉加载回调
 */
public abstract class RefreshListener {

    public abstract void onRefresh(TwinklingRefreshLayout refreshLayout);

    public abstract void onLoadMore(TwinklingRefreshLayout refreshLayout);
}
