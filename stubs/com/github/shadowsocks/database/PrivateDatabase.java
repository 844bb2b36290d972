// Stand-in for the VPN service's profile database, which can't run here: profiles kept in memory.
package com.github.shadowsocks.database;

import java.util.Map;
import java.util.TreeMap;

/** The profile database. */
public class PrivateDatabase {
    public static PrivateDatabase l = new PrivateDatabase();

    public static final class b_2 {
        private static final ProfileDao DAO = new ProfileDao();

        /** The profile DAO. */
        public static ProfileDao a() {
            return DAO;
        }
    }

    /** Profiles by id. */
    public static final class ProfileDao {
        private final Map<Long, Profile> rows = new TreeMap<>();
        private long lastId;

        /** The next order (highest order + 1), or null when there are no profiles. */
        public synchronized Long c() {
            Long max = null;
            for (Profile p : rows.values()) if (max == null || p.N > max) max = p.N;
            return max == null ? null : max + 1;
        }

        /** Inserts the profile under a new id (from 1) and returns the id. */
        public synchronized long b(Profile p) {
            p.a = ++lastId;
            rows.put(p.a, p);
            return p.a;
        }

        /** The profile with this id, or null. */
        public synchronized Profile f(long id) {
            return rows.get(id);
        }
    }
}
