// Stand-in for shadowsocks-android's Profile (its core module is not served as a Maven package), which can't run here: one server profile.
package com.github.shadowsocks.database;

import java.util.Map;
import java.util.TreeMap;

/** One server profile. */
public class Profile {
    /** Row id, 0 until saved. */
    public long id;
    /** Display name. */
    public String name = "";
    /** Server port. */
    public int remotePort;
    /** Order in the profile list. */
    public long userOrder;
    public String host = "", method = "", password = "";

    /** Sets the server host. */
    public void setHost(String host) {
        this.host = host;
    }

    /** Sets the cipher method. */
    public void setMethod(String method) {
        this.method = method;
    }

    /** Sets the password. */
    public void setPassword(String password) {
        this.password = password;
    }

    /** The profile DAO (a Room interface in shadowsocks): profiles by id, kept in memory. */
    public static final class Dao {
        private final Map<Long, Profile> rows = new TreeMap<>();
        private long lastId;

        /** The next order (highest order + 1), or null when there are no profiles. */
        public synchronized Long nextOrder() {
            Long max = null;
            for (Profile p : rows.values()) if (max == null || p.userOrder > max) max = p.userOrder;
            return max == null ? null : max + 1;
        }

        /** Inserts the profile under a new id (from 1) and returns the id. */
        public synchronized long create(Profile p) {
            p.id = ++lastId;
            rows.put(p.id, p);
            return p.id;
        }

        /** The profile with this id, or null. */
        public synchronized Profile get(long id) {
            return rows.get(id);
        }
    }
}
