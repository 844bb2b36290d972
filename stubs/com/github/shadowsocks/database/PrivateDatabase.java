// Stand-in for shadowsocks-android's PrivateDatabase (its core module is not served as a Maven package), which can't run here: profiles kept in memory.
package com.github.shadowsocks.database;

/** The profile database. */
public class PrivateDatabase {
    /** The companion object, as Kotlin gives it to Java. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final Profile.Dao DAO = new Profile.Dao();

        /** The profile DAO. */
        public Profile.Dao getProfileDao() {
            return DAO;
        }
    }
}
