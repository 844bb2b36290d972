// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package io.objectbox;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** The store: committed rows by id, each a map of property id to value. */
public final class BoxStore {
    public final Map<Long, Map<Integer, Object>> rows = Collections.synchronizedMap(new TreeMap<>());
    long lastId;

    /** Ids start at 1 and are never reused. */
    synchronized long nextId() {
        return ++lastId;
    }
}
