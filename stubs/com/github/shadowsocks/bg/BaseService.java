// Stand-in for shadowsocks-android's BaseService (its core module is not served as a Maven package): the service's state type.
package com.github.shadowsocks.bg;

/** The VPN service. */
public final class BaseService {
    /** Service states; the service reports a state by its ordinal. */
    public enum State { Idle, Connecting, Connected, Stopping, Stopped }
}
