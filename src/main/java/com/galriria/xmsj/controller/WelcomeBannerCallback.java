/*
 * Fills WelcomeFragment's slide pager from the welcome banner response. When banners exist, it
 * hides the default background and appends them to the list shared with the fragment. It creates
 * one slide fragment and one indicator view per banner, marks the first indicator selected and
 * refreshes the pager adapter. When len is 0, the pager, indicators and default background are
 * left as they were.
 */
package com.galriria.xmsj.controller;

import android.view.View;

import com.galriria.base.AppCore;
import com.galriria.base.CommonUtils;
import com.galriria.base.cache.Response;
import com.galriria.base.helper.ViewUtil;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmWelcome;

import java.util.List;

class WelcomeBannerCallback extends RemoteCallback<VmWelcome> {
    final WelcomeFragment fragment;
    /**
     * The list from loadBanners; it starts empty there, so index i here lines up with index i of
     * the response.
     */
    final List<VmWelcome.Slide> list;

    WelcomeBannerCallback(WelcomeFragment fragment, AppCore core, List<VmWelcome.Slide> list) {
        super(core);
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
    }

    @Override
    public void onSuccess(VmWelcome result) {
        super.onSuccess(result);
        int len = CommonUtils.size(result.banner_list);
        if (len != 0) {
            this.fragment.findView(R.id.welcome_default_bg).setVisibility(View.GONE);
            this.list.addAll(result.banner_list);
            for (int i = 0; i < len; i++) {
                // list.get(i) matches banner_list.get(i) only because list was empty before the
                // addAll above.
                this.fragment.slides.add(WelcomeFragment.WelcomeSlideFragment.newInstance(this.fragment, this.list.get(i)));
                View indicator = ViewUtil.inflateAttached(R.layout.welcome_indicator__item, this.fragment.indicatorLayout);
                // Only indicator 0 starts selected, matching the pager's first page and the
                // listeners' lastPosition of 0.
                if (i == 0) {
                    indicator.setSelected(true);
                } else {
                    indicator.setSelected(false);
                }
            }
            // A single notify after all slides are added, so the adapter sees the whole set at
            // once.
            this.fragment.slideViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse(Response<VmWelcome> response) {
        super.onResponse(response);
    }
}
