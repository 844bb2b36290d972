/*
 * Runs a timed "analyzing" screen, or an "initializing" one in mode 3, that spins an image, raises
 * a percentage and then hands over to ConnectActivity, sometimes after an interstitial. It binds
 * to the Shadowsocks service and tracks its state. When a start is needed, it asks for VPN
 * permission, saves a profile from stored preferences, starts the service and waits for Connected
 * before running progress. A java.util.Timer task ticks every 500 ms on a background thread and
 * posts codes to handler. AnalyzeHandler then updates the text and navigates on the main thread.
 * elapsedMillis, progressPercent and mode are the state they share.
 */
package com.hi.proxyserver.vpn.fast.master.speed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import ads.LocalAdListener;
import ads.LocalAd;

import base.BaseActivity;

import contract.VpnPermissionContract;

import callbacks.AnalyzeProgressListener;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.database.PrivateDatabase;
import com.github.shadowsocks.database.Profile;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hi.proxyserver.vpn.fast.master.R;
import com.hi.proxyserver.vpn.fast.master.app.HiApplication;

import slots.SlotFactory;

import localads.AdFactory;

import logging.Logger;

import util.PrefsStore;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import com.github.shadowsocks.bg.BaseService;

/**
 * Implements ShadowsocksConnection.Callback so the connection created in initViews reports binding
 * and state changes back to this activity.
 */
public class AnalyzeActivity extends BaseActivity implements ShadowsocksConnection.Callback {
    /**
     * Starting value of progressPercent; the timer task later raises it to 96, 97, 98 and 99.
     */
    public static final int DEFAULT_PROGRESS = 0;

    // Message codes handled by AnalyzeHandler
    static final int MSG_ALLOW = 10;
    static final int MSG_SHOW_ADS1 = 20;
    static final int MSG_SHOW_ADS2 = 30;
    static final int MSG_PROGRESS_CHANGE = 40;

    public NativeAdView adView;
    public LinearLayout localRootHolder;
    public TextView titleText, descText;
    public ImageView rotateImage;
    /**
     * Last state passed to updateConnectionState, including Idle and Connecting; onResume reads it
     * to decide whether a permission request and service start are needed.
     */
    public BaseService.State connectionState;
    public ShadowsocksConnection connection;
    /**
     * Copied from HiApplication.startMode in initViews; 2 changes the onResume and onStop rules,
     * and 3 switches the texts to the initializing strings.
     */
    public int mode = 0;
    /**
     * Milliseconds counted by the timer task in 500 ms steps; startProgressTimers resets it to 0.
     */
    public int elapsedMillis;
    public ObjectAnimator rotateAnimator;
    public ValueAnimator progressAnimator;
    public TimerTask scanTask;
    public Timer scanTimer;

    /**
     * Set when progress must wait for the service to reach Connected; updateConnectionState clears
     * it once it starts the run.
     */
    public boolean needsStart = false;

    /**
     * Percentage written by the timer task and read by AnalyzeHandler on MSG_PROGRESS_CHANGE.
     */
    public int progressPercent;

    public final ActivityResultLauncher<Void> vpnPermissionLauncher;
    public final Handler handler;

