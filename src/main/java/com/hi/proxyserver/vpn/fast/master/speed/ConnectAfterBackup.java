/*
 * Dismiss listener for the Backup interstitial shown by AnalyzeHandler: when the ad closes, it
 * opens ConnectActivity from the handler's owning AnalyzeActivity and finishes that activity.
 */
package com.hi.proxyserver.vpn.fast.master.speed;

import android.content.Intent;

import ads.AdDismissListener;

import com.hi.proxyserver.vpn.fast.master.connect.ConnectActivity;

public final class ConnectAfterBackup implements AdDismissListener {

    public final AnalyzeHandler analyzeHandler;

    @Override
    public final void onDismissed() {
        analyzeHandler.owner.startActivity(new Intent(analyzeHandler.owner, ConnectActivity.class));
        analyzeHandler.owner.finish();
    }

    public ConnectAfterBackup(AnalyzeHandler handler) {
        this.analyzeHandler = handler;
    }
}
