/*
 * Is passed to clearRequests when a fragment's view is destroyed; each RequestOps it is handed
 * gets released.
 */
package com.galriria.base.ui;

import com.galriria.base.Callback;
import com.galriria.base.cache.RequestOps;

class DestroyCallback implements Callback<RequestOps> {
    final BaseFragment fragment;
    DestroyCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(RequestOps out) {
        out.release();
    }
}
