/*
 * Supplies fragments to a ViewPager from a list set after construction; until setFragments runs,
 * getCount reports zero pages.
 */
package com.lj.tjs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        // Makes the pager re-read getCount after the list is replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
