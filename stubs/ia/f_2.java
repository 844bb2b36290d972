// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package ia;

/** One property of an entity: its id (as used in cursor puts) and names. */
public final class f_2<T> {
    public final int id;
    public final String name;

    public f_2(c_2<T> info, int id, String name, String dbName) {
        this.id = id;
        this.name = name;
    }
}
