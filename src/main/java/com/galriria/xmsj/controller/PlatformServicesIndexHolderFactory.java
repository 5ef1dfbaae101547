/*
 * Item factory for the services list in PlatformServicesIndexFragment. The adapter calls
 * createHolder for each new row, and each holder is created against the owner fragment so binding
 * and clicks can reach its activity, image loading and navigation.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class PlatformServicesIndexHolderFactory implements RecyclerView.ViewHolderFactory {

    final PlatformServicesIndexFragment owner;

    PlatformServicesIndexHolderFactory(PlatformServicesIndexFragment owner) {
        this.owner = owner;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // owner.new is needed because ServiceViewHolder is an inner class of the fragment.
        // viewType is ignored, so every row uses the item layout.
        return owner.new ServiceViewHolder(parent, R.layout.platform_services_index__item);
    }
}
