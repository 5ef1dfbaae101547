/*
 * A Volley string request whose body is a fixed byte array, so a POST sends exactly the bytes it
 * was given.
 */
package com.galriria.base.cache;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;

final class ByteBodyRequest extends StringRequest {
    final byte[] body;

    ByteBodyRequest(int method, String url, Response.Listener<String> listener,
                    Response.ErrorListener errorListener, byte[] body) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        // Returns the array held by this object, not a copy.
        return this.body;
    }
}
