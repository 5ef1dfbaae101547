/*
 * Handles a POST's string response: it parses the response with the builder and turns success or
 * each kind of failure into onSuccess or an onError code.
 */
package com.galriria.base.cache;

import com.android.volley.Response.Listener;
import com.galriria.base.helper.Logger;

final class PostResponseListener implements Listener<String> {
    final RequestBuilder request;

    PostResponseListener(RequestBuilder request) {
        this.request = request;
    }

    @Override
    public void onResponse(String response) {
        if (response == null) {
            // A null body is reported as NULL_RESPONSE before any parsing is attempted.
            request.onError(ErrorCode.NULL_RESPONSE);
            Logger.error(new Object[]{"HTTP ERROR POST SERVER-NULL"});
            return;
        }

        try {
            // Parsing receives the builder as well, so the same response text can parse
            // differently for different requests.
            Response parsed = Response.parse(response, request);

            Logger.debugWithFixedTag("HTTP RESPONSE POST", request.url, parsed);

            // onSuccess runs inside the try block, so an exception thrown by the builder's own
            // handler is also caught and reported as an onError code.
            request.onSuccess(parsed);
        } catch (Response.ResponseParseException e) {
            request.onError(ErrorCode.JSON_ERROR);
            Logger.error(new Object[]{"HTTP ERROR POST SERVER-JSON", request.url, e.getMessage()});
        } catch (IllegalArgumentException e) {
            request.onError(ErrorCode.BASE64_ERROR);
            Logger.error(new Object[]{"HTTP ERROR POST SERVER-BASE64", request.url, response});
            e.printStackTrace();
        } catch (Exception e) {
            request.onError(ErrorCode.SERVER_ERROR);
            Logger.error(new Object[]{"HTTP ERROR POST SERVER", request.url, response});
            e.printStackTrace();
        }
    }
}
