/*
 * Creates the footer row of the shops list, a ShopsFooterHolder on shops_index__footer. It uses
 * fragment.new because the holder is inner and its click opens a page from that fragment.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class ShopsFooterHolderFactory implements RecyclerView.ViewHolderFactory {

    final ShopsIndexFragment fragment;

    /**
     * 实例化 ShopsFooterHolderFactory
     *
     * @param host 场所列表页 ShopsIndexFragment
     */
    ShopsFooterHolderFactory(ShopsIndexFragment host) {
        fragment = host;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int type) {
        return fragment.new ShopsFooterHolder(parent, R.layout.shops_index__footer);
    }
}
