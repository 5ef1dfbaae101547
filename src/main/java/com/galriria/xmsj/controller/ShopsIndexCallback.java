/*
 * Feeds the shops fetch into ShopsIndexFragment. Progress shows loading, success appends the
 * returned shops and refreshes the list, and onResponse shows an error view whose retry listener
 * calls retry on this callback.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmShopsIndex;

class ShopsIndexCallback extends RemoteCallback<VmShopsIndex> {

    final ShopsIndexFragment fragment;

    ShopsIndexCallback(ShopsIndexFragment fragment, AppCore core) {
        super(core);
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        fragment.getStatusView().showLoading();
    }

    @Override
    public void onSuccess(VmShopsIndex model) {
        super.onSuccess(model);
        // Results are appended to whatever the list already holds; nothing here clears it first.
        fragment.shops.addAll(model.res_studio_list);
        fragment.shopsList.getAdapter().notifyDataSetChanged();
        fragment.statusView.showContent();
    }

    @Override
    public void onResponse(Response<VmShopsIndex> response) {
        super.onResponse(response);
        fragment.statusView.showError(new ShopsRetryListener(this));
    }
}
