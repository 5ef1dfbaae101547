/*
 * Turns any Volley failure of a POST into NETWORK_ERROR on the builder, then logs the URL and the
 * stack trace.
 */
package com.galriria.base.cache;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galriria.base.helper.Logger;

final class PostErrorListener implements Response.ErrorListener {
    final RequestBuilder request;

    PostErrorListener(RequestBuilder request) {
        this.request = request;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The cause is not passed to the caller, so timeouts and HTTP error statuses all arrive as
        // the same code.
        request.onError(ErrorCode.NETWORK_ERROR);
        Logger.error(new Object[]{"HTTP ERROR POST NETWORK", request.url});
        error.printStackTrace();
    }
}
