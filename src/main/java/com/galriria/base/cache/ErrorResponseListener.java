package com.galriria.base.cache;

import com.a.a.r;
import com.a.a.w;

/**
 * The w argument is ignored, so every error reaches the callback as the same code.
 */
final class ErrorResponseListener implements r.a_2 {
    final ResponseCallback callback;

    ErrorResponseListener(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(w error) {
        callback.onError("2000");
    }
}
