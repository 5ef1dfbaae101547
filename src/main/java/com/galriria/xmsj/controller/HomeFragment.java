/*
 * Hosts three tabs and swaps in one page per tab; each page is built on its first selection and
 * then cached for reuse. A tab selection goes through HomeTabSelectedListener to selectTab, which
 * builds or reuses the page and attaches it into the tab container. Back presses here and in every
 * HomeTabFragment page share one double-press check that finishes the activity.
 */
package com.galriria.xmsj.controller;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.galriria.base.helper.ToastUtil;
import com.galriria.base.helper.ViewUtil;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;

public class HomeFragment extends TrackedPage {

    public static final int TAB_PAGER_ID = R.id.home_tabsp;

    private static final long DOUBLE_BACK_INTERVAL = 1000;
    private static final int TAB_FIRST = 0;
    private static final int TAB_SECOND = 1;
    private static final int TAB_THIRD = 2;
    private static final int TAB_COUNT = 3;

    /**
     * Counts the pages built so far; selectTab uses it to tell the very first attach apart.
     */
    private int createdCount;
    /**
     * Starts at 0, so the first back press is far past the interval and only shows the hint.
     */
    private long lastBackPressTime;
    private TabLayout tabLayout;
    private TrackedPage[] pages;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home;
    }

    @Override
    public int getContentResId() {
        return R.id.home;
    }

    @Override
    public void onInitViews() {
        pages = new TrackedPage[TAB_COUNT];
        createdCount = 0;
        tabLayout = findView(R.id.home_tab);

        tabLayout.setOnTabSelectedListener(new HomeTabSelectedListener(this));

        onBindListeners();
    }

    @Override
    public void onBindListeners() {
        setupTabs();
    }

    private void setupTabs() {
        // Each tab's tag is its index, which HomeTabSelectedListener reads back to pick the page.
        tabLayout.addTab(tabLayout.newTab().setTag(TAB_FIRST)
                .setCustomView(createTabView(tabLayout,
                        TAB_FIRST)));

        tabLayout.addTab(tabLayout.newTab().setTag(TAB_SECOND)
                .setCustomView(createTabView(tabLayout,
                        TAB_SECOND)));

        tabLayout.addTab(tabLayout.newTab().setTag(TAB_THIRD)
                .setCustomView(createTabView(tabLayout,
                        TAB_THIRD)));
    }

    public void selectTab(int tabIndex) {
        // getOrCreatePage runs before the comparison. On the first selection createdCount has just
        // become 1, so the flag is true; once a second page is built, it stays false.
        attach(getOrCreatePage(tabIndex), TAB_PAGER_ID, createdCount == 1);
    }

    private TrackedPage getOrCreatePage(int tabIndex) {
        TrackedPage page = pages[tabIndex];

        if (null != page)
            return page;

        ++createdCount;
        switch (tabIndex) {
            case TAB_FIRST:
                // The first tab's page depends on the shop level at build time, and the cached
                // page is not rebuilt if the level changes later.
                if (App.getOwnerInfo().isUpgraded()) {
                    pages[tabIndex] = page = HomeAFragment.newInstance().bindHome(this);
                } else {
                    pages[tabIndex] = page = PlatformServicesFragment.newInstance().bindHome(this);
                }
                break;
            case TAB_SECOND:
                pages[tabIndex] = page = HomeBFragment.newInstance().bindHome(this);
                break;
            default:
                pages[tabIndex] = page = HomeCFragment.newInstance().bindHome(this);
        }

        return page;
    }

    private View createTabView(TabLayout tabLayout, int tabIndex) {
        TextView tabView = ViewUtil.inflate(R.layout.home__tab, tabLayout, false);

        switch (tabIndex) {
            case TAB_FIRST:
                // The label and icon follow the same level check as getOrCreatePage, so the tab
                // matches its page.
                if (App.getOwnerInfo().isUpgraded()){
                    tabView.setText(R.string.home_a);
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_a_tab_bg, 0, 0);
                }else{
                    tabView.setText(R.string.services_support);
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_a_service_support_tab_bg, 0, 0);
                }
                break;
            case TAB_SECOND:
                tabView.setText(R.string.home_b);
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_b_tab_bg, 0, 0);
                break;
            default:
                tabView.setText(R.string.home_c);
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_c_tab_bg, 0, 0);
        }

        return tabView;
    }

    @Override
    public boolean handleBackPressed() {
        exitOnDoubleBack();
        return true;
    }

    private void exitOnDoubleBack() {
        long currentTime = System.currentTimeMillis();

        // Example: presses at 5000 ms and 5800 ms differ by 800, which is within 1000, so the
        // second press exits; presses 1200 ms apart only show the hint again.
        if (currentTime - lastBackPressTime <= DOUBLE_BACK_INTERVAL) {
            clear();
            finishActivity();
        } else {
            ToastUtil.showShort(R.string.press_back_again_to_exit);
        }

        // Updated on every press, so each hint press starts a fresh window.
        lastBackPressTime = currentTime;
    }

    @Override
    public void onInitData() {}

    /**
     * Base for tab pages: bindHome links the page to its host, so back presses reuse the host's
     * double-press exit.
     */
    public static abstract class HomeTabFragment extends TrackedPage {

        protected HomeFragment home;

        <T extends HomeTabFragment> T bindHome(HomeFragment home) {
            this.home = home;
            // The unchecked cast lets the newInstance chain return the concrete subclass type.
            return (T) this;
        }

        @Override
        public boolean handleBackPressed() {
            home.exitOnDoubleBack();
            return true;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            home = null;
        }

    }

}
