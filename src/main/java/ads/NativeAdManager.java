package ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.reporting.EventReporter;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.HashMap;
import java.util.Map;

/** Loads, caches and shows the app's native ads, one per placement name. */
public final class NativeAdManager {
    public static final NativeAdManager instance = new NativeAdManager();
    public final Cache cache = new Cache();
    /** Told after each load; the screen on top sets it. */
    public LocalAdListener listener;

    public static final class Cache {
        public final Map<String, LocalAd> ads = new HashMap<>();

        public LocalAd get(String name) {
            return ads.get(name);
        }
    }

    /** Asks for an ad, caches it under the placement name and then tells the listener. */
    public void load(Activity activity, LocalAd localAd) {
        NativeAd.load(activity, localAd.name, ad -> {
            ad.setOnPaidEventListener(value -> EventReporter.getInstance()
                    .reportImpression(value, localAd.name, ad.network, "native", "USD"));
            localAd.ad = ad;
            cache.ads.put(localAd.name, localAd);
            if (listener != null) listener.onAction();
        });
    }

    /** Puts the cached ad for that name on screen, or loads one when none is cached and preloadOnly is off. */
    public void show(Activity activity, LocalAd localAd, NativeAdView adView, LinearLayout holder) {
        LocalAd cached = cache.get(localAd.name);
        if (cached != null) {
            adView.setNativeAd(cached.ad);
            holder.setVisibility(View.VISIBLE);
            cached.shown = true;
        } else if (!localAd.preloadOnly) {
            load(activity, localAd);
        }
    }

    /** Drops the cached ad for that name and destroys it. */
    public void release(String name) {
        LocalAd localAd = cache.ads.remove(name);
        if (localAd != null) localAd.ad.destroy();
    }
}
