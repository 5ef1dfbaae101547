/*
 * Backs the SlideViewPager's pages with a fragment list that is read on each call: the page count
 * is the list's current size and page index n returns element n; the list is kept by reference.
 */
package com.galriria.xmsj.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

class ListFragmentAdapter extends FragmentPagerAdapter {

    final SlideViewPager pager;
    final List<Fragment> list;

    ListFragmentAdapter(SlideViewPager pager, FragmentManager manager, List<Fragment> list) {
        super(manager);
        this.pager = pager;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
