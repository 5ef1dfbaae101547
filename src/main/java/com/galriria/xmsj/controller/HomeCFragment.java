/*
 * Runs the profile tab: a studio header, beautician and service counts, and a server-driven item
 * list, with taps leading to other screens or to the call and logout alerts. onInitViews finds the
 * views and starts loadHome at once, and pull-to-refresh calls loadHome too; each load hands a new
 * HomeCDataCallback to HomeApi. That callback stores homeData and then calls renderHome, so
 * renderHome always runs with data present. Clicks read the same homeData, and a header tap does
 * nothing until the data arrives.
 */
package com.galriria.xmsj.controller;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriria.base.CommonUtils;
import com.galriria.base.StringUtils;
import com.galriria.base.helper.ActionBarBuilder;
import com.galriria.base.helper.ViewUtil;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.common.CallUtil;
import com.galriria.xmsj.common.ImageLoader;
import com.galriria.xmsj.common.SpannableBuilder;
import com.galriria.xmsj.remote.api.HomeApi;
import com.galriria.xmsj.remote.model.VmHomeC;

/**
 * 我的
 */
public class HomeCFragment extends HomeFragment.HomeTabFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ImageView bgView;
    private TextView beasView;
    private TextView servicesView;
    private TextView explainView;
    private TextView customerServiceView;
    private TextView logoutView;
    private TextView versionView;
    private TextView shopNameView;
    private LinearLayout itemContainer;
    /**
     * Read by HomeCDataCallback, which stops the spinner after every reply.
     */
    SwipeRefreshLayout refresher;

    /**
     * Set only by HomeCDataCallback just before renderHome. It stays null until the first load
     * succeeds.
     */
    VmHomeC homeData;

    public static HomeCFragment newInstance(){
        return new HomeCFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_c;
    }

    @Override
    public int getContentResId() {
        return R.id.home_c;
    }

    @Override
    public void onInitViews() {
        withBackButton(false).setStyle(ActionBarBuilder.OverlayActionBar.ActionBarMode.MODE_TRANSPARENT).setTitle(R.string.home_c);

        bgView = find(R.id.home_c_bg);
        shopNameView = find(R.id.home_c_shop_name);
        beasView = find(R.id.home_c_beas);
        servicesView = find(R.id.home_c_services);
        explainView = find(R.id.home_c_system_explain);
        customerServiceView = find(R.id.home_c_customer_service);
        logoutView = find(R.id.home_c_logout);
        versionView = find(R.id.home_c_version_name);
        itemContainer = find(R.id.home_c_item);

        // Only studio accounts get a click handler on the background, so the home_c_bg case in
        // onClick runs only for them.
        if(App.getOwnerInfo().isUpgraded())
            bgView.setOnClickListener(this);
        beasView.setOnClickListener(this);
        servicesView.setOnClickListener(this);
        explainView.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        // The version line is the fixed text 1.1.1 formatted into the home_c_version_name string.
        versionView.setText(getString(R.string.home_c_version_name, "1.1.1"));

        refresher = find(R.id.home_c_refresher);
        refresher.setColorSchemeResources(R.color.xlxl_xmdj);
        refresher.setOnRefreshListener(this);
        // Loading starts as soon as the views exist. Pull-to-refresh calls the same loadHome.
        onBindListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.home_c_bg:{
                // homeData or its studio info may still be null before the first load, so a tap at
                // that point does nothing.
                if (homeData != null && homeData.beaStudioInfo != null) open(BrowserFragment.newInstance(homeData.beaStudioInfo.detail_url));
                break;
            }
            case R.id.home_c_beas: {
                open(BeauticiansFragment.create());
                break;
            }
            case R.id.home_c_services: {
                open(ServicesIndexFragment.newInstance());
                break;
            }
            case R.id.home_c_system_explain: {
                open(PlatformServicesIndexFragment.newInstance(false));
                break;
            }
            case R.id.home_c_customer_service: {
                // Opens the customer service call alert instead of a screen.
                CallUtil.showCustomerServiceDialog(getActivity());
                break;
            }
            case R.id.home_c_logout: {
                confirmLogout();
                break;
            }
        }
    }

    @Override
    public void onBindListeners() {
        loadHome();
    }

    @Override
    public void onInitData() {

    }

    private void loadHome() {
        // A new callback is made for each load and holds this fragment and core for that request.
        HomeApi.fetchUserInfo(new HomeCDataCallback(this, core));
    }

    final void renderHome(){
        // The studio header is filled only for studio accounts that have studio info. Otherwise
        // the background and shop name keep their layout state.
        if(App.getOwnerInfo().isUpgraded() && homeData.beaStudioInfo != null){
            // The background request's own placeholder and error are replaced by
            // home_c_default_bg, because the later call on the builder overrides the earlier one.
            ImageLoader.createBackgroundRequest(this, homeData.beaStudioInfo.pic_url)
                    .placeholder(R.mipmap.home_c_default_bg).error(R.mipmap.home_c_default_bg)
                    .into(bgView);
            shopNameView.setText(homeData.beaStudioInfo.name);
            // The shop name becomes visible only once a name has been set.
            shopNameView.setVisibility(View.VISIBLE);
        }
        // When beaStudioData is missing, the counts keep whatever text they already show.
        if(homeData.beaStudioData != null){
            // Each count is formatted into its string first. The styled range is then fixed by
            // character index, not by where the number ends up.
            beasView.setText(buildBeasText(getString(R.string.home_c_beas, homeData.beaStudioData.beaCount)));
            servicesView.setText(buildServicesText(getString(R.string.home_c_services, homeData.beaStudioData.serviceCount)));
        }
        // An empty or missing tab list keeps the items already shown. Otherwise the old items are
        // cleared first, so a refresh never adds a second set.
        if(CommonUtils.isNotEmpty(homeData.myTab) && itemContainer != null){
            itemContainer.removeAllViews();
            for(VmHomeC.Item item : homeData.myTab){
                // Each item gets its own layout from home_c__item inside itemContainer, and its
                // icon and name views are found within that layout.
                LinearLayout itemLayout = ViewUtil.inflate(R.layout.home_c__item, itemContainer);
                ImageView iconView = (ImageView)itemLayout.findViewById(R.id.home_c_item_icon);
                TextView nameView = (TextView)itemLayout.findViewById(R.id.home_c_item_name);
                // A blank icon falls back to a bundled image, chosen by comparing the item name
                // with the service agreement string.
                if(StringUtils.isNotBlank(item.icon)){
                    ImageLoader.createBackgroundRequest(this, item.icon)
                        .placeholder(0).error(0)
                        .into(iconView);
                } else {
                    if(TextUtils.equals(item.name, getString(R.string.home_c_service_agreement))){
                        // Bundled icons are set as the view background, not as its image source.
                        iconView.setBackgroundResource(R.mipmap.home_c_service_agreement);
                    } else {
                        iconView.setBackgroundResource(R.mipmap.home_c_item_join);
                    }
                }
                nameView.setText(item.name);
                // Each row gets its own listener, built with that row's item.
                itemLayout.setOnClickListener(new HomeItemClickListener(this, item));
            }
        }
    }

    /**
     * Styles from index 3 up to, but not including, the last character. For example, a 7-character
     * text gets characters 3 to 5 at size 20 and black. The first three characters and the last
     * one keep the default style.
     */
    private SpannableString buildBeasText(String text){
        // The text needs at least four characters; with fewer, the end falls below the start,
        // which setSpan rejects.
        return SpannableBuilder.create(text)
            .setAbsoluteSize(20, 3, text.length()-1)
            .setForegroundColor(Color.BLACK, 3, text.length()-1)
            .build();
    }

    /**
     * Same as buildBeasText but starts at index 2. For example, a 6-character text styles
     * characters 2 to 4.
     */
    private SpannableString buildServicesText(String text){
        // Needs at least three characters, for the same reason as buildBeasText.
        return SpannableBuilder.create(text)
            .setAbsoluteSize(20, 2, text.length()-1)
            .setForegroundColor(Color.BLACK, 2, text.length()-1)
            .build();
    }

    /**
     * Logout runs only after the user confirms. Cancel leaves the session untouched.
     */
    private void confirmLogout(){
        // The listener built for this fragment is what runs on confirm; the alert only decides
        // whether it runs.
        OverlayFragment.newAlert()
            .setMessageRes(R.string.logout)
            .usePositiveCancel()
            .setNegativeListener(new LogoutConfirmListener(this))
            .attachTo(getFragmentManager());
    }

    @Override
    public void onRefresh() {
        // Repeats the same load; HomeCDataCallback stops the spinner when a reply comes back.
        loadHome();
    }

}
