/*
 * Feeds a remote beautician-list request into BeauticiansFragment. While the request runs, the
 * fragment's status view is shown. On success the returned beauticians are added to the fragment's
 * list and its RecyclerView adapter is refreshed. Any call to onResponse puts the status view into
 * an error state with a retry action bound to this callback.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmBeauticiansIndex;

class BeauticianListCallback extends RemoteCallback<VmBeauticiansIndex> {
    final BeauticiansFragment fragment;

    BeauticianListCallback(BeauticiansFragment fragment, AppCore core) {
        super(core);
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        this.fragment.getStatusView().show();
    }

    @Override
    public void onSuccess(VmBeauticiansIndex result) {
        super.onSuccess(result);
        this.fragment.getStatusView().hide();
        // A null bea leaves the list untouched, but the adapter is still notified below, so rows
        // already in the list stay visible once the status view hides.
        if (result.bea != null) {
            // Appends rather than replaces, so earlier rows stay ahead of the new ones.
            this.fragment.beauticians.addAll(result.bea);
        }
        this.fragment.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResponse(Response<VmBeauticiansIndex> response) {
        super.onResponse(response);
        // The retry listener holds this callback, so a retry from the error view runs back through
        // this callback.
        this.fragment.statusView.showError(new BeauticianRetryListener(this));
    }
}
