package com.galriria.xmsj.controller;

import android.support.v4.view.ViewPager;

/**
 * Second pager listener, added in loadBanners. Like WelcomePageChangeListener, it moves the dot
 * selection to the new position and tracks its own lastPosition.
 */
class WelcomeIndicatorListener implements ViewPager.f {
    final WelcomeFragment fragment;
    int lastPosition;

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void a(int state) {
    }

    WelcomeIndicatorListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b(int position) {
        if (this.fragment.indicatorLayout != null) {
            this.fragment.indicatorLayout.getChildAt(position).setSelected(true);
            this.fragment.indicatorLayout.getChildAt(this.lastPosition).setSelected(false);
        }
        this.lastPosition = position;
    }
}
