/*
 * Shows a home tab with the owner's studio name as title, an optional announcement, three order
 * totals and a table with one row per entry of bea_order_accu_list. All of it is filled from one
 * HomeApi.fetchOverview call. Initialising the views ends by starting that fetch, and a swipe on
 * the refresher starts it again. HomeDataCallback stores the result in homeData and calls
 * bindHomeData, so the view fields must be found before any result arrives. Taps on the
 * announcement, the all-orders link and the table's count cells all go through the one onClick
 * switch.
 */
package com.galriria.xmsj.controller;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriria.base.CommonUtils;
import com.galriria.base.helper.ViewUtil;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.common.MoneyFormat;
import com.galriria.xmsj.common.SpannableBuilder;
import com.galriria.xmsj.remote.api.HomeApi;
import com.galriria.xmsj.remote.model.VmHomeA;

public class HomeAFragment extends HomeFragment.HomeTabFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static HomeAFragment newInstance() {
        return new HomeAFragment();
    }


    @Override
    public int getLayoutResId() {

        return R.layout.home_a;
    }

    @Override
    public int getContentResId() {
        return R.id.home_a;
    }

    /**
     * The back click is cleared and the title gets an expand arrow on its right; tapping the title
     * goes through LoginRequiredClickListener. The final onBindListeners call starts the first
     * data load, so it must stay after the refresher and the other views are found.
     */
    @Override
    public void onInitViews() {
        initTitleBar(false).setTitle(App.getOwnerInfo().getStudioName())
                .setOnTitleClickListener(new LoginRequiredClickListener(this))
                .setOnBackClickListener(null);
        TextView titleView = (TextView)titleBar.getTitleView();
        titleView.setTextColor(getColor(R.color.color1));
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_arrow_solid_expand, 0);

        announcementLayout = findView(R.id.home_a_announcement_p);
        amountView = findView(R.id.home_a_orders_amount);
        paidView = findView(R.id.home_a_orders_paid);
        servicedView = findView(R.id.home_a_orders_serviced);
        beaOverviewLayout = findView(R.id.home_a_bea_overview);
        findView(R.id.home_a_orders_all)
                .setOnClickListener(this);
        refresher = findView(R.id.home_a_refresher);
        refresher.setOnRefreshListener(this);
        refresher.setColorSchemeResources(R.color.xlxl_xmdj);
        onBindListeners();
    }

    @Override
    public void onInitData() {

    }

    /**
     * Only starts a data load; onInitViews and onRefresh both reach the fetch through here.
     */
    @Override
    public void onBindListeners() {
        loadHomeData();
    }

    /**
     * Announcement taps open the notices list and the all-orders link opens the full order list.
     * Each table count cell carries its row's buid as a String tag; a serviced cell passes 1 and
     * an undone cell passes 2 as the second argument. The header row reuses the same cell ids but
     * gets no listener, so its cells never reach this switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_a_orders_all:
                setNext(OrdersFragment.create());
                break;
            case R.id.home_a_announcement_p:
                setNext(NoticesFragment.create());
                break;
            case R.id.home_a_bea_serviced:
                setNext(OrdersFragment.newInstance((String)view.getTag(), 1));
                break;
            case R.id.home_a_bea_undone:
                setNext(OrdersFragment.newInstance((String)view.getTag(), 2));
                break;
        }
    }

    /**
     * A new HomeDataCallback is made for each load, tied to this fragment and base; it writes
     * homeData and drives the refresher and status view.
     */
    private void loadHomeData() {
        HomeApi.fetchOverview(new HomeDataCallback(this, base));
    }



    @Override
    public void onRefresh() {
        onBindListeners();
    }

    // data
    VmHomeA homeData;

    // widgets
    SwipeRefreshLayout refresher;
    /**
     * Made visible and clickable by bindHomeData, and only when a result carries a notice.
     */
    private LinearLayout announcementLayout;
    private TextView amountView;
    private TextView paidView;
    private TextView servicedView;
    private LinearLayout beaOverviewLayout;

    /**
     * Called by HomeDataCallback after it stores a result; does nothing while homeData is null.
     * The title is set again so it follows the current owner info. Each section is bound only when
     * its part of the result is present, so a missing part leaves what was shown before.
     */
    final void bindHomeData() {
        if (homeData != null) {
            titleBar.setTitle(App.getOwnerInfo().getStudioName());
            if (homeData.notice != null) {
                announcementLayout.setVisibility(View.VISIBLE);
                announcementLayout.setOnClickListener(this);
                TextView noticeText = (TextView)announcementLayout.findViewById(R.id.notice_title);
                noticeText.setText(homeData.notice.title);
                // When the announcement is shown, the stats text below it gets the d_v_s top
                // margin so it keeps its spacing under the announcement.
                View statsText = findView(R.id.orders_stats_text);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)statsText.getLayoutParams();
                params.topMargin = (int)getResources().getDimension(R.dimen.d_v_s);
                statsText.setLayoutParams(params);
            }
            // Each string resource takes the value as its format argument, and the build methods
            // then style the tail of the formatted text.
            if (homeData.order_accu != null) {
                String amountText = getString(R.string.home_a_bea_orders_amount, MoneyFormat.formatYuanTrimmed(homeData.order_accu.finish_amount));
                amountView.setText(buildOrdersAmountText(amountText));
                String paidText = getString(R.string.home_a_bea_orders_paid, homeData.order_accu.pay_num);
                paidView.setText(buildOrdersPaidText(paidText));
                String servicedText = getString(R.string.home_a_bea_orders_serviced, homeData.order_accu.finish_num);
                servicedView.setText(buildOrdersServicedText(servicedText));

            }
            bindBeaOverview();
        }
    }

    /**
     * Needs homeData to be non-null, which bindHomeData checks. With a null or empty list the old
     * table is left untouched. Otherwise every row is removed and the table is rebuilt as one
     * header row plus one row per list entry, all inflated from the same row layout.
     */
    private void bindBeaOverview() {
        if (beaOverviewLayout != null && !CommonUtils.isEmpty(homeData.bea_order_accu_list)) {
            beaOverviewLayout.removeAllViews();
            View header = ViewUtil.inflateAttached(R.layout.home_a__bea, beaOverviewLayout);
            TextView name = (TextView)header.findViewById(R.id.home_a_bea_name);
            name.setText(getString(R.string.beautician));
            TextView serviced = (TextView)header.findViewById(R.id.home_a_bea_serviced);
            serviced.setText(getString(R.string.home_a_bea_serviced));
            TextView undone = (TextView)header.findViewById(R.id.home_a_bea_undone);
            undone.setText(getString(R.string.home_a_bea_undone));

            header.setBackgroundColor(getColor(R.color.white));
            int size = homeData.bea_order_accu_list.size();
            // Row i shows list entry i; with three entries, rows 0 and 2 get the dark background
            // and row 1 gets white, while the header above them is white.
            for (int i=0;i<size;i++) {
                View item = ViewUtil.inflateAttached(R.layout.home_a__bea, beaOverviewLayout);
                TextView beaName = (TextView)item.findViewById(R.id.home_a_bea_name);
                TextView beaServiced = (TextView)item.findViewById(R.id.home_a_bea_serviced);
                TextView beaUndone = (TextView)item.findViewById(R.id.home_a_bea_undone);
                // alternate row background
                if (i % 2 == 0) {
                    item.setBackgroundResource(R.color.home_a_bea_item_dark);
                } else {
                    item.setBackgroundResource(R.color.white);
                }

                VmHomeA.BeaOrders data = homeData.bea_order_accu_list.get(i);
                beaName.setText(data.name);
                beaServiced.setText(data.finish_num);
                beaUndone.setText(data.undisposed_num);
                // Both count cells are made clickable and tagged with the entry's buid, which
                // onClick casts back to String.
                beaServiced.setOnClickListener(this);
                beaServiced.setTag(data.buid);
                beaUndone.setOnClickListener(this);
                beaUndone.setTag(data.buid);
            }
        }
    }


    /**
     * Styles the text from index 7: size 42 up to but not including the last character, and black
     * through the end. The final character is black but keeps its normal size. For a 12-character
     * text, characters 7 to 10 are enlarged and 7 to 11 are black.
     */
    private SpannableString buildOrdersAmountText(String source) {
        return SpannableBuilder.create(source)
                .setAbsoluteSize(42, 7, source.length() - 1)
                .setForegroundColor(Color.BLACK, 7, source.length())
                .build();
    }

    /**
     * Styles from index 5 up to but not including the last character, with size 20 and black. For
     * a 9-character text, characters 5 to 7 are styled and character 8 stays plain.
     */
    private SpannableString buildOrdersPaidText(String source) {
        return SpannableBuilder.create(source)
                .setAbsoluteSize(20, 5, source.length() - 1)
                .setForegroundColor(Color.BLACK, 5, source.length() - 1)
                .build();
    }

    /**
     * Uses the same ranges as buildOrdersPaidText, applied to the serviced count text.
     */
    private SpannableString buildOrdersServicedText(String source) {
        return SpannableBuilder.create(source)
                .setAbsoluteSize(20, 5, source.length() - 1)
                .setForegroundColor(Color.BLACK, 5, source.length() - 1)
                .build();
    }

}
