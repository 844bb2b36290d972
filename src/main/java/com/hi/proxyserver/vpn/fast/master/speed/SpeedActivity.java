/*
 * Shows live upload and download rates from the bound Shadowsocks service next to a ResultLocal
 * native ad. The connection is made in initViews, asks for traffic updates only between onStart
 * and onStop, and reconnects when the binder dies. State callbacks only keep
 * HiApplication.vpnConnected in step. The back key and both buttons go through goBack, which opens
 * HomeActivity at once or after the ChoseBack120 interstitial closes.
 */
package com.hi.proxyserver.vpn.fast.master.speed;

import android.content.Intent;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import ads.AdDismissListener;
import ads.AdLimits;
import ads.LocalAd;

import base.BaseActivity;

import callbacks.SpeedNativeAdListener;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hi.proxyserver.vpn.fast.master.R;
import com.hi.proxyserver.vpn.fast.master.app.HiApplication;
import com.hi.proxyserver.vpn.fast.master.home.HomeActivity;

import localads.AdFactory;

import com.github.shadowsocks.bg.BaseService;

public class SpeedActivity extends BaseActivity implements ShadowsocksConnection.Callback {
    public NativeAdView adView;
    public LinearLayout localRootHolder;
    public TextView downloadRateText, uploadRateText;
    public ShadowsocksConnection connection;

    @Override
    public final void initViews() {
        adView = findViewById(R.id.local_root);
        localRootHolder = findViewById(R.id.local_root_holder);
        downloadRateText = findViewById(R.id.home_download_rate);
        uploadRateText = findViewById(R.id.home_upload_rate);
        // Both buttons report to onClick, which sends them to goBack.
        findViewById(R.id.speed_back).setOnClickListener(this);
        findViewById(R.id.speed_button).setOnClickListener(this);
        connection = new ShadowsocksConnection(false);
        connection.connect(this, this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.speed_activity_layout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdLimits.refresh();
        // The ResultLocal ad is created and shown on every resume and released again in onPause.
        LocalAd nativeAd = AdFactory.create("ResultLocal");
        nativeAd.preloadOnly = false;
        nativeAds.show(this, nativeAd, adView, localRootHolder);
        nativeAds.listener = new SpeedNativeAdListener(this);
        // When stopOnExit is set, Core.stopService() runs on every resume, not only the
        // first.
        if(HiApplication.instance.stopOnExit) Core.stopService();
    }

    @Override
    public final void onPause() {
        super.onPause();
        nativeAds.release("ResultLocal");
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A positive timeout starts traffic updates to onServiceEvent; the 0 set in onStop ends
        // them.
        connection.setBandwidthTimeout(500);
    }

    @Override
    public final void onStop() {
        connection.setBandwidthTimeout(0);
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        connection.disconnect(this);
    }

    /**
     * Rebinding after the binder dies keeps rate updates and state callbacks arriving.
     */
    @Override
    public final void onBinderDied() {
        // Calls disconnect then connect again, the same pair used by onDestroy and initViews.
        connection.disconnect(this);
        connection.connect(this, this);
    }

    @Override
    public final void onServiceEvent(TrafficStats stats) {
        // stats.txRate goes to upload and stats.rxRate to download. Each is shown in the
        // platform's size units with "/s" appended.
        uploadRateText.setText(Formatter.formatFileSize(this, stats.txRate) + "/s");
        downloadRateText.setText(Formatter.formatFileSize(this, stats.rxRate) + "/s");
    }

    @Override
    public final void onServiceConnected(IShadowsocksService service) {
        try {
            // Same mapping as in AnalyzeActivity: the state number indexes BaseService.State, and
            // a RemoteException counts as Stopped.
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
    public final void onServiceBound() {}

    @Override
    public final void onServiceDisconnected() {
        updateConnectionState(BaseService.State.Stopped);
    }

    /**
     * Unlike AnalyzeActivity, the state is not stored; only Connected and Stopped change
     * vpnConnected, and the other states leave it as it is.
     */
    public final void updateConnectionState(BaseService.State state) {
        if (BaseService.State.Idle == state || BaseService.State.Connecting == state) return;

        if (BaseService.State.Connected == state) {
            HiApplication.instance.vpnConnected = true;
        }
        else if (BaseService.State.Stopping == state) return;
        else if (BaseService.State.Stopped == state)
            HiApplication.instance.vpnConnected = false;

    }

    @Override
    public void onClick(View view) {
        int id_ = view.getId();
        // Clicks from any other view are ignored.
        if (R.id.speed_back == id_ || R.id.speed_button == id_) {
            goBack();
        }
    }

    @Override
    public final void onBackPressed() {
        goBack();
    }

    public final void goBack() {
        // When ChoseBack120 is enabled, navigation happens only from the dismiss listener. If the lifecycle
        // is not RESUMED at this point, neither the ad nor the navigation happens and the screen
        // stays.
        if (interstitials.canShow("ChoseBack120")) {
            AdDismissListener listener = new AdDismissListener() {
                @Override
                public final void onDismissed() {
                    startActivity(new Intent(SpeedActivity.this, HomeActivity.class));
                    finish();
                }
            };
            if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                interstitials.showByName(this, "ChoseBack120", listener);
            }
        } else {
            // Without the ad, HomeActivity opens at once and this screen finishes.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
