/*
 * Handles the codes that AnalyzeActivity's timer task posts, on the thread of the activity's
 * Handler. MSG_PROGRESS_CHANGE only rewrites the percentage text from owner.progressPercent. Each
 * other code first stops the timers, cancels the progress animator and shows 100, then opens
 * ConnectActivity and finishes the activity. MSG_SHOW_ADS1 and MSG_SHOW_ADS2 try the Scan or
 * Backup interstitial first and leave navigation to its dismiss listener, falling back to
 * MSG_ALLOW.
 */
package com.hi.proxyserver.vpn.fast.master.speed;

import static com.hi.proxyserver.vpn.fast.master.speed.AnalyzeActivity.MSG_ALLOW;
import static com.hi.proxyserver.vpn.fast.master.speed.AnalyzeActivity.MSG_PROGRESS_CHANGE;
import static com.hi.proxyserver.vpn.fast.master.speed.AnalyzeActivity.MSG_SHOW_ADS1;
import static com.hi.proxyserver.vpn.fast.master.speed.AnalyzeActivity.MSG_SHOW_ADS2;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.Lifecycle;

import ads.AdUtils;
import ads.AdSlot;

import com.hi.proxyserver.vpn.fast.master.R;
import com.hi.proxyserver.vpn.fast.master.connect.ConnectActivity;

public final class AnalyzeHandler implements Handler.Callback {
    /**
     * The activity whose timers, animator, views and ad caches every branch uses.
     */
    public final AnalyzeActivity owner;

    public AnalyzeHandler(AnalyzeActivity owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int key = msg.what;
        if (key != MSG_PROGRESS_CHANGE) {
            if (key == MSG_ALLOW) {
                // Stopping the timers first keeps the timer task from posting further codes once
                // navigation begins.
                owner.stopTimers();
                ValueAnimator valueAnimator = owner.progressAnimator;
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                if (owner.mode == 3) {
                    owner.descText.setText(String.format(owner.getString(R.string.text_initializing_0), 100));
                } else {
                    owner.descText.setText(String.format(owner.getString(R.string.text_analyzing_0), 100));
                }
                // Direct navigation; every branch ends here or in a dismiss listener that does the
                // same.
                owner.startActivity(new Intent(owner, ConnectActivity.class));
                owner.finish();
            } else if (key == MSG_SHOW_ADS1) {
                owner.stopTimers();
                ValueAnimator valueAnimator = owner.progressAnimator;
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                if (owner.mode == 3) {
                    owner.descText.setText(String.format(owner.getString(R.string.text_initializing_0), 100));
                } else {
                    owner.descText.setText(String.format(owner.getString(R.string.text_analyzing_0), 100));
                }
                AdSlot scanAd = owner.interstitials.cache.get("Scan");
                // A Scan ad is shown only when it is cached, not expired (AdUtils.isExpired), and
                // owner is RESUMED. Otherwise the flow falls back to MSG_ALLOW.
                if (scanAd != null && !AdUtils.isExpired(scanAd)) {
                    // The listener is attached before the lifecycle check, and only a RESUMED
                    // owner shows the ad; ConnectAfterScan then navigates when it is dismissed.
                    scanAd.dismissListener = new ConnectAfterScan(this);
                    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        owner.interstitials.show(owner, scanAd);
                        return false;
                    }
                }
                // Posting MSG_ALLOW instead of navigating inline sends the fallback through the
                // single navigation branch above.
                owner.handler.sendEmptyMessage(MSG_ALLOW);
            } else if (key == MSG_SHOW_ADS2) {
                owner.stopTimers();
                ValueAnimator valueAnimator = owner.progressAnimator;
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                if (owner.mode == 3) {
                    owner.descText.setText(String.format(owner.getString(R.string.text_initializing_0), 100));
                } else {
                    owner.descText.setText(String.format(owner.getString(R.string.text_analyzing_0), 100));
                }
                AdSlot backupAd = owner.interstitials.cache.get("Backup");
                // Same rules as the Scan branch, using the Backup slot and ConnectAfterBackup.
                if (backupAd != null && !AdUtils.isExpired(backupAd)) {
                    backupAd.dismissListener = new ConnectAfterBackup(this);
                    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        owner.interstitials.show(owner, backupAd);
                        return false;
                    }
                }
                owner.handler.sendEmptyMessage(MSG_ALLOW);
            }
        } else {
            if (owner.mode == 3) {
                owner.descText.setText(String.format(owner.getString(R.string.text_initializing_0), owner.progressPercent));
            } else {
                owner.descText.setText(String.format(owner.getString(R.string.text_analyzing_0), owner.progressPercent));
            }
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }
}
