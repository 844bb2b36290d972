// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package io.objectbox;

import java.util.LinkedHashMap;
import java.util.Map;

/** A write transaction: rows stay pending until commit. */
public final class Transaction {
    final BoxStore store;
    final Map<Long, Map<Integer, Object>> pending = new LinkedHashMap<>();

    public Transaction(BoxStore store) {
        this.store = store;
    }

    /** Writes the pending rows into the store (a row replaces the one with its id). */
    public void commit() {
        store.rows.putAll(pending);
        pending.clear();
    }

    /** Ends the transaction; rows not committed are dropped. */
    public void close() {
        pending.clear();
    }
}
