/*
 * Supplies the empty-list holder for the red packet list in RedPacketsIndexController, where it is
 * the EmptyAdapter's second factory; each holder inflates red_packets__none whatever viewType is
 * asked for.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;

import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;

class EmptyRedPacketsFactory implements RecyclerView.ViewHolderFactory {
    final RedPacketsIndexController controller;

    EmptyRedPacketsFactory(RedPacketsIndexController controller) {
        this.controller = controller;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.EmptyViewHolder(parent, R.layout.red_packets__none);
    }
}
