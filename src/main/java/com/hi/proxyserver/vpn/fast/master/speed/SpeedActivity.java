package com.hi.proxyserver.vpn.fast.master.speed;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import ads.AdDismissListener;
import ads.AdLimits;
import ads.NativeAdPlacement;

import base.BaseActivity;

import callbacks.SpeedNativeAdListener;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.hi.proxyserver.vpn.fast.master.R;
import com.hi.proxyserver.vpn.fast.master.app.HiApplication;
import com.hi.proxyserver.vpn.fast.master.home.HomeActivity;

import nativeconfig.NativeAdConfig;

import u3.l_2;

/**
 * Shows live upload and download rates from the service. Leaving goes to HomeActivity, possibly
 * through the ChoseBack120 ad.
 */
public class SpeedActivity extends BaseActivity implements t3.c_2.a_2 {
    public NativeAdView adView;
    public LinearLayout localRootHolder;
    public TextView downloadRateText, uploadRateText;
    public t3.c_2 connection;

    @Override
    public final void initViews() {
        adView = findViewById(R.id.local_root);
        localRootHolder = findViewById(R.id.local_root_holder);
        downloadRateText = findViewById(R.id.home_download_rate);
        uploadRateText = findViewById(R.id.home_upload_rate);
        findViewById(R.id.speed_back).setOnClickListener(this);
        findViewById(R.id.speed_button).setOnClickListener(this);
        connection = new t3.c_2(false);
        connection.a(this, this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.speed_activity_layout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Limits are refreshed before the ResultLocal native ad is shown.
        AdLimits.refresh();
        NativeAdPlacement nativeAd = NativeAdConfig.placement("ResultLocal");
        nativeAd.preload = false;
        nativeAds.show(this, nativeAd, adView, localRootHolder);
        nativeAds.loadListener = new SpeedNativeAdListener(this);
        // When stopOnSpeedResume is set, r3.a_2.j() runs on every resume, not only the first.
        if(((HiApplication)HiApplication.instance).stopOnSpeedResume) r3.a_2.j();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // ResultLocal is released on pause and shown again on the next resume.
        nativeAds.release("ResultLocal");
    }

    @Override
    public final void onStart() {
        super.onStart();
        connection.c(500);
    }

    @Override
    public final void onStop() {
        connection.c(0);
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        connection.b(this);
    }

    @Override
    public final void q() {
        // Calls b then a again, the same pair used by onDestroy and initViews.
        connection.b(this);
        connection.a(this, this);
    }

    @Override
    public final void a(t3.d_2 stats) {
        // stats.a goes to upload and stats.b to download. Each is shown in the platform's size
        // units with "/s" appended.
        uploadRateText.setText(Formatter.formatFileSize(this, stats.a) + "/s");
        downloadRateText.setText(Formatter.formatFileSize(this, stats.b) + "/s");
    }

    @Override
    public final void z(t3.a_2 service) {
        try {
            updateConnectionState(l_2.values()[service.getState()]);
        } catch (android.os.RemoteException unused) {
            updateConnectionState(l_2.Stopped);
        }
    }

    @Override
    public final void F(l_2 state, String str) {
        updateConnectionState(state);
    }

    @Override
    public final void s() {}

    @Override
    public final void d() {
        updateConnectionState(l_2.Stopped);
    }

    /**
     * Unlike AnalyzeActivity, this keeps no state of its own and only updates the app's
     * vpnConnected flag.
     */
    public final void updateConnectionState(l_2 state) {
        if (l_2.Idle == state || l_2.Connecting == state) return;

        if (l_2.Connected == state) {
            ((HiApplication)HiApplication.instance).vpnConnected = true;
        }
        else if (l_2.Stopping == state) return;
        else if (l_2.Stopped == state)
            ((HiApplication)HiApplication.instance).vpnConnected = false;

    }

    @Override
    public void onClick(View view) {
        int id_ = view.getId();
        // The back arrow and the speed button both leave the screen the same way.
        if (R.id.speed_back == id_ || R.id.speed_button == id_) {
            goBack();
        }
    }

    @Override
    public final void onBackPressed() {
        goBack();
    }

    public final void goBack() {
        // When ChoseBack120 is enabled, navigation happens only from the dismiss listener. If d.b
        // is not RESUMED at this point, neither the ad nor the navigation happens and the screen
        // stays.
        if (fullScreenAds.isEnabled("ChoseBack120")) {
            AdDismissListener listener = new AdDismissListener() {
                @Override
                public final void onDismissed() {
                    startActivity(new Intent(SpeedActivity.this, HomeActivity.class));
                    finish();
                }
            };
            if (d.b == Lifecycle.State.RESUMED) {
                fullScreenAds.showPlacement(this, "ChoseBack120", listener);
            }
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
