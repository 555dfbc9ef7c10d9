/*
 * Feeds a fixed list of header-page fragments to a view pager, using the list size as the page
 * count and the titles array, by position, for tab labels.
 */
package com.evrolia.gxdd.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by the same positions as fragments, so it needs at least as many entries, or
     * getPageTitle throws for the later pages.
     */
    private String[] titles;
    private List<HeaderPageFragment> fragments;

    public TabFragmentAdapter(FragmentManager fragmentManager, String[] title, List<HeaderPageFragment> fragments) {
        super(fragmentManager);
        this.titles = title;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
