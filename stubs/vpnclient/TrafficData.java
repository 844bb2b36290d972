// Stand-in for the VPN service's traffic report, which can't run here.
package vpnclient;

/** Traffic rates in bytes per second. */
public class TrafficData {
    /** Upload bytes per second. */
    public final long a;
    /** Download bytes per second. */
    public final long b;

    public TrafficData(long a, long b) {
        this.a = a;
        this.b = b;
    }
}
