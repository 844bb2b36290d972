/*
 * Runs the progress screen shown while a VPN connection is started, stopped or tested, picked by
 * HiApplication.instance.startMode. initViews binds a ShadowsocksConnection whose callbacks feed
 * setState. onResume either requests VPN permission through permissionLauncher, or starts progress
 * and ads at once. When the launcher result is false, it builds a Profile from the
 * "Relax_Current_*" preferences and starts the service, and the following Connected state starts
 * progress. startProgress animates the text and runs a 500 ms Timer that posts message codes to
 * handler. Those codes end in an optional interstitial and then launchNext, which opens
 * SpeedActivity or RelaxActivity.
 */
package com.hi.proxyserver.vpn.fast.master.connect;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Handler;
import android.os.Message;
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
import androidx.lifecycle.Lifecycle;

import localads.AdFactory;

import ads.AdSlot;
import ads.AdUtils;
import ads.AdDismissListener;
import ads.LocalAd;
import ads.LocalAdListener;

import base.BaseActivity;

import contract.VpnPermissionContract;

import slots.SlotFactory;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.database.PrivateDatabase;
import com.github.shadowsocks.database.Profile;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hi.proxyserver.vpn.fast.master.R;
import com.hi.proxyserver.vpn.fast.master.app.HiApplication;
import com.hi.proxyserver.vpn.fast.master.relax.RelaxActivity;
import com.hi.proxyserver.vpn.fast.master.speed.SpeedActivity;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import logging.Logger;
import util.PrefsStore;
import progress.ProgressListener;
import com.github.shadowsocks.bg.BaseService;

