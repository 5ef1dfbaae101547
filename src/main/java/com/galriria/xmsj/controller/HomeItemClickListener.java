/*
 * Click handler for one home item that opens the item's URL in a BrowserFragment through the
 * owning HomeCFragment, adding share info built from the item when the item says it is shareable.
 */
package com.galriria.xmsj.controller;

import android.view.View;

import com.galriria.xmsj.remote.model.VmHomeC;

class HomeItemClickListener implements View.OnClickListener {

    HomeItemClickListener(HomeCFragment fragment, VmHomeC.Item item){
        owner = fragment;
        this.item = item;
    }

    final HomeCFragment owner;
    final VmHomeC.Item item;

    @Override
    public void onClick(View view) {
        if(item.isShareable()){
            owner.open(BrowserFragment.newInstance(item.url, true).setShareInfo(item.buildShareInfo()));
        } else {
            owner.open(BrowserFragment.newInstance(item.url));
        }
    }
}
