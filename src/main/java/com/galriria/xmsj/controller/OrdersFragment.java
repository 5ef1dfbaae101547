/*
 * Shows a paged, refreshable list of orders, optionally filtered by a filter string and type set
 * at creation. Requests go through loadOrders, which either asks OrderApi for the page held in the
 * page field or, at BaseVm.PAGE_END, only ends load-more. The OrderListCallback is told whether
 * the request is for the first page. Initial setup and pull-to-refresh both go through
 * onBindListeners, which resets page to PAGE_FIRST before loading, while load-more requests
 * whatever page is current. OrderViewHolder draws the rows, and an OrdersFooterViewHolder comes
 * from the adapter's second factory.
 */
package com.galriria.xmsj.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.base.view.CircleImageView;
import com.galriria.base.ui.BaseFragment;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;
import com.galriria.xmsj.common.ImageLoader;
import com.galriria.xmsj.common.MoneyFormat;
import com.galriria.xmsj.remote.api.OrderApi;
import com.galriria.xmsj.remote.model.BaseVm;
import com.galriria.xmsj.remote.model.VmOrders;

import java.util.ArrayList;
import java.util.List;

public class OrdersFragment extends BaseFragment {

    public static final int PAGE_FIRST = 1;
    public static final int PAGE_NEXT = 2;

    public static OrdersFragment create(){
        // No filter: a null filter string and filter type 0.
        return newInstance(null, 0);
    }

    /**
     * The filter values are stored on plain fields and sent unchanged with every fetch.
     */
    public static OrdersFragment newInstance(String filter, int filterType){
        OrdersFragment fragment = new OrdersFragment();
        fragment.filter = filter;
        fragment.filterType = filterType;
        return fragment;
    }

    RecyclerView recyclerView;
    /**
     * This is the page the next loadOrders call requests. onBindListeners resets it to PAGE_FIRST
     * and load-more reads it; because it is package-private, other classes in the package can
     * change it.
     */
    int page;

    /**
     * The adapter is built over this list instance.
     */
    List<VmOrders.Order> orders;

    private String filter;
    private int filterType;

    @Override
    public int getLayoutResId() {
        return R.layout.orders_index;
    }

    @Override
    public int getContentResId() {
        return R.id.orders_index;
    }

    @Override
    public void onInitViews() {
        getTitleBar().setTitle(R.string.orders_index);
        recyclerView = find(R.id.orders_index_list);
        orders = new ArrayList<>();
        recyclerView.setup()
                .setRefreshListener(new OrdersRefreshListener(this))
        .setAdapter(
                new RecyclerView.EmptyAdapter(orders, new OrderItemFactory(this), new OrdersFooterFactory(this))
        );
        // Scrolling to the end calls loadOrders with the current page. Row taps go to onItemClick.
        recyclerView.setOnLoadMoreListener(new OrdersLoadMoreListener(this));
        onBindListeners();
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onBindListeners() {
        // Reset before loading, so a refresh always starts from the first page whatever load-more
        // had reached.
        page = PAGE_FIRST;
        loadOrders();
    }

    final void loadOrders(){
        // A page of -1 sends no request and ends the list's load-more instead.
        if(BaseVm.PAGE_END == page){
            recyclerView.setLoadingMore(false);
        } else {
            // The third argument is true only for PAGE_FIRST. After a refresh, page is 1 and it is
            // true; with page 2 it is false.
            OrderApi.fetchOrders(filter, filterType, page,
                    new OrderListCallback(this, core, PAGE_FIRST == page));
        }
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder{

        /**
         * Used for avatar requests, status binding and the price string.
         */
        private BaseFragment fragment;

        public OrderViewHolder(ViewGroup parent, int resId, BaseFragment parentFragment) {
            super(parent, resId);
            fragment = parentFragment;
        }

        private CircleImageView customerAvatar;
        private TextView customerName;
        private TextView orderTime;
        private TextView statusView;
        private TextView orderIdView;
        private CircleImageView beauticianAvatar;
        private TextView beauticianName;
        private TextView serviceTime;
        private TextView serviceStart;
        private TextView serviceEnd;
        private TextView priceView;

        @Override
        public void onInit() {
            customerAvatar = findView(R.id.orders_index_item_customer_avatar);
            customerName = findView(R.id.orders_index_item_customer_name);
            orderTime = findView(R.id.orders_index_item_orders_time);
            statusView = findView(R.id.orders_index_item_orders_status);
            orderIdView = findView(R.id.orders_index_item_orders_id);
            beauticianAvatar = findView(R.id.orders_index_item_bea_avatar);
            beauticianName = findView(R.id.orders_index_item_bea_name);
            serviceTime = findView(R.id.orders_index_item_service_time);
            serviceStart = findView(R.id.orders_index_item_service_start);
            serviceEnd = findView(R.id.orders_index_item_service_end);
            priceView = findView(R.id.orders_index_item_price);
        }

        @Override
        public void bind(int position) {
            VmOrders.Order order = getItem(position);
            // A null order leaves the row as it was last bound.
            if(order != null){
                ImageLoader.createAvatarRequest(fragment, order.cus_avater).into(customerAvatar);
                customerName.setText(order.cus_name);
                orderTime.setText(order.formatCreateTime());
                // Status display is left to the order, which gets the view and the fragment.
                order.bindStatus(statusView, fragment);
                orderIdView.setText(order.order_id);
                ImageLoader.createAvatarRequest(fragment, order.bea_avater).into(beauticianAvatar);
                beauticianName.setText(order.bea_name);
                serviceTime.setText(order.formatStartTime());
                serviceStart.setText(order.formatStartHourMinute());
                serviceEnd.setText(order.formatEndHourMinute());
                // The price line is filled from the orders_incex_num_price string with the service
                // count and the price formatted as yuan by MoneyFormat.
                priceView.setText(fragment.getString(R.string.orders_incex_num_price,
                        order.service_num, MoneyFormat.formatYuan(order.price)));
            }
        }

        @Override
        public void onItemClick(int index, int position) {
            super.onItemClick(index, position);
            VmOrders.Order order = getItem(index);
            if(order != null){
                BrowserFragment.newInstance(order.detail_url)
                    .setPrevious(fragment);
            }
        }
    }

    public static class OrdersFooterViewHolder extends RecyclerView.EmptyViewHolder{

        public OrdersFooterViewHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        /**
         * The flag belongs to each holder, so each new footer holder starts hidden on its first
         * bind.
         */
        private boolean firstShown = true;

        @Override
        public void onInit() {
            super.onInit();
        }

        @Override
        public void bind(int position) {
            // Runs first, so the visibility chosen below is applied after whatever the base bind
            // does.
            super.bind(position);
            // hidden on the first bind, shown on every later one
            if(firstShown) {
                contentView.setVisibility(View.GONE);
                firstShown = false;
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        }

    }

}
