/*
 * One auto-slide step, posted by SlideViewPager.scheduleSlide: unless paused, it moves to the next
 * page, wrapping from the last back to the first, then reposts itself while auto-slide stays
 * enabled.
 */
package com.galriria.xmsj.view;

class AutoSlideTask implements Runnable {

    final SlideViewPager pager;

    AutoSlideTask(SlideViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.slideScheduled = false;
        if (!pager.paused) {
            int itemCount = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (itemCount > 0) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % itemCount);
            }
            if (pager.autoSlideEnabled) {
                pager.scheduleSlide();
            }
        }
    }
}
