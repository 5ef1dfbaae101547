/*
 * Moves the selected dot in WelcomeFragment's indicator layout to the page the pager selects, and
 * remembers the previous position so that dot can be cleared.
 */
package com.galriria.xmsj.controller;

import android.support.v4.view.ViewPager;

class WelcomeIndicatorListener implements ViewPager.OnPageChangeListener {
    final WelcomeFragment fragment;
    /**
     * Starts at 0, matching the first indicator, which WelcomeBannerCallback marks selected.
     */
    int lastPosition;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    WelcomeIndicatorListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        if (this.fragment.indicatorLayout != null) {
            // The new dot is selected first and then the previous one is cleared, using child
            // indexes that match page positions.
            this.fragment.indicatorLayout.getChildAt(position).setSelected(true);
            this.fragment.indicatorLayout.getChildAt(this.lastPosition).setSelected(false);
        }
        this.lastPosition = position;
    }
}
