// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package ia;

/** One property of an entity: its id (as used in cursor puts) and names. */
public final class f_2<T> {
    public final c_2<T> info;
    public final int id;
    public final String name;
    public final String dbName;

    public f_2(c_2<T> info, int id, String name, String dbName) {
        this.info = info;
        this.id = id;
        this.name = name;
        this.dbName = dbName;
    }
}
