/*
 * Result sink: the parsed value on success, otherwise an error code.
 */
package com.galriria.base.cache;

public interface ResponseCallback<T> {
    void onSuccess(T response);
    void onError(String error);
}
