/*
 * Hosts two verification pages, QR scanning and code entry, in a ViewPager linked to a TabLayout,
 * with a back view that calls clear. The fragments list fixes the page order. The adapter's titles
 * and VerifyPageChangeListener both treat index 0 as the QR page and index 1 as the code page.
 * onDestroy removes both page fragments from the fragment manager.
 */
package com.galriria.xmsj.controller;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galriria.base.CommonUtils;
import com.galriria.xmsj.R;

import java.util.ArrayList;
import java.util.List;

public class RedPacketsVerifyController extends TrackedPage {
    private static final int QR_TAB_ID = 100;
    private static final int CODE_TAB_ID = 101;

    private TextView backView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;

    public static RedPacketsVerifyController newInstance() {
        return new RedPacketsVerifyController();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.red_packets_verify;
    }

    @Override
    public int getContentResId() {
        return R.id.red_packets_verify;
    }

    @Override
    public void onInitViews() {
        backView = findView(R.id.red_packets_verify_back);
        tabLayout = findView(R.id.red_packets_verify_tab);
        viewPager = findView(R.id.red_packets_verify_homes);

        backView.setOnClickListener(new BackClickListener(this));

        fragments = new ArrayList<>();
        // Order matters: position 0 must stay the QR scan fragment, because getPageTitle and the
        // page change listener key off index 0.
        fragments.add(QrScanFragment.newInstance(this));
        fragments.add(RedPacketVerifyCodeFragment.newInstance(this));

        tabLayout.addTab(tabLayout.newTab()
                .setTag(QR_TAB_ID)
                .setText(R.string.red_packets_verify_qr));
        tabLayout.addTab(tabLayout.newTab()
                .setTag(CODE_TAB_ID)
                .setText(R.string.red_packets_verify_code));

        viewPager.setAdapter(new VerifyPagerAdapter(getFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new VerifyPageChangeListener(this));
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void onBindListeners() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each page fragment is removed in its own transaction when this page is destroyed, which
        // may come after the activity has saved its state.
        if (CommonUtils.isNotEmpty(fragments)) {
            for (Fragment fragment: fragments) {
                getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    class VerifyPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
        /**
         * The same list the controller holds, so getItem hands out those fragment instances, and
         * getCount is 2 as built in onInitViews.
         */
        private List<Fragment> fragments;

        public VerifyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles depend only on position: 0 gets the QR string and every other index gets the
            // code string.
            return position == 0 ? getString(R.string.red_packets_verify_qr)
                    : getString(R.string.red_packets_verify_code);
        }
    }
}
