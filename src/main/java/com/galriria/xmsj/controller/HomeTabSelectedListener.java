/*
 * Forwards tab selections to HomeFragment.selectTab; unselect and reselect do nothing.
 */
package com.galriria.xmsj.controller;

import android.support.design.widget.TabLayout;

class HomeTabSelectedListener implements TabLayout.OnTabSelectedListener {

    final HomeFragment home;

    HomeTabSelectedListener(HomeFragment home) {
        this.home = home;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is the Integer index set in setupTabs, and the cast unboxes it.
        home.selectTab((int) tab.getTag());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
