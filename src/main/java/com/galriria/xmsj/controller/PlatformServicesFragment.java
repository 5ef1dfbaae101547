/*
 * Shows a services tab: the studio title, a notice header and a vertical list of platform services
 * loaded by SysconfApi.fetchPlatformServices. onInitViews finds the views, builds the list adapter
 * over services and starts the fetch. PlatformServicesCallback fills that list and stops the
 * refresher, and a swipe runs the fetch again. Each row is a ServiceViewHolder that sizes its
 * image to the screen and then either opens the service in a browser or shows a toast.
 */
package com.galriria.xmsj.controller;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriria.base.helper.Pref;
import com.galriria.base.helper.ToastUtil;
import com.galriria.base.helper.ViewUtil;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.common.ImageLoader;
import com.galriria.xmsj.remote.api.SysconfApi;
import com.galriria.xmsj.remote.model.VmPlatformServicesIndex;

import java.util.ArrayList;
import java.util.List;

public class PlatformServicesFragment extends HomeFragment.HomeTabFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static PlatformServicesFragment newInstance() {
        return new PlatformServicesFragment();
    }

    // widgets
    View noticeHeader;
    RecyclerView recyclerView;
    SwipeRefreshLayout refresher;

    // data
    List<VmPlatformServicesIndex.Service> services;


    @Override
    public int getLayoutResId() {
        return R.layout.home_a_services_support;
    }

    @Override
    public int getContentResId() {
        return R.id.home_a_services_support;
    }

    /**
     * The title bar is set up as in HomeAFragment, with taps on the title going to
     * ServicesLoginClickListener. The notice header is made visible and clickable here, before any
     * notice arrives. The flag written to Pref is keyed by the session's user key, so each user
     * gets their own entry.
     */
    @Override
    public void onInitViews() {
        initTitleBar(false).setTitle(App.getOwnerInfo().getStudioName())
                .setOnTitleClickListener(new ServicesLoginClickListener(this))
                .setOnBackClickListener(null);
        TextView titleView = (TextView)titleBar.getTitleView();
        titleView.setTextColor(getColor(R.color.color1));
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_arrow_solid_expand, 0);

        noticeHeader = findView(R.id.platform_services_index_notice_header);
        noticeHeader.setOnClickListener(this);
        noticeHeader.setVisibility(View.VISIBLE);

        recyclerView = findView(R.id.platform_services_list);
        // services is assigned inside the adapter call, so PlatformServicesCallback and the
        // adapter share one list.
        recyclerView.vertical().setAdapter(new RecyclerView.DataAdapter(services = new ArrayList<VmPlatformServicesIndex.Service>(), new ServiceViewHolderFactory(this)));

        refresher = findView(R.id.platform_services_index_refresher);
        refresher.setOnRefreshListener(this);
        refresher.setColorSchemeResources(R.color.xlxl_xmdj);

        // remember that the services page has been opened
        Pref.edit().putBoolean(App.getSession().getUserKey(), true).apply();

        onBindListeners();
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onBindListeners() {
        loadServices();
    }

    private void loadServices() {
        SysconfApi.fetchPlatformServices(new PlatformServicesCallback(this, base));
    }

    /**
     * Only the notice header is wired to this listener; it opens the notices list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.platform_services_index_notice_header:
                setNext(NoticesFragment.create());
                break;
        }
    }

    /**
     * Calls loadServices directly, which is the same fetch that onBindListeners starts.
     */
    @Override
    public void onRefresh() {
        loadServices();
    }

    /**
     * An inner, non-static holder: it reaches getActivity, setNext and the image request through
     * the enclosing fragment. It must be created through an instance, as ServiceViewHolderFactory
     * does.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView nameText;
        private TextView descText;

        public ServiceViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void onInit() {
            imageView = findView(R.id.platform_services_index_item_image);
            nameText = findView(R.id.platform_services_index_item_name);
            descText = findView(R.id.platform_services_index_item_desc);
        }

        /**
         * The image is sized to the full screen width, with a height of width * 39 / 80 in integer
         * math; on a 1080-pixel-wide screen that is 1080 by 526. getItem's result is used without
         * a null check, so every list entry must be non-null.
         */
        @Override
        public void bind(int position) {
            VmPlatformServicesIndex.Service data = getItem(position);
            nameText.setText(data.serve_name);
            descText.setText(data.serve_desc);
            ViewGroup.LayoutParams imgLP = imageView.getLayoutParams();
            imgLP.width = ViewUtil.getScreenWidth(getActivity());
            imgLP.height = ViewUtil.getScreenWidth(getActivity()) * 39 / 80;
            ImageLoader.createBackgroundRequest(PlatformServicesFragment.this, data.serve_picurl).centerCrop().into(imageView);
        }

        /**
         * The browser page is pushed with setNext on this fragment, with true for the share flag
         * only when isShareable.
         */
        @Override
        public void onItemClick(int position, int layoutPosition) {
            VmPlatformServicesIndex.Service data = getItem(position);
            // Unread-marked services only show a toast. Read ones open in the browser, with
            // sharing only when isShareable.
            if (data.isMarkedRead()) {
                if (data.isShareable()) {
                    setNext(BrowserFragment.newInstance(data.serve_url, true).setShareInfo(data.buildShareInfo()));
                } else {
                    setNext(BrowserFragment.newInstance(data.serve_url, false));
                }
            } else {
                ToastUtil.showShortWithIcon(R.string.platform_services_index_cannot_view, R.mipmap.key);
            }
        }
    }
}
