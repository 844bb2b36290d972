// Stand-in for the ad network SDK: a blank interstitial that closes as soon as it is shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

import t4.g_2;

public final class InterstitialAd {
    /** The network that served the ad. */
    public final String network = "AdMob";
    private Consumer<g_2> paidListener;
    private Runnable dismissListener;

    /** Answers at once, on the main looper, with a blank ad. */
    public static void load(Context context, String unit, Consumer<InterstitialAd> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(new InterstitialAd()));
    }

    public void setOnPaidEventListener(Consumer<g_2> listener) {
        paidListener = listener;
    }

    public void setOnDismissListener(Runnable listener) {
        dismissListener = listener;
    }

    /** Reports a zero paid event, then posts the dismiss to the main looper. */
    public void show(Activity activity) {
        if (paidListener != null) paidListener.accept(new g_2());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (dismissListener != null) dismissListener.run();
        });
    }
}
