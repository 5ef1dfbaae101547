package com.galriria.base.cache;

import com.a.a.a.aa;
import com.a.a.r;

final class ByteBodyRequest extends aa {
    final byte[] body;

    ByteBodyRequest(int method, String url, r.b_2<String> listener,
                    r.a_2 errorListener, byte[] body) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    /**
     * Returns the array given at construction, the same one on every call.
     */
    @Override
    public byte[] r() throws com.a.a.a_2 {
        return this.body;
    }
}
