/*
 * Supplies the footer holder for the platform services list; FooterViewHolder is an inner class of
 * the fragment, so it is built with owner.new and is tied to that fragment instance.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class FooterViewHolderFactory implements RecyclerView.ViewHolderFactory {

    final PlatformServicesIndexFragment owner;

    FooterViewHolderFactory(PlatformServicesIndexFragment owner) {
        this.owner = owner;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored, so every call yields a footer.
        return owner.new FooterViewHolder(parent, R.layout.platform_services_index__footer);
    }
}
