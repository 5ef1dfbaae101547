/*
 * Adapter factory for the services list: every item type gets a ServiceViewHolder built from the
 * platform_services_index__item layout, created through the owning fragment because the holder is
 * an inner class.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

final class ServiceViewHolderFactory implements RecyclerView.ViewHolderFactory {

    final PlatformServicesFragment owner;

    ServiceViewHolderFactory(PlatformServicesFragment owner) {
        this.owner = owner;
    }


    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int itemType) {
        return owner.new ServiceViewHolder(parent, R.layout.platform_services_index__item);
    }
}
