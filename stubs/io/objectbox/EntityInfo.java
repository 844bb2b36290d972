// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package io.objectbox;

/** Describes an entity type; the five hooks are unused by the in-memory store. */
public interface EntityInfo<T> {
    void A();
    void k();
    void v();
    void w();
    void z();
}
