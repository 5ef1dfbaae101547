/*
 * Backs the SlideViewPager's pages with a fixed fragment array: the page count is the array length
 * and page index n returns the fragment in slot n.
 */
package com.galriria.xmsj.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

class ArrayFragmentAdapter extends FragmentPagerAdapter {

    final SlideViewPager pager;
    final Fragment[] fragments;

    ArrayFragmentAdapter(SlideViewPager pager, FragmentManager manager, Fragment[] fragments) {
        super(manager);
        this.pager = pager;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
