/*
 * ViewPager that turns to the next page by itself every six seconds, with a fade-and-slide
 * transformer and a fixed one-second scroll. Flags shared with AutoSlideTask drive it: paused
 * halts advancing while the view is hidden or touched, slideScheduled keeps at most one task
 * pending, and autoSlideEnabled lets each task repost the next.
 */
package com.galriria.xmsj.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.List;

public class SlideViewPager extends ViewPager {

    private static final long slideInterval = 6000;
    static final int scrollDuration = 1000;
    private static final String scrollerFieldName = "mScroller";

    boolean paused;
    boolean autoSlideEnabled;
    boolean slideScheduled;

    public SlideViewPager(Context context) {
        super(context);
        init();
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE pauses sliding; becoming visible resumes it and posts
        // a slide unless one is already pending.
        paused = (visibility != VISIBLE);
        if (!paused) {
            scheduleSlide();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and move events pause sliding so the page does not change under the finger; lifting
        // or cancelling resumes sliding and schedules a slide.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                paused = false;
                scheduleSlide();
                break;
            default:
                paused = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public SlideViewPager setFragments(FragmentManager manager, Fragment[] fragments, SimpleOnPageChangeListener listener) {
        if (fragments != null) {
            // A null array is ignored entirely, listener included; listeners are added rather than
            // replaced, so calling this again stacks them.
            setAdapter(new ArrayFragmentAdapter(this, manager, fragments));
            if (listener != null) {
                addOnPageChangeListener(listener);
            }
        }
        return this;
    }

    public SlideViewPager setFragments(FragmentManager manager, List<Fragment> fragments, SimpleOnPageChangeListener listener) {
        if (fragments != null) {
            setAdapter(new ListFragmentAdapter(this, manager, fragments));
            if (listener != null) {
                addOnPageChangeListener(listener);
            }
        }
        return this;
    }

    private void init() {
        replaceScroller();
        setPageTransformer(true, new AlphaPageTransformer());
        paused = false;
        autoSlideEnabled = true;
        slideScheduled = false;
        scheduleSlide();
    }

    // Swaps ViewPager's internal scroller for one with a fixed scroll duration.
    private void replaceScroller() {
        try {
            // On any failure the stack trace is printed and ViewPager keeps its own scroller and
            // timing.
            Field scroller = ViewPager.class.getDeclaredField(scrollerFieldName);
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(this, getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void scheduleSlide() {
        if (!paused && !slideScheduled) {
            // If posting fails the flag stays false, so a later call can try again.
            slideScheduled = postDelayed(new AutoSlideTask(this), slideInterval);
        }
    }

    private static class AlphaPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();

            // Position counts page widths from the current page: the current and outgoing pages
            // stay opaque, the incoming one is shifted back by half its offset (0.5 on a 400px
            // page gives -100px), and pages beyond one width are hidden.
            if (position < -1) {
                page.setAlpha(0);
            } else if (position <= 0) {
                page.setAlpha(1);
            } else if (position < 1) {
                page.setAlpha(1);
                page.setTranslationX(-position * pageWidth / 2);
            } else {
                page.setAlpha(0);
            }
        }
    }
}
