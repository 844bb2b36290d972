// Stand-in for shadowsocks-android's Profile (its core module is not served as a Maven package), which can't run here: one server profile.
package com.github.shadowsocks.database;

import java.util.Map;
import java.util.TreeMap;

/** One server profile. */
public class Profile {
    /** Row id, 0 until saved. */
    public long a;
    /** Display name. */
    public String b = "";
    /** Server port. */
    public int d;
    /** Order in the profile list. */
    public long N;
    public String host = "", method = "", password = "";

    /** Sets the server host. */
    public void c(String host) {
        this.host = host;
    }

    /** Sets the cipher method. */
    public void d(String method) {
        this.method = method;
    }

    /** Sets the password. */
    public void f(String password) {
        this.password = password;
    }

    /** The profile DAO (a Room interface in shadowsocks): profiles by id, kept in memory. */
    public static final class Dao {
        private final Map<Long, Profile> rows = new TreeMap<>();
        private long lastId;

        /** The next order (highest order + 1), or null when there are no profiles. */
        public synchronized Long nextOrder() {
            Long max = null;
            for (Profile p : rows.values()) if (max == null || p.N > max) max = p.N;
            return max == null ? null : max + 1;
        }

        /** Inserts the profile under a new id (from 1) and returns the id. */
        public synchronized long create(Profile p) {
            p.a = ++lastId;
            rows.put(p.a, p);
            return p.a;
        }

        /** The profile with this id, or null. */
        public synchronized Profile get(long id) {
            return rows.get(id);
        }
    }
}
