/*
 * Adapter factory for the tool grid: every item type gets a static ToolViewHolder built from the
 * home_b__item layout, with the owning fragment passed in for images and navigation.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

final class ToolViewHolderFactory implements RecyclerView.ViewHolderFactory {


    final HomeBFragment owner;

    ToolViewHolderFactory(HomeBFragment owner) {
        this.owner = owner;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int itemType) {
        return new HomeBFragment.ToolViewHolder(parent, R.layout.home_b__item, owner);
    }
}
