/*
 * Welcome screen with a banner pager and dot indicators. onInitViews hands an empty slide list to
 * SlideViewPager, then loadBanners requests the banners. WelcomeBannerCallback later fills the
 * slides and indicators and notifies the adapter. Page listeners move the selected dot, the
 * sign-in button opens SignInFragment, and back finishes the activity.
 */
package com.galriria.xmsj.controller;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galriria.xmsj.R;
import com.galriria.xmsj.common.ImageLoader;
import com.galriria.xmsj.remote.api.SysconfApi;
import com.galriria.xmsj.remote.model.VmWelcome;
import com.galriria.xmsj.view.SlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeFragment extends TrackedPage {
    LinearLayout indicatorLayout;
    SlideViewPager slideViewPager;
    /**
     * The list given to setFragments; WelcomeBannerCallback adds to this field later and then
     * notifies the adapter.
     */
    List<Fragment> slides;

    public static class WelcomeSlideFragment extends Fragment {
        /**
         * Passed to ImageLoader as the owner of the background image request.
         */
        private TrackedPage page;
        private VmWelcome.Slide slide;

        public static WelcomeSlideFragment newInstance(TrackedPage page, VmWelcome.Slide slide) {
            WelcomeSlideFragment fragment = new WelcomeSlideFragment();
            fragment.page = page;
            fragment.slide = slide;
            return fragment;
        }

        @Override
        @android.support.annotation.Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.welcome_images_index__item, container, false);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The root of welcome_images_index__item is cast to an ImageView; getView is null
            // while no view exists, so the load is skipped then.
            ImageView view = (ImageView) getView();
            if (this.slide != null && view != null) {
                // Runs on every resume and loads url_1080 centre-cropped, with the default welcome
                // background shown as placeholder and on error.
                ImageLoader.createBackgroundRequest(this.page, this.slide.url_1080).placeholder(R.mipmap.welcome_default_bg).error(R.mipmap.welcome_default_bg).centerCrop().into(view);
            }
        }
    }

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.welcome;
    }

    @Override
    public int getContentResId() {
        return R.layout.welcome;
    }

    @Override
    public void onInitViews() {
        this.slideViewPager = findView(R.id.welcome_images_index);
        // Created before loadBanners, so the callback always has a list to add to.
        this.slides = new ArrayList();
        this.slideViewPager.setFragments(getFragmentManager(), this.slides, new WelcomePageChangeListener(this));
        this.indicatorLayout = findView(R.id.welcome_images_indicator);
        findView(R.id.welcome_sign_in).setOnClickListener(new WelcomeSignInClickListener(this));
        loadBanners();
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void onBindListeners() {
    }

    @Override
    public boolean handleBackPressed() {
        // Back finishes the host activity and returns true to consume the key.
        finishActivity();
        return true;
    }

    private void loadBanners() {
        // A fresh list each time, shared only with this callback.
        List<VmWelcome.Slide> list = new ArrayList<>();
        SysconfApi.fetchWelcome(new WelcomeBannerCallback(this, this.base, list));
        // This listener's lastPosition starts at 0, matching the first dot that the callback marks
        // selected.
        this.slideViewPager.addOnPageChangeListener(new WelcomeIndicatorListener(this));
    }
}
