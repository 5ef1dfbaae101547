/*
 * Creates the header row of the shops list, a ShopsHeaderHolder on shops_index__header, built
 * through the fragment with fragment.new because the holder is an inner class.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class ShopsHeaderHolderFactory implements RecyclerView.ViewHolderFactory {

    final ShopsIndexFragment fragment;

    /**
     * 实例化 ShopsHeaderHolderFactory
     *
     * @param host 场所列表页 ShopsIndexFragment
     */
    ShopsHeaderHolderFactory(ShopsIndexFragment host) {
        fragment = host;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int type) {
        return fragment.new ShopsHeaderHolder(parent, R.layout.shops_index__header);
    }
}
