// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package io.objectbox;

/** A box of one entity type; its rows are in store.rows. */
public final class Box<T> {
    public final BoxStore store;
    final Factory<T> factory;

    /** Makes the entity's cursor, e.g. InfoEntityCursor::new. */
    public interface Factory<T> {
        Cursor<T> create(Transaction tx, long cursor, BoxStore store);
    }

    public Box(BoxStore store, Factory<T> factory) {
        this.store = store;
        this.factory = factory;
    }

    /** Puts one entity in a transaction of its own; returns its id (also set on the entity). */
    public long put(T entity) {
        Cursor<T> cursor = getWriter();
        try {
            long id = cursor.put(entity);
            commitWriter(cursor);
            return id;
        } finally {
            releaseWriter(cursor);
        }
    }

    /** A write cursor on a new transaction. */
    public Cursor<T> getWriter() {
        return factory.create(new Transaction(store), 0, store);
    }

    /** Commits the cursor's writes. */
    public void commitWriter(Cursor<T> cursor) {
        cursor.tx.commit();
    }

    /** Releases the cursor; writes not committed are dropped. */
    public void releaseWriter(Cursor<T> cursor) {
        cursor.tx.close();
    }
}
