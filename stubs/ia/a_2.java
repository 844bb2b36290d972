// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package ia;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/** A box of one entity type; its rows are in store.rows. */
public final class a_2<T> {
    public final BoxStore store;
    final Factory<T> factory;

    /** Makes the entity's cursor, e.g. InfoEntityCursor::new. */
    public interface Factory<T> {
        Cursor<T> create(Transaction tx, long cursor, BoxStore store);
    }

    public a_2(BoxStore store, Factory<T> factory) {
        this.store = store;
        this.factory = factory;
    }

    /** Puts one entity in a transaction of its own; returns its id (also set on the entity). */
    public long f(T entity) {
        Cursor<T> cursor = e();
        try {
            long id = cursor.put(entity);
            a(cursor);
            return id;
        } finally {
            h(cursor);
        }
    }

    /** A write cursor on a new transaction. */
    public Cursor<T> e() {
        return factory.create(new Transaction(store), 0, store);
    }

    /** Commits the cursor's writes. */
    public void a(Cursor<T> cursor) {
        cursor.tx.commit();
    }

    /** Releases the cursor; writes not committed are dropped. */
    public void h(Cursor<T> cursor) {
        cursor.tx.close();
    }
}
