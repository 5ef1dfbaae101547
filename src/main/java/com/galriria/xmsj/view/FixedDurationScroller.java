/*
 * Scroller whose scrolls all last SlideViewPager.scrollDuration milliseconds, whatever duration is
 * asked for; SlideViewPager swaps it into ViewPager through reflection so that page changes
 * animate over the same fixed time.
 */
package com.galriria.xmsj.view;

import android.content.Context;
import android.widget.Scroller;

class FixedDurationScroller extends Scroller {

    final SlideViewPager pager;

    FixedDurationScroller(SlideViewPager pager, Context context) {
        super(context);
        this.pager = pager;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, SlideViewPager.scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SlideViewPager.scrollDuration);
    }
}
