package com.galriria.base.cache;

import com.galriria.base.AppCore;

/**
 * Bound to one RequestBuilder via bind(). The owner tracks the request from bind until success.
 */
public abstract class RequestCallback<VM> {
    private RequestBuilder<VM> request;
    private AppCore owner;

    public RequestCallback(AppCore owner) {
        this.owner = owner;
    }

    /**
     * usually, when called {@link RequestBuilder#enqueue()} get into this method
     *
     * @param attempt retry count
     */
    public void onProgress(int attempt) {
    }

    /**
     * when received the remote response body, get into this method, no matter it's a SUCCESS or a FAILED or an EXPIRED response or other Http Error response.
     *
     * @param attempt retry count
     */
    public void onAttempt(int attempt) {
    }

    /**
     * the success response result passed to this method. Means for error condition, this method will never get called
     *
     * @param data data
     */
    public void onSuccess(VM data) {
        // A subclass overriding this must call super, or the request stays registered with the
        // owner. Without an owner, the request is not released here, only forgotten.
        if (owner != null) {
            owner.removeRequest(request.release());
            owner = null;
        }
        // After this, retry() does nothing because request is null.
        request = null;
    }

    /**
     * the non-success response result passed to this method; Http Errors arrive as EXPIRED responses.
     * <p>
     * this method called after {@link RequestCallback#onAttempt(int)}.
     *
     * @param response response - FAILED, EXPIRED or other HTTP Error
     */
    public void onResponse(Response<VM> response) {
    }

    /**
     * @return {@link RequestBuilder}
     */
    protected RequestBuilder<VM> getRequest() {
        return request;
    }

    public void retry() {
        if (request != null) {
            request.retry();
        }
    }

    /**
     * Called from the RequestBuilder constructor. A null owner skips registration.
     */
    RequestCallback<VM> bind(RequestBuilder<VM> request) {
        this.request = request;
        if (owner != null && request != null) {
            owner.addRequest(request);
        }
        return this;
    }
}
