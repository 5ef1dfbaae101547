/*
 * In-memory index for a journal-backed cache. Operations are counted in pending, and shouldClear
 * tells the flush task once the journal has grown past both a fixed floor and the number of live
 * entries.
 */
package com.galriria.base.cache;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A journal-backed cache index: each operation is appended to the journal through writer and
 * counted in pending. FlushTask flushes the journal and drops the entries once too many operations
 * have piled up. Callers synchronize on the cache.
 */
class Cache {
    static final int MAX_PENDING = 2000;

    /**
     * The journal; null while the cache is closed.
     */
    Writer writer;
    /**
     * Operations written to the journal since the entries were last cleared.
     */
    int pending;
    final Map<String, String> entries = new LinkedHashMap<>();

    Cache(Writer writer) {
        this.writer = writer;
    }

    void flushWriter() throws IOException {
        writer.flush();
    }

    boolean shouldClear() {
        // Both limits must be reached. With 2500 pending and 1800 entries it clears; with 2500
        // pending and 3000 entries it does not.
        return pending >= MAX_PENDING && pending >= entries.size();
    }

    void clearEntries() {
        // Only the map is emptied; pending and the writer are left as they are.
        entries.clear();
    }
}
