// Stand-in for the VPN service's profile database, which can't run here: one server profile.
package com.github.shadowsocks.database;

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
}
