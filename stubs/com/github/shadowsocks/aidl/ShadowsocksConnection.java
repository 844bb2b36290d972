// Stand-in for shadowsocks-android's ShadowsocksConnection (its core module is not served as a Maven package), which can't run here: it binds to com.github.shadowsocks.Core.
package com.github.shadowsocks.aidl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService;

/** A client's binding to the VPN service; callbacks arrive on the main looper. */
public class ShadowsocksConnection {
    /** Whether the client listens for service death; kept as given. */
    public final boolean listenForDeath;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private Callback callback;
    private long interval, lastUp, lastDown, lastTime;

    public ShadowsocksConnection(boolean flag) {
        listenForDeath = flag;
    }

    /** Binds: registers the callback, then reports onServiceBound and the current state. */
    public void connect(Context context, Callback cb) {
        callback = cb;
        Core.bound.add(cb);
        main.post(() -> {
            cb.onServiceBound();
            cb.onServiceConnected(() -> Core.state.ordinal());
        });
        setBandwidthTimeout(interval);
    }

    /** Unbinds: no callbacks arrive after this. */
    public void disconnect(Context context) {
        Core.bound.remove(callback);
        callback = null;
        main.removeCallbacksAndMessages(null);
    }

    /** Reports traffic rates every ms while connected; 0 stops the reports. */
    public void setBandwidthTimeout(long ms) {
        interval = ms;
        main.removeCallbacks(tick);
        if (ms > 0 && callback != null) {
            sample();
            main.postDelayed(tick, ms);
        }
    }

    private void tick() {
        long up = lastUp, down = lastDown, time = lastTime;
        sample();
        long dt = Math.max(1, lastTime - time);
        callback.onServiceEvent(new TrafficStats((lastUp - up) * 1000 / dt, (lastDown - down) * 1000 / dt));
        main.postDelayed(tick, interval);
    }

    /** Reads the app's traffic counters; an unsupported (negative) counter counts as 0. */
    private void sample() {
        lastUp = Math.max(0, android.net.TrafficStats.getUidTxBytes(Process.myUid()));
        lastDown = Math.max(0, android.net.TrafficStats.getUidRxBytes(Process.myUid()));
        lastTime = SystemClock.elapsedRealtime();
    }

    /** What the service reports to a bound client. */
    public interface Callback {
        void onStateChanged(BaseService.State state, String message);
        void onServiceEvent(TrafficStats data);
        void onServiceConnected(IShadowsocksService status);
        void onServiceDisconnected();
        void onServiceBound();
        void onBinderDied();
    }
}
