/*
 * Lifecycle operations on a request, each returning the ops so calls can be chained.
 */
package com.galriria.base.cache;

public interface RequestOps {
    RequestOps retry();
    RequestOps release();

    /**
     * 实际调用了{@link RequestBuilder#cancelRequest()}
     */
    RequestOps cancel();
    RequestOps submit();
}
