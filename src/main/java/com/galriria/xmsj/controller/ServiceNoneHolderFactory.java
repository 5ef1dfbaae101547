/*
 * Supplies the placeholder row for the services list as an EmptyViewHolder on
 * services_index_item__none; ServicesIndexFragment passes it to its EmptyAdapter alongside the
 * item factory.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class ServiceNoneHolderFactory implements RecyclerView.ViewHolderFactory {

    final ServicesIndexFragment fragment;

    ServiceNoneHolderFactory(ServicesIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int type) {
        return new RecyclerView.EmptyViewHolder(parent, R.layout.services_index_item__none);
    }
}
