// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

/** Writes entities of one type into its transaction; subclasses map fields to property ids. */
public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;
    public final Transaction tx;
    /** Native handle in the real store; unused here. */
    protected final long cursor;
    protected final BoxStore boxStore;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> info, BoxStore store) {
        this.tx = tx;
        this.cursor = cursor;
        boxStore = store;
    }

    public abstract long getId(T entity);

    /** Stores the entity; returns its id. */
    public abstract long put(T entity);

    /**
     * Writes a whole row (one call is the FIRST and COMPLETE part of a put): 3 strings, 1 byte[],
     * 3 longs, 3 ints, 1 float, 1 double, each after its property id; id 0 skips that value.
     * An id of 0 gets the next free id. Returns the row id.
     */
    protected long collect313311(long cursor, long id, int flags,
            int s1, String vs1, int s2, String vs2, int s3, String vs3, int b1, byte[] vb1,
            int l1, long vl1, int l2, long vl2, int l3, long vl3,
            int i1, int vi1, int i2, int vi2, int i3, int vi3, int f1, float vf1, int d1, double vd1) {
        Object[] pairs = {s1, vs1, s2, vs2, s3, vs3, b1, vb1, l1, vl1, l2, vl2, l3, vl3,
                i1, vi1, i2, vi2, i3, vi3, f1, vf1, d1, vd1};
        Map<Integer, Object> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if ((int) pairs[i] != 0) row.put((Integer) pairs[i], pairs[i + 1]);
        }
        if (id == 0) id = boxStore.nextId();
        tx.pending.put(id, row);
        return id;
    }
}
