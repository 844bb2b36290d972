// Stand-in for the VPN service's status binder, which can't run here.
package vpnclient;

/** The bound service's status. */
public interface ServiceStatus {
    /** The current state as a BaseService.State ordinal. */
    int getState() throws android.os.RemoteException;
}
