/*
 * Generic one-value callback, the shape AppCore.clearRequests uses to visit each request.
 */
package com.galriria.base;

/**
 * Receives one value.
 */
public interface Callback<T> {
    void call(T data);
}
