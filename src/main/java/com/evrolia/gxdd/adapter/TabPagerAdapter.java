/*
 * Feeds a ViewPager a fixed list of fragments with matching titles and, for CustomeTabLayout,
 * normal and selected tab icons. The page count comes from the fragment list, so the title and
 * icon arrays are indexed by the same position and must be at least as long.
 */
package com.evrolia.gxdd.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrolia.gxdd.widget.view.CustomeTabLayout;

import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter implements CustomeTabLayout.IconProvider{
    private String[] titles;
    private List<Fragment> fragments;
    private Integer[] iconIds;
    private Integer[] selectedIconIds;

    /**
     * Leaves both icon arrays null, so the icon getters throw if they are called on an adapter
     * built this way.
     */
    public TabPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    public TabPagerAdapter(FragmentManager fm, String[] titles, Integer[] iconIds, Integer[] selectedIconIds, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.iconIds = iconIds;
        this.selectedIconIds = selectedIconIds;
        this.fragments = fragments;
    }

    @Override
    public int getNormalIconRes(int position) {
        return iconIds[position];
    }

    @Override
    public int getSelectedIconRes(int position) {
        return selectedIconIds[position];
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
