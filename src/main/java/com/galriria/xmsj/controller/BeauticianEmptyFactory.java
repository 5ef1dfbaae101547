/*
 * Builds the placeholder row for an empty beauticians list: every holder it creates is a
 * RecyclerView.EmptyViewHolder inflated from beauticians_index_item__none, whatever viewType is
 * asked for.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class BeauticianEmptyFactory implements RecyclerView.ViewHolderFactory {
    final BeauticiansFragment fragment;

    BeauticianEmptyFactory(BeauticiansFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.EmptyViewHolder(parent, R.layout.beauticians_index_item__none);
    }
}
