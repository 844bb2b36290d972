package ads;

public final class AdLimits {
    /** Drops expired ads from the interstitial cache. */
    public static void refresh() {
        InterstitialManager.instance.cache.slots.values().removeIf(AdUtils::isExpired);
    }
}
