package com.hi.proxyserver.vpn.fast.master.app;

import android.app.Application;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.hi.proxyserver.vpn.fast.master.info.InfoEntityCursor;
import com.hi.proxyserver.vpn.fast.master.info.InfoStore;

import app.reporting.EventReporter;
import com.github.shadowsocks.Core;
import io.objectbox.Box;
import io.objectbox.BoxStore;
import logging.Logger;
import util.PrefsStore;

/**
 * The app: holds the state the screens share, opens the stores and asks once for the install
 * referrer, which goes to the reporting backend.
 */
public class HiApplication extends Application {
    public static HiApplication instance;

    public boolean vpnConnected;
    /** 1 connect, 2 disconnect, 3 speed test. */
    public int startMode;
    /** Set when a speed test starts from a stopped VPN, so the VPN is stopped again after it. */
    public boolean stopOnExit;
    public boolean skipConnect;
    public boolean restartRequested;

    public String serverIp = "";
    public String installTag = "";
    public String clientTag = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PrefsStore.init(this);
        InfoStore.box = new Box<>(new BoxStore(), InfoEntityCursor::new);
        Core.app = this;

        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                    return;
                }
                try {
                    EventReporter.getInstance().reportInstallReferrer(referrerClient.getInstallReferrer());
                } catch (RemoteException e) {
                    Logger.instance.log(e);
                }
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