public class ConnectActivity extends BaseActivity implements ShadowsocksConnection.Callback {
    /**
     * Copied from HiApplication.instance.startMode in initViews. 1 and 2 select the connecting and
     * disconnecting texts, and 3 makes launchNext open SpeedActivity. Any value other than 2 lets
     * onStop stop the service when stopOnExit is set.
     */
    public int mode = 0;
    public ShadowsocksConnection connection;
    /**
     * Last state reported by the service connection. It starts as Idle in initViews, and onResume
     * reads it to decide whether a connect must be requested.
     */
    public BaseService.State state;
    public TextView titleView;
    public TextView textView;
    public ImageView rotateView;
    public ObjectAnimator rotateAnimator;
    public ValueAnimator progressAnimator;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Set when onResume launches the permission request. The next Connected state then starts
     * progress and ads once and clears the flag, so later Connected events do not restart them.
     */
    public boolean pendingConnect = false;
    /**
     * Counted by the timer task in 500 ms steps from 0. The exact-equality checks at 8000, 10000,
     * 14000 and 17000 depend on it only moving in those steps after startProgress resets it.
     */
    public int elapsedMillis;
    public NativeAdView nativeAdView;
    public LinearLayout adHolder;
    public static final int defaultCode = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.connect_activity_layout;
    }

    // 10: go on to the next screen, 20: show the "Connect" ad, 30: show the "Backup" ad, 40: refresh the progress text
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Final step without an ad: stops the timer and progress animator, queues the next
                // screens' ads through resetSession, shows 100 in the mode's text and leaves.
                // Codes 20 and 30 fall back to this code when their slot is missing, expired or
                // the activity is not RESUMED.
                case 10: {
                    cancelTimers();
                    if (progressAnimator != null) progressAnimator.cancel();
                    resetSession(ConnectActivity.this);
                    if (mode == 1) {
                        titleView.setText(R.string.title_connecting);
                        textView.setText(String.format(getString(R.string.text_connecting_0), 100));
                    } else if (mode == 2) {
                        titleView.setText(R.string.title_disconnecting);
                        textView.setText(String.format(getString(R.string.text_disconnecting_0), 100));
                    } else {
                        titleView.setText(R.string.title_testing);
                        textView.setText(String.format(getString(R.string.text_testing_0), 100));
                    }
                    launchNext(ConnectActivity.this);
                }
                break;
                case 20: {
                    cancelTimers();
                    if (progressAnimator != null) progressAnimator.cancel();
                    resetSession(ConnectActivity.this);
                    if (mode == 1) {
                        titleView.setText(R.string.title_connecting);
                        textView.setText(String.format(getString(R.string.text_connecting_0), 100));
                    } else if (mode == 2) {
                        titleView.setText(R.string.title_disconnecting);
                        textView.setText(String.format(getString(R.string.text_disconnecting_0), 100));
                    } else {
                        titleView.setText(R.string.title_testing);
                        textView.setText(String.format(getString(R.string.text_testing_0), 100));
                    }
                    // Uses the cached "Connect" slot. The dismiss listener is attached before
                    // show, so launchNext runs once the ad is closed; showing is skipped unless
                    // the activity is RESUMED.
                    AdSlot slot = interstitials.cache.get("Connect");
                    if (slot != null && !AdUtils.isExpired(slot)) {
                        slot.dismissListener = new AdDismissListener() {
                            @Override
                            public void onDismissed() {
                                launchNext(ConnectActivity.this);
                            }
                        };
                        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)
                            interstitials.show(ConnectActivity.this, slot);
                        else handler.sendEmptyMessage(10);
                    } else
                        handler.sendEmptyMessage(10);
                }
                break;
                case 30: {
                    cancelTimers();
                    if (progressAnimator != null) progressAnimator.cancel();
                    resetSession(ConnectActivity.this);
                    if (mode == 1) {
                        titleView.setText(R.string.title_connecting);
                        textView.setText(String.format(getString(R.string.text_connecting_0), 100));
                    } else if (mode == 2) {
                        titleView.setText(R.string.title_disconnecting);
                        textView.setText(String.format(getString(R.string.text_disconnecting_0), 100));
                    } else {
                        titleView.setText(R.string.title_testing);
                        textView.setText(String.format(getString(R.string.text_testing_0), 100));
                    }
                    // Same flow as code 20 but with the "Backup" slot, which the timer picks only
                    // after 20000 ms when no "Connect" ad is loaded.
                    AdSlot slot = interstitials.cache.get("Backup");
                    if (slot != null && !AdUtils.isExpired(slot)) {
                        slot.dismissListener = new AdDismissListener() {
                            @Override
                            public void onDismissed() {
                                launchNext(ConnectActivity.this);
                            }
                        };
                        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)
                            interstitials.show(ConnectActivity.this, slot);
                        else handler.sendEmptyMessage(10);
                    } else
                        handler.sendEmptyMessage(10);
                }
                break;
                case 40: {
                    // Only refreshes the text with the percent the timer has just set. Timers,
                    // animators and ads are left untouched.
                    if (mode == 1) {
                        titleView.setText(R.string.title_connecting);
                        textView.setText(String.format(getString(R.string.text_connecting_0), percent));
                    } else if (mode == 2) {
                        titleView.setText(R.string.title_disconnecting);
                        textView.setText(String.format(getString(R.string.text_disconnecting_0), percent));
                    } else {
                        titleView.setText(R.string.title_testing);
                        textView.setText(String.format(getString(R.string.text_testing_0), percent));
                    }
                }
                break;
            }
            return false;
        }
    });

    /**
     * Static so the anonymous callbacks can pass the activity in. Mode 3 goes to SpeedActivity and
     * every other mode to RelaxActivity; finishing here keeps this screen off the back stack.
     */
    public static void launchNext(ConnectActivity activity) {
        Intent intent = activity.mode == 3 ? new Intent(activity, SpeedActivity.class) : new Intent(activity, RelaxActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Raised to 96, 97, 98 and 99 by the timer task at fixed times. initViews shows its starting
     * value 0.
     */
    public int percent = 0;

    /**
     * Can run more than once, from onResume and from setState on Connected. The progress animator
     * is reused once built, and a new ProgressListener is added on each call. A timer is only
     * created when none exists.
     */
    public final void startProgress() {
        elapsedMillis = 0;
        if (progressAnimator == null) progressAnimator = ValueAnimator.ofInt(0, 95);
        // Counts 0 to 95 over 5500 ms. The values 96 to 99 come from the timer ticks, and 100 only
        // from handler codes 10, 20 and 30.
        progressAnimator.setDuration(5500);
        progressAnimator.addUpdateListener(new ProgressListener(this));
        progressAnimator.start();
        rotateAnimator = ObjectAnimator.ofFloat(rotateView, "rotation", 0, 360);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setInterpolator(new AccelerateInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
        // limited is true only when neither "Max_Total_Limit" nor "Connect_Fun_Limit" is set. Only
        // then can the timer end the screen through an interstitial. With either flag true the
        // screen always ends through code 10 at 20000 ms.
        final boolean limited = !(PrefsStore.getBoolean("Max_Total_Limit", false)
                || PrefsStore.getBoolean("Connect_Fun_Limit", false));
        // Both fields must be null, so a repeated call while a timer runs adds no second timer.
        // cancelTimers nulls them to allow a fresh start.
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so every visible change goes through handler
                    // messages. Tick 12 (6000 ms) is the first at which a loaded "Connect" ad can
                    // end the screen via code 20. Tick 16 (8000 ms) sets percent 96.
                    ConnectActivity.this.elapsedMillis = ConnectActivity.this.elapsedMillis + 500;
                    if (ConnectActivity.this.elapsedMillis >= 6000 && limited && interstitials.cache.isLoaded("Connect"))
                        handler.sendEmptyMessage(20);
                    if (ConnectActivity.this.elapsedMillis == 8000) {
                        ConnectActivity.this.percent = 96;
                        handler.sendEmptyMessage(40);
                    }
                    if (ConnectActivity.this.elapsedMillis == 10000) {
                        ConnectActivity.this.percent = 97;
                        handler.sendEmptyMessage(40);
                    }
                    if (ConnectActivity.this.elapsedMillis == 14000) {
                        ConnectActivity.this.percent = 98;
                        handler.sendEmptyMessage(40);
                    }
                    if (ConnectActivity.this.elapsedMillis == 17000) {
                        ConnectActivity.this.percent = 99;
                        handler.sendEmptyMessage(40);
                    }
                    // From 20000 ms on, a loaded "Connect" ad comes first. Next comes a cached
                    // "Backup" ad when canShow("Connect") allows it, and otherwise code 10. The
                    // task keeps ticking every 500 ms until the handler calls cancelTimers, so a
                    // code may be posted again on following ticks.
                    if (ConnectActivity.this.elapsedMillis >= 20000) {
                        if (limited) {
                            if (interstitials.cache.isLoaded("Connect")) {
                                handler.sendEmptyMessage(20);
                                return;
                            } else if (interstitials.canShow("Connect") && interstitials.cache.contains("Backup")) {
                                handler.sendEmptyMessage(30);
                                return;
                            }
                        }
                        handler.sendEmptyMessage(10);
                    }
                }
            };
            // The first run comes at once with no delay and counts to 500 ms, then one run follows
            // every 500 ms. The 40th run is the one that reaches 20000.
            timer.schedule(timerTask, 0, 500);
        }
    }

    /**
     * Fields already null are skipped, so onStop and each handler code may call this repeatedly.
     * Nulling both is what lets startProgress build a new pair.
     */
    public final void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Mirrors the service state into HiApplication.instance.vpnConnected: true on Connected, false
     * on Stopped. Idle, Connecting and Stopping only update the field.
     */
    public final void setState(BaseService.State newState) {
        this.state = newState;
        if (BaseService.State.Idle == newState || BaseService.State.Connecting == newState) {
        } else if (BaseService.State.Connected == newState) {
            HiApplication.instance.vpnConnected = true;
            if (pendingConnect) {
                startProgress();
                loadAds();
                pendingConnect = false;
            }
        } else if (BaseService.State.Stopping == newState) {
        } else if (BaseService.State.Stopped == newState) {
            HiApplication.instance.vpnConnected = false;
        }
    }

    /**
     * Prepares ads for the following screens: the "Backup" and "ChoseIn120" interstitials, plus
     * the "MainLocal" native ad. That native ad goes through load with preloadOnly set, not
     * through show.
     */
    public static void resetSession(ConnectActivity activity) {
        AdSlot back = SlotFactory.create("Backup");
        activity.interstitials.load(activity, back);
        AdSlot chose = SlotFactory.create("ChoseIn120");
        activity.interstitials.load(activity, chose);
        LocalAd local = AdFactory.create("MainLocal");
        local.preloadOnly = true;
        activity.nativeAds.load(activity, local);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with setBandwidthTimeout(0) in onStop, so the value is set only while the screen
        // is visible.
        connection.setBandwidthTimeout(500);
    }


    /**
     * Left empty, so the back key does nothing; the screen only leaves through launchNext.
     */
    @Override
    public final void onBackPressed() {
    }

    /**
     * Shows the "ConnectLocal" native ad now. The listener shows the cached "ConnectLocal" ad
     * again on onAction, but only when it exists and is not yet shown. The "ChoseBack120"
     * interstitial and the "ResultLocal" native ad are loaded for later screens.
     */
    public final void loadAds() {
        interstitials.reset();
        LocalAd local = AdFactory.create("ConnectLocal");
        local.preloadOnly = false;
        nativeAds.show(this, local, nativeAdView, adHolder);
        nativeAds.listener = new LocalAdListener() {
            @Override
            public void onAction() {
                LocalAd ad = nativeAds.cache.get("ConnectLocal");
                if (ad != null) {
                    if (!ad.shown) {
                        nativeAds.show(ConnectActivity.this, ad, nativeAdView, adHolder);
                    }
                }
            }
        };
        AdSlot back = SlotFactory.create("ChoseBack120");
        interstitials.load(this, back);
        LocalAd ad = AdFactory.create("ResultLocal");
        ad.preloadOnly = true;
        nativeAds.load(this, ad);
    }


    @Override
    public final void onResume() {
        super.onResume();
        // When skipConnect is set, resume starts nothing. In mode 2 the permission flow runs only
        // when restartRequested is set; in other modes it runs when state is Stopped. state stays
        // Idle until the service reports, and Idle takes the direct branch. For example, mode 1
        // with state Stopped launches the permission request, while mode 1 with state Connected
        // starts progress at once.
        if (!HiApplication.instance.skipConnect) {
            if (mode == 2 ? HiApplication.instance.restartRequested : state == BaseService.State.Stopped) {
                pendingConnect = true;
                permissionLauncher.launch(null);
            } else {
                startProgress();
                loadAds();
            }
        }
    }

    @Override
    public final void onServiceBound() {
    }

    /**
     * Registered as a field initializer, so it exists before the activity is started, as
     * registerForActivityResult requires. A true result shows the permission-denied toast and
     * starts nothing. A false result builds and stores a Profile and then starts the service.
     */
    public final ActivityResultLauncher<Void> permissionLauncher = registerForActivityResult(new VpnPermissionContract(), new ActivityResultCallback<Boolean>() {
                                                                          @Override
                                                                          public void onActivityResult(Boolean result) {
                                                                              if (result) {
                                                                                  Toast.makeText(ConnectActivity.this, ConnectActivity.this.getString(R.string.relax_permission_denied), Toast.LENGTH_LONG).show();
                                                                              } else {
                                                                                  // Each preference is copied only when non-empty, so
                                                                                  // an unset key leaves the Profile's own default in
                                                                                  // place.
                                                                                  Profile profile = new Profile();
                                                                                  String nameValue = PrefsStore.getString("Relax_Current_Name");
                                                                                  if (!TextUtils.isEmpty(nameValue))
                                                                                      profile.name = nameValue;
                                                                                  String hostValue = PrefsStore.getString("Relax_Current_Host");
                                                                                  if (!TextUtils.isEmpty(hostValue))
                                                                                      profile.setHost(hostValue);
                                                                                  String passwordValue = PrefsStore.getString("Relax_Current_Pwd");
                                                                                  if (!TextUtils.isEmpty(passwordValue))
                                                                                      profile.setPassword(passwordValue);
                                                                                  String protoValue = PrefsStore.getString("Relax_Current_Proto");
                                                                                  if (!TextUtils.isEmpty(protoValue))
                                                                                      profile.setMethod(protoValue);
                                                                                  // A stored or default 0 falls back to 7621 and 7624.
                                                                                  // nextInt(end - start) + start picks from start up
                                                                                  // to end - 1, so 7621 and 7624 give 7621, 7622 or
                                                                                  // 7623. nextInt throws IllegalArgumentException when
                                                                                  // end is not greater than start.
                                                                                  int startPortValue = PrefsStore.getInt("Relax_Current_port_start", 0);
                                                                                  if (startPortValue == 0) {
                                                                                      startPortValue = 7621;
                                                                                  }
                                                                                  int endPortValue = PrefsStore.getInt("Relax_Current_port_end", 0);
                                                                                  if (endPortValue == 0) {
                                                                                      endPortValue = 7624;
                                                                                  }
                                                                                  Random random = new Random();
                                                                                  profile.remotePort = random.nextInt(endPortValue - startPortValue) + startPortValue;
                                                                                  try {
                                                                                      if (false) {
                                                                                          // the database calls declare no checked exceptions; this keeps the SQLException handler legal
                                                                                          throw (SQLException) null;
                                                                                      }
                                                                                      // userOrder takes nextOrder(), or 0 when it returns
                                                                                      // null. The id returned by create then replaces the
                                                                                      // 0.
                                                                                      profile.id = 0;
                                                                                      Long order = PrivateDatabase.Companion.getProfileDao().nextOrder();
                                                                                      profile.userOrder = order != null ? order : 0;
                                                                                      profile.id = PrivateDatabase.Companion.getProfileDao().create(profile);
                                                                                  } catch (android.database.SQLException e) {
                                                                                      e.printStackTrace();
                                                                                  } catch (SQLException e) {
                                                                                      throw new RuntimeException(e);
                                                                                  }
                                                                                  try {
                                                                                      long currentProfileId = profile.id;
                                                                                      Profile currentProfile;
                                                                                      try {
                                                                                          if (false) {
                                                                                              // the database calls declare no checked exceptions; this keeps the SQLException handler legal
                                                                                              throw (SQLException) null;
                                                                                          }
                                                                                          // Reading the profile back by id confirms it was
                                                                                          // stored; only a found profile is made current
                                                                                          // through Core.switchProfile.
                                                                                          currentProfile = PrivateDatabase.Companion.getProfileDao().get(currentProfileId);
                                                                                      } catch (SQLiteCantOpenDatabaseException e) {
                                                                                          throw new IOException(e);
                                                                                      } catch (SQLException e) {
                                                                                          Logger.instance.log(e);
                                                                                          currentProfile = null;
                                                                                      }
                                                                                      if (currentProfile != null) {
                                                                                          Core.switchProfile(profile.id);
                                                                                      }
                                                                                  } catch (IOException e) {
                                                                                      e.printStackTrace();
                                                                                  }
                                                                                  // Reached whether or not the profile was stored or
                                                                                  // switched, so the service starts with whatever
                                                                                  // profile Core currently holds.
                                                                                  Core.startService();
                                                                              }
                                                                          }
                                                                      }
    );

    /**
     * Starts the service connection with this activity as callback before startMode is read. state
     * starts as Idle so onResume has a value before the service reports. The text shows the mode's
     * string with percent 0.
     */
    @Override
    public final void initViews() {
        nativeAdView = findViewById(R.id.local_root);
        adHolder = findViewById(R.id.local_root_holder);
        titleView = findViewById(R.id.connect_title);
        textView = findViewById(R.id.connect_text);
        rotateView = findViewById(R.id.connect_rotate);
        state = BaseService.State.Idle;
        connection = new ShadowsocksConnection(false);
        connection.connect(this, this);
        mode = HiApplication.instance.startMode;
        if (mode == 1) {
            titleView.setText(R.string.title_connecting);
            textView.setText(String.format(getString(R.string.text_connecting_0), percent));
        } else if (mode == 2) {
            titleView.setText(R.string.title_disconnecting);
            textView.setText(String.format(getString(R.string.text_disconnecting_0), percent));
        } else {
            titleView.setText(R.string.title_testing);
            textView.setText(String.format(getString(R.string.text_testing_0), percent));
        }
    }

    /**
     * Stops the timer and animations when the screen leaves view. Outside mode 2, the VPN service
     * is also stopped when HiApplication.instance.stopOnExit is set.
     */
    @Override
    public final void onStop() {
        connection.setBandwidthTimeout(0);
        super.onStop();
        cancelTimers();
        if (rotateAnimator != null) rotateAnimator.pause();
        if (progressAnimator != null) progressAnimator.cancel();
        if (mode != 2) {
            if (HiApplication.instance.stopOnExit) {
                Core.stopService();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Releases the "ConnectLocal" native ad on each pause. A new one is shown by loadAds only
        // on a resume that takes the direct branch or on a later Connected state.
        nativeAds.release("ConnectLocal");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with connection.connect in initViews, ending the binding for this activity.
        connection.disconnect(this);
    }

    @Override
    public final void onBinderDied() {
    }

    @Override
    public final void onServiceEvent(TrafficStats stats) {
    }

    @Override
    public final void onStateChanged(BaseService.State newState, String message) {
        setState(newState);
    }

    @Override
    public final void onServiceConnected(IShadowsocksService service) {
        try {
            // The state code is used as a BaseService.State ordinal, so it must lie within the
            // enum's range. A RemoteException counts as Stopped.
            setState(BaseService.State.values()[service.getState()]);
        } catch (RemoteException ex) {
            setState(BaseService.State.Stopped);
        }
    }

    @Override
    public final void onServiceDisconnected() {
        // Losing the binding counts as Stopped, which also clears vpnConnected.
        setState(BaseService.State.Stopped);
    }

    @Override
    public void onClick(View view) {
    }
}
