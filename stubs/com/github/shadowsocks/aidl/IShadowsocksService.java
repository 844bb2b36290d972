// Stand-in for shadowsocks-android's IShadowsocksService (its core module is not served as a Maven package): the VPN service's binder, which can't run here.
package com.github.shadowsocks.aidl;

/** The bound service's status (the real AIDL interface has more; only getState is used). */
public interface IShadowsocksService {
    /** The current state as a BaseService.State ordinal. */
    int getState() throws android.os.RemoteException;
}
