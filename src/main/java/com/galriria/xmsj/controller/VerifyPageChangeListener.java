/*
 * Hides the soft keyboard whenever the verify pager lands on position 0, the QR scan page, so a
 * keyboard left open from the other page is put away; the scroll callbacks do nothing.
 */
package com.galriria.xmsj.controller;

import android.support.v4.view.ViewPager;

import com.galriria.base.helper.ViewUtil;

class VerifyPageChangeListener implements ViewPager.OnPageChangeListener {
    final RedPacketsVerifyController controller;

    VerifyPageChangeListener(RedPacketsVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            ViewUtil.hideKeyboard(controller.getActivity());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
