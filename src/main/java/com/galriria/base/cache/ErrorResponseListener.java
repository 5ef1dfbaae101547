package com.galriria.base.cache;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The error argument is ignored, so every error reaches the callback as the same code.
 */
final class ErrorResponseListener implements Response.ErrorListener {
    final ResponseCallback callback;

    ErrorResponseListener(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onError(ErrorCode.NETWORK_ERROR);
    }
}
