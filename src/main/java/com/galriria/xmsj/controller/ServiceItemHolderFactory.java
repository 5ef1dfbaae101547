/*
 * Builds a ServiceItemHolder from the services_index__item layout for every service row, passing
 * the fragment as host page for images, strings and detail navigation; the type is ignored.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class ServiceItemHolderFactory implements RecyclerView.ViewHolderFactory {

    final ServicesIndexFragment fragment;

    ServiceItemHolderFactory(ServicesIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int type) {
        return new ServicesIndexFragment.ServiceItemHolder(parent, R.layout.services_index__item, fragment);
    }
}
