/*
 * Turns a parameter map into an application/x-www-form-urlencoded request body, and turns a Base64
 * reply body back into UTF-8 text.
 */
package com.galriria.base.cache;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The wire format shared with the server: a request body is the form encoding of its params, and
 * a reply body is the UTF-8 JSON in Base64. A body that is not Base64 throws
 * IllegalArgumentException, which the request reports as ErrorCode.BASE64_ERROR.
 */
public class Codec {

    /**
     * Form-encodes the params as k=v pairs joined by '&', keys and values in UTF-8.
     */
    public static String encode(Map<String, Object> params, boolean sign) {
        StringBuilder body = new StringBuilder();
        try {
            // Pairs follow the map's iteration order. A null value is sent as the text "null", and
            // URLEncoder turns spaces into '+', e.g. {a="x y", b=1} gives "a=x+y&b=1". An empty
            // map gives "".
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (body.length() > 0)
                    body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    /**
     * Decodes a Base64 reply body to its UTF-8 text.
     */
    public static String decode(String body, boolean signed) {
        // Bytes that are not valid UTF-8 are replaced in the result rather than rejected.
        return new String(Base64.decode(body, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
