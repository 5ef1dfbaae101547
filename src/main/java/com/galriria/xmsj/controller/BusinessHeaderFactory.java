/*
 * Creates the list's header row for BusinessPeopleFragment by inflating the header layout into the
 * fragment's inner BusinessHeaderHolder.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class BusinessHeaderFactory implements RecyclerView.ViewHolderFactory {

    final BusinessPeopleFragment fragment;

    BusinessHeaderFactory(BusinessPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inner-class creation needs the enclosing fragment instance, hence fragment.new.
        return fragment.new BusinessHeaderHolder(parent, R.layout.business_people_index__header);
    }

}
