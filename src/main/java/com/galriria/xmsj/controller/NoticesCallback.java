/*
 * Feeds the notices request into NoticesFragment. It shows loading during progress. On success it
 * appends the returned notice_list to the fragment's list, refreshes the adapter and dismisses the
 * status view. onResponse shows an error whose retry listener holds this callback.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmNoticesIndex;

class NoticesCallback extends RemoteCallback<VmNoticesIndex> {

    NoticesCallback(NoticesFragment fragment, AppCore core) {
        super(core);
        this.fragment = fragment;
    }

    final NoticesFragment fragment;

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        fragment.getStatusView().showLoading();
    }

    @Override
    public void onSuccess(VmNoticesIndex result) {
        super.onSuccess(result);
        // Appends rather than replaces, so each success adds to what the list already holds.
        fragment.notices.addAll(result.notice_list);
        fragment.recyclerView.getAdapter().notifyDataSetChanged();
        fragment.statusView.dismiss();
    }

    @Override
    public void onResponse(Response<VmNoticesIndex> response) {
        super.onResponse(response);
        fragment.statusView.showError(new NoticesRetryListener(this));
    }
}
