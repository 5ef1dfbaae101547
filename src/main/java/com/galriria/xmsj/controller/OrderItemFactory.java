/*
 * Makes every order row. viewType is ignored, each holder uses the orders_index_item layout, and
 * the OrdersFragment is passed in for image loading and string lookups.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class OrderItemFactory implements RecyclerView.ViewHolderFactory {

    OrderItemFactory(OrdersFragment fragment){
        owner = fragment;
    }

    final OrdersFragment owner;

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new OrdersFragment.OrderViewHolder(parent, R.layout.orders_index_item, owner);
    }

}
