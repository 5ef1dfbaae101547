/*
 * Shows a screen with a header and one row per city, filled from a remote city list; tapping a row
 * opens a call confirmation for that city's contact. onInitViews builds the adapter over the
 * cities list and then starts the request. The request's callback appends into that same list and
 * refreshes the adapter, so the list must exist before loading begins.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.base.CommonUtils;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;
import com.galriria.xmsj.common.CallUtil;
import com.galriria.xmsj.remote.api.SysconfApi;
import com.galriria.xmsj.remote.model.VmBusinessPeopleIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the business contact of each city; tapping a row offers to call them.
 */
public class BusinessPeopleFragment extends TrackedPage {

    /**
     * Package-private so BusinessPeopleCallback can reach the list and its adapter.
     */
    RecyclerView list;
    List<VmBusinessPeopleIndex.BusinessPeople> cities;

    public static BusinessPeopleFragment newInstance() {
        return new BusinessPeopleFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.business_people_index;
    }

    @Override
    public int getContentResId() {
        return R.id.business_people_index;
    }

    @Override
    public void onInitViews() {
        getTitleBar().setTitle(R.string.title_call_business_people);
        list = findView(R.id.business_people_list);
        // The item factory builds the city rows and the header factory builds the top row; null
        // means no footer.
        list.vertical().setAdapter(new RecyclerView.HeaderFooterAdapter(cities = new ArrayList<VmBusinessPeopleIndex.BusinessPeople>(),
                new BusinessPeopleItemFactory(this), new BusinessHeaderFactory(this), null));
        onBindListeners();
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void onBindListeners() {
        // Binding listeners here only starts the load, and onInitViews calls it after the adapter
        // is set.
        loadBusinessPeople();
    }

    private void loadBusinessPeople() {
        SysconfApi.fetchCityList(new BusinessPeopleCallback(this, base));
    }

    class BusinessPeopleHolder extends RecyclerView.ViewHolder {

        private TextView cityName;

        public BusinessPeopleHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void onInit() {
            cityName = findView(R.id.name);
        }

        @Override
        public void bind(int position) {
            VmBusinessPeopleIndex.BusinessPeople people = getItem(position);
            cityName.setText(people.city_name);
        }

        @Override
        public void onItemClick(int position, int layoutPosition) {
            VmBusinessPeopleIndex.BusinessPeople people = getItem(position);
            // The dialog label joins name and phone; for example, a contact named Sales with phone
            // 555 shows "Sales: 555".
            CallUtil.showCallConfirm(BusinessPeopleFragment.this.getHostActivity(), people.business_phone,
                    CommonUtils.concat(people.business_name, ": ", people.business_phone));
        }

    }

    class BusinessHeaderHolder extends RecyclerView.ViewHolder {

        /**
         * Header rows show their static layout only, so onInit and bind do nothing.
         */
        public BusinessHeaderHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void onInit() {

        }

        @Override
        public void bind(int position) {

        }

    }

}
