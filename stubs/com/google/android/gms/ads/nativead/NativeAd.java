// Stand-in for the ad network SDK: a blank native ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

import t4.g_2;

public final class NativeAd {
    /** The network that served the ad. */
    public final String network = "AdMob";
    private Consumer<g_2> paidListener;

    /** Answers at once, on the main looper, with a blank ad. */
    public static void load(Context context, String unit, Consumer<NativeAd> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(new NativeAd()));
    }

    public void setOnPaidEventListener(Consumer<g_2> listener) {
        paidListener = listener;
    }

    /** Called when the ad goes on screen: reports a zero paid event. */
    void recordImpression() {
        if (paidListener != null) paidListener.accept(new g_2());
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        paidListener = null;
    }
}
