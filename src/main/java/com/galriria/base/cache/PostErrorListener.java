package com.galriria.base.cache;

import com.a.a.r;
import com.a.a.w;
import com.galriria.base.helper.Logger;

final class PostErrorListener implements r.a_2 {
    final RequestBuilder request;

    PostErrorListener(RequestBuilder request) {
        this.request = request;
    }

    @Override
    public void a(w error) {
        // Every transport failure maps to NETWORK_ERROR; its details reach only the stack trace.
        request.onError(ErrorCode.NETWORK_ERROR);
        Logger.error(new Object[]{"HTTP ERROR POST NETWORK", request.url});
        error.printStackTrace();
    }
}
