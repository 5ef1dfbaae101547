/*
 * Builds row holders for the notices list. Each createHolder call makes a NoticeViewHolder bound
 * to the NoticesFragment given at construction, so every row can reach that fragment's state.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class NoticeItemFactory implements RecyclerView.ViewHolderFactory {

    NoticeItemFactory(NoticesFragment fragment){
        this.fragment = fragment;
    }

    final NoticesFragment fragment;

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Needs the fragment instance because NoticeViewHolder is an inner class. Every view type
        // gets the same layout.
        return fragment.new NoticeViewHolder(parent, R.layout.notices_index__item);
    }
}
