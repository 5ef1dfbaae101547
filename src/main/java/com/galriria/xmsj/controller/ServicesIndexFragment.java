/*
 * Shows services in two tabs, online and offline, fetched through ServiceApi. onInitViews builds
 * both tabs and an EmptyAdapter over the services list, then onBindListeners starts the fetch.
 * ServicesIndexCallback stores the result in servicesIndex and calls onTabSelected for the current
 * tab. onTabSelected enlarges that tab's text and, once data exists, refills services with the
 * tab's entries. Tapping a row opens its detail_url in BrowserFragment.
 */
package com.galriria.xmsj.controller;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.base.helper.ViewUtil;
import com.galriria.base.view.CircleImageView;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;
import com.galriria.xmsj.common.ImageLoader;
import com.galriria.xmsj.common.MoneyFormat;
import com.galriria.xmsj.remote.api.ServiceApi;
import com.galriria.xmsj.remote.model.VmServicesIndex;

import java.util.ArrayList;
import java.util.List;

public class ServicesIndexFragment extends TrackedPage implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Stored as tab tags; onTabSelected reads them back to choose onlineService (0) or
     * unUsedService (1).
     */
    private static final int TAB_ONLINE = 0;
    private static final int TAB_OFFLINE = 1;

    TabLayout tabLayout;
    /**
     * Latest fetched model, null before the first success; switching tabs before then only changes
     * the text size.
     */
    VmServicesIndex servicesIndex;

    private RecyclerView serviceList;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private List<VmServicesIndex.Service> services;
    private TextView backButton;

    /**
     * 实例化 ServicesIndexFragment
     *
     * @return 服务列表页 ServicesIndexFragment 对象
     */
    public static ServicesIndexFragment newInstance() {
        return new ServicesIndexFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.services_index;
    }

    @Override
    public int getContentResId() {
        return R.id.services_index;
    }

    @Override
    public void onInitViews() {
        services = new ArrayList<>();

        backButton = findView(R.id.services_index_back);
        tabLayout = findView(R.id.services_index_tab);
        serviceList = findView(R.id.services_index_list);

        backButton.setOnClickListener(this);
        tabLayout.setOnTabSelectedListener(this);
        // Adding the first tab to an empty TabLayout selects it, and the listener is already set,
        // so onTabSelected fires now with servicesIndex null and only the text size changes.
        tabLayout.addTab(tabLayout.newTab().setTag(TAB_ONLINE).setCustomView(createTabView(tabLayout, TAB_ONLINE)));
        tabLayout.addTab(tabLayout.newTab().setTag(TAB_OFFLINE).setCustomView(createTabView(tabLayout, TAB_OFFLINE)));

        // 服务列表设置
        serviceList.vertical().setAdapter(new RecyclerView.EmptyAdapter(services, new ServiceItemHolderFactory(this), new ServiceNoneHolderFactory(this)));

        // The fetch starts only after the adapter exists, since the callback refreshes the list
        // through it.
        onBindListeners();
    }

    /**
     * 构造 Tab 控件
     *
     * @param parent   tab 控件父布局
     * @param position tab 下标
     * @return Tab View
     */
    private View createTabView(TabLayout parent, int position) {
        TextView view = ViewUtil.inflate(R.layout.services_index__tab, parent, false);

        // Positions other than the two tab constants keep the layout's own text.
        switch (position) {
            case TAB_ONLINE:
                view.setText(R.string.services_index_tab_online);
                break;
            case TAB_OFFLINE:
                view.setText(R.string.services_index_tab_offline);
                break;
        }
        return view;
    }

    @Override
    public void onBindListeners() {
        loadServices();
    }

    /**
     * 加载服务列表数据
     */
    private void loadServices() {
        ServiceApi.fetchServices(new ServicesIndexCallback(this, base));
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.services_index_back:
                goBack();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateTabTextSize(tab, true);

        if (servicesIndex != null) {
            services.clear();
            // The tag is the Integer set in onInitViews, unboxed to TAB_ONLINE or TAB_OFFLINE.
            int position = (int) tab.getTag();
            // If the chosen tab's list is null, services stays empty after the clear above.
            if (position == TAB_ONLINE && servicesIndex.onlineService != null) {
                services.addAll(servicesIndex.onlineService);
            } else if (position == TAB_OFFLINE && servicesIndex.unUsedService != null) {
                services.addAll(servicesIndex.unUsedService);
            }
            // The adapter is notified even when the list ends up empty.
            serviceList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabTextSize(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 更新 tab文字大小
     *
     * @param tab        tab子布局
     * @param isSelected 是否被选中
     */
    private void updateTabTextSize(TabLayout.Tab tab, boolean isSelected) {
        // The custom view is the TextView from createTabView; a tab without one is skipped.
        TextView tabView = (TextView) tab.getCustomView();
        if (tabView != null) {
            if (isSelected) {
                // The selected tab uses 15sp text and every unselected tab uses 12sp.
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }

    /**
     * 服务条目 Holder
     */
    public static class ServiceItemHolder extends RecyclerView.ViewHolder {

        /**
         * Page used for image loading, string lookup and opening BrowserFragment.
         */
        private TrackedPage host;
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView priceView;
        private TextView timeView;

        /**
         * 实例化ServiceItemHolder
         *
         * @param parent   服务列表
         * @param layoutId itemLayout的layoutId
         * @param host     ServiceItemHolder 的宿主页面
         */
        public ServiceItemHolder(ViewGroup parent, int layoutId, TrackedPage host) {
            super(parent, layoutId);
            this.host = host;
        }

        @Override
        public void onInit() {
            // 控件初始化
            avatarView = findView(R.id.services_index_item_avatar);
            nameView = findView(R.id.services_index_item_name);
            priceView = findView(R.id.services_index_item_price);
            timeView = findView(R.id.services_index_item_time);
        }

        @Override
        public void bind(int position) {
            // When getItem returns null the row's views are left unchanged.
            VmServicesIndex.Service service = getItem(position);

            if (service != null) {
                ImageLoader.load(host, service.weixin_thumb).into(avatarView);
                nameView.setText(service.service_name);
                priceView.setText(MoneyFormat.formatPriceTrimmed(service.service_price));
                // Fills the services_index_item_time format string with service_time.
                timeView.setText(host.getString(R.string.services_index_item_time, service.service_time));
            }
        }

        @Override
        public void onItemClick(int position, int layoutPosition) {
            super.onItemClick(position, layoutPosition);

            // Runs after the base click handling; a null item opens nothing.
            VmServicesIndex.Service service = getItem(position);
            if (service != null) {
                BrowserFragment.newInstance(service.detail_url).showFrom(host);
            }
        }
    }
}
