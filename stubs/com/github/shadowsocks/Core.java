// Stand-in for shadowsocks-android's Core (its core module is not served as a Maven package), which can't run here: it tracks the state; no tunnel is made.
package com.github.shadowsocks;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.bg.BaseService;

/** The VPN service's state, selected profile and bound clients. */
public final class Core {
    /** The app; set by HiApplication. */
    public static Application app;
    /** Id of the selected profile, 0 until one is selected. */
    public static volatile long profileId;
    /** Current state; Stopped while nothing runs. */
    public static volatile BaseService.State state = BaseService.State.Stopped;
    /** Callbacks of the bound ShadowsocksConnections. */
    public static final List<ShadowsocksConnection.Callback> bound = new CopyOnWriteArrayList<>();

    /** Remembers the profile to connect with. */
    public static void switchProfile(long id) {
        profileId = id;
    }

    /** Moves through Connecting to Connected. */
    public static void startService() {
        setState(BaseService.State.Connecting);
        setState(BaseService.State.Connected);
    }

    /** Moves through Stopping to Stopped. */
    public static void stopService() {
        setState(BaseService.State.Stopping);
        setState(BaseService.State.Stopped);
    }

    /** Sets the state and reports it to the clients bound when it is delivered. */
    private static void setState(BaseService.State s) {
        state = s;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ShadowsocksConnection.Callback cb : bound) cb.onStateChanged(s, null);
        });
    }
}
