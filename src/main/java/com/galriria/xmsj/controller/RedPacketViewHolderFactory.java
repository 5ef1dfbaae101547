/*
 * Creates the row holders for the red packet list; RedPacketViewHolder is an inner class of
 * RedPacketsIndexController, so it is built with controller.new to tie it to that controller and
 * its list.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class RedPacketViewHolderFactory implements RecyclerView.ViewHolderFactory {
    final RedPacketsIndexController controller;

    RedPacketViewHolderFactory(RedPacketsIndexController controller) {
        this.controller = controller;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return controller.new RedPacketViewHolder(parent, R.layout.red_packets_index__item);
    }
}