    public AnalyzeActivity() {
        // Registered in the constructor because androidx requires result launchers to be
        // registered before the activity reaches STARTED.
        vpnPermissionLauncher = registerForActivityResult(new VpnPermissionContract(), new ActivityResultCallback<Boolean>() {
            @Override
            public final void onActivityResult(Boolean denied) {
                // A true result shows the denial toast. A false result builds a profile from the
                // stored Relax_Current_* values, saves it and then calls Core.startService().
                Context context = AnalyzeActivity.this;
                if (denied) {
                    Toast.makeText(context, context.getString(R.string.relax_permission_denied), Toast.LENGTH_LONG)
                            .show();
                } else {
                    Profile profile = new Profile();
                    String name = PrefsStore.getString("Relax_Current_Name");
                    if (!TextUtils.isEmpty(name)) {
                        profile.name = name;
                    }
                    String host = PrefsStore.getString("Relax_Current_Host");
                    if (!TextUtils.isEmpty(host)) {
                        profile.setHost(host);
                    }
                    String password = PrefsStore.getString("Relax_Current_Pwd");
                    if (!TextUtils.isEmpty(password)) {
                        profile.setPassword(password);
                    }
                    String proto = PrefsStore.getString("Relax_Current_Proto");
                    if (!TextUtils.isEmpty(proto)) {
                        profile.setMethod(proto);
                    }
                    // A stored port bound of 0 means unset, so the range falls back to 7621 and
                    // 7624.
                    int portStart = PrefsStore.getInt("Relax_Current_port_start", 0);
                    if (portStart == 0) {
                        portStart = 7621;
                    }
                    int storedPortEnd = PrefsStore.getInt("Relax_Current_port_end", 0);
                    int portEnd = storedPortEnd == 0 ? 7624 : storedPortEnd;
                    // nextInt(portEnd - portStart) gives an offset below the span, so portEnd
                    // itself is excluded: with the defaults the port is 7621, 7622 or 7623. The
                    // span must be positive, since nextInt rejects a bound of zero or less.
                    profile.remotePort = new Random().nextInt(portEnd - portStart) + portStart;
                    long defaultOrder = 0L;
                    try {
                        // lets javac accept the checked catch below; the Kotlin callees may throw it undeclared
                        if (false) {
                            throw (SQLException) null;
                        }
                        // id is set to 0 before the insert and then replaced by the id that create
                        // returns; userOrder falls back to 0 when nextOrder gives null.
                        profile.id = 0L;
                        Long nextOrder = PrivateDatabase.Companion.getProfileDao().nextOrder();
                        profile.userOrder = nextOrder != null ? nextOrder : defaultOrder;
                        profile.id = PrivateDatabase.Companion.getProfileDao().create(profile);
                    } catch (android.database.SQLException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                    try {
                        long profileId = profile.id;
                        Profile savedProfile;
                        try {
                            if (false) {
                                throw (SQLException) null;
                            }
                            savedProfile = PrivateDatabase.Companion.getProfileDao().get(profileId);
                        } catch (SQLiteCantOpenDatabaseException e) {
                            throw new IOException(e);
                        } catch (SQLException e) {
                            Logger.instance.log(e);
                            savedProfile = null;
                        }
                        // Core.switchProfile gets the id only when the saved row reads back as
                        // non-null.
                        if (savedProfile != null) {
                            Core.switchProfile(profile.id);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not the profile was saved and selected.
                    Core.startService();
                }
            }
        });
        // The Handler uses the constructing thread's looper, so codes posted from the timer thread
        // reach AnalyzeHandler on the thread that owns the views.
        handler = new Handler(new AnalyzeHandler(this));
        progressPercent = DEFAULT_PROGRESS;
    }

    /**
     * Empty and without super, so the back key neither finishes nor navigates while this screen
     * runs.
     */
    @Override
    public final void onBackPressed() {}

    @Override
    public final void initViews() {
        adView = findViewById(R.id.local_root);
        localRootHolder = findViewById(R.id.local_root_holder);
        titleText = findViewById(R.id.analyze_title);
        descText = findViewById(R.id.analyze_text);
        rotateImage = findViewById(R.id.analyze_rotate);
        // Starting as Idle means onResume treats the service as not Stopped, so a resume before
        // the service reports its state starts progress at once.
        connectionState = BaseService.State.Idle;
        // connection must exist before onStart, onStop and onDestroy use it.
        connection = new ShadowsocksConnection(false);
        connection.connect(this, this);
        mode = HiApplication.instance.startMode;
        if (mode == 3) {
            titleText.setText(R.string.title_initializing);
            descText.setText(String.format(getString(R.string.text_initializing_0), 0));
        } else {
            titleText.setText(R.string.title_analyzing);
            descText.setText(String.format(getString(R.string.text_analyzing_0), 0));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.analyze_activity_layout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        HiApplication app = HiApplication.instance;
        // With skipConnect set, resuming neither asks for permission nor starts progress.
        if (!app.skipConnect) {
            // In mode 2 the app's restartRequested flag decides; otherwise a Stopped service does. In
            // that case progress is deferred through needsStart until updateConnectionState sees
            // Connected.
            if (mode == 2 ? app.restartRequested : connectionState == BaseService.State.Stopped) {
                needsStart = true;
                vpnPermissionLauncher.launch(null);
            } else {
                startProgressTimers();
                startScanning();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Releases the ScanLocal native ad that startScanning shows.
        nativeAds.release("ScanLocal");
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A positive bandwidth timeout asks the bound service for traffic updates, which
        // onServiceEvent ignores here; onStop sets it back to 0.
        connection.setBandwidthTimeout(500L);
    }

    @Override
    public final void onStop() {
        connection.setBandwidthTimeout(0L);
        super.onStop();
        // Cancels the timer and animations so no codes are posted while stopped; a later onResume
        // starts the run again from 0.
        stopTimers();
        if (rotateAnimator != null) rotateAnimator.pause();
        if (progressAnimator != null) progressAnimator.cancel();
        // Core.stopService() runs only outside mode 2 and only when stopOnExit is set.
        if (mode != 2 && HiApplication.instance.stopOnExit) Core.stopService();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the connect call in initViews.
        connection.disconnect(this);
    }

    @Override
    public final void onBinderDied() {}

    @Override
    public final void onServiceConnected(IShadowsocksService service) {
        try {
            // getState() must be a valid BaseService.State ordinal; an out-of-range value throws
            // and is not caught here. A RemoteException is treated as Stopped.
            updateConnectionState(BaseService.State.values()[service.getState()]);
        } catch (RemoteException unused) {
            updateConnectionState(BaseService.State.Stopped);
        }
    }

    @Override
    public final void onStateChanged(BaseService.State state, String message) {
        updateConnectionState(state);
    }

    @Override
    public final void onServiceEvent(TrafficStats stats) {}

    @Override
    public final void onServiceBound() {}

    @Override
    public final void onServiceDisconnected() {
        updateConnectionState(BaseService.State.Stopped);
    }

    public final void updateConnectionState(BaseService.State state) {
        // Stored before any early return, so Idle and Connecting are also recorded for onResume.
        connectionState = state;
        if (BaseService.State.Idle == state || BaseService.State.Connecting == state) return;

        if (BaseService.State.Connected == state) {
            HiApplication.instance.vpnConnected = true;
            if (needsStart) {
                startProgressTimers();
                startScanning();
                // Cleared after starting, so a repeated Connected callback does not start a second
                // progress run.
                needsStart = false;
            }
        }
        else if (BaseService.State.Stopping == state) return;
        else if (BaseService.State.Stopped == state)
            HiApplication.instance.vpnConnected = false;
    }

    /**
     * Shows the ScanLocal native ad at once and, through the listener, shows the cached ScanLocal
     * ad again when an action is reported and it has not been shown. It also loads the Connect
     * interstitial and loads ConnectLocal with preloadOnly set, without showing it.
     */
    public final void startScanning() {
        interstitials.reset();
        LocalAd nativeAd = AdFactory.create("ScanLocal");
        nativeAd.preloadOnly = false;
        nativeAds.show(this, nativeAd, adView, localRootHolder);
        nativeAds.listener = new LocalAdListener() {
            @Override
            public final void onAction() {
                final LocalAd scanAd = nativeAds.cache.get("ScanLocal");
                if (scanAd != null && !scanAd.shown) {
                    nativeAds.show(AnalyzeActivity.this, scanAd, adView, localRootHolder);
                }
            }
        };
        interstitials.load(this, SlotFactory.create("Connect"));
        nativeAd = AdFactory.create("ConnectLocal");
        nativeAd.preloadOnly = true;
        nativeAds.load(this, nativeAd);
    }

    public final void startProgressTimers() {
        elapsedMillis = 0;
        if (progressAnimator == null) {
            // The animator is created once and reused; it counts 0 to 95 over 5.5 s, and the timer
            // task later moves the shown value from 96 to 99.
            progressAnimator = ValueAnimator.ofInt(0, 95);
        }
        progressAnimator.setDuration(5500);
        progressAnimator.addUpdateListener(new AnalyzeProgressListener(this));
        progressAnimator.start();
        // The rotation animator is rebuilt on every start, once the previous one is cancelled.
        if (rotateAnimator != null) rotateAnimator.cancel();
        rotateAnimator = ObjectAnimator.ofFloat(rotateImage, "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setInterpolator(new AccelerateInterpolator());
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
        // true when neither limit flag is set
        boolean adsAllowed = !(PrefsStore.getBoolean("Max_Total_Limit", false) || PrefsStore.getBoolean("Scan_Fun_Limit", false));
        // Timer and task are created only when absent, so a call during an active run schedules no
        // second task. The existing task keeps the adsAllowed value read when it was made.
        if (scanTimer == null) scanTimer = new Timer();
        if (scanTask == null) {
            scanTask = new TimerTask() {
                @Override
                public final void run() {
                    // The first run comes at once and reads 500, so 6000 ms is the 12th tick.
                    elapsedMillis += 500;
                    // From 6000 ms on, each tick with a loaded Scan interstitial posts
                    // MSG_SHOW_ADS1 until the handler's stopTimers cancels the task.
                    if (elapsedMillis >= 6000 && adsAllowed) {
                        if (interstitials.cache.isLoaded("Scan")) {
                            handler.sendEmptyMessage(MSG_SHOW_ADS1);
                        }
                    }
                    // The exact checks hit because elapsedMillis moves only in 500 ms steps: 8000
                    // is tick 16, 10000 tick 20, 14000 tick 28 and 17000 tick 34.
                    if (elapsedMillis == 8000) {
                        progressPercent = 96;
                        handler.sendEmptyMessage(MSG_PROGRESS_CHANGE);
                    }
                    if (elapsedMillis == 10000) {
                        progressPercent = 97;
                        handler.sendEmptyMessage(MSG_PROGRESS_CHANGE);
                    }
                    if (elapsedMillis == 14000) {
                        progressPercent = 98;
                        handler.sendEmptyMessage(MSG_PROGRESS_CHANGE);
                    }
                    if (elapsedMillis == 17000) {
                        progressPercent = 99;
                        handler.sendEmptyMessage(MSG_PROGRESS_CHANGE);
                    }
                    // At 20000 ms (tick 40) the run ends. A loaded Scan ad gives MSG_SHOW_ADS1;
                    // otherwise MSG_SHOW_ADS2 when Scan may show and a Backup ad is cached; every
                    // other case gives MSG_ALLOW. The code repeats each tick until the handler
                    // cancels the timer.
                    if (elapsedMillis >= 20000) {
                        int messageWhat;
                        if (adsAllowed) {
                            if (interstitials.cache.isLoaded("Scan")) {
                                handler.sendEmptyMessage(MSG_SHOW_ADS1);
                                return;
                            }
                            else {
                                if (interstitials.canShow("Scan") && interstitials.cache.contains("Backup")) {
                                    messageWhat = MSG_SHOW_ADS2;
                                }
                                else {
                                    messageWhat = MSG_ALLOW;
                                }
                            }
                        }
                        else {
                            messageWhat = MSG_ALLOW;
                        }
                        handler.sendEmptyMessage(messageWhat);
                    }
                }
            };
            // Zero delay and a 500 ms period between runs.
            scanTimer.schedule(scanTask, 0, 500);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so both references are cleared for
     * startProgressTimers to rebuild them; with nothing running the call does nothing.
     */
    public final void stopTimers() {
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    @Override
    public void onClick(View view) {}
}
