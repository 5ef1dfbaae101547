/*
 * Adapts a Volley bitmap response to a ResponseCallback. A null bitmap is logged with the request
 * url and reported as an error. Any other bitmap goes to onSuccess.
 */
package com.galriria.base.cache;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.galriria.base.helper.Logger;

final class BitmapResponseListener implements Response.Listener<Bitmap> {
    final ResponseCallback callback;
    final String url;

    BitmapResponseListener(ResponseCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onResponse(Bitmap response) {
        if (response == null) {
            // A null bitmap gets SERVER_ERROR, which keeps it apart from the NETWORK_ERROR that
            // ErrorResponseListener sends.
            callback.onError(ErrorCode.SERVER_ERROR);
            Logger.error(new Object[]{"HTTP ERROR IMAGE-REQUEST SERVER", url});
        } else {
            // Logs the url with the decoded size in bytes before handing the bitmap over.
            Logger.debugWithFixedTag("HTTP RESPONSE IMAGE-REQUEST", url, response.getByteCount(), "B");
            callback.onSuccess(response);
        }
    }
}
