// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package io.objectbox;

/** One property of an entity: its id (as used in cursor puts) and names. */
public final class Property<T> {
    public final int id;
    public final String name;

    public Property(EntityInfo<T> info, int id, String name, String dbName) {
        this.id = id;
        this.name = name;
    }
}
