/*
 * Main screen of a Shadowsocks-based VPN client. It binds to the VPN service through a
 * ShadowsocksConnection, shows the service state on a connect button, and routes taps to
 * connecting, disconnecting, choosing a server and a speed-test screen. A button tap goes through
 * startConnect: when not connected it asks for VPN permission, and the permission callback writes
 * the stored server into the profile database and starts the service; when already connected it
 * opens the speed test or, with speed test off, runs the connecting animation to disconnect. Every
 * service callback feeds applyVpnState, which updates the shared vpnState, the application-wide
 * connected flag and the UI. With speed test off, the animation's timer posts message 20 to
 * uiHandler, which shows a loaded "Connect" interstitial if there is one and then opens the result
 * screen; ads are shown only while the activity is resumed.
 */
package com.hi.proxyserver.vpn.fast.master.home;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;

import slots.SlotFactory;

import ads.AdLimits;
import ads.LocalAd;
import ads.AdSlot;
import ads.AdDismissListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import base.BaseActivity;

import callbacks.AdEventListener;
import callbacks.ChoseCallback;

import com.github.shadowsocks.database.PrivateDatabase;
import com.github.shadowsocks.database.Profile;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.JsonObject;
import com.hi.proxyserver.vpn.fast.master.app.HiApplication;
import com.hi.proxyserver.vpn.fast.master.chose.ChoseActivity;
import com.hi.proxyserver.vpn.fast.master.relax.RelaxActivity;
import com.hi.proxyserver.vpn.fast.master.speed.AnalyzeActivity;

import localads.AdFactory;

import contract.VpnPermissionContract;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import logging.Logger;

import app.reporting.EventReporter;
import app.reporting.InstallReportCallback;

import androidx.activity.result.contract.ActivityResultContracts;

import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.TrafficStats;

import com.github.shadowsocks.bg.BaseService;

import util.ConsentChecker;
import util.PrefsStore;

import com.github.shadowsocks.Core;

/**
 * Implements ShadowsocksConnection.Callback so the binding made in initViews reports service
 * state, binder death and traffic here. Every state report ends in applyVpnState.
 */
public class HomeActivity extends BaseActivity implements ShadowsocksConnection.Callback {
    public NativeAdView adView;
    public LinearLayout localRootHolder;
    public ImageView rotateIcon;

    public DrawerLayout drawerLayout;

    public RelativeLayout connectButton;
    public ImageView connectIcon;
    public TextView stateText;

    public ObjectAnimator rotateAnimator;
    public Timer connectTimer;
    public TimerTask connectTimerTask;
    public long elapsedMillis;

    public LinearLayout choseItem;
    public TextView choseNameText;
    public ImageView choseFlag;

    public ConstraintLayout speedItem;

    public RelativeLayout leadLayout;
    public ImageView leadFinger;

    /**
     * Created and connected in initViews, disconnected in onDestroy, and rebound in onBinderDied.
     * onStart and onStop switch its bandwidth timeout between 500 ms and 0.
     */
    public ShadowsocksConnection serviceConnection;

    /**
     * Gates the release of the "MainLocal" native ad in onPause. The VPN permission callback sets
     * it back to true on every result.
     */
    public boolean mainLocalEnabled = true;

    /**
     * Last state accepted by applyVpnState. It starts Idle and is reset to Idle in initViews.
     * Connecting and Stopping never overwrite it, so it only ever holds Idle, Connected or
     * Stopped.
     */
    public BaseService.State vpnState = BaseService.State.Idle;
    /**
     * Direction of the current button run when speed test is off. Connected means the tap was a
     * disconnect; Stopped means a connect. uiHandler reads it when the animation ends to decide
     * whether to stop the service.
     */
    public BaseService.State pendingState = BaseService.State.Stopped;

    /**
     * Set by a button, guide or speed-item tap. It is cleared when the next Connected state is
     * acted on, either by the animation or by opening the speed test. While it is false, a
     * Connected state only refreshes the icon and text.
     */
    public boolean connectRequested = false;

    public final ActivityResultLauncher<Intent> choseLauncher;
    public final ActivityResultLauncher<Void> vpnPermissionLauncher;

