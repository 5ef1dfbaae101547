package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class OrdersLoadMoreListener implements ActionListener {

    OrdersLoadMoreListener(OrdersFragment fragment){
        owner = fragment;
    }

    final OrdersFragment owner;

    @Override
    public void onAction() {
        // Loads whatever page is currently set. A page of -1 only ends the list's load-more.
        owner.loadOrders();
    }

}
