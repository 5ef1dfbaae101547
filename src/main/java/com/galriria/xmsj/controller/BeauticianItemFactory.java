/*
 * Creates each row holder for the beauticians list by inflating the beautician item layout, and
 * passes the fragment in so every holder can reach it.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class BeauticianItemFactory implements RecyclerView.ViewHolderFactory {

    final BeauticiansFragment owner;

    BeauticianItemFactory(BeauticiansFragment owner) {
        this.owner = owner;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BeauticiansFragment.BeauticianViewHolder(parent, R.layout.beauticians_index__item, owner);
    }
}