    /**
     * Built in the constructor, so it is tied to the thread that creates the activity.
     * handleMessage therefore runs there and may touch views, while the timer task posts to it
     * from the Timer's own thread.
     */
    public final Handler uiHandler;

    @Override
    public final void onBackPressed() {
        // Back only closes an open drawer. super.onBackPressed is never called, so back does not
        // finish this activity.
        if (drawerLayout.isOpen()) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Both result launchers are registered in the constructor because registerForActivityResult
     * must be called before the activity is started; the handler is built here too.
     */
    public HomeActivity() {
        choseLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                // Any result other than RESULT_OK, such as a cancel, leaves the
                // screen and the connection untouched.
                if (result.getResultCode() == RESULT_OK) {
                    String storedValue;

                    Profile selectedProfile = new Profile();
                    storedValue = PrefsStore.getString("Relax_Current_Name");

                    // A missing or empty stored name leaves the previous label showing.
                    if (!TextUtils.isEmpty(storedValue)) {
                        selectedProfile.name = storedValue;
                        choseNameText.setText(storedValue);
                    }

                    // The type defaults to 1 here. Only 1 and 2 pick a flag; any other value keeps
                    // the current image.
                    int relaxType = PrefsStore.getInt("Relax_Current_Type", 1);
                    if (1 == relaxType) {
                        choseFlag.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.chose_flag_us);
                    } else if (2 == relaxType) {
                        choseFlag.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.chose_flag_ca);
                    }

                    storedValue = PrefsStore.getString("Relax_Current_Host");
                    if (!TextUtils.isEmpty(storedValue)) {
                        selectedProfile.setHost(storedValue);
                    }

                    storedValue = PrefsStore.getString("Relax_Current_Pwd");
                    if (!TextUtils.isEmpty(storedValue)) {
                        selectedProfile.setPassword(storedValue);
                    }

                    storedValue = PrefsStore.getString("Relax_Current_Proto");
                    if (!TextUtils.isEmpty(storedValue)) {
                        selectedProfile.setMethod(storedValue);
                    }

                    // A stored 0 counts as unset, so the range falls back to 7621 for the start
                    // and 7624 for the end.
                    int portStart = PrefsStore.getInt("Relax_Current_port_start", 0);
                    if (portStart == 0) {
                        portStart = 7621;
                    }

                    int portEnd = PrefsStore.getInt("Relax_Current_port_end", 0);
                    if (portEnd == 0) {
                        portEnd = 7624;
                    }

                    // nextInt excludes its bound. With the defaults, nextInt(3) gives 0 to 2, so
                    // the port is 7621, 7622 or 7623. portEnd must be greater than portStart or
                    // nextInt throws.
                    selectedProfile.remotePort = new Random().nextInt(portEnd - portStart) + portStart;
                    // Runs the same flow as a button tap, so what happens next depends on vpnState
                    // and the speed-test switch just as it does for the button.
                    startConnect();
                }
            }
        });

        vpnPermissionLauncher = registerForActivityResult(new VpnPermissionContract(), new ActivityResultCallback<Boolean>() {
            // When the flag is true, the controls disabled by startConnect are made clickable
            // again, a permission-denied toast is shown, and neither the database nor the service
            // is touched.
            @Override
            public final void onActivityResult(Boolean activationFailed) {
                String storedValue;
                mainLocalEnabled = true;

                if (activationFailed) {
                    connectButton.setClickable(true);
                    choseItem.setClickable(true);
                    Toast.makeText(HomeActivity.this, getString(com.hi.proxyserver.vpn.fast.master.R.string.relax_permission_denied), Toast.LENGTH_LONG).show();
                    return;
                }

                // Rebuilds the profile from the same PrefsStore keys as the server-choice
                // callback, without the label and flag updates.
                Profile selectedProfile = new Profile();
                storedValue = PrefsStore.getString("Relax_Current_Name");

                if (!TextUtils.isEmpty(storedValue)) {
                    selectedProfile.name = storedValue;
                }

                storedValue = PrefsStore.getString("Relax_Current_Host");
                if (!TextUtils.isEmpty(storedValue)) {
                    selectedProfile.setHost(storedValue);
                }

                storedValue = PrefsStore.getString("Relax_Current_Pwd");
                if (!TextUtils.isEmpty(storedValue)) {
                    selectedProfile.setPassword(storedValue);
                }

                storedValue = PrefsStore.getString("Relax_Current_Proto");
                if (!TextUtils.isEmpty(storedValue)) {
                    selectedProfile.setMethod(storedValue);
                }

                int portStart = PrefsStore.getInt("Relax_Current_port_start", 0);
                if (portStart == 0) {
                    portStart = 7621;
                }

                int portEnd = PrefsStore.getInt("Relax_Current_port_end", 0);
                if (portEnd == 0) {
                    portEnd = 7624;
                }

                // Same port choice as in choseLauncher: with the default range it is one of 7621
                // to 7623.
                selectedProfile.remotePort = new Random().nextInt(portEnd - portStart) + portStart;

                try {
                    // Makes the checked SQLException catch below legal; the DAO does not declare it.
                    if (false) {
                        throw (SQLException) null;
                    }
                    // The id returned by create replaces the 0 set here, and the lookup below uses
                    // that id.
                    selectedProfile.id = 0L;
                    Long maxId = PrivateDatabase.Companion.getProfileDao().nextOrder();
                    // A null from nextOrder gives userOrder 0.
                    selectedProfile.userOrder = maxId != null ? maxId : 0L;
                    long profileId = PrivateDatabase.Companion.getProfileDao().create(selectedProfile);
                    selectedProfile.id = profileId;
                } catch (android.database.SQLException sqlException) {
                    sqlException.printStackTrace();
                } catch (SQLException sqlException) {
                    throw new RuntimeException(sqlException);
                }

                // Switches the active profile only if the saved row can be read back. A database
                // that cannot be opened is rethrown as IOException and only printed; any other
                // SQLException is logged and treated as not found.
                try {
                    long selectedId = selectedProfile.id;
                    Profile matchedProfile;
                    try {
                        if (false) {
                            throw (SQLException) null;
                        }
                        matchedProfile = PrivateDatabase.Companion.getProfileDao().get(selectedId);
                    } catch (SQLiteCantOpenDatabaseException dbOpenException) {
                        throw new IOException(dbOpenException);
                    } catch (SQLException dbException) {
                        Logger.instance.log(dbException);
                        matchedProfile = null;
                    }
                    if (matchedProfile != null) {
                        Core.switchProfile(selectedProfile.id);
                    }
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }

                // Runs whether or not the profile switch happened. A connected service is stopped;
                // in any other state the service is started.
                if (vpnState == BaseService.State.Connected) {
                    Core.stopService();
                } else {
                    Core.startService();
                }
            }
        });

        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                // Sent by the connect timer once the connecting animation has run for 8 seconds.
                if (message.what != 20) {
                    return false;
                }

                // The task and the timer are both cancelled and nulled before anything else. This
                // stops further message-20 posts, and the next startConnectingAnimation gets fresh
                // objects, since a cancelled TimerTask cannot be scheduled again.
                HomeActivity activity = HomeActivity.this;
                TimerTask timerTask = activity.connectTimerTask;
                if (timerTask != null) {
                    timerTask.cancel();
                    activity.connectTimerTask = null;
                }

                Timer timer = activity.connectTimer;
                if (timer != null) {
                    timer.cancel();
                    activity.connectTimer = null;
                }

                // The "Connect" slot is loaded by startConnectingAnimation. If it is cached and
                // the activity is resumed, the result screen opens only after the ad is dismissed;
                // in every other case it opens at once.
                AdSlot action = activity.interstitials.cache.get("Connect");
                BaseService.State connected = BaseService.State.Connected;

                if (action != null) {
                    action.dismissListener = new AdDismissListener() {
                        @Override
                        public final void onDismissed() {
                            // A pendingState of Connected means this run was a disconnect, so the
                            // service is stopped and the disconnected screen is opened.
                            if (activity.pendingState == connected) {
                                openRelaxDisconnected(activity);
                            } else {
                                openRelaxConnected(activity);
                            }
                        }
                    };

                    if (activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        activity.interstitials.show(activity, action);
                    } else if (activity.pendingState == connected) {
                        openRelaxDisconnected(activity);
                    } else {
                        openRelaxConnected(activity);
                    }
                } else if (activity.pendingState == connected) {
                    openRelaxDisconnected(activity);
                } else {
                    openRelaxConnected(activity);
                }
                return false;
            }
        });
    }

    @Override
    public final void onServiceConnected(IShadowsocksService status) {
        try {
            // The service's state number is used as an index into BaseService.State.values(), so
            // it must be a valid ordinal. Only RemoteException falls back to Idle.
            applyVpnState(BaseService.State.values()[status.getState()]);
        } catch (RemoteException remoteException) {
            // A failed binder call is shown as Idle, which marks the app disconnected.
            applyVpnState(BaseService.State.Idle);
        }
    }

    @Override
    public final void onServiceEvent(TrafficStats info) {
    }

    @Override
    public final void onServiceDisconnected() {
        applyVpnState(BaseService.State.Idle);
    }

    @Override
    public final void onStateChanged(BaseService.State state, String message) {
        applyVpnState(state);
        if (message != null) {
            // A non-null message from the service is shown as a long toast in addition to the
            // state change.
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onServiceBound() {
    }

    @Override
    public final void onBinderDied() {
        // Drops the dead binding and binds again with this activity as the callback, so state
        // reports resume.
        serviceConnection.disconnect(this);
        serviceConnection.connect(this, this);
    }

    /**
     * Called by the service callbacks and by onResume. Example: a button tap with speed test off
     * leads to Connected while connectRequested is true, so the animation starts and its timer
     * later opens the result screen.
     */
    public final void applyVpnState(BaseService.State state) {
        if (BaseService.State.Idle == state) {
            vpnState = state;
            HiApplication.instance.vpnConnected = false;
        } else if (BaseService.State.Connecting == state) {
            // Nothing to update while connecting.
        } else if (BaseService.State.Connected == state) {
            vpnState = state;
            HiApplication.instance.vpnConnected = true;
            if (connectRequested) {
                // With speed test on, the pending request goes to the speed-test screen instead of
                // the animation.
                if (ConsentChecker.isSpeedTestEnabled()) {
                    openSpeedAnalysis();
                } else {
                    startConnectingAnimation();
                }
            } else {
                connectIcon.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.home_top_connect_icon);
                rotateIcon.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.home_top_rotate_normal);
                stateText.setText(com.hi.proxyserver.vpn.fast.master.R.string.relax_connected);
            }
            // Both Connected and Stopped ask for the public IP again. The callbacks store the
            // response body in HiApplication.serverIp on HTTP 200.
            EventReporter.getInstance().fetchPublicIp(new ServerInfoCallback());
        } else if (BaseService.State.Stopping != state && BaseService.State.Stopped == state) {
            vpnState = state;
            HiApplication.instance.vpnConnected = false;
            connectIcon.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.home_top_disconnect_icon);
            rotateIcon.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.home_top_rotate_normal);
            stateText.setText(com.hi.proxyserver.vpn.fast.master.R.string.relax_dissconnected);
            EventReporter.getInstance().fetchPublicIp(new ServerInfoFallbackCallback());
        }
    }

    /**
     * Preloads the "Scan" and "Start" interstitials and the "ScanLocal" native ad, then opens
     * AnalyzeActivity, after the "ChoseIn120" interstitial if that one may be shown.
     * connectRequested is cleared only when AnalyzeActivity actually opens. If the ad may be shown
     * but the activity is not resumed, nothing opens and the request stays, so the applyVpnState
     * call in onResume can run this again while connected.
     */
    public final void openSpeedAnalysis() {
        AdSlot speedAction;
        LocalAd localConfig;
        AdSlot speedCountdownAction;
        interstitials.reset();
        speedAction = SlotFactory.create("Scan");
        interstitials.load(this, speedAction);
        localConfig = AdFactory.create("ScanLocal");
        localConfig.preloadOnly = true;
        nativeAds.load(this, localConfig);
        speedCountdownAction = SlotFactory.create("Start");
        interstitials.load(this, speedCountdownAction);
        if (interstitials.canShow("ChoseIn120")) {
            AdDismissListener callback = new AdDismissListener() {
                @Override
                public final void onDismissed() {
                    connectRequested = false;
                    Intent intent = new Intent(HomeActivity.this, AnalyzeActivity.class);
                    startActivity(intent);
                }
            };

            if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                interstitials.showByName(this, "ChoseIn120", callback);
            }
        } else {
            connectRequested = false;
            Intent intent = new Intent(this, AnalyzeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Starts an endless rotation of the icon and a one-second timer. The timer's task eventually
     * posts message 20 to uiHandler, which stops both and opens the result screen.
     */
    public final void startConnectingAnimation() {
        AdSlot connectAction;
        // Reset on each run, so the countdown starts from zero even if a previous run was cut
        // short.
        elapsedMillis = 0;
        // The request is taken here, so a later Connected update only refreshes the icon and text.
        connectRequested = false;
        connectAction = SlotFactory.create("Connect");
        interstitials.load(this, connectAction);

        rotateIcon.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.home_top_rotate);
        rotateAnimator = ObjectAnimator.ofFloat(rotateIcon, "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(2000L);
        rotateAnimator.setInterpolator(new AccelerateInterpolator());
        // 1 and -1 are ValueAnimator.RESTART and INFINITE. Each two-second turn starts over until
        // the animator is paused in openRelaxDisconnected, openRelaxConnected or onPause.
        rotateAnimator.setRepeatMode(1);
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.start();

        if (connectTimer == null) {
            connectTimer = new Timer();
        }

        // A task left over from an earlier run is reused rather than replaced.
        if (connectTimerTask == null) {
            connectTimerTask = new TimerTask() {
                @Override
                public final void run() {
                    // Runs on the Timer's thread, first with no delay. The first run sets 1000,
                    // and the eighth, about seven seconds in, reaches 8000. From then on each run
                    // posts message 20 until the handler cancels the timer.
                    elapsedMillis += 1000L;
                    if (elapsedMillis >= 8000L) {
                        uiHandler.sendEmptyMessage(20);
                    }
                }
            };
        }
        connectTimer.schedule(connectTimerTask, 0, 1000L);
    }

    /**
     * Marks a request, then picks a branch from the speed-test switch and vpnState.
     */
    public final void startConnect() {
        connectRequested = true;
        BaseService.State connected = BaseService.State.Connected;
        if (ConsentChecker.isSpeedTestEnabled()) {
            if (vpnState == connected) {
                // startMode is set to 2 when the speed test opens on an existing connection and to
                // 1 when a connection must be made first. The speed-item tap sets 3.
                HiApplication.instance.startMode = 2;
                openSpeedAnalysis();
            } else {
                vpnPermissionLauncher.launch(null);
                HiApplication.instance.startMode = 1;
            }
        } else if (vpnState == connected) {
            // Disconnect path: no service call is made yet. The service is stopped by
            // openRelaxDisconnected once the animation's handler runs, and the controls stay
            // disabled until then.
            pendingState = connected;
            connectButton.setClickable(false);
            choseItem.setClickable(false);
            stateText.setText(com.hi.proxyserver.vpn.fast.master.R.string.relax_disconnecting);
            startConnectingAnimation();
        } else {
            // Connect path: the permission callback starts the service. Because connectRequested
            // is set, the resulting Connected state starts the animation.
            pendingState = BaseService.State.Stopped;
            vpnPermissionLauncher.launch(null);
            connectButton.setClickable(false);
            choseItem.setClickable(false);
            stateText.setText(com.hi.proxyserver.vpn.fast.master.R.string.relax_connecting);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (com.hi.proxyserver.vpn.fast.master.R.id.home_draw_img == viewId) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (com.hi.proxyserver.vpn.fast.master.R.id.home_drawer_privacy == viewId) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://privacy.example/Policy/"));
            startActivity(intent);
            if (drawerLayout.isOpen()) {
                drawerLayout.closeDrawers();
            }
        } else {
            if (com.hi.proxyserver.vpn.fast.master.R.id.home_drawer_rating_us == viewId) {
                Intent intent = new Intent();
                // Shares the app name as a plain-text SEND intent, then closes the drawer if it is
                // open.
                intent.putExtra("android.intent.extra.TEXT", getString(com.hi.proxyserver.vpn.fast.master.R.string.app_name));
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                startActivity(intent);
                if (drawerLayout.isOpen()) {
                    drawerLayout.closeDrawers();
                }
            } else if (com.hi.proxyserver.vpn.fast.master.R.id.home_drawer_rate_gp == viewId) {
                String packageName = getPackageName();
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // Tries the store app first and falls back to the store's web details page
                    // when nothing handles the first intent. If neither resolves, nothing opens,
                    // and any exception is only printed.
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Intent fallbackIntent = new Intent("android.intent.action.VIEW");
                        fallbackIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        if (fallbackIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(fallbackIntent);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (drawerLayout.isOpen()) {
                    drawerLayout.closeDrawers();
                }
            } else if (com.hi.proxyserver.vpn.fast.master.R.id.home_top_btn == viewId) {
                startConnect();
            } else if (com.hi.proxyserver.vpn.fast.master.R.id.home_chose_item == viewId) {
                AdSlot choseBackAction;
                LocalAd localConfig;
                // Preloads the "ChoseBack120" interstitial and the "ChoseLocal" native ad for the
                // server list.
                interstitials.reset();
                choseBackAction = SlotFactory.create("ChoseBack120");
                interstitials.load(this, choseBackAction);
                localConfig = AdFactory.create("ChoseLocal");
                localConfig.preloadOnly = true;
                nativeAds.load(this, localConfig);
                // When the "ChoseIn120" interstitial may be shown, opening the list goes through
                // ChoseCallback, and nothing opens unless the activity is resumed. Otherwise the
                // list opens through choseLauncher, whose RESULT_OK callback starts connecting.
                if (interstitials.canShow("ChoseIn120")) {
                    ChoseCallback callback = new ChoseCallback(this);
                    if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        interstitials.showByName(this, "ChoseIn120", callback);
                    }
                } else {
                    Intent intent = new Intent(this, ChoseActivity.class);
                    choseLauncher.launch(intent);
                }
            } else if (com.hi.proxyserver.vpn.fast.master.R.id.home_speed_item == viewId) {
                // The flag makes the next Connected state continue to the speed test, or with
                // speed test off, to the animation.
                connectRequested = true;
                HiApplication.instance.startMode = 3;
                HiApplication app = HiApplication.instance;
                // stopOnExit is set to the opposite of the connected flag read at tap time.
                app.stopOnExit = !app.vpnConnected;
                // Already connected goes straight to the speed test. Otherwise permission is
                // requested, and the service start that follows leads back here through
                // applyVpnState.
                if (vpnState == BaseService.State.Connected) {
                    openSpeedAnalysis();
                } else {
                    vpnPermissionLauncher.launch(null);
                }
            } else if (com.hi.proxyserver.vpn.fast.master.R.id.home_lead_layout == viewId) {
                // Consumes taps on the guide overlay.
            } else if (com.hi.proxyserver.vpn.fast.master.R.id.home_lead_button == viewId) {
                // Dismisses the guide and starts connecting right away.
                leadLayout.setVisibility(View.GONE);
                // Cleared so that initViews hides the guide on later launches.
                PrefsStore.putBoolean("Need_Show_Lead", false);
                startConnect();
            } else if (com.hi.proxyserver.vpn.fast.master.R.id.home_lead_close == viewId) {
                leadLayout.setVisibility(View.GONE);
                PrefsStore.putBoolean("Need_Show_Lead", false);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Traffic updates are requested every 500 ms while the screen is visible; onStop sets the
        // timeout to 0.
        serviceConnection.setBandwidthTimeout(500L);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes ad limits, shows the "MainLocal" native ad into adView inside localRootHolder,
        // and preloads the "ChoseIn120" and "Backup" interstitials.
        AdLimits.refresh();

        LocalAd localConfig = AdFactory.create("MainLocal");
        localConfig.preloadOnly = false;
        nativeAds.show(this, localConfig, adView, localRootHolder);
        nativeAds.listener = new AdEventListener(this);

        AdSlot in120Action = SlotFactory.create("ChoseIn120");
        interstitials.load(this, in120Action);

        AdSlot backupAction = SlotFactory.create("Backup");
        interstitials.load(this, backupAction);

        if (ConsentChecker.isSpeedTestEnabled()) {
            // Reapplies the current state, so a Connected state with an outstanding request goes
            // on to the speed test after returning to this screen.
            applyVpnState(vpnState);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (mainLocalEnabled) {
            nativeAds.release("MainLocal");
        }

        // With speed test off, leaving the screen stops the connecting timer and animation and
        // restores the controls, so message 20 cannot fire later. The state text is then chosen
        // from vpnState alone.
        if (!ConsentChecker.isSpeedTestEnabled()) {
            if (connectTimerTask != null) {
                connectTimerTask.cancel();
                connectTimerTask = null;
            }

            if (connectTimer != null) {
                connectTimer.cancel();
                connectTimer = null;
            }

            if (rotateAnimator != null) {
                rotateAnimator.pause();
            }

            rotateIcon.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.home_top_rotate_normal);
            connectButton.setClickable(true);
            choseItem.setClickable(true);

            if (vpnState == BaseService.State.Connected) {
                stateText.setText(com.hi.proxyserver.vpn.fast.master.R.string.relax_connected);
            } else {
                stateText.setText(com.hi.proxyserver.vpn.fast.master.R.string.relax_dissconnect);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unbinds from the service so the connection does not outlive the activity.
        serviceConnection.disconnect(this);
    }

    @Override
    public final void onStop() {
        // The timeout is reset before super.onStop runs.
        serviceConnection.setBandwidthTimeout(0L);
        super.onStop();
    }

    /**
     * Static and given the activity, so the handler's anonymous listeners can call it. It stops
     * the service, restores the idle button look, and opens RelaxActivity with Relax_Type 2.
     */
    public static void openRelaxDisconnected(HomeActivity activity) {
        Core.stopService();
        activity.connectIcon.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.home_top_disconnect_icon);
        activity.connectButton.setClickable(true);
        activity.choseItem.setClickable(true);
        activity.stateText.setText(com.hi.proxyserver.vpn.fast.master.R.string.relax_dissconnected);

        if (activity.rotateAnimator != null) {
            activity.rotateAnimator.pause();
        }

        activity.rotateIcon.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.home_top_rotate_normal);
        Intent informationIntent = new Intent(activity, RelaxActivity.class);
        informationIntent.putExtra("Relax_Type", 2);
        activity.startActivity(informationIntent);
    }

    /**
     * Same UI reset as openRelaxDisconnected, but the service is left running and RelaxActivity
     * gets Relax_Type 1.
     */
    public static void openRelaxConnected(HomeActivity activity) {
        activity.connectIcon.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.home_top_connect_icon);
        activity.connectButton.setClickable(true);
        activity.choseItem.setClickable(true);
        activity.stateText.setText(com.hi.proxyserver.vpn.fast.master.R.string.relax_connected);

        if (activity.rotateAnimator != null) {
            activity.rotateAnimator.pause();
        }

        activity.rotateIcon.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.home_top_rotate_normal);
        Intent informationIntent = new Intent(activity, RelaxActivity.class);
        informationIntent.putExtra("Relax_Type", 1);
        activity.startActivity(informationIntent);
    }

    /**
     * Stores the body of a 200 response as serverIp. Other codes and failures leave the old value;
     * string() reads the whole body and closes it.
     */
    public static final class ServerInfoCallback implements Callback<ResponseBody> {
        @Override
        public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                if (response.code() == 200) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        HiApplication.instance.serverIp = responseBody.string();
                    }
                }
            } catch (IOException ioError) {
                ioError.printStackTrace();
            }
        }

        @Override
        public final void onFailure(Call<ResponseBody> responseBodyApiCall, Throwable throwable) {
        }
    }

    /**
     * Used after the Stopped state; it handles the response in the same way as ServerInfoCallback.
     */
    public static final class ServerInfoFallbackCallback implements Callback<ResponseBody> {
        @Override
        public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                if (response.code() == 200) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        HiApplication.instance.serverIp = responseBody.string();
                    }
                }
            } catch (IOException ioError) {
                ioError.printStackTrace();
            }
        }

        @Override
        public final void onFailure(Call<ResponseBody> responseBodyApiCall, Throwable throwable) {
        }
    }

    @Override
    public final int getLayoutId() {
        return com.hi.proxyserver.vpn.fast.master.R.layout.home_activity_layout;
    }

    @Override
    public final void initViews() {
        adView = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.local_root);
        localRootHolder = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.local_root_holder);
        rotateIcon = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_top_rotate);

        drawerLayout = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_draw_root);

        ((ImageView) findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_draw_img)).setOnClickListener(this);
        ((LinearLayout) findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_drawer_privacy)).setOnClickListener(this);
        ((LinearLayout) findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_drawer_rating_us)).setOnClickListener(this);
        ((LinearLayout) findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_drawer_rate_gp)).setOnClickListener(this);

        connectButton = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_top_btn);
        connectButton.setOnClickListener(this);

        connectIcon = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_top_icon);
        stateText = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_state_text);

        choseItem = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_chose_item);
        choseItem.setOnClickListener(this);

        choseNameText = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_chose_name);
        choseFlag = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_chose_flag);

        speedItem = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_speed_item);
        speedItem.setOnClickListener(this);

        leadLayout = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_lead_layout);
        leadLayout.setOnClickListener(this);
        ((ImageView) findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_lead_button)).setOnClickListener(this);
        leadFinger = findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_lead_finger);
        ((ImageView) findViewById(com.hi.proxyserver.vpn.fast.master.R.id.home_lead_close)).setOnClickListener(this);

        String relaxName;
        // Reset to Idle before binding, so the state reported by onServiceConnected replaces it.
        vpnState = BaseService.State.Idle;
        serviceConnection = new ShadowsocksConnection(true);
        serviceConnection.connect(this, this);

        relaxName = PrefsStore.getString("Relax_Current_Name");
        if (!TextUtils.isEmpty(relaxName)) {
            choseNameText.setText(relaxName);
        }

        // The one-argument getInt is used here, unlike the default of 1 in the server-choice
        // callback. Only 1 and 2 set a flag.
        int relaxType = PrefsStore.getInt("Relax_Current_Type");
        if (1 == relaxType) {
            choseFlag.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.chose_flag_us);
        } else if (2 == relaxType) {
            choseFlag.setImageResource(com.hi.proxyserver.vpn.fast.master.R.mipmap.chose_flag_ca);
        }

        if (PrefsStore.getBoolean("Need_Show_Lead", true)) {
            leadLayout.setVisibility(View.VISIBLE);
            // Pivot type 1 is RELATIVE_TO_SELF with 0.5 on both axes, so the finger grows from 1.0
            // to 1.2 around its centre. Repeat mode 2 is REVERSE, so with infinite repeats it
            // pulses once a second.
            Animation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setRepeatMode(2);
            scaleAnimation.setRepeatCount(-1);
            scaleAnimation.setDuration(1000L);
            leadFinger.startAnimation(scaleAnimation);
        } else {
            leadLayout.setVisibility(View.GONE);
        }

        // Only made visible here. When the speed test is disabled, the item keeps the visibility
        // set by the layout.
        if (ConsentChecker.isSpeedTestEnabled()) {
            speedItem.setVisibility(View.VISIBLE);
        }

        EventReporter reporter = EventReporter.getInstance();
        // Builds a JSON body from the common parameters plus one extra property, posts it with the
        // query parameters, and passes the payload to InstallReportCallback for the response.
        if (ConsentChecker.isAllowed()) {
            JsonObject payload;
            String jsonPayload;
            RequestBody requestBody;
            HashMap<String, String> headers;
            payload = EventReporter.buildCommonParams();
            payload.addProperty("below", "gown");
            jsonPayload = payload.toString();
            requestBody = RequestBody.create(jsonPayload, MediaType.get("application/json"));
            headers = EventReporter.buildQueryParams();
            reporter.api.postJson("/strait/libation/police", requestBody, headers).enqueue(new InstallReportCallback(payload));
        }
    }
}
