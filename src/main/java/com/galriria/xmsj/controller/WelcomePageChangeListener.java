/*
 * Keeps WelcomeFragment's indicator dots in step with the pager and is handed to setFragments.
 * Only onPageSelected is overridden; the other page events keep SimpleOnPageChangeListener's empty
 * defaults.
 */
package com.galriria.xmsj.controller;

import android.support.v4.view.ViewPager;

class WelcomePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final WelcomeFragment fragment;
    int lastPosition;

    WelcomePageChangeListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    /**
     * Example: moving from page 0 to page 2 selects dot 2, clears dot 0 and records 2 for the next
     * change.
     */
    private void updateIndicator(int position) {
        if (this.fragment.indicatorLayout != null) {
            this.fragment.indicatorLayout.getChildAt(position).setSelected(true);
            this.fragment.indicatorLayout.getChildAt(this.lastPosition).setSelected(false);
        }
        this.lastPosition = position;
    }
}
