package com.galriria.xmsj.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.b.a.g;

import java.util.List;

/**
 * Keeps the given list itself, so later changes to it show through.
 */
class ListFragmentAdapter extends g {

    final SlideViewPager pager;
    final List list;

    ListFragmentAdapter(SlideViewPager pager, FragmentManager manager, List list) {
        super(manager);
        this.pager = pager;
        this.list = list;
    }

    @Override
    public Fragment a(int position) {
        // Every element must be a Fragment, else ClassCastException.
        return (Fragment) list.get(position);
    }

    @Override
    public int b() {
        return list.size();
    }
}
