/*
 * Shows the result screen after the VPN has been connected or disconnected: a status image and
 * text, a native ad, and a pulsing speed-test button. The screen binds to the Shadowsocks service,
 * and every state the service reports goes through updateState, which updates the app-wide
 * vpnConnected flag. Tapping the button marks a start as pending. If the VPN is already up it
 * opens AnalyzeActivity. Otherwise it asks for VPN permission, builds a profile from saved
 * preferences and starts the service, and the later Connected state opens AnalyzeActivity. Leaving
 * through the back button or opening the next screen may first show an interstitial ad, and
 * navigation then happens when that ad is dismissed.
 */
package com.hi.proxyserver.vpn.fast.master.relax;

import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import localads.AdFactory;

import ads.AdDismissListener;
import ads.AdSlot;
import ads.AdLimits;
import ads.LocalAd;

import base.BaseActivity;

import contract.VpnPermissionContract;

import slots.SlotFactory;

import listener.ResultListener;

import logging.Logger;

import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.aidl.IShadowsocksService;

import com.github.shadowsocks.Core;

import util.ConsentChecker;
import util.PrefsStore;

import com.github.shadowsocks.database.PrivateDatabase;
import com.github.shadowsocks.database.Profile;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hi.proxyserver.vpn.fast.master.R;
import com.hi.proxyserver.vpn.fast.master.app.HiApplication;
import com.hi.proxyserver.vpn.fast.master.home.HomeActivity;
import com.hi.proxyserver.vpn.fast.master.speed.AnalyzeActivity;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Random;

import com.github.shadowsocks.bg.BaseService;

public class RelaxActivity extends BaseActivity implements ShadowsocksConnection.Callback {
    public ConstraintLayout homeSpeedItem;

    public NativeAdView nativeAdView;
    public LinearLayout localRootHolder;

    public ImageView relaxImage;
    public TextView  relaxText;

