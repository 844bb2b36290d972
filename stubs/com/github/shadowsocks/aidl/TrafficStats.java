// Stand-in for shadowsocks-android's TrafficStats (its core module is not served as a Maven package): the VPN service's traffic report, which can't run here.
package com.github.shadowsocks.aidl;

/** Traffic rates in bytes per second. */
public class TrafficStats {
    /** Upload bytes per second. */
    public final long txRate;
    /** Download bytes per second. */
    public final long rxRate;

    public TrafficStats(long txRate, long rxRate) {
        this.txRate = txRate;
        this.rxRate = rxRate;
    }
}
