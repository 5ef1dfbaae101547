/*
 * A task that flushes the cache's writer and sometimes clears its entries, all while holding the
 * cache's lock so other code that locks the cache cannot run in between.
 */
package com.galriria.base.cache;

import java.util.concurrent.Callable;

class FlushTask implements Callable {
    final Cache cache;

    FlushTask(Cache cache) {
        this.cache = cache;
    }

    @Override
    public Object call() throws Exception {
        return this.flush();
    }

    public Void flush() throws Exception {
        synchronized (this.cache) {
            // Nothing happens when no writer is open.
            if (this.cache.writer != null) {
                this.cache.flushWriter();

                if (this.cache.shouldClear()) {
                    this.cache.clearEntries();
                    // Clearing also resets the pending count to 0 so that it matches the now-empty
                    // entries.
                    this.cache.pending = 0;
                }
            }
        }

        return null;
    }
}