    /**
     * Holds HiApplication.startMode as read in initViews, and only when consent is enabled.
     * onResume checks it, and a value of 2 stops the VPN service on each resume.
     */
    public int connectType = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.relax_activity_layout;
    }

    @Override
    public final void initViews() {

        nativeAdView = findViewById(R.id.local_root);
        localRootHolder = findViewById(R.id.local_root_holder);

        ImageView relaxBack = findViewById(R.id.relax_back);
        relaxBack.setOnClickListener(this);

        relaxImage = findViewById(R.id.relax_img);
        relaxText = findViewById(R.id.relax_text);

        homeSpeedItem = findViewById(R.id.home_speed_item);
        homeSpeedItem.setOnClickListener(this);

        // Binds to the service so that the callbacks below keep vpnState current. onDestroy calls
        // disconnect to undo this.
        vpnConnection = new ShadowsocksConnection(false);
        vpnConnection.connect(this, this);

        // With consent granted, startMode picks the result shown: 1 is connected, 2 is
        // disconnected, and any other value keeps the layout defaults.
        if (ConsentChecker.isSpeedTestEnabled()) {
            connectType = HiApplication.instance.startMode;
            if (connectType == 1) {
                relaxImage.setImageResource(R.mipmap.relax_connected);
                relaxText.setText(R.string.relax_connect_success);
            } else if (connectType == 2) {
                relaxImage.setImageResource(R.mipmap.relax_disconnect);
                relaxText.setText(R.string.relax_disconnect_success);
            }
            //放大放下
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setDuration(1000);
            homeSpeedItem.startAnimation(scaleAnimation);
            homeSpeedItem.setVisibility(View.VISIBLE);

        } else if (getIntent() != null) {
            // When the extra is missing the default is 1, so the screen shows the connected image
            // and text.
            int type = getIntent().getIntExtra("Relax_Type", 1);
            if (type == 1) {
                relaxImage.setImageResource(R.mipmap.relax_connected);
                relaxText.setText(R.string.relax_connect_success);
            } else if (type == 2) {
                relaxImage.setImageResource(R.mipmap.relax_disconnect);
                relaxText.setText(R.string.relax_disconnect_success);
            }
        }

    }

    /**
     * Stays Idle until the service first reports a state through onServiceConnected or
     * onStateChanged.
     */
    public BaseService.State vpnState = BaseService.State.Idle;
    public ShadowsocksConnection vpnConnection;
    /**
     * Set only by a tap on the speed button. It makes a later Connected state open
     * AnalyzeActivity, so a connection made elsewhere does not leave this screen.
     */
    public boolean startPending = false;


    @Override
    public final void onServiceEvent(TrafficStats event) {

    }

    @Override
    public final void onServiceBound() {

    }

    @Override
    public final void onBinderDied() {

    }

    @Override
    public final void onServiceConnected(IShadowsocksService service) {
        try {
            // The service reports an int that is used as an index into BaseService.State; a
            // RemoteException counts as Stopped.
            updateState(BaseService.State.values()[service.getState()]);
        } catch (RemoteException e) {
            updateState(BaseService.State.Stopped);
        }
    }

    @Override
    public final void onStateChanged(BaseService.State state, String message) {
        updateState(state);
    }

    @Override
    public final void onServiceDisconnected() {
        updateState(BaseService.State.Stopped);
    }


    /**
     * Only Connected and Stopped change anything beyond vpnState. Idle, Connecting and Stopping
     * just record the state.
     */
    public final void updateState(BaseService.State state) {
        this.vpnState = state;
        if (BaseService.State.Idle == state || BaseService.State.Connecting == state) {
        } else if (BaseService.State.Connected == state) {
            HiApplication.instance.vpnConnected = true;
            if (startPending) {
                //点击的是连接，连接成功进行跳转
                openAnalyze();
            }
        } else if (BaseService.State.Stopping == state) {
        } else if (BaseService.State.Stopped == state) {
            HiApplication.instance.vpnConnected = false;
        }
    }



    @Override
    public final void onBackPressed() {
        goBack();
    }

    public final void goBack() {
        // When the interstitial can be shown, the move to HomeActivity happens in its dismiss
        // callback instead of right away.
        if (interstitials.canShow("ChoseBack120")) {
            AdDismissListener callback = new AdDismissListener() {
                @Override
                public void onDismissed() {
                    startActivity(new Intent(RelaxActivity.this, HomeActivity.class));
                    finish();
                }
            };
            if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                interstitials.showByName(this, "ChoseBack120", callback);
            }
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    public static final int INITIAL_SELECTION = 0;

    public final void openAnalyze() {
        // Clears interstitial state, then preloads the Scan and Start interstitials and the
        // ScanLocal native ad for later screens before deciding whether to show ChoseIn120.
        // Because preloadOnly is true, ScanLocal is loaded but not displayed here.
        interstitials.reset();

        AdSlot scanSlot = SlotFactory.create("Scan");
        interstitials.load(this, scanSlot);

        LocalAd request = AdFactory.create("ScanLocal");
        request.preloadOnly = true;
        nativeAds.load(this, request);

        AdSlot startSlot = SlotFactory.create("Start");
        interstitials.load(this, startSlot);

        if (interstitials.canShow("ChoseIn120")) {
            AdDismissListener callback = new AdDismissListener() {
                @Override
                public void onDismissed() {
                    startActivity(new Intent(RelaxActivity.this, AnalyzeActivity.class));
                    finish();
                }
            };
            if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                interstitials.showByName(this, "ChoseIn120", callback);
            }
        } else {
            startActivity(new Intent(this, AnalyzeActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        int resId = v.getId();
        if (R.id.relax_back == resId) {
            goBack();
        } else if (R.id.home_speed_item == resId) {
            startPending = true;
            // Records the speed-test entry (mode 3) in the shared application state.
            HiApplication.instance.startMode = 3;
            boolean fromDisconnect = !HiApplication.instance.vpnConnected;
            // stopOnExit becomes true only when the VPN was off before this tap.
            HiApplication.instance.stopOnExit = fromDisconnect;
            // Idle together with vpnConnected counts as connected, which covers the time before
            // the service has reported its real state.
            if (vpnState == BaseService.State.Connected || (vpnState == BaseService.State.Idle && HiApplication.instance.vpnConnected)) {
                openAnalyze();
            } else {
                // The contract takes no input, so null is passed. The outcome arrives in the
                // permissionLauncher callback.
                permissionLauncher.launch(null);
            }
        }
    }

    // a true result means the VPN could not be started
    public final ActivityResultLauncher<Void> permissionLauncher =
            registerForActivityResult(new VpnPermissionContract(), failed -> {
                // On denial only a toast is shown. startPending stays true but nothing starts.
                if (failed) {
                    Toast.makeText(this, getString(R.string.relax_permission_denied), Toast.LENGTH_LONG).show();
                } else {
                    connectAutomatically();
                }
            });

    /**
     * Builds a new Profile from the Relax_Current_* preferences. Empty values leave the Profile's
     * own defaults in place, and a missing port start or end becomes 7621 or 7624.
     */
    private void connectAutomatically() {
        Profile p = new Profile();

        String name = PrefsStore.getString("Relax_Current_Name");
        if (!TextUtils.isEmpty(name)) p.name = name;

        String host = PrefsStore.getString("Relax_Current_Host");
        if (!TextUtils.isEmpty(host)) p.setHost(host);

        String pass = PrefsStore.getString("Relax_Current_Pwd");
        if (!TextUtils.isEmpty(pass)) p.setPassword(pass);

        String method = PrefsStore.getString("Relax_Current_Proto");
        if (!TextUtils.isEmpty(method)) p.setMethod(method);

        int portStart = PrefsStore.getInt("Relax_Current_port_start", 0);
        if (portStart == 0) portStart = 7621;

        int portEnd = PrefsStore.getInt("Relax_Current_port_end", 0);
        if (portEnd == 0) portEnd = 7624;


        int range = (portEnd - portStart);
        // The end is exclusive: with the defaults, range is 3 and the port is 7621, 7622 or 7623.
        // nextInt needs range to be above 0, so portEnd must exceed portStart.
        p.remotePort = new Random().nextInt(range) + portStart;

        try {
            if (false) {
                // lets the checked SQLException below be caught
                throw (SQLException) null;
            }
            // p.id starts at 0 and is replaced by the value create returns; a null from nextOrder
            // is stored as 0.
            p.id = 0L;
            Long order = PrivateDatabase.Companion.getProfileDao().nextOrder();
            p.userOrder = order != null ? order : 0;
            // create returns the stored row's id. If an android.database.SQLException is thrown,
            // it is printed and p.id keeps 0.
            p.id = PrivateDatabase.Companion.getProfileDao().create(p);
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        try {
            long profileId = p.id;
            Profile entity;
            try {
                if (false) {
                    // lets the checked SQLException below be caught
                    throw (SQLException) null;
                }
                // Reads the profile back by id to check that the row exists before switching to
                // it.
                entity = PrivateDatabase.Companion.getProfileDao().get(profileId);
            } catch (SQLiteCantOpenDatabaseException e) {
                // A database that cannot be opened becomes an IOException, which the outer catch
                // prints. Any other SQLException is logged and leaves entity null, so no switch
                // happens.
                throw new IOException(e);
            } catch (SQLException e) {
                Logger.instance.log(e);
                entity = null;
            }

            if (entity != null) {
                Core.switchProfile(p.id);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs whether or not the switch happened. The resulting state changes arrive through
        // onStateChanged, where the pending start opens AnalyzeActivity once Connected is
        // reported.
        Core.startService();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Ad limits are refreshed before the ResultLocal native ad is shown into nativeAdView
        // inside localRootHolder.
        AdLimits.refresh();

        LocalAd request = AdFactory.create("ResultLocal");
        request.preloadOnly = false;
        nativeAds.show(this, request, nativeAdView, localRootHolder);

        // The listener is assigned after show has been called on nativeAds.
        nativeAds.listener = new ResultListener(this);

        // A disconnect result shown under consent stops the service again on every resume.
        if (ConsentChecker.isSpeedTestEnabled() && connectType == 2) {
            Core.stopService();
        }
    }

    @Override
    public final void onPause() {

        super.onPause();
        // Releases the ResultLocal ad that onResume showed, so each resume shows it afresh.
        nativeAds.release("ResultLocal");
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Traffic updates are requested every 500 ms while the screen is started. onStop turns
        // them off with 0 before calling super.
        vpnConnection.setBandwidthTimeout(500);
    }

    @Override
    public final void onStop() {
        vpnConnection.setBandwidthTimeout(0);
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unbinds the connection opened in initViews, after the superclass teardown.
        vpnConnection.disconnect(this);
    }

}
