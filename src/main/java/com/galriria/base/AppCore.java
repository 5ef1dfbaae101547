/*
 * Keeps a per-owner list of RequestOps. Requests are registered as they start and removed one by
 * one as they end, and clearRequests releases the rest together when the owner goes away. Each
 * BaseActivity makes its own through getInstance, so no list is shared between owners.
 */
package com.galriria.base;

import com.galriria.base.cache.RequestOps;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requests started on behalf of one owner (a fragment or an activity), so that the owner
 * can release them when it goes away.
 */
public class AppCore {
    private final List<RequestOps> requests = new ArrayList<>();

    /**
     * A new, empty registry; each owner holds its own.
     */
    public static AppCore getInstance() {
        return new AppCore();
    }

    public AppCore addRequest(RequestOps request) {
        // Null and an already-registered request (by equals) are ignored, so a request appears at
        // most once.
        if (request != null && !requests.contains(request))
            requests.add(request);
        return this;
    }

    public AppCore removeRequest(RequestOps request) {
        requests.remove(request);
        return this;
    }

    /**
     * Runs the callback on every registered request, then forgets them all.
     */
    public AppCore clearRequests(Callback<RequestOps> callback) {
        // The list is copied and cleared before the callbacks run, so the loop never walks the
        // live list. A callback may add or remove requests without a
        // ConcurrentModificationException, and anything it adds stays registered.
        List<RequestOps> registered = new ArrayList<>(requests);
        requests.clear();
        if (callback != null) {
            for (RequestOps request : registered)
                callback.call(request);
        }
        return this;
    }
}
