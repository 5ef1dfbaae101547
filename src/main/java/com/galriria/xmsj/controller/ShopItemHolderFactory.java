/*
 * Creates a ShopItemHolder on shops_index__item for each shop row. The holder is an inner class,
 * so it is built with fragment.new and can reach the fragment's shops and select mode.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class ShopItemHolderFactory implements RecyclerView.ViewHolderFactory {

    final ShopsIndexFragment fragment;

    /**
     * 实例化 ShopItemHolderFactory
     *
     * @param host 场所列表页 ShopsIndexFragment
     */
    ShopItemHolderFactory(ShopsIndexFragment host) {
        fragment = host;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int type) {
        return fragment.new ShopItemHolder(parent, R.layout.shops_index__item);
    }
}
