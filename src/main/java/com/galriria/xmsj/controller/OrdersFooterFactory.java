/*
 * Creates the OrdersFooterViewHolder for the orders adapter from the orders_index_item__none
 * layout; viewType is ignored and the stored fragment is not passed to the holder.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class OrdersFooterFactory implements RecyclerView.ViewHolderFactory {

    OrdersFooterFactory(OrdersFragment fragment){
        owner = fragment;
    }

    final OrdersFragment owner;

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new OrdersFragment.OrdersFooterViewHolder(parent, R.layout.orders_index_item__none);
    }

}
