package ads;

public final class AdUtils {
    /** The ad network lets a loaded interstitial be shown for one hour. */
    public static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    public static boolean isExpired(AdSlot slot) {
        return System.currentTimeMillis() - slot.loadTime > EXPIRY_MILLIS;
    }
}
