package ads;

import android.app.Activity;

import app.reporting.EventReporter;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Loads, caches and shows the app's interstitials, one slot per placement name. */
public final class InterstitialManager {
    public static final InterstitialManager instance = new InterstitialManager();
    public final Cache cache = new Cache();

    /** Loaded slots by name; screens' timer threads read it too. */
    public static final class Cache {
        public final Map<String, AdSlot> slots = new ConcurrentHashMap<>();

        public AdSlot get(String name) {
            return slots.get(name);
        }

        public boolean isLoaded(String name) {
            AdSlot slot = slots.get(name);
            return slot != null && slot.ad != null;
        }

        public boolean contains(String name) {
            return slots.containsKey(name);
        }
    }

    /** Asks for an ad unless an unexpired one is cached; caches the slot once it loads. */
    public void load(Activity activity, AdSlot slot) {
        if (canShow(slot.name)) return;
        InterstitialAd.load(activity, slot.name, ad -> {
            ad.setOnPaidEventListener(value -> EventReporter.getInstance()
                    .reportImpression(value, slot.name, ad.network, "interstitial", "USD"));
            slot.ad = ad;
            slot.loadTime = System.currentTimeMillis();
            cache.slots.put(slot.name, slot);
        });
    }

    public boolean canShow(String name) {
        AdSlot slot = cache.get(name);
        return slot != null && !AdUtils.isExpired(slot);
    }

    /** Shows the slot's ad; on dismiss drops it from the cache and calls its dismissListener. */
    public void show(Activity activity, AdSlot slot) {
        slot.ad.setOnDismissListener(() -> {
            cache.slots.remove(slot.name, slot);
            if (slot.dismissListener != null) slot.dismissListener.onDismissed();
        });
        slot.ad.show(activity);
    }

    public void showByName(Activity activity, String name, AdDismissListener listener) {
        AdSlot slot = cache.get(name);
        slot.dismissListener = listener;
        show(activity, slot);
    }

    /** Clears the dismiss listeners of cached slots, so an old screen's listener cannot fire. */
    public void reset() {
        for (AdSlot slot : cache.slots.values()) slot.dismissListener = null;
    }
}
