package com.galriria.xmsj.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.b.a.g;

/**
 * Keeps the given array itself, so later writes to it show through.
 */
class ArrayFragmentAdapter extends g {

    final SlideViewPager pager;
    final Fragment[] fragments;

    ArrayFragmentAdapter(SlideViewPager pager, FragmentManager manager, Fragment[] fragments) {
        super(manager);
        this.pager = pager;
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        // Position outside 0 to length - 1 throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int b() {
        return fragments.length;
    }
}
