// Stand-in for the VPN service's state type, which can't run here.
package state;

/** Service states; the service reports a state by its ordinal. */
public enum VpnState { Idle, Connecting, Connected, Stopping, Stopped }
